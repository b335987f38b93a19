/*
 * Wizard dialog for importing a simulation that can be owned by either a frame or a dialog; both
 * constructors run the same setup after the superclass constructor.
 */
package hec2.fia.simulationimport.wizard;

import hec.gui.WizardDialog;

import java.awt.Dialog;
import java.awt.Frame;

public class SimulationImportWizardDialog extends WizardDialog
{
    public SimulationImportWizardDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        init();
    }

    public SimulationImportWizardDialog(Dialog parent, boolean modal)
    {
        super(parent, modal);
        init();
    }

    private void init()
    {
        super.addWizardPanel(null);
    }
}
