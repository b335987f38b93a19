/*
 * Holds the symbol settings for structures and draws each structure point with RmaSymbol. A caller
 * brackets drawing with createStructureManagerView and closeStructureManagerView, which set and
 * clear the list being drawn. drawStructure asks getIndexedSymbolFillColor for each structure, and
 * here that method always returns the one symbol colour. load and write move the settings to and
 * from a child of the properties document's root, named by the property prefix. The prefix
 * defaults to the runtime class's simple name, so each subclass reads and writes its own element.
 */
package hec2.fia.ui.inventory;

import com.rma.util.XMLUtilities;

import hec2.fia.model.IStructureDataList;

import java.awt.Color;
import java.awt.Graphics;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RmaSymbol;

/**
 * Draws every structure with the same symbol, size and colour; a selected structure is drawn
 * with a red outline and a yellow fill. Subclasses colour each structure by
 * getIndexedSymbolFillColor. The settings are kept in the drawing properties document under an
 * element named by the property prefix (the class's simple name unless a subclass sets another).
 */
public class StructureColorRenderer implements StructureRenderer
{
    /** The colour structures are drawn in until the user picks another. */
    public static final Color DEFAULT_STRUCTURE_COLOR = new Color(0, 128, 255);

    /**
     * Names of the child elements under the prefix element; load and write must use the same
     * names.
     */
    private static final String SYMBOL_TYPE = "SymbolType";
    private static final String SYMBOL_SIZE = "SymbolSize";
    private static final String SYMBOL_COLOR = "SymbolColor";
    private static final String DRAW_STRUCTURES = "DrawStructures";
    private static final Color SELECTED_LINE_COLOR = Color.red;
    private static final Color SELECTED_FILL_COLOR = Color.yellow;

    /**
     * getClass() gives the runtime class, so a subclass gets its own element name here without
     * overriding anything.
     */
    private String _propertyPrefix = getClass().getSimpleName();
    /**
     * An index into RmaSymbol's symbols; the editor panel offers 0 to numSymbols()-1.
     */
    private int _symbolType = 0;
    private int _symbolSize = 7;
    private Color _symbolColor = DEFAULT_STRUCTURE_COLOR;
    private boolean _drawStructures = true;
    private IStructureDataList _structureManager;
    private IStructureDataList _view;

    protected String getPropertyPrefix()
    {
        return _propertyPrefix;
    }

    protected void setPropertyPrefix(String propertyPrefix)
    {
        _propertyPrefix = propertyPrefix;
    }

    public int getSymbolType()
    {
        return _symbolType;
    }

    public void setSymbolType(int symbolType)
    {
        _symbolType = symbolType;
    }

    public int getSymbolSize()
    {
        return _symbolSize;
    }

    public void setSymbolSize(int symbolSize)
    {
        _symbolSize = symbolSize;
    }

    public Color getSymbolColor()
    {
        return _symbolColor;
    }

    public void setSymbolColor(Color symbolColor)
    {
        // Null falls back to the default, so this setter never leaves the colour null.
        _symbolColor = symbolColor != null ? symbolColor : DEFAULT_STRUCTURE_COLOR;
    }

    public boolean getDrawStructures()
    {
        return _drawStructures;
    }

    public void setDrawStructures(boolean drawStructures)
    {
        _drawStructures = drawStructures;
    }

    public IStructureDataList getStructureManager()
    {
        return _structureManager;
    }

    public void setStructureManager(IStructureDataList structureManager)
    {
        _structureManager = structureManager;
    }

    /** The list being drawn, between createStructureManagerView and closeStructureManagerView. */
    protected IStructureDataList getStructureManagerView()
    {
        return _view;
    }

    public void createStructureManagerView(IStructureDataList structureManager)
    {
        // Only stores the list; StructureAttributeRenderer overrides this to load the values it
        // colours by, and it calls this first.
        _view = structureManager;
    }

    public void closeStructureManagerView()
    {
        _view = null;
    }

    /** The fill colour of the structure at the index; null leaves the structure undrawn. */
    public Color getIndexedSymbolFillColor(int structIndex)
    {
        return _symbolColor;
    }

    public void drawStructure(Graphics graphics, int structIndex, int pointx, int pointy, boolean current)
    {
        if (!_drawStructures)
            return;
        // The current structure is always drawn in the red and yellow highlight and bypasses
        // getIndexedSymbolFillColor, so it still shows when a subclass returns null for it.
        if (current)
        {
            RmaSymbol.draw(graphics, pointx, pointy, _symbolType, SELECTED_LINE_COLOR, SELECTED_FILL_COLOR, _symbolSize);
            return;
        }
        Color fillColor = getIndexedSymbolFillColor(structIndex);
        // A null colour skips the structure; the outline is a darker shade of the fill.
        if (fillColor != null)
            RmaSymbol.draw(graphics, pointx, pointy, _symbolType, fillColor.darker(), fillColor, _symbolSize);
    }

    public void load(Document document)
    {
        Element element = document.getRootElement().getChild(getPropertyPrefix());
        // With no element for this prefix, every setting keeps its current value.
        if (element == null)
            return;
        // Type and size are stored as doubles and cast back to int, so 7.0 reads as 7; the current
        // value is passed as the fallback.
        _symbolType = (int) XMLUtilities.getChildElementAsDouble(element, SYMBOL_TYPE, _symbolType);
        _symbolSize = (int) XMLUtilities.getChildElementAsDouble(element, SYMBOL_SIZE, _symbolSize);
        _symbolColor = XMLUtilities.getChildElementAsColor(element, SYMBOL_COLOR, _symbolColor);
        String draw = element.getChildText(DRAW_STRUCTURES);
        // A missing or blank entry keeps the current flag; any text other than "true", ignoring
        // case, gives false.
        if (draw != null && draw.trim().length() > 0)
            _drawStructures = Boolean.parseBoolean(draw.trim());
    }

    public void write(Document document)
    {
        // Gets or creates the element under the root with the same prefix that load looks for.
        Element element = XMLUtilities.getOrCreateChild(document.getRootElement(), getPropertyPrefix());
        XMLUtilities.setChildElementAsDouble(element, SYMBOL_TYPE, _symbolType);
        XMLUtilities.setChildElementAsDouble(element, SYMBOL_SIZE, _symbolSize);
        XMLUtilities.setChildElementAsColor(element, SYMBOL_COLOR, _symbolColor);
        XMLUtilities.getOrCreateChild(element, DRAW_STRUCTURES).setText(Boolean.toString(_drawStructures));
    }

    public String toString()
    {
        return "Structure Symbol Renderer";
    }
}
