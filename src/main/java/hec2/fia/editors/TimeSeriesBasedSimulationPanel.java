/*
 * Swing panel that lets the user tick FIA alternatives in a check-box table, pick one time window
 * from a combo box, and toggle project-benefit and uncertainty computation. The constructor builds
 * the components first, then loads the table with the current project's FiaAlternative entries and
 * the combo box with its TimeWindow entries, so a project must be open before it is constructed.
 * Package-private getters and setters read and write each selection, so an owning editor can copy
 * a Simulation into the form and read it back.
 */
package hec2.fia.editors;

import com.rma.model.Project;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.model.TimeWindow;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import rma.swing.list.RmaListModel;

/**
 *
 * Panel used by the Editor that creates and edits Time Series based Simulations.
 * This panel provides the components that allow selection of alternatives
 * and time windows.
 *
 */
public class TimeSeriesBasedSimulationPanel
        extends SimulationPanel
{
    /**
     * Holds the alternative rows and their check state; it is assigned in the constructor, and the
     * alternative getter and setter below depend on that having happened.
     */
    SimulationAlternativesTableModel mTableModel = null;

    public TimeSeriesBasedSimulationPanel()
    {
        // Must run first because it creates mAlternativesTable and mTimeWindowComboBox, which the
        // following lines configure; reordering would throw NullPointerException.
        initComponents();

        // The table model calls this provider for its rows, and each call queries the current
        // project again, so the rows reflect the project's alternatives at call time rather than
        // at construction.
        SimulationAlternativesTableModel.AlternativeProvider provider = new SimulationAlternativesTableModel.AlternativeProvider()
        {
            @Override
            public List <FiaAlternative> getAlternatives()
            {
                List <FiaAlternative> altList = new ArrayList <FiaAlternative>();
                // The manager list is untyped, so each element is cast at the add below; an entry
                // that is not a FiaAlternative would throw ClassCastException there.
                List origList = Project.getCurrentProject().getManagerListForType(FiaAlternative.class.getName());
                for (int i = 0; i < origList.size(); i++)
                {
                    altList.add((FiaAlternative) origList.get(i));
                }
                return altList;
            }
        };
        // The same "Time Series" string that getHydrologyType returns is passed to the model.
        mTableModel = new SimulationAlternativesTableModel(provider, "Time Series");
        mAlternativesTable.setModel(mTableModel);

        // first column holds the selection check boxes
        mAlternativesTable.setCheckBoxCellEditor(0);

        // Time windows are looked up by Class here, whereas alternatives are looked up by class
        // name; the combo box lists the project's time windows as they are at construction and is
        // not reloaded afterwards.
        List twList = Project.getCurrentProject().getManagerListForType(TimeWindow.class);
        RmaListModel listModel = new RmaListModel(true, twList);
        mTimeWindowComboBox.setModel(listModel);
    }

    /**
     * Whether to compute the results for the deterministic and uncertainty
     * @return
     */
    boolean computeWithUncertainty()
    {
        // Returns the current check state; the editor reads it when saving.
        return mComputeUncertainty.isSelected();
    }

    /**
     * Whether to compute the project benefits
     * @return
     */
    boolean computeProjectBenefits()
    {
        return mComputeProjectBenefitsCheckBox.isSelected();
    }

    /**
     * Returns the list of selected alternative
     * @return
     */
    List getSelectedAlternatives()
    {
        return mTableModel.getSelectedAlternatives();
    }

    /**
     * Returns the selected time window (or null)
     * @return
     */
    TimeWindow getSelectedTimeWindow()
    {
        // Yields null when the combo box has no selection, and the editor stores that value
        // unchanged.
        return (TimeWindow) mTimeWindowComboBox.getSelectedItem();
    }

    /**
     * Setter for the compute with Uncertainty check box
     * @param computeWithUncertainty
     */
    void setComputeWithUncertainty(boolean computeWithUncertainty)
    {
        mComputeUncertainty.setSelected(computeWithUncertainty);
    }

    /**
     * Setter for the Compute Project Benefits checkbox
     * @param computeProjectBenefits
     */
    void setComputeProjectBenefits(boolean computeProjectBenefits)
    {
        mComputeProjectBenefitsCheckBox.setSelected(computeProjectBenefits);
    }

    /**
     * Explicitly sets the selected alternatives from a list of Fia Alternatives
     * @param alternatives
     */
    void setSelectedAlternatives(List alternatives)
    {
        mTableModel.setSelectedAlternatives(alternatives);
    }

    /**
     * Explicitly sets the selected time window
     * @param timeWindow The time window to make selected
     */
    void setSelectedTimeWindow(TimeWindow timeWindow)
    {
        // A null window is ignored, so the combo box keeps its current selection rather than being
        // cleared; for example, a simulation with no time window leaves whatever entry the combo
        // was showing.
        if (timeWindow != null)
            mTimeWindowComboBox.setSelectedItem(timeWindow);
    }


    @Override
    public String getHydrologyType()
    {
        // Fixed value that the editor copies into the simulation's hydrology type on every save.
        return "Time Series";
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        // Stacks four rows: the time-window label and combo box, the two check boxes side by side,
        // the alternatives label with a separator, and the scroll pane holding the table.
        jLabel1 = new javax.swing.JLabel();
        mTimeWindowComboBox = new rma.swing.RmaJComboBox();
        mComputeProjectBenefitsCheckBox = new rma.swing.RmaJCheckBox();
        jLabel2 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jScrollPane1 = new javax.swing.JScrollPane();
        mAlternativesTable = new rma.swing.RmaJTable();
        mComputeUncertainty = new javax.swing.JCheckBox();

        jLabel1.setText("Time Window:");

        mComputeProjectBenefitsCheckBox.setText("Compute Project Benefits");
        // Forwards to the handler further down, whose body is empty, so toggling the box only
        // changes its selected state.
        mComputeProjectBenefitsCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                mComputeProjectBenefitsCheckBoxActionPerformed(evt);
            }
        });

        jLabel2.setText("Select Alternatives:");

        jScrollPane1.setViewportView(mAlternativesTable);

        mComputeUncertainty.setText("Compute with Uncertainty");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        // The combo box and separator stretch to fill their rows, and the scroll pane spans the
        // full width without the trailing container gap the other rows have.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(mComputeProjectBenefitsCheckBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mComputeUncertainty)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mTimeWindowComboBox, GroupLayout.DEFAULT_SIZE, 497, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)))
                .addContainerGap())
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 578, Short.MAX_VALUE)
        );
        // Only the scroll pane has Short.MAX_VALUE as its vertical maximum, so it absorbs any
        // extra height beyond its 296-pixel default.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(mTimeWindowComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mComputeProjectBenefitsCheckBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mComputeUncertainty))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Left empty; nothing else reacts to the check box beyond the state read by
     * computeProjectBenefits.
     */
    private void mComputeProjectBenefitsCheckBoxActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_mComputeProjectBenefitsCheckBoxActionPerformed
    }//GEN-LAST:event_mComputeProjectBenefitsCheckBoxActionPerformed

    // <editor-fold defaultstate="collapsed" desc="Variables">//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    /**
     * The table's first column is given a check-box editor in the constructor, and the checked
     * rows are what getSelectedAlternatives returns.
     */
    private rma.swing.RmaJTable mAlternativesTable;
    private rma.swing.RmaJCheckBox mComputeProjectBenefitsCheckBox;
    private javax.swing.JCheckBox mComputeUncertainty;
    private rma.swing.RmaJComboBox mTimeWindowComboBox;
    // End of variables declaration//GEN-END:variables

    void fillForm()
    {
        
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void setSimulation(Simulation simulation)
    {
        // Only delegates; the form is filled through the package-private setters, which the editor
        // calls directly.
        super.setSimulation(simulation);
    }
// </editor-fold>
}
