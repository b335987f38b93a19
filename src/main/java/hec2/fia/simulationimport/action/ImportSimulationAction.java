/*
 * Menu action that opens a modal Import Simulations dialog over the main window, holding a panel
 * set to the current project. Because the dialog is modal, actionPerformed blocks until the dialog
 * closes. The class also holds a helper that shows a message box from a worker thread, and an
 * adapter from the import model's progress interface to a Swing progress monitor.
 */
package hec2.fia.simulationimport.action;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.fia.simulationimport.model.ProgressMonitor;
import hec2.fia.simulationimport.model.SimulationImportController;
import hec2.fia.simulationimport.ui.ImportSimulationsPanel;
import hec2.windows.WindowManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ImportSimulationAction extends AbstractAction {

    public ImportSimulationAction() {
        // The menu text comes from the bundle resource under this package; a missing key throws
        // MissingResourceException.
        this.putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/simulationimport/action/bundle")
                .getString("Fia.Simulation.Import.Name.text"));
    }

    public void actionPerformed(ActionEvent e) {

        JFrame mainWindow = WindowManager.getDefault().getMainWindow();
        final JDialog dialog = new JDialog(mainWindow, "Import Simulations", true);
        ImportSimulationsPanel panel = new ImportSimulationsPanel();
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(mainWindow);

        // The panel is given the project after packing and before setVisible, because setVisible
        // on a modal dialog does not return until the dialog closes.
        panel.setToProject(Project.getCurrentProject());
        dialog.setVisible(true);
    }

    private void postMessageDialog(final String message) {
        try {
            // invokeAndWait blocks the calling thread until the message box is dismissed; called
            // from the event thread itself it throws an Error instead.
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    JOptionPane.showMessageDialog(null, message);
                }
            });
        } catch (InterruptedException ex) {
            // Failures are logged under the controller class's logger name, and the message is
            // dropped.
            Logger.getLogger(SimulationImportController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(SimulationImportController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reports import progress through a Swing progress monitor on the browser frame, with a 0 to
     * 100 range until setMinProgress or setMaxProgress changes it.
     */
    private class ProgressMonitorImpl implements ProgressMonitor {

        javax.swing.ProgressMonitor pm = null;

        public ProgressMonitorImpl(String simulationName) {
            pm = new javax.swing.ProgressMonitor(Browser.getBrowserFrame(), "", "Importing Simulation: " + simulationName, 0, 100);
            // Zero delays make the progress window pop up at the first update instead of waiting
            // to judge the task's length.
            pm.setMillisToDecideToPopup(0);
            pm.setMillisToPopup(0);
        }

        public void setProgress(int progress) {
            pm.setProgress(progress);
        }

        public void setMessage(String message) {
            pm.setNote(message);
        }

        public void setMaxProgress(int maxProgress) {
            pm.setMaximum(maxProgress);
        }

        public void setMinProgress(int minProgress) {
            pm.setMinimum(minProgress);
        }
    }
}
