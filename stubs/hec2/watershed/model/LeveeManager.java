/* Stand-in for the host framework's study data list of Levee projects (StudyProject maps hec.watershed.model.Levee here). */
package hec2.watershed.model;

import hec.watershed.model.Levee;

public class LeveeManager extends StudyDataManager {

    public LeveeManager() {
        super(Levee.class.getName());
    }
}
