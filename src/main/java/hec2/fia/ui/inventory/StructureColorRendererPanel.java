/*
 * Edits a StructureColorRenderer's symbol type, size and colour. setData copies a renderer's
 * values into the controls and remembers that renderer. saveData writes the controls back into the
 * same renderer, so setData must be called first. setData ignores renderers of other kinds, which
 * leaves any earlier renderer in place.
 */
package hec2.fia.ui.inventory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaIntegerJSpinBox;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaSymbolRenderer;
import rma.util.RmaSymbol;

/**
 * Edits a structure symbol renderer: the symbol, its size and the colour every structure is
 * drawn in.
 */
public class StructureColorRendererPanel extends JPanel implements StructureRendererPanel
{
    private final RmaJComboBox _symbol = new RmaJComboBox();
    private final RmaIntegerJSpinBox _size = new RmaIntegerJSpinBox();
    private final JButton _color = new JButton();
    private StructureColorRenderer _renderer;

    public StructureColorRendererPanel()
    {
        // The combo items are the symbol indexes 0 to numSymbols()-1, which the renderer set in
        // setColor draws as symbols.
        Integer[] symbolTypes = new Integer[RmaSymbol.numSymbols()];
        for (int i = 0; i < symbolTypes.length; i++)
        {
            symbolTypes[i] = Integer.valueOf(i);
        }
        _symbol.setModel(new DefaultComboBoxModel(symbolTypes));
        // Until setData runs, the button and the symbol previews show the default structure
        // colour.
        setColor(StructureColorRenderer.DEFAULT_STRUCTURE_COLOR);
        _color.setPreferredSize(new Dimension(40, 20));
        _color.setBorder(BorderFactory.createLineBorder(Color.black));
        _color.addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(this, "Structure Color", _color.getBackground());
            if (chosen != null)
                setColor(chosen);
        });

        setLayout(new GridBagLayout());
        addRow(0, "Symbol:", _symbol);
        addRow(1, "Size:", _size);
        addRow(2, "Color:", _color);
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = 3;
        filler.weighty = 1.0;
        add(new JLabel(), filler);
    }

    private void addRow(int row, String label, JComponent field)
    {
        Insets insets = new Insets(5, 5, 0, 5);
        add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        // The colour button keeps its preferred 40 by 20 size, while the other fields stretch
        // across the column.
        add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                field == _color ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL, insets, 0, 0));
    }

    /** Shows the colour on its button and previews the symbols in it. */
    private void setColor(Color color)
    {
        _color.setBackground(color);
        // A new renderer is set each time so the combo's symbol previews are filled in the chosen
        // colour.
        _symbol.setRenderer(new RmaSymbolRenderer(color, Color.BLACK));
        _symbol.repaint();
    }

    public void setData(StructureRenderer renderer)
    {
        // Other kinds of renderer leave the panel and its remembered renderer unchanged.
        if (!(renderer instanceof StructureColorRenderer))
            return;
        _renderer = (StructureColorRenderer) renderer;
        _symbol.setSelectedItem(Integer.valueOf(_renderer.getSymbolType()));
        _size.setValue(_renderer.getSymbolSize());
        setColor(_renderer.getSymbolColor());
    }

    public void saveData()
    {
        if (_renderer == null)
            return;
        Object symbol = _symbol.getSelectedItem();
        // A selection that is not an Integer falls back to symbol 0.
        _renderer.setSymbolType(symbol instanceof Integer ? ((Integer) symbol).intValue() : 0);
        _renderer.setSymbolSize(_size.getValue());
        // Picking a colour changes only the button; the renderer gets the colour only when
        // saveData copies it here.
        _renderer.setSymbolColor(_color.getBackground());
    }
}
