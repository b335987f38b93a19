/* Stand-in helper for the host framework's units display: the current unit system, and "%S" filled with the units of a labelled component. */
package rma.swing;

import com.rma.model.Project;

import java.awt.Component;

import rma.services.units.UnitsComponent;

public final class UnitsText {
    /** Unit system used while no project is open (English units). */
    private static final int DEFAULT_UNIT_SYSTEM = 1;

    private UnitsText() {
    }

    public static int unitSystem() {
        Project project = Project.getCurrentProject();
        return project == null ? DEFAULT_UNIT_SYSTEM : project.getUnitSystem();
    }

    public static String fill(String text, Component labelled) {
        if (text == null || !text.contains("%S") || !(labelled instanceof UnitsComponent)) {
            return text;
        }
        return text.replace("%S", ((UnitsComponent) labelled).getDisplayUnitsString(unitSystem()));
    }
}
