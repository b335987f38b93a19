/*
 * Loads the default Hazus occupancy types into the common occupancy type list after a yes/no
 * confirmation. The types are generated in the list's unit system. An empty list receives all of
 * them and is saved straight away, while a list that already has entries hands the defaults to
 * ImportHazusOccupancyTypeDialog instead.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.util.I18n;

import hec.model.DataListLoader;

import hec2.fia.io.HazusOccupancyTypeGenerator;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.action.ImportInventoryFromShapefileAction;
import hec2.fia.ui.occupancytype.ImportHazusOccupancyTypeDialog;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class ImportOccupancyTypesFromHazusAction extends ImportInventoryFromShapefileAction{
    
    public ImportOccupancyTypesFromHazusAction(){
        super("", null, "ImportOccupancyTypesFromHazusAction") ;
        I18n i18n = FiaI18n.getI18n("Fia.Inventory.AllOccupancyType.Import.From.Hazus");
        putValue(Action.NAME, i18n.getText());
    }
    
    /**
     * Replaces the inherited shapefile import behaviour entirely.
     */
    public void actionPerformed(ActionEvent e) {
        // The common data list is looked up by the OccupancyType class name and cast to
        // OccupancyTypeManager.
        OccupancyTypeManager ocm = (OccupancyTypeManager) DataListLoader.getDataListLoader().getCommonDataList(OccupancyType.class.getName() );
        I18n i18n = FiaI18n.getI18n("Fia.Inventory.AllOccupancyType.Import.From.Hazus");
        // The confirmation shows the same I18n text used as the action name; any answer other than
        // yes stops before types are generated.
        int result = RMAIO.postYesNoWarning(Browser.getBrowserFrame(), i18n.getText());
        if(result != JOptionPane.YES_OPTION){
            return;
        }
        HazusOccupancyTypeGenerator generator = new HazusOccupancyTypeGenerator();
        // ocm is dereferenced here, so it is checked for null first.
        if(ocm == null){
            return;
        }
        // Generated types take the manager's unit system so they match the existing list.
        generator.setUnitSystem(ocm.getUnitSystem());
        List<OccupancyType> defaultOTList = generator.createOccupancyTypes();
        // With no existing types every default is added and saved at once; otherwise nothing is
        // written here and the dialog receives the full default list.
        if(ocm == null || ocm.getObjects().length == 0){
            for(int i = 0; i < defaultOTList.size(); i++){
                ocm.addNewObject( defaultOTList.get(i));
            }
            ocm.saveData();
        }else{
            ImportHazusOccupancyTypeDialog importDialog = new ImportHazusOccupancyTypeDialog(Browser.getBrowserFrame(), 
                    true);
            importDialog.setDefaultOccupancyTypes(defaultOTList);
            importDialog.setVisible(true);
        }
    }
    
    
}
