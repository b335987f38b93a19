/*
 * Dialog editor for time-series simulations that shows two tabs, the alternative-selection panel
 * and an uncertainty panel, and moves data between a Simulation and those panels.
 * createSimulationPanel builds both panels lazily, fillForm remembers the simulation and pushes
 * its fields into them, and savePanel writes the panel state back into that same object. savePanel
 * therefore needs fillForm to have run first.
 */
package hec2.fia.editors;

import hec2.fia.model.Simulation;
import hec2.fia.ui.simulation.UncertaintyManagerPanel;

import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 *
 * Editor Class use to edit and create Time Series Based Simulations.
 *
 */
public class TimeSeriesSimulationEditor
        extends SimulationEditor
{
    /**
     * constructor
     * @param parent
     * @param title
     * @param modal
     */
    public TimeSeriesSimulationEditor(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
    }

    /**
     * The simulation last passed to fillForm; savePanel writes into this object and would throw
     * NullPointerException if fillForm had not been called.
     */
    Simulation mCurrentSimulation = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public void fillForm(Simulation simulation)
    {
        mCurrentSimulation = simulation;
        super.fillForm(simulation);

        // Uses mSimPanel and mUncertaintyPanel, so createSimulationPanel must have created them
        // before fillForm runs.
        mSimPanel.setSelectedTimeWindow(simulation.getTimeWindow());
        mSimPanel.setComputeProjectBenefits(simulation.getComputeProjectBenefits());
        mSimPanel.setSelectedAlternatives(simulation.getAlternatives());
        mSimPanel.setComputeWithUncertainty(simulation.isMonteCarloCompute());

        // Only TOTAL_DAMAGE is offered, and it is set before the uncertainty panel receives the
        // simulation and fills itself.
        UncertaintyManagerPanel.UncertaintyComputationTypes[] types = new UncertaintyManagerPanel.UncertaintyComputationTypes[]{UncertaintyManagerPanel.UncertaintyComputationTypes.TOTAL_DAMAGE};
        mUncertaintyPanel.setUncertaintyTypes(types);
        mUncertaintyPanel.setSimulation(simulation);
        mUncertaintyPanel.fillForm();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void savePanel()
    {
        mCurrentSimulation.setTimeWindow(mSimPanel.getSelectedTimeWindow());
        mCurrentSimulation.setAlternatives(mSimPanel.getSelectedAlternatives());
        mCurrentSimulation.setComputeProjectBenefits(mSimPanel.computeProjectBenefits());
        mCurrentSimulation.setMonteCarloCompute(mSimPanel.computeWithUncertainty());

        // Always stores "Time Series", the constant the panel reports.
        mCurrentSimulation.setHydrologyType(mSimPanel.getHydrologyType());
        mUncertaintyPanel.saveForm();
    }

    TimeSeriesBasedSimulationPanel mSimPanel;
    UncertaintyManagerPanel mUncertaintyPanel;

    /**
     * {@inheritDoc}
     */
    @Override
    protected JComponent createSimulationPanel()
    {
        // The null checks make repeated calls reuse the same panels, so the fields used by
        // fillForm and savePanel keep referring to the panels placed in the tabs.
        if (mSimPanel == null)
            mSimPanel = new TimeSeriesBasedSimulationPanel();

        if (mUncertaintyPanel == null)
            mUncertaintyPanel = new UncertaintyManagerPanel();

        JTabbedPane tabPane = new JTabbedPane();

        // A missing bundle or key throws MissingResourceException here, so the tabs would not be
        // built.
        String tabName = ResourceBundle.getBundle("hec2/fia/editors/Bundle").getString("TimeSeriesSimulationEditor.AlternativeTab.TabName");
        tabPane.add(tabName, mSimPanel);

        tabName = ResourceBundle.getBundle("hec2/fia/editors/Bundle").getString("TimeSeriesSimulationEditor.UncertaintyTab.TabName");
        tabPane.add(tabName, mUncertaintyPanel);

        return tabPane;
    }
}
