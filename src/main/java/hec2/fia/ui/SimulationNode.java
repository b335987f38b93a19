/*
 * A project-tree node for one simulation, fetched in every method by casting getManager() to
 * Simulation. It builds read-only child entries for the last run time, the hydrology source and
 * the simulation's alternatives. It opens one of two editor dialogs depending on the hydrology
 * type. Before the map display it settles which alternative is selected. It also inserts a
 * shapefile export item into the inherited popup menu.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ManagerNode;

import hec.heclib.util.HecTime;

import hec2.fia.editors.InundationSimulationEditor;
import hec2.fia.editors.TimeSeriesSimulationEditor;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.InundationMap;
import hec2.fia.model.Inventory;
import hec2.fia.model.Simulation;
import hec2.fia.model.TimeWindow;
import hec2.fia.ui.action.ExportInventoryResultsToShapefileAction;
import hec2.fia.util.FiaI18n;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class SimulationNode extends ManagerNode
{
    public SimulationNode()
    {
        super("Simulation");
    }

  
    public boolean canRemoveFromProject() {return false;}

    public List getContentNodes()
    {
      List nodeList = new ArrayList();
       //add last run 
       Simulation simulation = (Simulation) getManager();
       
       if (simulation == null)
       {
           return nodeList;
       }
       String time;
       // A value of -1 marks a simulation that has never run; any other value is read as epoch
       // milliseconds.
       long lastRunTime = simulation.getLastRunTime();
       if (lastRunTime != -1)
       {
          TimeZone tz = TimeZone.getDefault();
          // The raw offset is in milliseconds, so dividing by 60000 gives minutes; for example, a
          // zone six hours behind UTC gives -21600000 / 60000 = -360, which becomes -300 when the
          // run time falls in daylight time.
          int minutesOffset = tz.getRawOffset() / (60*1000);
          Date date = new Date(lastRunTime);
          boolean dst = tz.inDaylightTime(date);
          if (dst)
          {
            minutesOffset += 60;
          }
          HecTime hTime = new HecTime(date, minutesOffset);
          time = hTime.dateAndTime(4);
       } 
       else
       {
         time = "Never";
       }

       nodeList.add(new DefaultContentNode("Last Run: " + time ));
       String string;
       //add time series or input files
       if ("Time Series".equals(simulation.getHydrologyType()))
       {
         string = FiaI18n.getI18n("Fia.TimeWindowContainerNode").getText() + " - ";
         TimeWindow tw = simulation.getTimeWindow();
         // With no window or map assigned, the entry keeps only the label and the trailing dash.
         if (tw != null)
         {
           string = string + tw.getName();
         }
       }
       else
       {
         InundationMap map = simulation.getInundationMap();
         string = FiaI18n.getI18n("Fia.InundationDataContainerNode").getText() + " - ";
         if (map != null)
         {
           string = string + map.toString();
         }       
       }
       nodeList.add(new DefaultContentNode(string));
       
       // add alternatives

       string = FiaI18n.getI18n("Fia.AlternativesContainerNode").getText();
       DefaultContentNode node = new DefaultContentNode(string);
       nodeList.add(node);
       List alternativeList = simulation.getAlternatives();

       // The list is iterated without a null check, so getAlternatives must return a list here.
       for (int i=0; i < alternativeList.size(); i++)
       {
         FiaAlternative fiaAlt = (FiaAlternative) alternativeList.get(i);
         if (fiaAlt != null)
         {
           // The container stays a leaf until a non-null alternative is found; null entries are
           // skipped.
           node.setIsLeaf(false);
           node.add(new AlternativeContentNode(fiaAlt, simulation));
         }
       }

        return nodeList;
    }
    public Icon getIcon() { return null; }
    public DataEditor getEditor()
    {
        return null;
    }
    public void editManager()
    {
        Simulation simulation = (Simulation)getManager();
        String title =FiaI18n.getI18n("Fia.SimulationEditor.title").format(simulation.getName());
        // The comparison ignores case, and every other type, including null, opens the time-series
        // editor.
        if ("Inundated Grid".equalsIgnoreCase(simulation.getHydrologyType()))
        {
          InundationSimulationEditor simEditor = new InundationSimulationEditor(Browser.getBrowserFrame(), title, false);
          simEditor.setSimulation(simulation);
          simEditor.pack();

          simEditor.setLocationRelativeTo(Browser.getBrowserFrame());
          simEditor.setVisible(true);
        }
        else
        {
          TimeSeriesSimulationEditor simEditor = new TimeSeriesSimulationEditor(Browser.getBrowserFrame(), title, false);
          simEditor.fillForm(simulation);

          simEditor.pack();


          simEditor.setLocationRelativeTo(Browser.getBrowserFrame());
          simEditor.setVisible(true);
        }
    }
    public boolean hasEditor(){return true;}
    
    protected void displayManager()
    {
      Simulation simulation = (Simulation) getManager();
      List alternatives = simulation.getAlternatives();
      // A single alternative is selected without asking the user; an empty or null list leaves the
      // selection unchanged.
      if (alternatives != null && alternatives.size() == 1)
      {
        simulation.setSelectedAlternative((FiaAlternative) alternatives.get(0));
      }
      else if (alternatives != null && alternatives.size() > 1)
      {
        Frame f = Browser.getBrowserFrame();
        Object[] values = alternatives.toArray();

        // The dialog preselects the first alternative; cancelling returns null, which is then
        // passed on as the selection.
        FiaAlternative selectedItem = (FiaAlternative) JOptionPane.showInputDialog(f,
            "Select Alternative to view in the map.",
            "Select Alternative", JOptionPane.QUESTION_MESSAGE, null, values, values[0]);
        simulation.setSelectedAlternative(selectedItem);
      }
      // The selection is made before the inherited display runs.
      super.displayManager();  
    }
    
    public boolean isMapDisplayable() { return true; }

    protected JPopupMenu buildPopupMenu() {
      JPopupMenu menu = super.buildPopupMenu();
      int componentCount = menu.getComponentCount();
      // insert the export entry ahead of the last four inherited menu entries
      menu.add(new JPopupMenu.Separator(), componentCount - 4);      
      ExportInventoryResultsToShapefileAction action = new ExportInventoryResultsToShapefileAction();
      action.setSimulation((Simulation)getManager());
      action.setParent(Browser.getBrowserFrame());
      action.setInvenory(Inventory.getInventory());
      // Both inserts use the same index, so the item pushes the separator down one place; with ten
      // inherited entries, the separator goes to 6 and then moves to 7 when the item takes 6. The
      // inherited menu needs at least four entries for the index to be valid.
      menu.add(new JMenuItem(action), componentCount - 4);
      return menu;
    }
}
