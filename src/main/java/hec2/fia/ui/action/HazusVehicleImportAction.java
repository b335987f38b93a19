/*
 * Shows a dialog for choosing a census block shapefile and a vehicle inventory file, then starts a
 * HazusVehicleInformationGenerator on its own thread. The generator gets a progress monitor and
 * this action as a listener, and it reads and saves structures through StructureProviderImpl,
 * which wraps the current project's StructureManager.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.fia.io.hazus.HazusVehicleInformationGenerator;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.hazus.HazusVehicleImportDialog;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ProgressMonitor;

public class HazusVehicleImportAction extends ImportFromShapefileAction{

    public HazusVehicleImportAction(){
        super("", null, "HazusVehicleImportAction");
            // The label comes from the Bundle resource in this package; ResourceBundle.getString
            // throws MissingResourceException if the key is absent.
            ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/ui/action/Bundle");
            String actionText = bundle.getString("Import.VechicleInformationHazus.Action.label");
        
        putValue(Action.NAME, actionText);
        getActionList().add( this );
        setNeedsProject( true ); 
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
		super.actionPerformed(e);
        // The project is taken before the dialog opens and is used only after the user confirms.
        Project project = Project.getCurrentProject();
        HazusVehicleImportDialog dialog =  new HazusVehicleImportDialog(Browser.getBrowserFrame(), true);
        dialog.setCensusBlockShapefiles(getAvailableShapefileGlyphs());
        dialog.setLocationRelativeTo(Browser.getBrowserFrame());
        dialog.pack();
        dialog.setVisible(true);
       
        // Cancelling returns before any manager lookup, monitor or thread is created.
        if(dialog.isCanceled())
            return;
        
        // The structure manager is looked up under the fixed name "StructureManager".
        StructureManager structureManager = (StructureManager)project.getManager("StructureManager", StructureManager.class);
        // The progress title and note come from the same bundle as the action label.
        String progMonTitle = ResourceBundle.getBundle("hec2/fia/ui/action/Bundle").getString("Import.VechicleInformationHazus.Progress.Title.label");
        String progMonNote = ResourceBundle.getBundle("hec2/fia/ui/action/Bundle").getString("Import.VechicleInformationHazus.Progress.Note.label");
        ProgressMonitor pm = new ProgressMonitor(Browser.getBrowserFrame(), 
                                                 progMonTitle, 
                                                 progMonNote,0, 100);
        HazusVehicleInformationGenerator generator  = new HazusVehicleInformationGenerator();
        generator.setCensusBlockShapeFile(dialog.getSelectedCensusBlockFile());
        generator.setStructureProvider(new StructureProviderImpl(structureManager));
        generator.setProgressMonitor(pm);
        // The vehicle inventory file chosen in the dialog is passed as the generator's Hazus
        // database file.
        generator.setHazusDatabaseFile(dialog.getVehcileInventoryFile());
        // The listener is added before the thread starts, so no event from the run is missed.
        generator.addListener(this); 
        
        // The import runs off the event thread, and this method returns at once.
        Thread t = new Thread(generator);
        t.start();
       
    }
    
    
    /**
     * Same adapter shape as the population import, except that the location method here is
     * getStructureLocationAt.
     */
    private class StructureProviderImpl implements HazusVehicleInformationGenerator.StructureProvider{
        StructureManager  mStructureManager= null;
        
        public StructureProviderImpl( StructureManager sm){
            mStructureManager = sm;
        }
        
        @Override
        public int getNumberStructures(){
            return mStructureManager.getObjectCount();
        }
        
        @Override
        public long getStructureIdAt(int n){
            return mStructureManager.getStructIdAt(n);
        }
        
        @Override
        public Point2D getStructureLocationAt(long id){
            // Builds a fresh point on each call, with easting as x and northing as y.
            Point2D point = new Point2D.Double();
            double x = mStructureManager.getEasting(id);
            double y = mStructureManager.getNorthing(id);
            point.setLocation(x, y);
            return point;
        }
        
        @Override
        public Structure getStructure(long idx){
            return (Structure)mStructureManager.getObject(idx);
        }
        
        @Override
        public void save(Structure structure){
            mStructureManager.saveObject(structure);
        }
    }
}
