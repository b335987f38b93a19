package hec2.fia.io;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.io.DBFDataStorage;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Field;

import hec2.fia.io.hazus.AccessDBConnectionFactory;
import hec2.fia.model.AgricultureGridCrop;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Agriculture inventory grid generator is responsible for generating a raster
 * file that contains values that correspond to crops stored in a dbf file.
 * This generator takes a polygon shape file and a Hazus database file as input.
 * The polygon shape file should contain a field named "PolygonId" that
 * contains a unique identification for each polygon domain. Using that PolygonId,
 * the connecting database is queried for the agricultural information that should
 * be used to populate the specific polygonId domain in the grid.
 * 
 * The crops found for a polygon are cycled through the grid cells inside that
 * polygon, placing a different crop in each cell.
 **/
public class AgricultureHazusGenerator extends AgricultureGridGenerator
{
    /**
     * Path of the Access database queried per polygon; a missing file stops the import before any
     * query runs.
     */
    private String mHazusDatabaseFile;
    AiShapeMap mShapeMap = null;

    // column labels Hazus Agricultural database
    private static final String CROP_TYPE_COL = "CropType";
    private static final String ANNUAL_YEILD_COL = "AvgAnnualYield";
    private static final String UNIT_COL = "Unit";
    private static final String UNIT_PRICE_COL = "UnitPrice";
    private static final String HARVEST_COST_COL = "HarvestCost";

    /**
     * Doubled single quotes are MessageFormat's escape for a literal quote, so the id ends up
     * inside quotes in the SQL.
     */
    MessageFormat AG_QUERY = new MessageFormat("select * from flAgricultureInventory where PolygonId=''{0}''");
    DBFDataStorage AG_STORAGE;
    DBFDataStorage TEMP_STORAGE;    

    /**
     * Returns null rather than throwing when the name is null or the connection fails, with the
     * reason appended to the error buffer.
     */
    protected Connection createConnection(String dbFileName)
    {
        if (dbFileName == null)
        {
            mErrorBuffer.append("Undefined file name used in Hazus Inventory Generator - createConnection()");
            return null;
        }
        try
        {
            Connection con = AccessDBConnectionFactory.createConnection(dbFileName);
            return con;
        }
        catch (Exception err)
        {
            String msg = ERROR_FORMAT.format(new String[]
                    {
                        err.getMessage()
                    });
            mErrorBuffer.append(msg);
            System.out.println(msg);
            return null;
        }

    }

    public void setShapeMap(AiShapeMap map)
    {
        mShapeMap = map;
    }

    /**
     * The progress maximum is the shape count plus 10, so the bar never reaches the end during the
     * shape loop; the finally block fills it whether or not import succeeded.
     */
    @Override
    public void run()
    {
        int maxProgress = 0;
        try
        {
            mErrorBuffer.setLength(0);
            // Fails here with a NullPointerException if setShapeMap was never called; the catch
            // turns it into an error message.
            maxProgress = mShapeMap.getShapes().size() + 10;
            _progressMonitor.setMaximum(maxProgress);
            _progressMonitor.setMillisToDecideToPopup(0);
            _progressMonitor.setMillisToPopup(0);

            // Creates a directory named after the database file without its extension, next to the
            // database.
            String path = RMAIO.getPathNoExtension(mHazusDatabaseFile);
            File directoryFile = new File(path);
            if (!directoryFile.exists())
            {
                directoryFile.mkdirs();
            }

            //delete the temp database files
            String tempFile = RMAIO.getPathNoExtension(mOutputDbfFile);
            File f = new File(tempFile + ".dbf");
            if (f.exists())
            {
                f.delete();
            }
            f = new File(tempFile + ".dbt");
            if (f.exists())
            {
                f.delete();
            }
            f = new File(tempFile + ".mdx");
            if (f.exists())
            {
                f.delete();
            }

            AG_STORAGE = new DBFDataStorage(mOutputDbfFile, AgricultureGridCrop.class.getName(), "");
            if (!AG_STORAGE.init())
            {
                throw new RuntimeException("Unable to initialize DBF Storage for Grid Crop Information");
            }
            runImport();
            // Closes the storage so the crop records are written; skipped if runImport throws past
            // its own catch.
            AG_STORAGE.workspaceClosing();
        }
        catch (Exception e)
        {
            addError(e.getMessage());
        }
        finally
        {
            _progressMonitor.setProgress(maxProgress);
        }
        String errorString = mErrorBuffer.toString();
        List errors = new ArrayList();
        // All collected messages are reported as one entry; an empty list means success.
        if (errorString != null && errorString.length() > 0)
        {
            errors.add(mErrorBuffer.toString());
        }
        fireGeneratorFinished(errors);
    }

    /**
     * Process an import of agricultural information from a AiShapeMap shape file
     * and a Hazus Database file. Grid file values are based on crops found in the
     * MS Access file, according to the contained polygon found in the shape file.
     *
     */
    public void runImport()
    {

        try
        {
            // preset the raster dimensions, if exceeded during import, definately
            // want to know it...
            final int UNDEF_GRID_VALUE = -1;
            double[][] agGrid = null;
            WorldRect agExtents = mShapeMap.getExtent();
            // Cell counts round up so the grid covers the whole extent; e.g. width 1050 with cell
            // width 100 gives 11 columns.
            int numHCells = (int) Math.ceil(agExtents.width() / mGridCellWidth);
            int numVCells = (int) Math.ceil(agExtents.height() / mGridCellHeight);
            // Indexed [row][column], row 0 at the north edge.
            agGrid = new double[numVCells][numHCells];

            for (int i = 0; i < numHCells; i++)
            {
                for (int j = 0; j < numVCells; j++)
                {
                    agGrid[j][i] = UNDEF_GRID_VALUE;
                }
            }

            // Clears errors a second time, so messages added before this point are lost.
            mErrorBuffer.setLength(0);

            if (mHazusDatabaseFile == null || (new File(mHazusDatabaseFile)).exists() == false)
            {
                MessageFormat NO_HAZUS_FILE = new MessageFormat("The specified Hazus database file ({0}) does not exist.");
                addError(NO_HAZUS_FILE.format(new String[]
                        {
                            mHazusDatabaseFile
                        }));
                return;
            }

            // make sure the field descriptors have a field name of "PolygonId"
            List fieldDescriptors = mShapeMap.getFieldDescriptors();
            int agBlockFieldIdx = -1;

            for (int i = 0; i < fieldDescriptors.size(); i++)
            {
                AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) fieldDescriptors.get(i);
                // The field match ignores case, so "POLYGONID" also qualifies; the first match
                // wins.
                if (fd.toString().equalsIgnoreCase("PolygonId"))
                {
                    agBlockFieldIdx = i;
                    break;
                }
            }

            if (agBlockFieldIdx == -1)
            {
                addError("Could not find column \"PolygonId\" in Agriculture shapefile.");
                return;
            }

            Connection connection = createConnection(mHazusDatabaseFile);
            if (connection == null)
            {
                MessageFormat CONNECTION_CREATE_ERROR = new MessageFormat("Unable to create connection to the specified Hazus database file ({0}).");
                mErrorBuffer.append(CONNECTION_CREATE_ERROR.format(new String[]
                        {
                            mHazusDatabaseFile
                        }));
                return;
            }

            //Execute a query to get the ResultSet
            // need operation that supports fetching the result set after executing
            Statement s = connection.createStatement();
            MessageFormat mProgressText = new MessageFormat("{0} of {1} shapes processed.");
            String[] progressNotes = new String[2];
            List shapes = mShapeMap.getShapes();
            // Crop ids start at 1 so they never collide with the undefined value -1.
            int NEXT_CROP_ID = 1;
            // Keyed by polygon id plus shape index, so two shapes sharing an id still get separate
            // crop lists.
            Map<Object, Map<String, AgricultureGridCrop>> CROP_TABLE = new HashMap<Object, Map<String, AgricultureGridCrop>>();

            WorldPt gridCellCtr = new WorldPt();
            boolean firstShapeDbfRec = true;
            for (int shapeIndex = 0; shapes != null && shapeIndex < shapes.size()
                    && !_progressMonitor.isCanceled(); shapeIndex++)
            {

                _progressMonitor.setProgress(shapeIndex + 1);
                progressNotes[0] = Integer.toString(shapeIndex + 1);
                progressNotes[1] = Integer.toString(shapes.size());
                _progressMonitor.setNote(mProgressText.format(progressNotes));

                AiShapePolygon shape = (AiShapePolygon) shapes.get(shapeIndex);
                Field cbField = shape.getAttribute().getField(agBlockFieldIdx);
                String POLYGON_ID = cbField.toString();
                // quotes in the id are doubled so it stays inside the SQL string literal
                String query = AG_QUERY.format(new String[]
                        {
                            POLYGON_ID.replace("'", "''")
                        });
                boolean yes = s.execute(query);

                if (yes)
                {
                    /******************************************************
                     * Query Returned some records, loop through records
                     * add each record to database, apply each crop
                     * type to cells within shape.
                     ******************************************************/
                    ResultSet rs = s.getResultSet();
                    
                    // create crop entry for this shape
                    CROP_TABLE.put(POLYGON_ID + "-" + shapeIndex, new HashMap<String, AgricultureGridCrop>());
                    int totalCropsInShape = 0;   // how many total crops for this shape?
                    firstShapeDbfRec = true;
                    while (rs != null && rs.next())
                    {
                        totalCropsInShape++;
                        String cropType = rs.getString(CROP_TYPE_COL);
                        String unit = rs.getString(UNIT_COL);
                        double yield = rs.getDouble(ANNUAL_YEILD_COL);
                        double unitPrice = rs.getDouble(UNIT_PRICE_COL);
                        double harvestCst = rs.getDouble(HARVEST_COST_COL);



                        AgricultureGridCrop crop = null;

                        Set CROP_TABLE_KEYS = CROP_TABLE.keySet();
                        Iterator CROP_TABLE_ITERATOR = CROP_TABLE_KEYS.iterator();

                        // find the crop in the crop hashtable, if it doesnt
                        // exist, add a new record to the crop table.
                        while (CROP_TABLE_ITERATOR.hasNext() && crop == null)
                        {
                            Map<String, AgricultureGridCrop> map = CROP_TABLE.get(CROP_TABLE_ITERATOR.next());
                            AgricultureGridCrop tempCrop = map.get(cropType);
                            if (tempCrop != null
                                    && tempCrop.getCropType().equalsIgnoreCase(cropType)
                                    && tempCrop.getUnit().equals(unit)
                                    && tempCrop.getYield() == yield
                                    && tempCrop.getUnitPrice() == unitPrice
                                    && tempCrop.getHarvestCost() == harvestCst)
                            {
                                crop = tempCrop;
                            }
                        }
                        boolean NEW_CROP = false;
                        if (crop == null)
                        {
                            crop = new AgricultureGridCrop();
                            crop.setId(NEXT_CROP_ID++);
                            crop.setCropType(cropType);
                            crop.setUnit(unit);
                            // Yield is treated as being in unit system 1 and converted to the
                            // output system; only new crops are converted.
                            yield = convertAreaValues(yield, 1, mOutputUnitSystem);
                            crop.setYield(yield);
                            crop.setUnitPrice(unitPrice);
                            crop.setHarvestCost(harvestCst);
                            NEW_CROP = true;
                        }

                        Map<String, AgricultureGridCrop> map = CROP_TABLE.get((Object) (POLYGON_ID + "-" + shapeIndex));
                        // Keyed by crop type, so a later record with the same type for this shape
                        // replaces the earlier one in the cycle.
                        map.put(cropType, crop);
                        if (NEW_CROP)
                        {
                            // Only new crops are stored, so each id appears once in the dbf.
                            boolean success = AG_STORAGE.storeObject(crop);
                            if (!success)
                            {
                                addError("Unable to store crop = " + crop.getCropType() + " for polygon = " + POLYGON_ID);
                            }

                        }

                    }
                    rs.close();
                    
                    // step through the grid cells of the shape extent; each cell whose
                    // center lies in the shape gets the next crop of this shape.
                    if (totalCropsInShape != 0)
                    {
                        WorldRect shapeExt = shape.getExtent();
                        Map<String,AgricultureGridCrop> cropmap = CROP_TABLE.get((Object) (POLYGON_ID + "-" + shapeIndex));
                        // get collection of crops from this shape
                        Collection<AgricultureGridCrop> collectionOfCrops = cropmap.values();
                        List<AgricultureGridCrop> listOfCrops = new ArrayList<AgricultureGridCrop>();
                        listOfCrops.addAll(collectionOfCrops); // do this to guarantee we can index over these crops later...
                        
                        int NUM_CROPS = listOfCrops.size();
                        
                        int counter = 0;
                        // Walks cells from the shape's north-west corner; the cell center, not any
                        // overlap, decides membership.
                        for (double x = shapeExt.w; x < shapeExt.e && !_progressMonitor.isCanceled(); x = x + mGridCellWidth)
                        {
                            for (double y = shapeExt.n; y > shapeExt.s && !_progressMonitor.isCanceled(); y = y - mGridCellHeight)
                            {
                                double gridCntrX = x + mGridCellWidth/2.0D;
                                double gridCntrY = y - mGridCellHeight/2.0D;
                                
                                // Truncation maps a center to the cell it falls in; e.g. center x
                                // 250 with extent west 0 and width 100 gives column 2.
                                int gridCol = (int) ((gridCntrX - agExtents.w) / mGridCellWidth);
                                int gridRow = (int) ((agExtents.n - gridCntrY) / mGridCellHeight);
                                gridCellCtr.n = gridCntrY;
                                gridCellCtr.e = gridCntrX;
                                // Bounds checks guard against centers past the rounded-up grid
                                // edge; negative indexes are not checked.
                                if (shape.contains(0.0D, gridCellCtr) && (gridRow < numVCells) && (gridCol < numHCells))
                                {
                                    // Cycles crops round-robin, so with 3 crops cells get crops 1,
                                    // 2, 3, 1, ... in scan order.
                                    AgricultureGridCrop crop = listOfCrops.get(counter%NUM_CROPS);
                                    agGrid[gridRow][gridCol] = crop.getId();                      
                                    counter++;
                                }
                            }
                        }
                    }
                }
            }

            s.close();
            connection.close();

            _progressMonitor.setNote("Writing Grid File");
            // Only the cell width is passed, so square cells are assumed in the output grid.
            writeGrid(numVCells, numHCells, agExtents.w, agExtents.n - numVCells * mGridCellHeight, (float) mGridCellWidth, UNDEF_GRID_VALUE, agGrid);
        }
        catch (Exception e)
        {
            addError(e.getMessage());
        }
    }

    public String getHazusDatabaseFile()
    {
        return mHazusDatabaseFile;
    }

    public void setHazusDatabaseFile(String val)
    {
        mHazusDatabaseFile = val;
    }

    /**
     * Returns the value unchanged when the systems match or the conversion fails; a failure only
     * logs a warning.
     */
    private double convertAreaValues(double value, int fromUnitSystem, int toUnitSystem)
    {
        if (fromUnitSystem == toUnitSystem)
        {
            return value;
        }
        try
        {
            return Units.convertUnits(value, Parameter.PARAMID_AREAIMPACTED, fromUnitSystem, toUnitSystem);
        }
        catch (UnitsConversionException ex)
        {
            Logger.getLogger(HazusInventoryGenerator.class.getName()).log(Level.WARNING, null, ex);
            return value;
        }
    }
    /**
     * Defaults to unit system 1, the system Hazus yields are taken to be in, so no conversion
     * happens by default.
     */
    int mOutputUnitSystem = 1;

    public void setOutputUnitSystem(int unitSystem)
    {
        mOutputUnitSystem = unitSystem;
    }

    
}
