/*
 * Wraps an elevation map that is opened lazily from a stored file path and serves the ElevationMap
 * interface by delegating to it. When the map cannot be opened, queries return no-data values,
 * null or nothing. The path and the map are kept in step: setting a path drops the cached map, and
 * setting a map derives the path from its identifier. loadElement and saveElement read and write
 * the name, description, relative map path and glyph display settings as XML. getElevationMap
 * reattaches the stored glyph record each time it is called, and a validator in getLookup checks
 * that the path names an existing file.
 */
package hec2.fia.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import hec.io.Identifier;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.GridMap;
import hec.map.MapIdentifier;
import hec.map.MapObjectFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.cookies.Validate;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.openide.util.Exceptions;

import rma.util.Clipping;
import rma.util.ColorContour;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Allows control of the loading or reading of the ElevationMap.
 * 
 */
public class ElevationMapManager extends AbstractXMLManager implements ElevationMap{
    /**
     * Created on the first getLookup call and then reused; it holds this manager and its path
     * validator.
     */
    Lookup mLookup = null;
    /**
     * Cached map; null until getElevationMap opens it, and reset by setMapPath so the next query
     * reopens it from _elevationMapPath.
     */
    ElevationMap _elevationMap = null;
    /**
     * Map file path, empty when none is set; loadElement stores it absolute and canonical, and
     * saveElement writes it relative to this manager's file.
     */
    String _elevationMapPath = "";
    /**
     * Display settings read from XML, or taken from the loaded map on save; reapplied to the map
     * on every getElevationMap call.
     */
    ElevationGlyphDataRecord _glyphDataRecord = null;
    
    public Lookup getLookup() {
        if (mLookup == null) {
             mLookup = Lookups.fixed(new Object[]{this, new IsValid()});
        }
        return mLookup;
    }
    
    public String getMapPath(){
        return _elevationMapPath;
    }
    
    /**
     * Drops the cached map so the next query opens the file at the new path.
     */
    public void setMapPath(String mapPath){
        _elevationMapPath = mapPath;
        _elevationMap = null;
    }

    /**
     * Keeps the path consistent with the map: a null map clears it, otherwise the identifier's
     * file path is preferred over its plain path.
     */
    public void setElevationMap( ElevationMap map ) {
        _elevationMap = map;
        if (map == null) {
            _elevationMapPath = "";
        } else if (map.getMapIdentifier().getFile() != null) {
            _elevationMapPath = map.getMapIdentifier().getFile().getPath();    
        } else {
            _elevationMapPath = map.getMapIdentifier().getPath();  
        }
    }
    
    @Override
    public float getElevation( WorldPt pt ) {
        // Opening may fail; the failure is logged and the no-data value is returned, which is
        // -Float.MAX_VALUE because no GridMap is present.
        ElevationMap map = getElevationMap();
        if (map == null) {
            Logger.getLogger(this.getClass().getName()).log( Level.WARNING, "Undefined map at \"{0}\". Returning undefined elevation values.", _elevationMapPath);
            return (float)getNoDataValue();
        }
        return map.getElevation( pt );
    }

    @Override
    public float[] getElevation( double[] northing, double[] easting ) {
        ElevationMap map = getElevationMap();
        if (map == null) {
            Logger.getLogger(this.getClass().getName()).log( Level.WARNING,  "Undefined map at \"{0}\". Returning undefined elevation values.", _elevationMapPath);
            // The result length follows northing, so a null northing gives an empty array; every
            // entry is the no-data value.
            float[] values = new float[ (northing != null) ? northing.length : 0];
            Arrays.fill( values, (float)getNoDataValue() );
            return values;
        } 
        return map.getElevation( northing, easting);
    }

    @Override
    public double getMaximumElevation() {
        // With no map, getNoDataValue falls back to -Float.MAX_VALUE, so the range collapses to
        // that value.
        ElevationMap map = getElevationMap();
        return (map != null) ? map.getMaximumElevation() : getNoDataValue();
    }

    @Override
    public double getMinimumElevation() {
        ElevationMap map = getElevationMap();
        return (map != null) ? map.getMinimumElevation() : getNoDataValue();
    }
    
    /**
     * Only GridMap maps report no-data support; any other map, or no map at all, gives false.
     */
    public boolean supportsNoDataValue() {
        ElevationMap map = getElevationMap();
        if (!(map instanceof GridMap)) {
            return false;
        }
        return ((GridMap)map).supportsNoDataValue();
    }

    @Override
    public double getNoDataValue() {
        ElevationMap map = getElevationMap();
        if (!(map instanceof GridMap)) {
            // Fallback for missing or non-grid maps: the most negative finite float.
            return -Float.MAX_VALUE;
        }
        return ((GridMap)map).getNoDataValue();
    }
    
    static final Logger LOGGER = Logger.getLogger(ElevationMapManager.class.getName());

    /**
     * Opens the map on first use. The path is resolved through the file manager, wrapped in a
     * MapIdentifier, turned into a map by the factory for this project, and then loaded. It
     * returns null when the file manager cannot open the path, so later calls try again.
     */
    public ElevationMap getElevationMap(){
        if (_elevationMap == null) {
            LOGGER.log(Level.FINE, "ElevationMapMapManager.getElevationMap() : using map {0}", _elevationMapPath);
            Identifier pathId = new Identifier(_elevationMapPath);
            Identifier id = FileManagerImpl.getFileManager().openFile(pathId, false);
            if (id == null) {
                LOGGER.log(Level.WARNING, "ElevationMapMapManager.getElevationMap() : can not find map at path {0}.  Returning NULL", _elevationMapPath);
                return null;
            }
            MapIdentifier mapId = new MapIdentifier(id);
            LOGGER.log(Level.FINE, "ElevationMapMapManager.getElevationMap() : creating map object");
            _elevationMap = (ElevationMap)MapObjectFactory.newMapObject(getProject(), mapId);
            try {
                LOGGER.log(Level.FINE, "ElevationMapMapManager.getElevationMap() : calling \"load\" on map object.");
                _elevationMap.load();
            } catch (IOException e) {
                LOGGER.log(Level.SEVERE, e.getMessage(), e);
                // A failed load is logged, but the map stays cached and is returned without the
                // glyph step; later calls reuse it without loading it again.
                return _elevationMap;
            }    
        }
        
        // Runs on every call, not only after opening. Contour limits that are not valid values are
        // filled from the map's range (an unset maximum becomes getMaximumElevation()), and then
        // the record is attached to the map's identifier.
        if (_glyphDataRecord != null) {
            ColorContour cc = _glyphDataRecord.getColorContour();
            if (!RMAConst.isValidValue( cc.getMaxValue() )) {
                cc.setMaxValue( _elevationMap.getMaximumElevation() );
            }
            if (!RMAConst.isValidValue( cc.getMinValue() )) {
                cc.setMinValue( _elevationMap.getMinimumElevation() );        
            }
            _elevationMap.getMapIdentifier().setGlyphDataRecord( _glyphDataRecord );
        }
        
        return _elevationMap;
    }
    
    /**
     * A null document gives false; otherwise the root element is parsed by loadElement.
     */
    public boolean loadDocument( Document doc ) {
        if (doc == null) {
            return false;
        }
        Element root = doc.getRootElement();
        return loadElement(root);
    }
    
    protected  String getRootNodeName(){
        return "ElevationMapManager";
    }
    protected String getNameAttributeName() {
        return "Name";
    }
    protected String getDescriptionAttributeName() {
        return "Description";
    }
    /**
     * Returns an empty attribute name, which loadElement and saveElement both use as the key for
     * the map path.
     */
    public  String getMapPathAttributeName(){
        return "";
    }
    
    /**
     * Returns false without changing anything when the root has another name; absent attributes
     * leave the current name, description, path and glyph record unchanged.
     */
    public boolean loadElement( Element root ) {
        if (!getRootNodeName().equals(root.getName())) {
            return false;
        }
        String name = root.getAttributeValue( getNameAttributeName() );
        if (name != null) {
            setName(name);
        }
        
        String desc = root.getAttributeValue( getDescriptionAttributeName() );
        if (desc != null) {
            setDescription( desc );
        }
        
        String path = root.getAttributeValue( getMapPathAttributeName() );
        if (path != null) {
            // The path is made absolute against the directory of this manager's file, or against
            // an empty base when no file is set, and then made canonical.
            String basePath = (getFile() != null) ? getFile().getParentFile().getAbsolutePath() : "";
            String mpath = RMAIO.makeAbsolutePath( basePath, path);
            try {
                mpath = new File(mpath).getCanonicalPath();
                // Assigned directly rather than through setMapPath, so a map that is already
                // cached is kept.
                _elevationMapPath = mpath;
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
                // If the path cannot be made canonical, the raw attribute value is kept.
                _elevationMapPath = path;
            }
        }
        
        Element glyphDataRecElem = root.getChild("GlyphProperties");
        if (glyphDataRecElem != null) {
            // Replaces the glyph record, setting it to null when the record's class cannot be
            // created.
            _glyphDataRecord = readGlyphDataRecord(glyphDataRecElem);
        }
        return true; 
    }
    
    @Override
    public boolean saveData(RmaFile file) {
        // Serialises through saveDocument and the base manager's writeXMLFile.
        return writeXMLFile( saveDocument(), file );
    }

    public Document saveDocument(){
        Element elem = new Element( getRootNodeName() );
        Document doc = new Document( elem );
        
        saveElement(elem);        
        
        return doc;
    }
    
    
    /**
     * Writes the name, the optional description, the implementing class, the relative map path and
     * the glyph settings onto elem; always returns true.
     */
    public boolean saveElement(Element elem) {
        elem.setAttribute( getNameAttributeName(), getName());
        String desc = getDescription();
        if (desc != null) {
            elem.setAttribute( getDescriptionAttributeName(),desc);
        }
        elem.setAttribute("Class", this.getClass().getName());
        
        if ( (_elevationMapPath != null) && (_elevationMapPath.length() > 0) ) {
            // The path is written relative to the directory of this manager's file; if no relative
            // path results, the attribute is left out.
            String parentPath = getFile().getParentFile().getAbsolutePath();
            String path = RMAIO.getRelativePath(parentPath, _elevationMapPath, true, false);
            if (path != null) {
                elem.setAttribute( getMapPathAttributeName(),path);
            }
        }
        
        // A loaded map's current glyph record, when it is an elevation record, replaces the stored
        // one so that changes made on the map are saved.
        if (_elevationMap != null) {
            MapIdentifier mapId = _elevationMap.getMapIdentifier();
            GlyphDataRecord gid = mapId.getGlyphDataRecord();
            if (gid instanceof ElevationGlyphDataRecord) {
                _glyphDataRecord = (ElevationGlyphDataRecord)gid;
            }
        }
        
        
        if (_glyphDataRecord != null) {
            saveGlyphDataRecord(elem, _glyphDataRecord);  
        }
        
        return true;
    }
    

    /**
     * Builds the record reflectively from the Class attribute using its no-argument constructor. A
     * missing attribute, a class that cannot be created, or one that is not an
     * ElevationGlyphDataRecord gives null, with errors printed to standard output.
     */
    private ElevationGlyphDataRecord readGlyphDataRecord( Element glyphRecElem ) {
        if (glyphRecElem == null) {
            return null;
        }
        String stringClass = glyphRecElem.getAttributeValue("Class");
        if (stringClass == null) {
            return null;
        }
        
        ElevationGlyphDataRecord dataRec = null;
        try {
            Class recClass = Class.forName( stringClass );
            Object obj = recClass.newInstance();
            if (obj instanceof ElevationGlyphDataRecord) {
                dataRec = (ElevationGlyphDataRecord)obj;
            }
            
        } catch (ClassNotFoundException cnfe) {
            System.out.println("Class Not Found " + stringClass  +"  "+ cnfe); 
            cnfe.printStackTrace( System.out );
        } catch (InstantiationException ie) {
            System.out.println( "Instantiation Exception with GlyphDataRecord " + stringClass + "  " + ie);
            ie.printStackTrace( System.out );
        } catch (IllegalAccessException iae) {
            System.out.println( "IllegalAccess Exception with " + stringClass + "  " + iae);
            iae.printStackTrace( System.out );
        }
                
        if (dataRec == null) {
            return null;
        }
        
        // ShowLegend, TicInterval and AutoContour default to fixed values, while the attributes
        // after them default to the new record's own values, so absent ones keep the class
        // defaults.
        dataRec.setShowLegend( XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "ShowLegend", false ));
        dataRec.setTicInterval( XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "TicInterval", 0 ));
        dataRec.setAutoContour( XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "AutoContour", false ));

        dataRec.setAspectEnabled( XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "AspectEnabled", dataRec.getAspectEnabled() ));
        dataRec.setAspectAngle( XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "AspectAngle", dataRec.getAspectAngle() ));
        dataRec.setAsimuthAngle( XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "AsimuthAngle", dataRec.getAsimuthAngle() ));
        dataRec.setElevFactor( XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "ElevFactor", dataRec.getElevFactor() ));
        dataRec.setDrawEdges( XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "DrawEdges", dataRec.getDrawEdges() ));
        dataRec.setNumberConturs( XMLUtilities.getAttributeValueAsInt(glyphRecElem, "NumberConturs", dataRec.getNumberConturs() ));
        dataRec.setAlpha( XMLUtilities.getAttributeValueAsFloat(glyphRecElem, "Alpha", dataRec.getAlpha() ));
        
        // Taken as-is, so an absent Units attribute sets null.
        dataRec.setUnits( glyphRecElem.getAttributeValue("Units") );
        dataRec.setUnitSystem(XMLUtilities.getAttributeValueAsInt(glyphRecElem, "UnitSystem", dataRec.getUnitSystem()));
        
        // The colour contour is created reflectively in the same way; if that fails, the record is
        // returned without a contour and without being marked as set.
        String ccClass = glyphRecElem.getAttributeValue("ColorContour");
        ColorContour cc = null;
        try {
            Class recClass = Class.forName( ccClass );
            Object obj = recClass.newInstance();
            if (obj instanceof ColorContour) {
                cc = (ColorContour)obj;
            }
            
        } catch (ClassNotFoundException cnfe) {
            System.out.println("Class Not Found " + ccClass  +"  "+ cnfe); 
            cnfe.printStackTrace( System.out );
        } catch (InstantiationException ie) {
            System.out.println( "Instantiation Exception with GlyphDataRecord " + ccClass + "  " + ie);
            ie.printStackTrace( System.out );
        } catch (IllegalAccessException iae) {
            System.out.println( "IllegalAccess Exception with " + ccClass + "  " + iae);
            iae.printStackTrace( System.out );
        }
        if (cc == null) {
            return dataRec;
        }

        // Absent limits keep the contour's defaults; getElevationMap later fills any that are not
        // valid values from the map's elevation range.
        cc.setMinValue( XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "MinValue", cc.getMinValue() ));
        cc.setMaxValue( XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "MaxValue", cc.getMaxValue() ));
        
        
        cc.setSaturation( XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "Saturation", cc.getSaturation() ));
        cc.setBrightness( XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "Brightness", cc.getBrightness() ));
        Clipping clip = new Clipping();
        // Colours are stored as the packed integers from getRGB(); the true flag keeps their alpha
        // byte when they are read back.
        Color c = new Color( XMLUtilities.getAttributeValueAsInt(glyphRecElem, "MaxClippingColor", clip.getColor().getRGB() ), true );
        clip.setColor(c);
        clip.setValue( XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "MaxClippingValue", clip.getValue() ));
        clip.setEnabled( XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "MaxClippingEnabled", clip.getEnabled() ));
        cc.setMaxClipping(clip);
        
        clip = new Clipping();
        c = new Color( XMLUtilities.getAttributeValueAsInt(glyphRecElem, "MinClippingColor", clip.getColor().getRGB() ), true );
        clip.setColor(c);
        clip.setValue( XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "MinClippingValue", clip.getValue() ));
        clip.setEnabled( XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "MinClippingEnabled", clip.getEnabled() ));
        cc.setMinClipping(clip);
        
        cc.setScaleToClipping( XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "ScaleToClip", false ));
        
        dataRec.setColorContour( cc );
        // Reached only when both the record and its contour were created.
        dataRec.setSet( true );
        return dataRec;
    }
    
    /**
     * Mirrors readGlyphDataRecord: every attribute written here is read there under the same name,
     * so renaming a key requires changing both methods.
     */
    private   void saveGlyphDataRecord( Element parent, ElevationGlyphDataRecord record ) {
        Element recordElem = new Element("GlyphProperties");
        recordElem.setAttribute("Class", record.getClass().getName() );
        
        recordElem.setAttribute("ShowLegend", Boolean.toString(record.getShowLegend()) );
        recordElem.setAttribute("TicInterval", Double.toString(record.getTicInterval()) );
        recordElem.setAttribute("AutoContour", Boolean.toString(record.getAutoContour()) );

        recordElem.setAttribute("AspectEnabled", Boolean.toString(record.getAspectEnabled()) );
        recordElem.setAttribute("AspectAngle", Double.toString(record.getAspectAngle()) );
        recordElem.setAttribute("AsimuthAngle", Double.toString(record.getAsimuthAngle()) );
        recordElem.setAttribute("ElevFactor", Double.toString(record.getElevFactor()) );
        recordElem.setAttribute("DrawEdges", Boolean.toString(record.getDrawEdges()) );
        recordElem.setAttribute("NumberConturs", Integer.toString(record.getNumberConturs()) );
        recordElem.setAttribute("Alpha", Float.toString(record.getAlpha()) );
        
        // Empty units and a unit system of 0 are left out; when reading, a missing UnitSystem
        // keeps the record's default and missing Units gives null.
        if ( (record.getUnits()!= null) && (record.getUnits().length() > 0)) {
            recordElem.setAttribute("Units", record.getUnits() );
        }
        if (record.getUnitSystem() != 0) {
            recordElem.setAttribute("UnitSystem", Integer.toString(record.getUnitSystem()) );
        }
        
        // Expects the record to carry a contour with both clipping settings, since all of them are
        // read without null checks.
        ColorContour cc = record.getColorContour();
        recordElem.setAttribute("ColorContour", cc.getClass().getName() );
        recordElem.setAttribute("MinValue", Double.toString(cc.getMinValue()) );
        recordElem.setAttribute("MaxValue", Double.toString(cc.getMaxValue()) );
        
        
        recordElem.setAttribute("Saturation", Double.toString(cc.getSaturation()) );
        recordElem.setAttribute("Brightness", Double.toString(cc.getBrightness()) );
        
        recordElem.setAttribute("MaxClippingColor", Integer.toString(cc.getMaxClipping().getColor().getRGB()) );
        recordElem.setAttribute("MaxClippingValue", Double.toString(cc.getMaxClipping().getValue()) );
        recordElem.setAttribute("MaxClippingEnabled", Boolean.toString(cc.getMaxClipping().getEnabled()) );

        recordElem.setAttribute("MinClippingColor", Integer.toString(cc.getMinClipping().getColor().getRGB()) );
        recordElem.setAttribute("MinClippingValue", Double.toString(cc.getMinClipping().getValue()) );
        recordElem.setAttribute("MinClippingEnabled", Boolean.toString(cc.getMinClipping().getEnabled()) );
       
        recordElem.setAttribute("ScaleToClip", Boolean.toString(cc.getScaleToClipping()) );
        parent.addContent( recordElem );
    }

    /**
     * This getter, setExtent, getExtent and getCoordinateReferenceSystem open the map on demand;
     * each returns null or does nothing when the map cannot be opened.
     */
    @Override
    public MapIdentifier getMapIdentifier() {
        if (_elevationMap == null) {
            _elevationMap = getElevationMap();
        }
        return (_elevationMap != null) ? _elevationMap.getMapIdentifier() : null;
    }

    @Override
    public void setExtent(WorldRect rc) {
        if (_elevationMap == null) {
            _elevationMap = getElevationMap();
        }
        // Does nothing when the map can't be opened.
        if (_elevationMap != null) {
            _elevationMap.setExtent( rc );
        }
    }

    @Override
    public WorldRect getExtent() {
        if (_elevationMap == null) {
            _elevationMap = getElevationMap();
        }
        return (_elevationMap != null) ? _elevationMap.getExtent() : null;
    }

    /**
     * Reloads only a map that is already cached; unlike the queries, it never opens the file.
     */
    @Override
    public void load() throws IOException {
        if (_elevationMap != null) {
            _elevationMap.load();
        }
    }

    /**
     * Affects only a cached map and keeps the reference, so later queries reuse it without
     * reopening.
     */
    @Override
    public void unload() {
        if (_elevationMap != null) {
            _elevationMap.unload();
        }
    }

    @Override
    public String toString(){
        return getName();
    }
    
    /**
     * A null identifier is ignored; otherwise its file path, or its plain path, replaces the
     * current path through setMapPath, which drops the cached map.
     */
    public void setMapIdentifier( MapIdentifier id ) {
        if (id == null) {
            return;
        }
        String path = ""; 
        if (id.getFile() != null) {
            path = id.getFile().getPath();
        } else {
            path = id.getPath();
        }
        this.setMapPath(path);
    }
    
    /**
     * Checks only the stored path: it is invalid when null or when no file exists there. Whether a
     * map can actually be opened or loaded is not tested.
     */
    private class IsValid implements Validate {
        @Override
        public void isValid() throws Validate.InvalidException {
            if (_elevationMapPath == null) {
                throw new Validate.InvalidException("Undefined elevation map path.");
            }
            File f = new File( _elevationMapPath );
            if (!f.exists()) {
                throw new Validate.InvalidException("Elevation Map does not exist at: " +_elevationMapPath);
            }
        }
    }
    
    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        if (_elevationMap == null) {
            _elevationMap = getElevationMap();
        }
        return (_elevationMap != null) ? _elevationMap.getCoordinateReferenceSystem() : null;
    }
}
