/*
 * Model-side manager for the impact area map layer, persisted as HEC ASCII in its RmaFile. Its
 * static block runs once when the class loads. It registers the polygon drawing tool, maps this
 * manager to WatershedImpactAreaGlyph, maps that glyph to its selection class, and maps the key
 * "WatershImpactArea" to WatershedImpactAreaAttributeSet. That last mapping must exist before the
 * glyph's constructor looks up the key. readData and saveData each clear the modified flag only
 * when they succeed. The extent and map identifier setters ignore their arguments.
 */
package hec2.fia.watershed.client;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.ProjectI18n;

import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.watershed.model.StudyIfc;

import hec2.fia.map.WatershedImpactAreaAttributeSet;
import hec2.fia.map.WatershedImpactAreaGlyphSelection;
import hec2.watershed.model.AbstractStudyIfcManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WatershedImpactAreaManager extends AbstractStudyIfcManager implements MapObjectInterface2, StudyIfc {

    /**
     * One static tool set is shared by every instance; getMapTools returns it.
     */
    private static MapToolSet MAP_TOOLS = new MapToolSet();

    static {
        MAP_TOOLS.addMapTool(new FiaImpactAreaPolygonTool());
        // Lets the map glyph factory create a WatershedImpactAreaGlyph for this manager class.
        MapGlyphFactory.addMapping(WatershedImpactAreaManager.class.getName(), WatershedImpactAreaGlyph.class.getName());

        LayerSelectionFactory.addMapping(
                WatershedImpactAreaGlyph.class.getName(),
                WatershedImpactAreaGlyphSelection.class.getName());


        // The key must match the string used in WatershedImpactAreaGlyph's constructor, or its
        // cast to WatershedImpactAreaAttributeSet fails.
        ModelDrawingAttributeSetFactory.addMapping(
                "WatershImpactArea",
                WatershedImpactAreaAttributeSet.class.getName());
    }

    public WatershedImpactAreaManager() {
        // Each instance gets its own identifier; setMapIdentifier ignores its argument, so this
        // one is kept.
        _mapId = new MapIdentifier();
        _streamAlignmentName = ProjectI18n.getI18n("StreamAlignment.Information").getText();
    }

    /**
     * The only dependency reported is the stream alignment returned by getAlignment.
     */
    @Override
    public List getDependentManagers() {
        List l = new ArrayList(1);
        l.add(getAlignment());
        return l;
    }

    public MapToolSet getMapTools() {
        return MAP_TOOLS;
    }

    public void setMapIdentifier(MapIdentifier mapId) {
    }

    @Override
    public MapIdentifier getMapIdentifier() {
        return _mapId;
    }

    public void setExtent(WorldRect rc) {
    }

    /**
     * Returns a new empty rectangle on each call; setExtent discards what it is given.
     */
    public WorldRect getExtent() {
        return new WorldRect();
    }

    public void load() throws IOException {
    }

    public void unload() {
    }

    /**
     * Reads this manager from its file and clears the modified flag on success.
     */
    @Override
    public boolean readData() {

        // success changes only through deserializeObject's return value, so any failure leaves it
        // false and the modified flag untouched.
        boolean success = false;
        RmaFile file = getFile();
        if (file == null) {
            System.out.println(getName() + ".saveData: null RmaFile");
            return false;
        }

        BufferedReader input = null;
        try {
            input = file.getBufferedReader();
            HecAsciiDeserializer deser = new HecAsciiDeserializer(input);
            // The finally block closes the reader again and swallows any IOException from that, so
            // the reader is also released when deserialization throws.
            success = deser.deserializeObject(this);
            input.close();

        } catch (IOException e) {
            // An IOException is reported through addMessage, and readData then returns false;
            // other exception types are not caught here.
            addMessage("Failed to open file " + file.getPath());
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ie) {
            }
            if (success) {
                this.setModified(false);
            }
        }
        return success;
    }

    @Override
    public boolean saveData() {

        RmaFile file = getFile();
        if (file == null) {
            System.out.println(getName() + ".saveData: null RmaFile");
            return false;
        }

        // Checked before a writer is opened, so a read-only file is left untouched.
        if (isReadOnly()) {
            System.out.println("File " + file.getPath() + " is marked readonly");
            return false;
        }

        System.out.println("writing " + file.getPath());
        try {
            BufferedWriter out = file.getBufferedWriter();
            // A null writer gives false with no message and leaves the modified flag set.
            if (out == null) {
                return false;
            }

            HecAsciiSerializer ser = new HecAsciiSerializer(out);

            ser.serializeObject(this);
            out.close();
            // Reached only after serializeObject and close both finish without an IOException;
            // otherwise the flag stays set.
            setModified(false);

        } catch (IOException e) {
            addMessage("Failed to open file " + file.getPath());
            return false;
        }

        managerSavedMessage(true);
        return true;
    }

     /**
      * Returns null when the manager has no project.
      */
     public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        Project p = getProject();
        return p != null ? p.getCoordinateReferenceSystem() : null;
    }
}
