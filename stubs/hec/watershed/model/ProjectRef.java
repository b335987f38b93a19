/* Stand-in for hec.watershed.model.ProjectRef of the outside framework: a condition's reference to one project by id and class. */
package hec.watershed.model;

public class ProjectRef {

    private final long _projectId;
    private final String _projectType;
    private final String _notes;

    public ProjectRef(long projectId, String projectType, String notes) {
        _projectId = projectId;
        _projectType = projectType;
        _notes = notes;
    }

    public long getProjectId() {
        return _projectId;
    }

    public String getProjectType() {
        return _projectType;
    }

    public String getNotes() {
        return _notes;
    }
}
