/* Stand-in for the host framework's study data list of Reservoir projects (StudyProject maps hec.watershed.model.Reservoir here). */
package hec2.watershed.model;

import hec.watershed.model.Reservoir;

public class ReservoirManager extends StudyDataManager {

    public ReservoirManager() {
        super(Reservoir.class.getName());
    }
}
