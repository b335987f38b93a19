/*
 * A colour-range editor for a numeric attribute, with one row each for the minimum and maximum
 * value and a colour button beside each. fillForm copies a contour's range into the fields, and
 * also its end colours when it is a TwoColorColorContour; saveForm writes them back in the same
 * way. Both ignore the named-colour map and do nothing when the contour is null. The colour
 * buttons come from the parent's createColorButton, which tells listeners when a colour is picked.
 */
package hec2.fia.ui.inventory;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import rma.util.ColorContour;
import rma.util.RMAIO;
import rma.util.TwoColorColorContour;

/**
 * Edits the colour range of a numeric attribute: the values and colours of its two ends; values
 * between are blended from one colour to the other.
 */
public class ScalarColorContourPanel extends StructureColorContourPanel
{
    private final JTextField _minValue = new JTextField(10);
    private final JTextField _maxValue = new JTextField(10);
    private final JButton _minColor;
    private final JButton _maxColor;

    public ScalarColorContourPanel()
    {
        // A fresh two-colour contour supplies the starting end colours until fillForm shows real
        // ones.
        TwoColorColorContour defaults = new TwoColorColorContour();
        _minColor = createColorButton("Minimum Color", defaults.getMinColor());
        _maxColor = createColorButton("Maximum Color", defaults.getMaxColor());
        setLayout(new GridBagLayout());
        addRow(0, "Minimum Value:", _minValue, _minColor);
        addRow(1, "Maximum Value:", _maxValue, _maxColor);
        // An empty label in row 2 takes up the spare height, so the two rows stay at the top.
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = 2;
        filler.weighty = 1.0;
        add(new JLabel(), filler);
    }

    private void addRow(int row, String label, JTextField field, JButton color)
    {
        Insets insets = new Insets(5, 5, 0, 5);
        add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(color, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    }

    public Color getSymbolColor()
    {
        // The symbol preview is drawn in the maximum end's colour.
        return _maxColor.getBackground();
    }

    public void fillForm(ColorOverrideMap colorOverrides, ColorContour colorContour)
    {
        if (colorContour == null)
            return;
        _minValue.setText(Double.toString(colorContour.getMinValue()));
        _maxValue.setText(Double.toString(colorContour.getMaxValue()));
        // For other kinds of contour only the values are shown, and the buttons keep their current
        // colours.
        if (colorContour instanceof TwoColorColorContour)
        {
            _minColor.setBackground(((TwoColorColorContour) colorContour).getMinColor());
            _maxColor.setBackground(((TwoColorColorContour) colorContour).getMaxColor());
        }
    }

    /** Values that do not read as numbers leave the range's values as they were. */
    public void saveForm(ColorOverrideMap colorOverrides, ColorContour colorContour)
    {
        if (colorContour == null)
            return;
        // Each end is parsed and written on its own, so an unreadable maximum still lets a valid
        // minimum be saved; the text is trimmed first so padding spaces do not force the fallback.
        colorContour.setMinValue(RMAIO.parseDouble(_minValue.getText().trim(), colorContour.getMinValue()));
        colorContour.setMaxValue(RMAIO.parseDouble(_maxValue.getText().trim(), colorContour.getMaxValue()));
        if (colorContour instanceof TwoColorColorContour)
        {
            ((TwoColorColorContour) colorContour).setMinColor(_minColor.getBackground());
            ((TwoColorColorContour) colorContour).setMaxColor(_maxColor.getBackground());
        }
    }
}
