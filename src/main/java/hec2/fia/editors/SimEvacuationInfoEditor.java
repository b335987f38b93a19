/*
 * Modal dialog that wraps a LifeSimEvacuationPanel with OK and Cancel buttons to edit evacuation
 * settings for an InundationBasedSimulationPanel. Callers pass safe zone shape files, impact area
 * names and an evacuation time through to the inner panel and read the time back with
 * getEvacuationTime. fill and savePanel pass a null object to the inner panel and are left for the
 * caller to invoke. OK pushes the panel's selected compute type string into the parent's
 * define-time text field and hides the dialog. Cancel only hides it; neither button calls
 * savePanel.
 */
package hec2.fia.editors;

import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.model.lifesim.Time;
import hec2.fia.ui.lifesim.LifeSimEvacuationPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.LayoutStyle;

import rma.swing.RmaJButton;

public class SimEvacuationInfoEditor extends JDialog
{
    /**
     * Receives the OK result and anchors the dialog's position, so it must be non-null by the time
     * OK is pressed.
     */
    private InundationBasedSimulationPanel _parent = null;
    private LifeSimEvacuationPanel lifeSimEvacuationPanel1;
    private RmaJButton rmaJButton1;
    private RmaJButton rmaJButton2;

    public SimEvacuationInfoEditor(InundationBasedSimulationPanel parent)
    {
        setModal(true);
        setTitle("Evacuation Information Editor");
        _parent = parent;
        // initComponents must come first because it creates the inner panel; the panel is then
        // seeded with a new Time so it holds a time before any caller sets one.
        initComponents();
        lifeSimEvacuationPanel1.setEvacuationTime(new Time());
        // Runs after pack inside initComponents, so the dialog's size is known when it is centred
        // on the parent.
        setLocationRelativeTo(_parent);
    }

    public void fill()
    {
        lifeSimEvacuationPanel1.fillPanel(null);
    }

    public void setSafeZoneShapeFiles(List<GtFeatureMapObject> safeZoneFiles)
    {
        lifeSimEvacuationPanel1.setSafeZoneShapeFiles(safeZoneFiles);
    }

    public void setImpactAreaNames(String [] impactAreaNames)
    {
        lifeSimEvacuationPanel1.setImpactAreaNames(impactAreaNames);
    }

    public void savePanel()
    {
        lifeSimEvacuationPanel1.savePanel(null);
    }

    public void setEvacuationTime(Time evacuationTime)
    {
        lifeSimEvacuationPanel1.setEvacuationTime(evacuationTime);
    }

    public Time getEvacuationTime()
    {
        return lifeSimEvacuationPanel1.getEvacualtionTime();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lifeSimEvacuationPanel1 = new LifeSimEvacuationPanel();
        rmaJButton1 = new RmaJButton();
        rmaJButton2 = new RmaJButton();

        // Closing the window frame disposes the dialog, while both buttons only hide it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        rmaJButton1.setText("Cancel");
        rmaJButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rmaJButton1ActionPerformed(evt);
            }
        });

        rmaJButton2.setText("OK");
        rmaJButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rmaJButton2ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel keeps its preferred width; OK and Cancel sit bottom right in that order, with
        // at least 292 pixels of gap to their left.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(lifeSimEvacuationPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(292, Short.MAX_VALUE)
                .addComponent(rmaJButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rmaJButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lifeSimEvacuationPanel1, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rmaJButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rmaJButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Copies the selected compute type string to the parent before hiding the dialog; hiding a
     * modal dialog returns control to the code that showed it.
     */
    private void rmaJButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rmaJButton2ActionPerformed
      _parent.setDefineTimeTextField(lifeSimEvacuationPanel1.getSelectedComputeTypeString());
      setVisible(false);
    }//GEN-LAST:event_rmaJButton2ActionPerformed

    private void rmaJButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rmaJButton1ActionPerformed
        setVisible(false);
    }//GEN-LAST:event_rmaJButton1ActionPerformed

}
