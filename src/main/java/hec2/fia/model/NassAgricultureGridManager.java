package hec2.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;

import hec.io.DBFDataStorage;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.image.ImageMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

public class NassAgricultureGridManager extends AbstractXMLManager implements MapObjectInterface2 {

    ImageMap mImageMap = null;
    public static final String EXTENSION = ".agd";
    String mImageMapPath = "";
    String mCropDataFilePath = "";
    DBFDataStorage mCropDataManager = null;
    Logger LOGGER = Logger.getLogger(this.getClass().getName());

    @Override
    public boolean loadDocument(Document doc) {
        if (doc == null) {
            return false;
        }
        Element root = doc.getRootElement();
        return loadElement(root);
    }

    /**
     * When init fails, the storage object is still kept, so later calls use it without trying to
     * open it again.
     */
    private void openDataManager() {
        mCropDataManager = new DBFDataStorage(mCropDataFilePath, AgricultureGridCrop.class.getName(), "");
        if (!mCropDataManager.init()) {
            LOGGER.severe("Unable to open and iniialize DBF Storage for file " + mCropDataManager);
        }
    }

    public int getCropCount() {
        if (mCropDataManager == null) {
            openDataManager();
        }
        // Once openDataManager has run, the manager is never null, so the zero branch is reached
        // only if construction itself fails.
        return ((mCropDataManager != null) ? mCropDataManager.numberRecords() : 0);
    }

    public boolean saveCrop(AgricultureGridCrop crop) {
        if (mCropDataManager == null) {
            openDataManager();
        }
        return mCropDataManager.storeObject(crop);
    }

    public AgricultureGridCrop getCrop(long cropId) {
        if (mCropDataManager == null) {
            openDataManager();
        }
        AgricultureGridCrop crop = new AgricultureGridCrop();
        // Returns null when the record is not found, instead of an empty crop.
        if (mCropDataManager.loadObject(cropId, crop) == null) {
            return null;
        }
        return crop;
    }

    public List getCropList() {
        if (mCropDataManager == null) {
            openDataManager();
        }
        // Copies the storage array into a new list, so changes to the list do not reach storage.
        Object[] list = mCropDataManager.getObjectList(AgricultureGridCrop.class.getName());
        List objList = new ArrayList();
        for (int i = 0; i < list.length; i++) {
            objList.add(list[i]);
        }
        return objList;
    }

    /**
     * Takes no null check on root; callers must pass a real element.
     */
    @Override
    public boolean loadElement(Element root) {
        if (!getRootNodeName().equals(root.getName())) {
            return false;
        }
        String name = root.getAttributeValue(getNameAttributeName());
        if (name != null) {
            setName(name);
        }
        String desc = root.getAttributeValue(getDescriptionAttributeName());
        if (desc != null) {
            setDescription(desc);
        }
        String path = root.getAttributeValue(getMapPathAttributeName());
        if (path != null) {
            // Paths are stored relative to the project and made absolute here, which throws if no
            // project is set. saveElement turns them back into relative paths.
            mImageMapPath = getProject().getAbsolutePath(path);
        }
        path = root.getAttributeValue("CropDataFile");
        if (path != null) {
            mCropDataFilePath = getProject().getAbsolutePath(path);
        }
        return true;
    }

    /**
     * Loads the image lazily and caches it. After a failure it stays null, so each later call
     * tries again.
     */
    private boolean loadImageMap() {
        if (mImageMap != null) {
            return true;
        }
        try {
            mImageMap = new ImageMap(mImageMapPath);
            mImageMap.setFileOpener(Project.getCurrentProject());
            mImageMap.load();
            return true;
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Save data in a file
     *
     * @param file file to store as
     * @return Store the result.
     */
    @Override
    public boolean saveData(RmaFile file) {
        // Unlike InundationTimeSeries.saveData, this does not clear the modified flag after a
        // write succeeds.
        return writeXMLFile(saveDocument(), file);
    }

    public Document saveDocument() {
        Element elem = new Element(getRootNodeName());
        Document doc = new Document(elem);
        saveElement(elem);
        return doc;
    }

    /**
     * Save this manager to an element.
     * @param elem Elemnent to fill.
     * @return True if the method succeeds.
     */
    public boolean saveElement(Element elem) {
        elem.setAttribute(getNameAttributeName(), getName());
        String desc = getDescription();
        if (desc != null) {
            elem.setAttribute(getDescriptionAttributeName(), desc);
        }
        // Empty paths are not written, so a reload leaves them as empty strings.
        if (mImageMapPath != null && mImageMapPath.length() > 0) {
            Project p = getProject();
            String path = mImageMapPath;
            if (p != null) {
                path = p.getRelativePath(mImageMapPath);
            }
            if (path != null) {
                elem.setAttribute(getMapPathAttributeName(), path);
            }
        }
        if (mCropDataFilePath != null && mCropDataFilePath.length() > 0) {
            Project p = getProject();
            String path = mCropDataFilePath;
            if (p != null) {
                path = p.getRelativePath(mCropDataFilePath);
            }
            if (path != null) {
                elem.setAttribute("CropDataFile", path);
            }
        }
        return true;
    }

    /**
     * Get the name of the root node that must be found in the XML document to
     * "claim" this document as of this manager type
     * @return the name of the root node for this manager's XML manifestation
     */
    public String getRootNodeName() {
        return "AgricultureGridManager";
    }

    /**
     * Get the name of the attribute where this manager's name is stored.  The
     * <NodeName> is the name used in the full XML file.
     * &lt;<NodeName> <NameAttribute>="name"  />
     * @return the name of the attribute where the Node (object) name is stored
     * in the XML file.
     */
    protected String getNameAttributeName() {
        return "Name";
    }

    /**
     * Get the name of the attribute where the description for this manager
     * is stored. The <NodeName> is the name used in the full XML file.
     * &lt;<NodeName> <DescriptionAttribute>="Description"  />
     *
     * @return the name of the attribute where the Node (object) description
     * is stored in the XML file.
     */
    protected String getDescriptionAttributeName() {
        return "Description";
    }

    /**
     * Get the name of the attribute where the image map path is stored
     * in the XML file.The <NodeName> is the name of the object being stored
     * in the XML file, e.g.
     * &lt;<NodeName> ... <AttributeName>="MapPath" ... /&gt;
     * @return the name of the XML attribute where the image map path
     * is stored
     */
    public String getMapPathAttributeName() {
        return "MapPath";
    }

    @Override
    public MapToolSet getMapTools() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setMapIdentifier(MapIdentifier id) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns null when the image cannot be loaded; the first call also loads the image from disk.
     */
    @Override
    public MapIdentifier getMapIdentifier() {
        if (!this.loadImageMap()) {
            return null;
        }
        return mImageMap.getMapIdentifier();
    }

    @Override
    public void setExtent(WorldRect rc) {
    }

    @Override
    public WorldRect getExtent() {
        if (!this.loadImageMap()) {
            return null;
        }
        return mImageMap.getExtent();
    }

    public void load() throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void unload() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        Project p = getProject();
        return p != null ? p.getCoordinateReferenceSystem() : null;
    }
}
