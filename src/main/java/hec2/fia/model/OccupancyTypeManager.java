package hec2.fia.model;

import com.rma.model.Project;

/**
 * The occupancy types of a project, kept in a dBASE table; a project has one, found by the name
 * "OccupancyTypeManager".
 */
public class OccupancyTypeManager extends FiaManager {

    public static final String NAME = "OccupancyTypeManager";

    public OccupancyTypeManager() {
        super(NAME);
    }

    public OccupancyTypeManager(String name) {
        super(name);
    }

    @Override
    public String getObjectClass() {
        return OccupancyType.class.getName();
    }

    /** The unit system of the manager's project (else the current project's). */
    public int getUnitSystem() {
        // A manager not yet bound to a project reads the unit system of the project that is
        // current at the call.
        Project p = getProject() != null ? getProject() : Project.getCurrentProject();
        return p.getUnitSystem();
    }
}
