/*
 * Action that, after a yes/no warning, removes every occupancy type from the shared common data
 * list and repaints the map when a map panel exists.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.util.I18n;

import hec.model.DataListLoader;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class DeleteAllOccupancyTypesAction extends AbstractAction {
    
    public DeleteAllOccupancyTypesAction() {
        I18n i18n = FiaI18n.getI18n("Fia.Inventory.AllOccupancyType.Delete");
        putValue(Action.NAME,i18n.getText());
        putValue(Action.SMALL_ICON,i18n.getIcon());
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        I18n i18n = FiaI18n.getI18n("Fia.Inventory.AllOccupancyType.Delete.Warning");
        int result = RMAIO.postYesNoWarning(Browser.getBrowserFrame(),i18n.getText());
        // JOptionPane.OK_OPTION and YES_OPTION are both 0, so answering Yes passes this check and
        // any other answer cancels.
        if (result != JOptionPane.OK_OPTION){
            return;
        }
        try{
            Browser.getBrowserFrame().setWaitCursor();
            
            // The manager is found in the shared loader by the OccupancyType class name and cast.
            OccupancyTypeManager ocm = (OccupancyTypeManager)
             DataListLoader.getDataListLoader().getCommonDataList(
               OccupancyType.class.getName());
             ocm.removeAll();
             if(Browser.getBrowserFrame().getMapPanel() != null){
                 Browser.getBrowserFrame().getMapPanel().paintMap();
             }
        }finally{
            // Restores the cursor even if removal or repainting throws.
            Browser.getBrowserFrame().setDefaultCursor();
        }
    }    
}
