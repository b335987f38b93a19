/* Stand-in for com.rma.map.AbstractManagerGlyphSelection of the outside framework: a manager glyph's row in the map's layer list, with a check box that shows or hides it and follows its attribute set. */
package com.rma.map;

import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractManagerGlyphSelection extends JPanel implements ModelDrawingAttributeSet.Listener {

    protected final JLayerSelectionParent _parent;
    protected final JFrame _parentFrame;
    protected final MapPanel _mapPanel;
    protected final MapGlyph _glyph;
    protected ModelDrawingAttributeSet _modelDas;
    protected GlyphDataRecord _copyOfData;
    protected final JCheckBox _layerShown = new JCheckBox();
    private final JLabel _label = new JLabel();

    public AbstractManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph, String modelName) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        _parent = parent;
        _parentFrame = parentFrame;
        _mapPanel = mapPanel;
        _glyph = glyph;
        _modelDas = ModeDrawingAttributeSet.getModeAttributeSet(mapPanel.toString()).getModelAttributeSet(modelName);
        if (_modelDas != null) {
            _modelDas.addListener(this);
        }
        _layerShown.addActionListener(e -> {
            _glyph.setShown(_layerShown.isSelected());
            updateGlyph();
        });
        add(_layerShown);
        add(_label);
        refresh();
    }

    public MapGlyph getGlyph() {
        return _glyph;
    }

    /** Keeps the check box in step when the layer is shown or hidden elsewhere. */
    public void attributeChanged(String model, String attrName, boolean shown) {
        if ("shown".equals(attrName) && shown != _layerShown.isSelected()) {
            _layerShown.setSelected(shown);
        }
    }

    /** Redraws the map with the glyph's current state. */
    public void updateGlyph() {
        _mapPanel.paintMap();
    }

    /** Shows the glyph's current name and visibility. */
    public void refresh() {
        _label.setText(toString());
        _layerShown.setSelected(_glyph.isShown());
    }
}
