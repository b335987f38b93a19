package hec2.fia.map;

import hec.map.ModelDrawingAttributeSet;

import hec2.fia.ui.inventory.StructureColorRenderer;
import hec2.fia.ui.inventory.StructureRenderer;
import hec2.fia.ui.inventory.StructureSimulationRendererTypes;

import javax.swing.Icon;

/**
 * The drawing properties of a map's structure inventory layer: whether it is shown, and the
 * renderer that draws each structure (symbol, size and colour). The renderer's settings are read
 * from the user's structure drawing properties file, so they carry over between sessions.
 */
public class StructureManagerAttributeSet extends ModelDrawingAttributeSet
{
    private StructureRenderer _structureRenderer;

    public StructureManagerAttributeSet()
    {
        setName("StructureManager");
    }

    /** Only the layer itself has an icon; its attributes have none. */
    public Icon getIcon(String attrName)
    {
        // A non-empty name asks for an attribute row's icon, which has none. A null or empty name
        // asks for the layer's own icon.
        if (attrName != null && attrName.length() >= 1)
            return null;
        return super.getIcon(attrName);
    }

    public StructureRenderer getStructureRenderer()
    {
        // The renderer is read from the file once and kept for this attribute set. Later edits to
        // the file are not reread.
        if (_structureRenderer == null)
        {
            // The file is per user, under the home directory, so every map of this user shares the
            // same structure drawing settings.
            String path = System.getProperty("user.home") + "/.fia/structureDrawProperties.xml";
            _structureRenderer = StructureSimulationRendererTypes.getInstance(path).getStructureRenderer(StructureColorRenderer.class, null);
            // The file gave no colour renderer, so a default one is used. This way callers never
            // get null.
            if (_structureRenderer == null)
                _structureRenderer = new StructureColorRenderer();
        }
        return _structureRenderer;
    }
}
