/*
 * Converts an impact-area system read from an FSYS file into a new shapefile-backed impact area
 * set and a matching LifeSim model. copyFsysToShapefile turns each old region into a JTS polygon
 * through regionToGeometry, copies its attributes into ImpactArea2 objects and saves them. It then
 * copies each area's warning system function from the older LifeSim file as separate day and night
 * functions. The GeometryFactory field is shared by every conversion.
 */
package hec2.fia.impactarea.fsys;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import hec.fia.model.ImpactArea;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.ImpactAreaSetUtil;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.model.lifesim.WarningSystemFunction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class ImportFsysEngine {

    public ImportFsysEngine() {
    }

    /**
     * Returns the new impact area set manager first and the new LifeSim model second, both already
     * saved. Throws IOException only when the FSYS file cannot be read.
     */
    public List<Manager> copyFsysToShapefile(RmaFile fsysFile, CoordinateReferenceSystem impactAreaCRS, RmaFile shpFile) throws IOException {
        FsysImpactAreaSetManager oldFiaSystem = new FsysImpactAreaSetManager();
        oldFiaSystem.setFile(fsysFile);
        if (!oldFiaSystem.readData()) {
            throw new IOException("Error Reading FSYS file: " + fsysFile.getAbsolutePath());
        }

        List impactRegionList = oldFiaSystem.getImpactRegionVector();
        List<ImpactArea2> newImpactAreas = new ArrayList<>();

        for (Object object : impactRegionList) {
            ImpactArea data = (ImpactArea) object;
            WorldRegion region = data.getRegion();
            Geometry g = regionToGeometry(region);
            double populationAdjustment = data.getPopulationAdjustment();
            // The price indices are held as text on the old area and parsed here; the dates are
            // copied unchanged.
            double agPriceIndex = RMAIO.parseDouble(data._agPriceIndex);
            double urbanPriceIndex = RMAIO.parseDouble(data._urbanPriceIndex);
            String agDate = data._agDate;
            String urbanDate = data._urbanDate;

            ImpactArea2 ia2 = new ImpactArea2();
            ia2.setGeometry(g);
            ia2.setName(data.getName());
            ia2.setAgDate(agDate);
            ia2.setAgPriceIndex(agPriceIndex);
            ia2.setUrbanDate(urbanDate);
            ia2.setUrbanPriceIndex(urbanPriceIndex);
            ia2.setPopulationAdjustment(populationAdjustment);
            newImpactAreas.add(ia2);
        }

        RmaFile newFile = shpFile;
        // Every ".shp" is removed, so "areas.shp" gives the name "areas" for both the set and the
        // LifeSim model.
        String newName = newFile.getName().replace(".shp", "");

        ImpactAreaSetManager newManager = new ImpactAreaSetManager(newName, "");
        // Creates the empty shapefile in the target CRS first; the manager then points at it and
        // saves the converted areas into it.
        ImpactAreaSetUtil.createDataFile(newFile, impactAreaCRS);
        newManager.setFile(newFile);
        newManager.addImpactAreas(newImpactAreas);
        newManager.saveData();

        LifeSimModel newLsm = new LifeSimModel();
        newLsm.setFile(new RmaFile(newFile.getAbsolutePath().replace(".shp", ".lifesim")));
        newLsm.setName(newName);

        List<Manager> managers = new ArrayList<>();
        managers.add(newManager);
        managers.add(newLsm);

        LifeSimModel oldLsm = new LifeSimModel();
        String lifeSimName = fsysFile.getName().replace(".fsys", ".lifesim");
        // The old LifeSim file is looked for in a "fia" folder three levels above the FSYS file,
        // e.g. my_areas.fsys maps to my_areas.lifesim.
        File parentFile = fsysFile.getParentFile().getParentFile().getParentFile();
        File lifeSimDirectory = new File(parentFile.getAbsolutePath() + File.separator + "fia");
        File lifeSimFile = new File(lifeSimDirectory+File.separator+lifeSimName);
        // If the underscored name is absent, underscores become spaces, e.g. "my areas.lifesim".
        if(!lifeSimFile.exists()){
            String tempName = lifeSimName.replace("_", " ");
            lifeSimFile = new File(lifeSimDirectory+File.separator+tempName);
        }
        oldLsm.setFile(new RmaFile(lifeSimFile.getAbsolutePath()));
        oldLsm.readData();

        // Names come from the newly saved set; areas with no warning function in the old model are
        // skipped.
        String[] impactAreaNames = newManager.getImpactAreaNames();
        for(String impactAreaName : impactAreaNames){
            WarningSystemFunction oldWSF = oldLsm.getWarningSystemFunction(impactAreaName);
            if(oldWSF != null){
                // setTimeOfDay changes what getFunction returns, so each read must follow its own
                // setting: the table at 32 becomes the night function and the table at 840 the day
                // function.
                oldWSF.setTimeOfDay(32);
                double[][] functionNight = oldWSF.getFunction().getFunction();
                oldWSF.setTimeOfDay(840);
                double[][] functionDay = oldWSF.getFunction().getFunction();

                WarningSystemFunction newWarningSystemFunctionDay = new WarningSystemFunction(oldWSF.getName(), functionDay, "None");
                WarningSystemFunction newWarningSystemFunctionNight = new WarningSystemFunction(oldWSF.getName(), functionNight, "None");

                newLsm.addDayWarningSystemFunction(newWarningSystemFunctionDay);
                newLsm.addNightWarningSystemFunction(newWarningSystemFunctionNight);

                // Registered under the area name plus "-Day" or "-Night", e.g. "Reach 1-Day".
                newLsm.setWarningSystemFunction(impactAreaName+"-Day", newWarningSystemFunctionDay);
                newLsm.setWarningSystemFunction(impactAreaName+"-Night", newWarningSystemFunctionNight);
            }
        }
        newLsm.saveData();

        return managers;
    }

    GeometryFactory gf = new GeometryFactory();

    /**
     * Builds a polygon with no holes, using each point's easting as x and northing as y. JTS
     * requires a linear ring to be closed, so the region's first and last points must match.
     */
    private Geometry regionToGeometry(WorldRegion region) {
        Coordinate[] coords = new Coordinate[region.pts.size()];

        for(int i=0; i<region.pts.size(); i++){
            WorldPt wPt = (WorldPt) region.pts.get(i);
            coords[i] = new Coordinate(wPt.e, wPt.n);
        }

        LinearRing ring = gf.createLinearRing(new CoordinateArraySequence(coords));
        return gf.createPolygon(ring, new LinearRing[]{});
    }
}
