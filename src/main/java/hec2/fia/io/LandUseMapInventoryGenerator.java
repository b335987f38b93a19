/*
 * Creates structures from a land use polygon shapefile. For each polygon, the value in the chosen
 * damage category column selects a LandUseImportRecord, and that record's density times the
 * polygon's area in acres gives how many structures to add. Each new structure sits at the
 * polygon's reference point and copies the record's replacement and content values, foundation
 * height and occupancy type, plus the project's DamageCategory of the same name when one exists.
 * runPrivate aborts at the first problem by recording a message and throwing, and run then shows
 * the collected messages instead of reporting completion.
 */
package hec2.fia.io;

import com.rma.model.Project;

import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Field;
import hec.map.transform.CoordinateInfo;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.FiaProject;
import hec2.fia.model.IStructure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TerrainModelMap;
import hec2.windows.WindowManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAIO;

/**
 * LandUseMapInventoryGenerator is used to populate the inventory based 
 * on a map of land use regions.  The important data here is the structure
 * density, the value of each structure and the foundation height.
 */

public class LandUseMapInventoryGenerator extends InventoryGenerator {
    /**
     * Polygons to fill; each attribute row must hold a damage category name in the column chosen
     * through setDamageCategoryFieldDescriptor.
     */
    AiShapeMap _landUseShapeMap = null;
    /**
     * LandUseImportRecord objects, which runPrivate keys by damage category name.
     */
    List _landUseRecords = null;
    
    private StructureManager _structureManager;

    private static final String NEWLINE = "\n";
    /**
     * Messages collected by addError; run shows them to the user when runPrivate throws.
     */
    StringBuffer _errorBuff = new StringBuffer();
    
    private void addError( String error ){
        _errorBuff.append( error ).append(NEWLINE);
    }
    
    private void clearErrors(){
        _errorBuff.setLength(0);
    }
    
    /** 
     * Specify the set of LandUseImportRecords to use to populate
     * the inventory. */
    public void setLandUseRecords( List records ){
        _landUseRecords = records;
    }
    
    AiShapeFieldDescriptor _damageCategoryFieldDescriptor = null;
    public void setDamageCategoryFieldDescriptor(AiShapeFieldDescriptor fd) {
        _damageCategoryFieldDescriptor = fd;
    }
    public void setLandUseShapeMap( AiShapeMap map ){
        _landUseShapeMap = map;
    }
    
    TerrainModelMap _terrainModel = null;
    public void setTerrainModel( TerrainModelMap terrainModel ){
    	_terrainModel = terrainModel;
    }
    
    public void setStructureManager(StructureManager sm) {
        _structureManager = sm;
    }
    

    /**
     * Generates Structures that are placed in each polygon of a
     * Land Use shapefile.  The number of structures generated for a
     * polygon is based on its area and the structure density for the
     * specified land use. */
    @Override
    public void run() {
        try {
            runPrivate();
            // Completion is reported only on success, with an empty error list.
            fireGeneratorFinished(new java.util.ArrayList());
        }
        catch (Exception e ){
        	// runPrivate signals known problems by calling addError and then throwing, so the
        	// buffer holds the reason. Other exceptions also land here and can leave the buffer
        	// empty.
        	_progressMonitor.setProgress( _progressMonitor.getMaximum() );
            RMAIO.postError( WindowManager.getDefault().getMainWindow(), _errorBuff.toString()  );
        }
    }
    
    int DAMAGE_CATEGORY_FD_IDX = -1;
    /**
     * Uses _progressMonitor, _landUseRecords and _structureManager without null checks, so all
     * three must be set before run.
     */
    private void runPrivate() throws Exception{
        clearErrors();
        _progressMonitor.setMinimum( 0 );

        if (_landUseShapeMap==null)
        {
            addError( "Undefined Land Use Shapefile");
            throw new RuntimeException("");
        }
        
        List shapes = _landUseShapeMap.getShapes();
        List fieldDescriptors = _landUseShapeMap.getFieldDescriptors();
        if (_damageCategoryFieldDescriptor==null) {
            addError( "Undefined Damage Category column for Shapefile");
            throw new RuntimeException("");
        }

        // Found with indexOf, so the chosen descriptor must equal one of the map's own
        // descriptors.
        DAMAGE_CATEGORY_FD_IDX = fieldDescriptors.indexOf( _damageCategoryFieldDescriptor );
        if (DAMAGE_CATEGORY_FD_IDX == -1){
            addError( "Selected Damage Category column is not found in Shapefile");
            throw new RuntimeException("");
        }
        
        // Progress counts polygons. After an initial jump to 10, it follows the polygon index
        // every 500 polygons.
        _progressMonitor.setMaximum( shapes.size()  );
        _progressMonitor.setMillisToDecideToPopup(0);
        _progressMonitor.setMillisToPopup(0);

        int numShapes = shapes.size();
        long t0 = System.currentTimeMillis();
        long lastT1 = t0;

        int blockSize = 500;
        
        _progressMonitor.setProgress( 10 );
        FiaProject prj = (FiaProject) Project.getCurrentProject();
        DamageCategoryManager dcm = (DamageCategoryManager) prj.getCommonDataList( DamageCategory.class.getName() );
        
        // Keyed by damage category name; when two records share a name, the later one wins.
        Map landUseRecordMap = new HashMap();
        for (int z=0; z <_landUseRecords.size(); z++){
            LandUseImportRecord luir = (LandUseImportRecord) _landUseRecords.get(z);
            landUseRecordMap.put( luir.getDamageCategoryName(), luir );
        }
        
        //Cache of DamageCategories looked up by name.
        Map damageCategoryCache = new HashMap();
        int toalStructuresCreated = 0;
        // Cancelling is checked only between polygons, and structures already added stay in the
        // manager.
        for (int i=0; i < numShapes && !_progressMonitor.isCanceled(); i++) {
            if (i % blockSize == 0 && i != 0) {
                _progressMonitor.setProgress( i  );
                _progressMonitor.setNote( i + " of " + numShapes + " Land Use Shapes Processed");
            }
            
            AiShapePolygon shape = (AiShapePolygon) shapes.get(i);
            Field damageCatFld = shape.getAttribute().getField(DAMAGE_CATEGORY_FD_IDX);
            // The field's text is the lookup key and must match a record's name exactly, including
            // case.
            String damageCategoryName = damageCatFld.toString();
            LandUseImportRecord luir = (LandUseImportRecord) landUseRecordMap.get( damageCategoryName );
            if (luir==null){
                addError("No Land use Data Assignment found for Damage Category ==> " + damageCategoryName);
                throw new RuntimeException("");
            }
            double structDensity = luir.getStructureDensity();
           double area = shape.getArea();

            //SQ ft or SQ M.
            CoordinateInfo coordinateInfo = Project.getCurrentProject().getCoordSys();
            String units = coordinateInfo.getUnits();
            // Acres a square foot for "U.S. Feet"; any other units string is taken as metres, at
            // acres a square metre.
            double conversionFactor = "U.S. Feet".equals(units) ? 2.295684113865932e-05 : 1 / 4046.8564224;
            
            // The result is truncated toward zero. For example, a density of 4 per acre over
            // 10,000 m² (about 2.47 acres) gives 9.88, so 9 structures; a polygon too small for
            // one whole structure gets none.
            int NUM_STRUCTS_TO_CREATE = (int)(structDensity * area * conversionFactor);
            // Every structure created for this polygon is placed at this single reference point.
            WorldPt referencePt = shape.getReferencePt();
            
        	double terrainElevation = Double.NEGATIVE_INFINITY;
        	if (_terrainModel!=null) {
        		terrainElevation = (double)_terrainModel.getElevation( referencePt);
        	}

            for (int zz=0; zz < NUM_STRUCTS_TO_CREATE; zz++ ){
                // Names use a running count across all polygons, giving Structure 0, Structure 1
                // and so on for this run.
                IStructure structure = (IStructure) _structureManager.newDataObject("Structure "+ Integer.toString(toalStructuresCreated), "" );
                structure.setNorthing(referencePt.n );
                structure.setEasting(referencePt.e );
                structure.setValue(Structure.STRUCTURE_VALUE, luir.getReplacementValue() );
                structure.setValue(Structure.CONTENT_VALUE, luir.getContentValue() );
                structure.setFoundationHeight(luir.getFoundationHeight());

                structure.setOccupancyType(luir.getOccupancyType());
                
                // Each DamageCategory is looked up by name and reused. If the project has none by
                // that name, this step assigns no damage category to the structure.
                DamageCategory dc = (DamageCategory) damageCategoryCache.get(damageCategoryName);
                if (dc==null){
                    dc = (DamageCategory) dcm.getObject(damageCategoryName);
                    damageCategoryCache.put( damageCategoryName , dc);
                }
                
                if (dc!=null) {
                    structure.setDamageCategory( dc );
                }
                _structureManager.addNewObject((Structure) structure);
                toalStructuresCreated++;
                
                // Prints timing each time the running count reaches a multiple of 500, except
                // while the first polygon is being processed.
                if (toalStructuresCreated % blockSize == 0 && i != 0) {
                    long t1 = System.currentTimeMillis();
                    long totalTime = (t1-t0);
                    long blockTime = (t1-lastT1);
                    System.out.println( (blockTime/1000.0) + " seconds to import "+ blockSize + " structures. " + (totalTime/1000) + " seconds in total. " );
                    lastT1 = t1;
                }
            }
        }

    	// Marks the work complete on the monitor, including after a cancel.
    	_progressMonitor.setProgress( _progressMonitor.getMaximum() );
    }
}
