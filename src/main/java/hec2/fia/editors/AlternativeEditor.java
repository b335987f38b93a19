/*
 * Shows a dialog for editing one FiaAlternative's name, description and impact area set. fillForm
 * loads an alternative into the embedded NewAlternativePanel and keeps a reference to it. OK
 * copies the panel's three selections back onto that same object and hides the dialog, while
 * Cancel only hides it. fillForm must run before OK for any change to be applied.
 */
package hec2.fia.editors;

import hec2.fia.model.FiaAlternative;
import hec2.fia.ui.NewAlternativePanel;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class AlternativeEditor extends RmaJDialog
{
    /**
     * Created by buildControls, which every constructor calls, so fillForm and the OK handler can
     * use it right after construction.
     */
    NewAlternativePanel mAlternativePanel = null;

    /**
     * <br>
     * @param owner java.awt.Frame
     * @param title java.lang.String
     */
    public AlternativeEditor(Frame owner, String title)
    {
        super(owner, title);
        buildControls();
    }

    /**
     * <br>
     * @param owner java.awt.Frame
     * @param modal boolean
     */
    public AlternativeEditor(Frame owner, boolean modal)
    {
        super(owner, modal);
        buildControls();
    }

    /**
     * <br>
     * @param owner java.awt.Frame
     * @param title java.lang.String
     * @param modal boolean
     */
    public AlternativeEditor(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        buildControls();
    }

    /**
     * Puts a panel that stretches in both directions above a button bar anchored at the bottom
     * right. Button events are routed by their ID to the OK and Cancel handlers, and any other ID
     * is ignored.
     */
    private void buildControls()
    {
        Container c = getContentPane();
        c.setLayout(new GridBagLayout());
        RmaGridBagConstraints gbc = new RmaGridBagConstraints();

        mAlternativePanel = new NewAlternativePanel();
        gbc.set(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0);

        c.add(mAlternativePanel, gbc);

        ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);

        gbc.set(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0);

        c.add(cmdPanel, gbc);

        cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                switch(e.getID())
                {
                    case 8: // OK button
                    {                   
                        okButtonActionPerformed();
                        break;
                    }
                    case 4: // Cancel button
                    {                   
                        cancelButtonActionPerformed();
                        break;
                    }
                }
            }
        });

    }

    /** 
     * modify the alternative object from the panel data
     * <br>
     */
    public void okButtonActionPerformed()
    {
        // With no alternative loaded there is nothing to write to, so the method returns early and
        // the dialog stays visible.
        if (mAlternative == null)
        {
            return;
        }

        // Name, description and impact area set are written straight onto the loaded object, so
        // the caller's alternative changes as soon as OK is pressed.
        mAlternative.setName(mAlternativePanel.getSelectedName());
        mAlternative.setDescription(mAlternativePanel.getSelectedDescription());
        mAlternative.setImpactAreaSetManager(mAlternativePanel.getSelectedImpactAreaSet());

        setVisible(false);
    }

    public void cancelButtonActionPerformed()
    {
        setVisible(false);
    }

    /**
     * The alternative being edited, set only by fillForm and null until then.
     */
    FiaAlternative mAlternative = null;

    /**
     * <br>
     * @param alternative FiaAlternative
     */
    public void fillForm(FiaAlternative alternative)
    {
        // The same object passed in is kept, so OK later edits exactly the alternative the form
        // was filled from.
        mAlternativePanel.setAlternative(alternative);
        mAlternative = alternative;
    }

}
