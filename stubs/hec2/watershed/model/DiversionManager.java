/* Stand-in for the host framework's study data list of Diversion projects (StudyProject maps hec.watershed.model.Diversion here). */
package hec2.watershed.model;

import hec.watershed.model.Diversion;

public class DiversionManager extends StudyDataManager {

    public DiversionManager() {
        super(Diversion.class.getName());
    }
}
