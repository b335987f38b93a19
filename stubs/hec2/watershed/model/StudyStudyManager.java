/* Stand-in for hec2.watershed.model.StudyStudyManager of the outside framework: the data list of studies, whose open study is the current project. */
package hec2.watershed.model;

import com.rma.model.Project;

public class StudyStudyManager extends StudyDataManager {

    public StudyStudyManager() {
        super("hec.watershed.model.Study");
    }

    public Project getOpenStudy() {
        return getProject();
    }
}
