/*
 * getGlobalData finds this manager in the current project. When it is absent, the method builds a
 * CreateGlobalDataCommand for fia/global.fgd under the project directory and looks the manager up
 * again. readData and saveData exchange a text file with one value per line. The setModified
 * override ties the stored ModifiedTime to changes: every setModified(true) stamps the current
 * time, while clearing the flag keeps the time already held. Damage category names are read,
 * removed and renamed through the project's Damage Category manager, and boundary groups are never
 * read or saved.
 */
package hec2.fia.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Project;

import hec.fia.model.IGlobalData;
import hec.fia.model.fiaCropData;
import hec.model.DataObject;

import hec2.fia.commands.CreateGlobalDataCommand;
import hec2.fia.util.FiaI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * Project-wide manager named "Global Data". It holds the named boundary groups, the urban price
 * index and the crops; its file stores the last modified time, the urban price index and the crops.
 */
public class GlobalData extends AbstractManager implements IGlobalData {

    @Deprecated
    public static final String TOTAL_DAMAGE_CATEGORY = "Total Damage";

    /**
     * The index constants below point into this array, so BOUNDARY_NAMES[COUNTY_BOUNDARY] is
     * "County". The constructor creates groups under the same nine names in the same order.
     */
    public static final String[] BOUNDARY_NAMES = {
        "Corps District",
        "State",
        "Township",
        "Watershed",
        "Subbasin",
        "Congressional District",
        "County",
        "Community",
        "Flood District"
    };
    public static final int CORPS_DISTRICT_BOUNDARY = 0;
    public static final int STATE_BOUNDARY = 1;
    public static final int TOWNSHIP_BOUNDARY = 2;
    public static final int WATERSHED_BOUNDARY = 3;
    public static final int SUBBASIN_BOUNDARY = 4;
    public static final int CONGRESSION_DISTRICT_BOUNDARY = 5;
    public static final int COUNTY_BOUNDARY = 6;
    public static final int COMMUNITY_BOUNDARY = 7;
    public static final int FLOOD_DISTRICT_BOUNDARY = 8;

    public static final String NAME = "Global Data";
    /**
     * Starts at Long.MAX_VALUE and is replaced either by a loaded ModifiedTime or by the time of a
     * setModified(true).
     */
    long m_lastModifiedTime = Long.MAX_VALUE;

    /**
     * LinkedHashMap keeps groups in insertion order, and getBoundaryGroups returns them in that
     * order.
     */
    Map<String, List<Boundary>> mBoundaryGroups = new LinkedHashMap<String, List<Boundary>>();
    List<fiaCropData> mCrops = new ArrayList<fiaCropData>();
    double mUrbanPriceIndex;

    public GlobalData() {
        super();

        // Each call goes through setModified(true), so a new GlobalData is already marked modified
        // and carries its construction time instead of Long.MAX_VALUE.
        setBoundaryGroup("Corps District", new ArrayList<Boundary>());
        setBoundaryGroup("State", new ArrayList<Boundary>());
        setBoundaryGroup("Township", new ArrayList<Boundary>());
        setBoundaryGroup("Watershed", new ArrayList<Boundary>());
        setBoundaryGroup("Subbasin", new ArrayList<Boundary>());
        setBoundaryGroup("Congressional District", new ArrayList<Boundary>());
        setBoundaryGroup("County", new ArrayList<Boundary>());
        setBoundaryGroup("Community", new ArrayList<Boundary>());
        setBoundaryGroup("Flood District", new ArrayList<Boundary>());

    }

    /**
     * Stores the given list itself, so later changes to that list show in the group. A null list,
     * a null name or an empty name is ignored without marking anything modified. Replacing an
     * existing name keeps that group's original place in the order.
     */
    public void setBoundaryGroup(String boundaryGroupName, List<Boundary> boundaryList) {
        if (boundaryList == null || boundaryGroupName == null || boundaryGroupName.isEmpty()) {
            return;
        }

        mBoundaryGroups.put(boundaryGroupName, boundaryList);

        setModified(true);
    }

    /**
     * A null name gives a fresh empty list that is not stored; an unknown name gives null from the
     * map.
     */
    public List<Boundary> getBoundaryGroup(String boundaryGroupName) {
        if (boundaryGroupName == null) {
            return new ArrayList<Boundary>();
        }

        List<Boundary> list = mBoundaryGroups.get(boundaryGroupName);
        return list;
    }

    /**
     * Needs a current project from Project.getCurrentProject. The command is only constructed
     * here, and whatever the second lookup returns is passed back, null included.
     */
    public static GlobalData getGlobalData() {
        Project prj = Project.getCurrentProject();
        GlobalData gd = (GlobalData) prj.getManager(NAME, GlobalData.class);
        if (gd == null) {
            // For a project directory /p the file is /p/fia/global.fgd.
            String globalDataPath = prj.getProjectDirectory() + "/" + "fia/global.fgd";
            RmaFile file = FileManagerImpl.getFileManager().getFile(globalDataPath);
            CreateGlobalDataCommand theCmd =
                    new CreateGlobalDataCommand(prj, FiaI18n.getI18n("Fia.GlobalDataContainerNode").getText(), "", file, false);

        }
        gd = (GlobalData) prj.getManager(NAME, GlobalData.class);
        return gd;
    }

    @Override
    public boolean readData() {
        // Keeps the "ModifiedTime=", "UrbanPriceIndex=" and "Crop=" lines; other lines are
        // skipped. Read errors are swallowed and the method still returns true.
        BufferedReader reader = getFile().getBufferedReader();
        // Cleared first, so a second read replaces the crops instead of duplicating them; boundary
        // groups are left as they are.
        mCrops.clear();
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String param = RMAIO.getParam(line, "=");
                String type = RMAIO.getType(line, "=");
                // A repeated key overwrites the earlier value. For "UrbanPriceIndex=1.05" the type
                // is UrbanPriceIndex and the parameter is 1.05.
                if (type.compareTo("ModifiedTime") == 0) {
                    m_lastModifiedTime = RMAIO.parseLong(param);
                } else if (type.equals("UrbanPriceIndex")) {
                    mUrbanPriceIndex = RMAIO.parseDouble(param);
                } else if (type.equals("Crop")) {
                    fiaCropData crop = new fiaCropData();
                    // Only the name is restored, since saveData writes nothing else about a crop.
                    crop._name = param;
                    mCrops.add(crop);
                }
            }
            reader.close();
        } catch (Exception ioe) {
        }
        // Passing false keeps m_lastModifiedTime as loaded; setModified(true) here would replace
        // it with the current time.
        setModified(false);
        return true;
    }

    @Override
    public long getLastModifiedTime() {
        return m_lastModifiedTime;
    }

    @Override
    public boolean saveData() {
        try {
            // Saving never calls setModified(true), so the time written marks the last change, not
            // the last save.
            BufferedWriter writer = getFile().getBufferedWriter();
            // For example "ModifiedTime=1700000000000", "UrbanPriceIndex=1.0", then one "Crop=name" line per crop.
            RMAIO.fout(writer, "ModifiedTime=" + getLastModifiedTime());
            RMAIO.fout(writer, "UrbanPriceIndex=" + mUrbanPriceIndex);
            for (fiaCropData crop : mCrops) {
                RMAIO.fout(writer, "Crop=" + crop._name);
            }
            boolean returnValue = true;
            writer.flush();
            writer.close();
            // returnValue is always true at this point, so a completed write always clears the
            // modified flag.
            if (returnValue) {
                setModified(false);
            }

            return returnValue;
        } catch (IOException ioe) {
        }
        // Reached only after an IOException, in which case the modified flag stays set.
        return false;
    }

    public int getMaxDamageCategoryLength() {
        return 0;
    }

    public int getNumCrops() {
        return mCrops.size();
    }

    public String[] getCropNames() {
        return mCrops.stream().map(crop -> crop._name).toArray(String[]::new);
    }

    /** The crops list itself: crops added to it are kept and saved. */
    public List<fiaCropData> getCropsList() {
        // Adding through this list skips setModified, so the manager is not marked modified and no
        // time is stamped.
        return mCrops;
    }

    /** The crop with the name (case ignored), or null. */
    public fiaCropData getCrop(String name) {
        // The first match wins; a null name never matches, because equalsIgnoreCase(null) is
        // false.
        return mCrops.stream().filter(crop -> crop._name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void addCrop(fiaCropData crop) {
        // Names are not checked for duplicates: a second crop with the same name is kept, and
        // getCrop returns the earlier one.
        mCrops.add(crop);
        setModified(true);
    }

    public void updateReservoirList(List resList) {
    }

    public boolean containsDCKey(int key) {
        return false;
    }

    /**
     * Defaults to "$1000"; getMonetaryUnitsValue turns it into a multiplier.
     */
    public String _monetaryUnits = "$1000";

    /**
     * "$1000" gives 1000.0 and "$1" gives 1.0. Any other string, for example "$100", gives
     * 100000.0.
     */
    public double getMonetaryUnitsValue() {
        if (_monetaryUnits.compareTo("$1000") == 0) {
            return 1000.0;
        }
        if (_monetaryUnits.compareTo("$1") == 0) {
            return 1.0;
        }
        return 100000.;
    }
    private String _measurementUnits = "English";

    public String getMonetaryUnits() {
        return _monetaryUnits;
    }

    public String getSystemUnits() {
        return _measurementUnits;
    }

    public void setUnits(String monunits, String mesunits) {
    }

    public int getNumDamageCategories() {
        return 0;
    }

    public double getAgPriceIndex() {
        return 1.0;
    }

    public double getUrbanPriceIndex() {
        return mUrbanPriceIndex;
    }

    public void setAgDate(String date) {
    }

    public String getAgDate() {
        return "";
    }

    public void setUrbanDate(String date) {
    }

    public String getUrbanDate() {
        return "";
    }

    public void setAgPriceIndex(double d) {
    }

    /**
     * Stamps a new modified time through setModified even when d equals the current value.
     */
    public void setUrbanPriceIndex(double d) {
        mUrbanPriceIndex = d;
        setModified(true);
    }

    /**
     * Records the current time as the last modified time whenever the manager is marked modified.
     *
     * @param b the modified state
     */
    @Override
    public void setModified(boolean b) {
        super.setModified(b);
        // Only true stamps the time; false, as passed by readData and saveData, leaves it
        // unchanged.
        if (b) {
            m_lastModifiedTime = System.currentTimeMillis();
        }
    }

    public int getUnitSystem() {
        // Read from the owning project on every call instead of being stored here.
        return super.getProject().getUnitSystem();
    }

    public boolean saveManager() {
        return saveData();
    }

    public Vector getDamageCategoryList() {
        return new Vector();
    }

    /**
     * Names come back in the order getObjects returns them; with no project the result is an empty
     * array.
     */
    public String[] getDamageCategoryNames() {
        Project project = getProject();
        if (project == null) {
            return new String[0];
        }

        // The manager is looked up by the name "Damage Category" and its class on every call.
        DamageCategoryManager manager = (DamageCategoryManager) project.getManager("Damage Category", DamageCategoryManager.class);
        DataObject[] objs = manager.getObjects();
        String[] names = new String[objs.length];
        int idx = 0;
        for (DataObject obj : objs) {
            names[idx++] = obj.getName();
        }

        return names;
    }

    public void removeDamageCategory(String name) {
        Project project = getProject();
        if (project == null) {
            return;
        }

        DamageCategoryManager manager = (DamageCategoryManager) project.getManager("Damage Category", DamageCategoryManager.class);
        DataObject[] objs = manager.getObjects();
        for (DataObject obj : objs) {
            // The match is exact and case-sensitive. Only the first object with that name is
            // removed, and an unknown name changes nothing.
            if (obj.getName().equals(name)) {
                manager.removeObject(obj.getId());
                break;
            }
        }
    }

    public void renameDamageCategory(String oldName, String newName) {
        Project project = getProject();
        if (project == null) {
            return;
        }

        DamageCategoryManager manager = (DamageCategoryManager) project.getManager("Damage Category", DamageCategoryManager.class);
        DataObject[] objs = manager.getObjects();
        for (DataObject obj : objs) {
            // Only the first object named oldName is renamed, and it is then saved through the
            // manager so the new name persists.
            if (obj.getName().equals(oldName)) {
                obj.setName(newName);
                manager.saveObject(obj);
                break;
            }
        }
    }

    public List<String> getBoundaryGroups() {
        // Returns a copy of the keys in insertion order, so editing it neither adds nor removes
        // groups.
        return new ArrayList<String>(mBoundaryGroups.keySet());
    }


    public String[] getCorpBoundaries() {
        return new String[0];
    }

    public String[] getStateBoundaries() {
        return new String[0];
    }

    public String[] getCountyBoundaries() {
        return new String[0];
    }

    public String[] getTownshipBoundaries() {
        return new String[0];
    }

    public String[] getWatershedBoundaries() {
        return new String[0];

    }

    public String[] getSubbasinBoundaries() {
        return new String[0];
    }

    public String[] getCongressionalBoundaries() {
        return new String[0];
    }

    public String[] getCommunityBoundaries() {
        return new String[0];
    }

    public String[] getFloodBoundaries() {
        return new String[0];
    }

    public String[] getBoundaryNames(String boundaryType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
