package hec2.fia.io.hazus;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Field;

import hec2.fia.io.HazusGenerator;
import hec2.fia.model.Structure;

import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HazusVehicleInformationGenerator extends HazusGenerator {

  private static final Logger LOGGER =
      Logger.getLogger(HazusVehicleInformationGenerator.class.getName());

  /**
   * Provider object to load and save structure data.
   */
  StructureProvider STRUCTURE_PROVIDER = null;

  /**
   * Set the structure provider for this generator to use to load and save
   * structure
   *
   * @param provider the structure provider
   */
  public void setStructureProvider(StructureProvider provider) {
    this.STRUCTURE_PROVIDER = provider;
  }
  /**
   * Query to get the vehicle value for the census block CB_FIELD_NAME.
   */
  MessageFormat VEHICLE_QUERY =
      new MessageFormat(
      "select TotalExp as CarValue from flNightVehicleInv where CensusBlock=''{0}''");
  /**
   * Census block id of the polygon currently being processed.
   */
  String CB_FIELD_NAME = "";

  public void run() {
    try {
      runPrivate();
    } finally {
      List errors = new ArrayList();
      String errorMsgs = mErrorBuffer.toString();
      if (errorMsgs.length() > 0) {
        errors.add(errorMsgs);
      }
      fireGeneratorFinished(errors);
    }
  }

  public void runPrivate() {
    Connection con = createConnection(getHazusDatabaseFile());

    if (con == null) {
      String msg = ResourceBundle.getBundle("hec2/fia/io/hazus/Bundle").getString(
          "HazusGenerator.Connection.Error.label");
      String[] args = new String[]{new MessageFormat(msg).format(new String[]{getHazusDatabaseFile()})};
      mErrorBuffer.append(ERROR_FORMAT.format(args));
      return;
    }

    int structureCount = STRUCTURE_PROVIDER.getNumberStructures();

    Statement vehS = null;

    List<AiShapeObject> shapes = mCensusBlockFile.getShapes();
    // One tick per structure plus two per census block polygon: one pass for indexing and one for
    // pricing. For example, 1000 structures and 40 polygons give a maximum of 1080.
    final int MAX_PROGRESS = structureCount + (2 * shapes.size());
    int CURRENT_PROGRESS = 0;

    if (_progressMonitor != null) {
      _progressMonitor.setMaximum(MAX_PROGRESS);
      _progressMonitor.setMillisToDecideToPopup(0);
      _progressMonitor.setMillisToPopup(0);
    }

    // find the census block field among the field descriptors
    List fieldDescriptors = mCensusBlockFile.getFieldDescriptors();
    // Stays -1 if no field is named CensusBloc (matched case-insensitively); getField is then
    // called with -1 for every polygon that has structures.
    int censusBlockFieldIdx = -1;
    for (int i = 0; i < fieldDescriptors.size(); i++) {
      AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) fieldDescriptors.get(i);

      if (fd.toString().equalsIgnoreCase("CensusBloc")) {
        censusBlockFieldIdx = i;
        break;
      }
    }

    // now create an rtree for the census block polygon envelopes
    STRtree shapeIndex = new STRtree();

    if (_progressMonitor != null) {
      _progressMonitor.setNote("Indexing Census Block Polygons");
    }

    for (AiShapeObject polygon : shapes) {
      WorldRect wr = polygon.getExtent();
      // WorldRect edges are passed as west, east, north, south, which matches Envelope's x1, x2,
      // y1, y2 order; Envelope sorts each pair, so north and south may come in either order.
      Envelope e = new Envelope(wr.w, wr.e, wr.n, wr.s);
      shapeIndex.insert(e, polygon);
    }

    CURRENT_PROGRESS += shapes.size();
    if (_progressMonitor != null) {
      _progressMonitor.setProgress(CURRENT_PROGRESS);
    }



    Map<AiShapeObject, List<Long>> POLYGON_TO_STRUCTURE = new HashMap<AiShapeObject, List<Long>>();

    Envelope queryEnv = new Envelope();

    if (_progressMonitor != null) {
      _progressMonitor.setNote("Indexing Structures");
    }

    // With more than 250 structures the monitor is updated only every 250th one, otherwise on
    // every one.
    final int MODULE = structureCount > 250 ? 250 : 1;

    // for each structure, query the spatial index
    for (int i = 0; i < structureCount; i++) {
      CURRENT_PROGRESS++;
      if (i % MODULE == 0 && _progressMonitor != null) {
        _progressMonitor.setProgress(CURRENT_PROGRESS);
        _progressMonitor.setNote("Indexing structure " + i + " of " + structureCount);
      }

      long id = STRUCTURE_PROVIDER.getStructureIdAt(i);
      Point2D point = STRUCTURE_PROVIDER.getStructureLocationAt(id);
      // The query envelope is a single point. It is reset to null after each structure, so it
      // never grows to cover earlier points.
      queryEnv.expandToInclude(point.getX(), point.getY());
      List<AiShapeObject> results = shapeIndex.query(queryEnv);
      // if the polygon contains the structure, add it to the map
      WorldPt pt = new WorldPt();
      for (AiShapeObject aiShapeObject : results) {
        pt.init(point.getX(), point.getY());

        // the envelope of this shape overlaps with the structure.
        // now perform intersection testing on the polygon.

        if (aiShapeObject.contains(0.0d, pt)) {
          // put this structure/shape pair into the map
          List<Long> ids = POLYGON_TO_STRUCTURE.get(aiShapeObject);

          if (ids == null) {
            ids = new ArrayList<Long>();
            POLYGON_TO_STRUCTURE.put(aiShapeObject, ids);
          }

          ids.add(id);
        }

      }
      queryEnv.setToNull();
    }

    if (_progressMonitor != null) {
      _progressMonitor.setProgress(CURRENT_PROGRESS);
    }

    DecimalFormat df = new DecimalFormat("#########################");

    try {
      vehS = con.createStatement();

      // for each polygon, get its value and contained structures.  pro-rate the
      // value among them and push that number out to the structures
      for (int i = 0; i < shapes.size(); i++) {
        CURRENT_PROGRESS++;
        if (_progressMonitor != null) {
          _progressMonitor.setNote("Computing vehicle value for census block " + i + " of " + shapes.size());
          _progressMonitor.setProgress(CURRENT_PROGRESS);
        }

        AiShapeObject shape = shapes.get(i);
        // get all structures from the map
        List<Long> structureIds = POLYGON_TO_STRUCTURE.get(shape);

        // Polygons with no structures are skipped before any query, so the division below never
        // has a zero count.
        if (structureIds == null || structureIds.isEmpty()) {
          // no structures for this polygon, continue
          continue;
        }

        // get the vehicle value for this polygon
        Field cbField = shape.getAttribute().getField(censusBlockFieldIdx);

        Object value = cbField.getValue();
        // Numeric block ids are formatted without a decimal point or grouping, so a value such as
        // 1.2E14 becomes "120000000000000" in the query.
        if (value instanceof Number) {
          CB_FIELD_NAME = df.format(cbField.getValue());
        } else {
          CB_FIELD_NAME = cbField.toString();
        }
        // quotes in the census block id are doubled for the SQL literal
        String vehQuery = VEHICLE_QUERY.format(new String[]{CB_FIELD_NAME.replace("'", "''")});
        vehS.execute(vehQuery);
        ResultSet vehRS = vehS.getResultSet();

        // A block with no row in the table leaves its structures' vehicle values untouched.
        if (vehRS != null && vehRS.next()) {
          double vehicleValue = vehRS.getDouble("CarValue");
          // pro rate this value among the structures
          double avgVechileValue = vehicleValue / structureIds.size();

          for (int z = 0; z < structureIds.size(); z++) {
            Structure structure = STRUCTURE_PROVIDER.getStructure(structureIds.get(z).longValue());
            structure.setValue(Structure.CAR_VALUE, avgVechileValue);
            STRUCTURE_PROVIDER.save(structure);
          }
          vehRS.close();
        }
      }

    } catch (Exception e) {
      Logger.getLogger(HazusVehicleInformationGenerator.class.getName()).log(Level.SEVERE, e.getMessage(), e);
      mErrorBuffer.append(ERROR_FORMAT.format(new String[]{String.valueOf(e)}));
    } finally {
      if (_progressMonitor != null) {
        // The monitor is forced to full even when the loop exits early or is skipped.
        _progressMonitor.setProgress(MAX_PROGRESS);
      }
      try {
        if (vehS != null) {
          vehS.close();
        }
      } catch (SQLException e) {
        LOGGER.warning(e.getMessage());
      }

      try {
        con.close();
      } catch (SQLException e) {
        LOGGER.warning(e.getMessage());
      }
    }
  }

  public static void main(String[] args) {
    HazusVehicleInformationGenerator vgen = new HazusVehicleInformationGenerator();
    vgen.run();
  }

  /**
   * Supplies structures by index and id. getStructureLocationAt takes the id returned by
   * getStructureIdAt, not the index.
   */
  public static interface StructureProvider {

    public int getNumberStructures();

    public long getStructureIdAt(int i);

    public Structure getStructure(long id);

    public Point2D getStructureLocationAt(long id);

    public void save(Structure structure);
  }
}
