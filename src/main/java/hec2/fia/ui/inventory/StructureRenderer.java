package hec2.fia.ui.inventory;

import hec2.fia.model.IStructureDataList;

import java.awt.Graphics;

import org.jdom.Document;

/**
 * Draws the structures of a structure list on the map, one symbol per structure. A map glyph
 * opens a view of the list before drawing (createStructureManagerView), draws the structures by
 * their index in the list, and closes the view afterwards. A renderer keeps its settings in the
 * user's drawing properties document.
 */
public interface StructureRenderer
{
    /** Reads this renderer's settings from the document (its own element; absent values keep their defaults). */
    void load(Document document);

    /** Writes this renderer's settings into the document, replacing what it wrote before. */
    void write(Document document);

    /** The structure list the renderer reads structure values from. */
    void setStructureManager(IStructureDataList structureManager);

    /** Whether the structures are drawn at all. */
    boolean getDrawStructures();

    /**
     * False turns off drawing the structures; getDrawStructures reads it back.
     */
    void setDrawStructures(boolean drawStructures);

    /** Prepares drawing the structures of the list: they are not expected to change until the view is closed. */
    void createStructureManagerView(IStructureDataList structureManager);

    /**
     * Draws the structure at the index of the list at the pixel.
     * @param current true for a selected structure, which is highlighted
     */
    void drawStructure(Graphics graphics, int structIndex, int pointx, int pointy, boolean current);

    /** Ends drawing the list opened by createStructureManagerView. */
    void closeStructureManagerView();
}
