/*
 * A project-tree container for Simulation managers whose popup menu offers grid-based and
 * time-series simulation creation, a simulation import action and the inherited sort menus. The
 * two creation items report back to this node through actionPerformed, which picks the matching
 * factory and hands it to createNewObject.
 */
package hec2.fia.ui;

import com.rma.ui.AbstractSortableContainerNode;

import hec2.fia.factories.NewInundatedSimulationFactory;
import hec2.fia.factories.NewTimeSeriesSimulationFactory;
import hec2.fia.model.Simulation;
import hec2.fia.simulationimport.action.ImportSimulationAction;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SimulationsContainerNode
    extends AbstractSortableContainerNode
{
    public SimulationsContainerNode()
    {
        super(FiaI18n.getI18n("Fia.SimulationsContainerNode").getText());
    }
    public String getManagerType() { return Simulation.class.getName(); }

    protected void createMenus(JPopupMenu popup)
    {
       JMenuItem menuItem = new JMenuItem("Create New Grid-Based Simulation");
       menuItem.setActionCommand("NewGridBasedSimulation");
       // The node itself is the listener, so both creation items route through actionPerformed
       // below.
       menuItem.addActionListener(this);
       popup.add(menuItem);

       menuItem = new JMenuItem("Create New Time Series-Based Simulation");
       menuItem.setActionCommand("NewTimeSeriesBasedSimulation");
       menuItem.addActionListener(this);
       popup.add(menuItem);
       
       popup.addSeparator();
       popup.add(new ImportSimulationAction());
       // The sort menus are built and then appended after the import entry.
       createSortMenus();
       addSortMenus();
    }
    
    public void actionPerformed(ActionEvent e)
    {
         Object src = e.getSource();
         boolean actionHandled = false;
         // Only menu items carrying one of the two creation commands are handled here; every other
         // event falls through to the superclass.
         if (src instanceof JMenuItem)
         {
             if (((JMenuItem)src).getActionCommand().equals("NewGridBasedSimulation"))
             {
                 newGridBasedSimulation();
                 actionHandled = true;
             }
             else if  (((JMenuItem)src).getActionCommand().equals("NewTimeSeriesBasedSimulation"))
             {
                 newTimeSeriesBasedSimulation();
                 actionHandled = true;
             }
         }
         if (!actionHandled)
             super.actionPerformed(e);
    }
    
    private void newGridBasedSimulation()
    {
      // Both creation paths use the same default name; only the factory differs.
      createNewObject("New Simulation", new NewInundatedSimulationFactory());
    }
    private void newTimeSeriesBasedSimulation()
    {
      createNewObject("New Simulation", new NewTimeSeriesSimulationFactory());
    }
    
}
