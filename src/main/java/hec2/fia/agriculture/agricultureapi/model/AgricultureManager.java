/*
 * Keeps an agriculture data set's crops in a map keyed by crop id, which loadElement fills from
 * the XML root and saveData writes back, marking the manager unmodified after each. The crop grid
 * is not stored in the XML. getGridFilePath looks for a file with the manager file's base name,
 * getGridMap loads that file once and caches it until setFile clears the cache, and
 * getCoordinateReferenceSystem uses the grid's system and falls back to the project's.
 */
package hec2.fia.agriculture.agricultureapi.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;

import hec.map.GridMap;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * An agriculture data set: the crops of a study area and the crop grid that gives the crop id of
 * each cell. The manager's file is an XML file holding the crops; the crop grid lies beside it
 * with the same base name (a GeoTIFF, an ESRI float grid or an ESRI ASCII grid).
 */
public class AgricultureManager extends AbstractXMLManager {

    /**
     * Probed in this order and the first existing file wins, so with crops.tif and crops.asc both
     * beside crops.xml, crops.tif is used.
     */
    private static final String[] GRID_EXTENSIONS = {".tif", ".tiff", ".flt", ".asc"};
    private static final String CROP = "Crop";
    private static final String MONTHLY_LOSS = "MonthlyLoss";
    private static final String DURATION = "Duration";

    /**
     * Insertion order is kept, so getCrops and the saved file list crops in load or add order; a
     * crop added again under an existing id replaces the value but keeps the old position.
     */
    private final Map<Long, Crop> mCrops = new LinkedHashMap<>();
    /**
     * Lazily loaded cache guarded by this object's monitor and cleared by setFile.
     */
    private transient GridMap mGridMap;

    public AgricultureManager() {
    }

    /**
     * Adds the crops, replacing a crop of the same id.
     */
    public void addCrops(List<Crop> crops) {
        for (Crop crop : crops) {
            mCrops.put(crop.getId(), crop);
        }
        // Marked modified even when the list is empty.
        setModified(true);
    }

    public List<Crop> getCrops() {
        // A copy, so callers cannot add or remove crops through the returned list.
        return new ArrayList<>(mCrops.values());
    }

    /**
     * @return the crop of the id, or null when this data set has none.
     */
    public Crop getCrop(long id) {
        return mCrops.get(id);
    }

    /**
     * The crop grid beside the manager's file, or null when there is none.
     */
    public String getGridFilePath() {
        RmaFile file = getFile();
        if (file == null) {
            return null;
        }
        String base = RMAIO.getPathNoExtension(file.getAbsolutePath());
        for (String ext : GRID_EXTENSIONS) {
            if (new File(base + ext).isFile()) {
                return base + ext;
            }
        }
        return null;
    }

    /**
     * The crop grid, loaded on first use; null when the grid file is missing.
     */
    public synchronized GridMap getGridMap() {
        // A missing grid is not cached, so every call probes the disk again and a grid added later
        // is picked up.
        if (mGridMap == null) {
            String path = getGridFilePath();
            if (path == null) {
                return null;
            }
            mGridMap = new GridMap(path);
        }
        return mGridMap;
    }

    /**
     * The system of the crop grid (its .prj file), else the project's.
     */
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        GridMap grid = getGridMap();
        // No grid, or a grid without a system, leads to the fallback; the manager's own project is
        // preferred over the current one, and null comes back when neither exists.
        CoordinateReferenceSystem crs = grid != null ? grid.getCoordinateReferenceSystem() : null;
        if (crs == null) {
            Project p = getProject() != null ? getProject() : Project.getCurrentProject();
            crs = p != null ? p.getCoordinateReferenceSystem() : null;
        }
        return crs;
    }

    @Override
    public void setFile(RmaFile file) {
        super.setFile(file);
        // Drops the cached grid so the next getGridMap loads the grid beside the new file; it
        // locks the same monitor as getGridMap.
        synchronized (this) {
            mGridMap = null;
        }
    }

    @Override
    protected String getRootNodeName() {
        return "AgricultureManager";
    }

    @Override
    public boolean loadElement(Element root) {
        if (!super.loadElement(root)) {
            return false;
        }
        // Cleared so that a reload replaces the crops rather than merging them.
        mCrops.clear();
        for (Object o : root.getChildren(CROP)) {
            Element e = (Element) o;
            CropImpl crop = new CropImpl();
            // Id is required: a missing or non-numeric value makes Long.parseLong throw
            // NumberFormatException.
            crop.setId(Long.parseLong(e.getAttributeValue("Id")));
            crop.setName(e.getAttributeValue("Name"));
            crop.setUnit(e.getAttributeValue("Unit"));
            crop.setYield(parseFloat(e, "Yield"));
            crop.setUnitPrice(parseFloat(e, "UnitPrice"));
            crop.setHarvestCost(parseFloat(e, "HarvestCost"));
            crop.setFixedCost(parseFloat(e, "FixedCost"));
            // A missing date attribute keeps CropImpl's default date.
            crop.setFirstPlantDate(e.getAttributeValue("FirstPlant", crop.getFirstPlantDate()));
            crop.setLastPlantDate(e.getAttributeValue("LastPlant", crop.getLastPlantDate()));
            crop.setHarvestDate(e.getAttributeValue("Harvest", crop.getHarvestDate()));
            // Parsed as a float and truncated, so "7.9" gives 7; a missing attribute gives 0, not
            // CropImpl's default of 7.
            crop.setDryoutPeriod((int) parseFloat(e, "DryoutDays"));
            crop.setLossFromLatePlant(parseFloat(e, "LatePlantLoss"));
            String monthly = e.getChildTextTrim(MONTHLY_LOSS);
            if (monthly != null && !monthly.isEmpty()) {
                // Values are separated by whitespace, and setMonthlyLossPercents throws unless
                // there are exactly 12.
                String[] parts = monthly.split("\\s+");
                double[] percents = new double[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    percents[i] = Double.parseDouble(parts[i]);
                }
                crop.setMonthlyLossPercents(percents);
            }
            // Each Duration child gives one pair, with a missing attribute read as 0; with no
            // children the table is empty, and setDurationDamage sorts the pairs by days.
            List durations = e.getChildren(DURATION);
            double[] days = new double[durations.size()];
            double[] percents = new double[durations.size()];
            for (int i = 0; i < days.length; i++) {
                Element d = (Element) durations.get(i);
                days[i] = parseFloat(d, "Days");
                percents[i] = parseFloat(d, "Percent");
            }
            crop.setDurationDamage(days, percents);
            // A later Crop element with the same id replaces an earlier one.
            mCrops.put(crop.getId(), crop);
        }
        setModified(false);
        return true;
    }

    private static float parseFloat(Element e, String attribute) {
        String value = e.getAttributeValue(attribute);
        // A missing or blank value reads as 0 and a padded one is trimmed, so " 2.5 " gives 2.5;
        // non-numeric text throws NumberFormatException.
        return value == null || value.trim().isEmpty() ? 0f : Float.parseFloat(value.trim());
    }

    @Override
    public boolean saveData(RmaFile file) {
        Element root = new Element(getRootNodeName());
        // A null name or description is saved as an empty attribute.
        root.setAttribute(getNameAttributeName(), getName() != null ? getName() : "");
        root.setAttribute(getDescriptionAttributeName(), getDescription() != null ? getDescription() : "");
        Collection<Crop> crops = mCrops.values();
        for (Crop crop : crops) {
            Element e = new Element(CROP);
            e.setAttribute("Id", Long.toString(crop.getId()));
            e.setAttribute("Name", crop.getName());
            e.setAttribute("Unit", crop.getUnit() != null ? crop.getUnit() : "");
            e.setAttribute("Yield", Float.toString(crop.getYield()));
            e.setAttribute("UnitPrice", Float.toString(crop.getUnitPrice()));
            e.setAttribute("HarvestCost", Float.toString(crop.getHarvestCost()));
            e.setAttribute("FixedCost", Float.toString(crop.getFixedCost()));
            e.setAttribute("FirstPlant", crop.getFirstPlantDate());
            e.setAttribute("LastPlant", crop.getLastPlantDate());
            e.setAttribute("Harvest", crop.getHarvestDate());
            e.setAttribute("DryoutDays", Integer.toString(crop.getDryoutPeriod()));
            e.setAttribute("LatePlantLoss", Float.toString(crop.getLossFromLatePlant()));
            double[] monthly = crop.getMonthlyLossPercents();
            if (monthly != null) {
                StringBuilder sb = new StringBuilder();
                for (double v : monthly) {
                    // Values are joined by single spaces to match the split in loadElement; {1.0,
                    // 2.5} is written as "1.0 2.5".
                    sb.append(sb.length() > 0 ? " " : "").append(v);
                }
                e.addContent(new Element(MONTHLY_LOSS).setText(sb.toString()));
            }
            double[] days = crop.getDurationDays();
            double[] percents = crop.getDurationPercents();
            // One Duration element per table pair; the null check covers Crop implementations
            // other than CropImpl, whose tables are never null.
            for (int i = 0; days != null && i < days.length; i++) {
                Element d = new Element(DURATION);
                d.setAttribute("Days", Double.toString(days[i]));
                d.setAttribute("Percent", Double.toString(percents[i]));
                e.addContent(d);
            }
            root.addContent(e);
        }
        // The modified flag is cleared only when the write succeeds.
        boolean saved = writeXMLFile(new Document(root), file);
        if (saved) {
            setModified(false);
        }
        return saved;
    }
}
