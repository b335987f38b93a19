/* Stand-in for the host framework's study data list of StoragePool projects (StudyProject maps hec.watershed.model.StoragePool here). */
package hec2.watershed.model;

import hec.watershed.model.StoragePool;

public class StoragePoolManager extends StudyDataManager {

    public StoragePoolManager() {
        super(StoragePool.class.getName());
    }
}
