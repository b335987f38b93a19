/*
 * Keeps an ordered list of elevation maps, each optionally paired with a HecTime, and presents the
 * whole list as a single map object. loadDocument builds InnundationManager entries and their
 * times from the ManagerList element, and saveDocument writes the same layout back, so the two
 * must stay in step. Elevation, extent, load and unload queries walk the list and cast every entry
 * to InnundationManager. Adding, removing or timing a map marks the series modified, and each
 * child's own modification reaches this series through modifiedStateChanged.
 */
package hec2.fia.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;

import hec.event.ModifiableListener;
import hec.heclib.util.HecTime;
import hec.lang.NamedType;
import hec.map.ElevationMap;
import hec.map.LayerSelectionFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.map.InundationMouseTool;
import hec2.fia.map.InundationTimeSeriesAttributeSet;
import hec2.fia.map.InundationTimeSeriesGlyph;
import hec2.fia.map.InundationTimeSeriesGlyphSelection;
import hec2.fia.util.FiaI18n;

import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import rma.lang.Modifiable;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 *
 * @deprecated
 */
@Deprecated
public class InundationTimeSeries extends AbstractXMLManager
        implements ElevationMap, InundationMap , ModifiableListener, MapObjectInterface2 {
  /**
   * Static and shared by every instance; each constructor call adds another InundationMouseTool to
   * it.
   */
  private static MapToolSet MAP_TOOLS = new MapToolSet( );
  public static final String ELEVATION_MAP_ADDED = "ElevationMapAdded";

  PropertyChangeSupport mPropertyChange = new PropertyChangeSupport(this);
    public static final String FILE_EXTENSION = FiaI18n.getI18n("Fia.InundationTimeSeries.FileExt").getText();
    private static final String ROOT_NODE_NAME = "InundationTimeSeries";
    private static final String TS_ELEMENT = "InundationTimeSeriesElement";
    private static final String TS_TIME = "Time";
    private static final String NAME_ATTRIBUTE = "InundationTimeSeriesName";
    private static final String DESC_ATTRIBUTE = "Desc";
    private static final String LIST_NODE_NAME = "ManagerList";

    /**
     * Insertion order here is the order entries are written by saveDocument and walked by the
     * aggregate queries.
     */
    List<ElevationMap> mInundationList = new ArrayList<>();
    /**
     * Keyed by the same objects held in mInundationList; a map with no time simply has no entry,
     * and getTimeForMap then returns null.
     */
    Map<ElevationMap, HecTime> mTimeMap = new HashMap<>();
    
    /**
     * Creates a new <code>InundationTimeSeries</code>.
     * 
     */
    public InundationTimeSeries(){
        // Every construction repeats the tool and factory registrations below, including through
        // the two-argument constructor, which calls this one first.
        super();
        MAP_TOOLS.addMapTool( new InundationMouseTool() );

        LayerSelectionFactory.addMapping(InundationTimeSeriesGlyph.class.getName(),
        InundationTimeSeriesGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping("InundationTimeSeries", InundationTimeSeriesAttributeSet.class.getName());
    }
    
    /**
     * Creates a new <code>InundationTimeSeries</code>.
     * @param name name of the map
     * @param description description
     */
    public InundationTimeSeries(String name, String description){
        this();
        setName(name);
        setDescription(description);
    }
    
  Lookup mLookup = Lookups.fixed();

  public Lookup getLookup()
  {
    return mLookup;
  }
  public MapToolSet getMapTools() {
        return MAP_TOOLS;
     }
    /**
     * 
     * @param map 
     */
    public void removeElevatioMap(ElevationMap map){
        // Only a map actually found in the list is detached: its listener is removed, its time
        // dropped, and observers get the same ELEVATION_MAP_ADDED key that addElevationMap sends.
        if(mInundationList.remove(map)){
            if(map instanceof NamedType){
                ((NamedType) map).removeModifiableListener(this);
            }
            mTimeMap.remove(map);
            setModified(true);
            fireModifiedStateChanged();
            setChanged();
            notifyObservers(ELEVATION_MAP_ADDED);
        }
    }
    
    /**
     * 
     * @param map elevation map to add
     */
    public void addElevationMap(ElevationMap map){
        // Nothing stops the same map being added twice; the time map would still hold a single
        // entry for it.
        mInundationList.add(map);
        if(map instanceof NamedType){
            ((NamedType) map).addModifiableListener(this);
        }
        setModified(true);
        fireModifiedStateChanged();
        setChanged();
        notifyObservers(ELEVATION_MAP_ADDED);
    }

    public HecTime getTimeForMap(ElevationMap map){
        return mTimeMap.get(map);
    }
    
    /**
     * 
     * @param map map
     * @param time map Time
     */
    public void setTimeForMap(ElevationMap map, HecTime time){
        // A null map or time is ignored silently; unlike add and remove, a valid pair only sets
        // the modified flag and sends no observer notice.
        if(map == null || time == null){
            return;
        }else{
            mTimeMap.put(map, time);
            setModified(true);
        }
    }
  
    @Override
    protected String getRootNodeName()
    {
        return ROOT_NODE_NAME;
    }

    @Override
    protected String getNameAttributeName()
    {
        return NAME_ATTRIBUTE;
    }

    @Override
    protected String getDescriptionAttributeName()
    {
        return DESC_ATTRIBUTE;
    }
    
    @Override
    public String getMapPathAttributeName() {
        return null;
    }
    
    /**
     * 
     * @return list size
     */
    public int getTimeSeriesCount(){
        return mInundationList.size();
    }
    
    public List<ElevationMap> getInundationTimeSeries(){
        // Returns the live list, so changes made through it skip the listener wiring and the
        // modified flag that addElevationMap and removeElevatioMap apply.
        return mInundationList;
    }
  @Override
  public boolean loadDocument(Document doc){
    // A missing document or a root with another name fails the load; the name and description are
    // only overwritten when present.
    if (doc == null) return false;
    Element root = doc.getRootElement();
    if (!ROOT_NODE_NAME.equals(root.getName())) return false;
    String name = root.getAttributeValue(NAME_ATTRIBUTE);
    if (name != null) setName(name);
    String desc = root.getAttributeValue(DESC_ATTRIBUTE);
    if (desc != null) setDescription(desc);

      Element childList = root.getChild(LIST_NODE_NAME);
    // A series with no ManagerList loads as an empty series and still reports success. Entries
    // read below are appended to whatever the list already holds.
    if (childList == null) return true;
    @SuppressWarnings("unchecked")
    List<Element> children = childList.getChildren();
    Project p = getProject();
    int i;
    Element elem;
    for (i=0; i<children.size(); i++)	{
        elem = children.get(i);
        if (elem != null) {
            Element TIME_ELEM = elem.getChild(TS_TIME);
            HecTime hTime = null;
            if (TIME_ELEM != null) {
                String date = TIME_ELEM.getAttributeValue("Date");
                String time = TIME_ELEM.getAttributeValue("Time");
                // Both Date and Time must be present to build a time. A Time of "2400" turns
                // showTimeAsBeginningOfDay off, so midnight displays as the end of the day; "1200"
                // leaves it on.
                if ((date != null) && (time != null)) {
                    hTime = new HecTime(date, time);
                    hTime.showTimeAsBeginningOfDay(!"2400".equals(time));
                }
            }
            Element inundationElement = elem.getChild("InundationManager");
            if (inundationElement != null) {
                InnundationManager iManager = new InnundationManager();
                iManager.setProject(p);
                // The map path is stored relative to this series' folder, so the manager needs a
                // file there before it reads the path.
                iManager.setFile(getFile());
                // An entry whose manager fails to load is skipped along with any time read for it.
                if (iManager.loadElement(inundationElement)) {
                    iManager.addModifiableListener(this);
                    mInundationList.add(iManager);
                    if (hTime != null) {
                        mTimeMap.put(iManager, hTime);
                    }
                    // The listener was added just above, but modifiedStateChanged ignores a false
                    // state, so clearing the child's flag here leaves this series unmodified by
                    // the load.
                    iManager.setModified(false);
                    String path = iManager.getInundationMapPath();
                    RmaFile inundationTSFile = getFile();
                    // Once loaded, the manager is given its own file beside this series' file,
                    // named from its map file name without extension plus "ts.xml"; a map at
                    // data/depth.tif under a series in maps/ gives maps/depthts.xml.
                    String fileName = inundationTSFile.getParent() + "/" + RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath(path));
                    fileName = fileName + "ts.xml";                                        
                    RmaFile rmaFile = FileManagerImpl.getFileManager().getFile(fileName);
                    iManager.setFile(rmaFile);
                }
            }
        }
    }
    return true;
  }

  /**
   * Save data in the RMAFile
   * @return true if the file was written
   */
  public boolean saveData(RmaFile file) {
    // The modified flag is cleared only when the file was written.
    boolean b = writeXMLFile(saveDocument(), file);
    if (b) setModified(false);
    return b;
  }
  
  
  public Document saveDocument() {
      Element elem = new Element(ROOT_NODE_NAME);
      Document doc = new Document(elem);
      elem.setAttribute(NAME_ATTRIBUTE, getName());
      String desc = getDescription();
      if (desc != null) elem.setAttribute(DESC_ATTRIBUTE, desc);

        InnundationManager im = null;
        Element childList = new Element(LIST_NODE_NAME);
      elem.addContent(childList);

      // Every entry must be an InnundationManager, since each one is cast here.
      for(int i=0; i<mInundationList.size(); i++){
          Element INUDATION_TIME = new Element(InundationTimeSeries.TS_ELEMENT);
          im = (InnundationManager) mInundationList.get(i);
          Element TIME = new Element(TS_TIME);
          HecTime time = mTimeMap.get(im);
          if (time != null) {
              // The colons are removed from the time, so "24:00" is written as "2400", the form
              // loadDocument reads and checks for end-of-day display.
              TIME.setAttribute("Date", time.date(4));
              TIME.setAttribute("Time", time.time().replaceAll(":", ""));
          }
          INUDATION_TIME.addContent(TIME);
          // The child's flag is cleared before its own save, whether or not that save succeeds.
          im.setModified(false);
          Element child = new Element("InundationManager");
          // An entry whose manager cannot save is left out of the document, together with its
          // time.
          if (im.saveElement(child)) {
              INUDATION_TIME.addContent(child);          
              childList.addContent(INUDATION_TIME);
          }
      }

    return doc;
  }
  
    @Override
    public float getElevation(WorldPt pt) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public float[] getElevation(double[] northing, double[] easting) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Keeps the largest valid maximum among the entries; with an empty list or no valid values the
     * result stays Double.NEGATIVE_INFINITY. Maxima of 10, an invalid value and 25 give 25.
     */
    @Override
    public double getMaximumElevation() {
        InnundationManager mgr;
        double maxElevation = Double.NEGATIVE_INFINITY;
        double tempElevation;
        for(int i = 0; i < mInundationList.size(); i++){
            mgr = (InnundationManager) mInundationList.get(i);
            tempElevation = mgr.getMaximumElevation();
            if(RMAConst.isValidValue(tempElevation)){
                if(maxElevation == Double.NEGATIVE_INFINITY){
                    maxElevation = tempElevation;
                }else if(maxElevation < tempElevation){
                    maxElevation = tempElevation;
                }
            }
        }
        return maxElevation;
    }

    @Override
    public double getMinimumElevation() {
        InnundationManager mgr;
        double minElevation = Double.MAX_VALUE;
        double tempElevation;
        for(int i = 0; i < mInundationList.size(); i++){
            mgr = (InnundationManager) mInundationList.get(i);
            tempElevation = mgr.getMinimumElevation();
            if(RMAConst.isValidValue(tempElevation)){
                if(minElevation == Double.NEGATIVE_INFINITY){
                    minElevation = tempElevation;
                }else if(minElevation > tempElevation){
                    minElevation = tempElevation;
                }
            }
        }
        return minElevation;
    }

    @Override
    public double getNoDataValue() {
        InnundationManager mgr;
        for(int i = 0; i < mInundationList.size(); i++){
            mgr = (InnundationManager) mInundationList.get(i);
            return mgr.getNoDataValue();
        }
        return Double.NEGATIVE_INFINITY;
    }
      MapIdentifier mMapIdentifier = new MapIdentifier();
    public void setMapIdentifier(MapIdentifier id) {
        mMapIdentifier = id;
    }

    public MapIdentifier getMapIdentifier() {
       return mMapIdentifier;
    }

    /**
     * The same rectangle is passed to every entry.
     */
    public void setExtent(WorldRect rc){
       InnundationManager mgr;
       for(int i = 0; i < mInundationList.size(); i++){
           mgr = (InnundationManager) mInundationList.get(i);
           mgr.setExtent(rc);
       }
    }
    
    /**
     * Starts from the first entry's extent and grows it by each later one; an empty list gives
     * null.
     */
    public WorldRect getExtent() {
        InnundationManager mgr;
        WorldRect extents = null;
        for(int i = 0; i < mInundationList.size(); i++){
           mgr = (InnundationManager) mInundationList.get(i);
           if(extents == null){
               extents = mgr.getExtent();
           }else{
               extents.grow(mgr.getExtent());
           }
       }
        return extents;
    }

    /**
     * Entries load in list order; an IOException from one stops the loop and leaves the later
     * entries unloaded.
     */
    public void load() throws IOException {
        InnundationManager mgr;
        for(int i = 0; i < mInundationList.size(); i++){
            mgr = (InnundationManager) mInundationList.get(i);
            mgr.load();
        }
     }

    public void unload() {
        InnundationManager mgr;
        for(int i = 0; i < mInundationList.size(); i++){
            mgr = (InnundationManager) mInundationList.get(i);
            mgr.unload();
        }     
    }

    /**
     * Only a child turning modified marks this series; a child turning unmodified never clears it.
     */
    public void modifiedStateChanged(Modifiable obj, boolean modified)
  {
    if (modified) setModified(true);
  }
  
    @Override
  public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        // With no project there is no coordinate system to report, so null is returned.
        Project p = getProject();
        return p != null ? p.getCoordinateReferenceSystem() : null;
    }
}
