/* Stand-in for the host framework's study data list of OtherProject projects (StudyProject maps hec.watershed.model.OtherProject here). */
package hec2.watershed.model;

import hec.watershed.model.OtherProject;

public class OtherProjectManager extends StudyDataManager {

    public OtherProjectManager() {
        super(OtherProject.class.getName());
    }
}
