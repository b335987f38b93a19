/* Stand-in for the host framework's main frame of this family of programs: the base frame plus unit-system actions and per-project preferences. */
package hec2.client;

import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec.data.Units;

import java.util.prefs.Preferences;

public class HecBrowserFrame extends BrowserFrame {
    /** The frame's stored preferences, one node per project name. */
    public static class FramePreferences {
        public Preferences getNode(String projectName) {
            return Preferences.userNodeForPackage(HecBrowserFrame.class).node(projectName.replace('/', '_'));
        }
    }

    private final FramePreferences _preferences = new FramePreferences();

    public FramePreferences getPreferences() {
        return _preferences;
    }

    @Override
    protected void buildApplicationActions() {
        super.buildApplicationActions();
        action("English Units", "englishUnitSystemAction", true);
        action("SI Units", "siUnitSystemAction", true);
    }

    /** Sets the unit system of the current project (of the no-project stand-in when none is open). */
    public void englishUnitSystemAction() {
        Project.getCurrentProject().setUnitSystem(Units.ENGLISH_UNITS);
    }

    public void siUnitSystemAction() {
        Project.getCurrentProject().setUnitSystem(Units.SI_UNITS);
    }
}
