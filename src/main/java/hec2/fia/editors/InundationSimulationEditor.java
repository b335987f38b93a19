/*
 * Edits inundation-based simulations on top of SimulationEditor by supplying an
 * InundationBasedSimulationPanel and moving data between it and the Simulation.
 * createSimulationPanel builds the panel once, fillForm hands it the simulation after the base
 * class loads its part, and savePanel saves base and panel before copying each panel choice into
 * m_simulation.
 */
package hec2.fia.editors;

import hec2.fia.model.ArrivalTimeMap;
import hec2.fia.model.DurationMap;
import hec2.fia.model.Simulation;

import java.awt.Frame;

import javax.swing.JComponent;

public class InundationSimulationEditor extends SimulationEditor {
    InundationBasedSimulationPanel mSimPanel;

    public InundationSimulationEditor(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }


    @Override
    public void fillForm(Simulation simulation) {
      super.fillForm(simulation);

      // Relies on createSimulationPanel having set mSimPanel.
      mSimPanel.setSimulation(simulation);
      mSimPanel.fillForm();
    }

    @Override
    protected void savePanel() {
       super.savePanel();

       // The panel saves its own form first so that the getters below return current values.
       mSimPanel.saveForm();
       m_simulation.setTimeWindow(mSimPanel.getSelectedTimeWindow()); 
       m_simulation.setAlternatives(mSimPanel.getSelectedAlternatives());
       m_simulation.setInundationMap(mSimPanel.getSelectedInundationMap());
       m_simulation.setHydrologyType(mSimPanel.getHydrologyType());
       m_simulation.setRunLifeSimCompute(mSimPanel.computeLifeLoss());
       m_simulation.setRunAgDamageCompute(mSimPanel.computeAgricultureDamage());
       m_simulation.setRunStructureDamageCompute(mSimPanel.computeStructureDamage());
       m_simulation.setEvacuationTime(mSimPanel.getEvacuationTime());
       m_simulation.setLifeLossArrivalTimeMethod(mSimPanel.getLifeSimArrivalTimeMethod());
       m_simulation.setArrivalTimeMap(mSimPanel.getSelectedArrivalTimeMap());
       m_simulation.setMonteCarloCompute(mSimPanel.computeWithUncertianty());
       m_simulation.setUseDVgrid(mSimPanel.useDVGrids());
       m_simulation.setDepthVelocityMap(mSimPanel.getSelectedDepthVelocityMap());
       m_simulation.setLossLifeForRelTimesArray(mSimPanel.getComputeLossLifForRelTimesArray());
       m_simulation.setComputeLifeLossForRelTimes(mSimPanel.getComputeLossLifForRelTimes());

       // Set the AgPeak parameters
       String date = mSimPanel.getAgriculturePeakDate();
       String time = mSimPanel.getAgriculturePeakTime();
       // Date and time strings go to the simulation together as one peak inundation setting.
       m_simulation.setPeakInundationDateTime(date, time);

       m_simulation.setAgricultureArrivalTimeMethod(mSimPanel.getAgricultureArrivalTimeMethod());
       ArrivalTimeMap[] agArrivalTimeMaps = mSimPanel.getSelectedAgArrivalTimeMaps();
       DurationMap[] durationTimeMao = mSimPanel.getSelectedAgDurationTimeMaps();
       // Arrival and duration grids are set in one call so that they stay paired.
       m_simulation.setAgricultureArrivalDurationGrids(agArrivalTimeMaps, durationTimeMao);
       m_simulation.setAgTimeWindow(mSimPanel.getSelectedAgTimeWindow());

       m_simulation.setCrossSectionFPart(mSimPanel.getCrossSectionFPart());
       m_simulation.setCrossSectionManager(mSimPanel.getSelectedCrossSection());
   }

    @Override
    protected JComponent createSimulationPanel() {
        // Built on first call and reused, so repeated calls return the same panel.
        if (mSimPanel == null)
            mSimPanel =    new InundationBasedSimulationPanel();
        return mSimPanel;
    }

}
