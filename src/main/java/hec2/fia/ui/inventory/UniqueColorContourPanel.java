package hec2.fia.ui.inventory;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;

import rma.util.ColorContour;

/**
 * Edits the colour of each named value of an attribute (e.g. the single colour of the structures
 * that started inundated): one row per name with its colour.
 */
public class UniqueColorContourPanel extends StructureColorContourPanel
{
    /** The colour button of each id, in the order of the names. */
    private final Map<Long, JButton> _buttons = new LinkedHashMap<Long, JButton>();

    public UniqueColorContourPanel()
    {
        setLayout(new GridBagLayout());
    }

    /** The colour of the first name, or the default structure colour when there is none. */
    public Color getSymbolColor()
    {
        // The map keeps insertion order, so the first button belongs to the first name of the
        // overrides' name map.
        for (JButton button : _buttons.values())
        {
            return button.getBackground();
        }
        return StructureColorRenderer.DEFAULT_STRUCTURE_COLOR;
    }

    public void fillForm(ColorOverrideMap colorOverrides, ColorContour colorContour)
    {
        // The rows are rebuilt on every fill, and the old buttons are dropped, so saveForm writes
        // only the names shown now.
        removeAll();
        _buttons.clear();
        int row = 0;
        if (colorOverrides != null)
        {
            Map<Long, Integer> colors = colorOverrides.getIdToColorMap();
            for (Map.Entry<String, Long> entry : colorOverrides.getNameToIdMap().entrySet())
            {
                // An id with no colour shows the default colour; saving then stores that default
                // for it.
                Integer rgb = colors.get(entry.getValue());
                Color color = rgb != null ? new Color(rgb.intValue()) : StructureColorRenderer.DEFAULT_STRUCTURE_COLOR;
                JButton button = createColorButton(entry.getKey(), color);
                _buttons.put(entry.getValue(), button);
                Insets insets = new Insets(5, 5, 0, 5);
                add(new JLabel(entry.getKey() + ":"), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
                add(button, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
                row++;
            }
        }
        // The empty last row takes the extra height, which keeps the rows at the top.
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = row;
        filler.weighty = 1.0;
        add(new JLabel(), filler);
        revalidate();
        repaint();
    }

    public void saveForm(ColorOverrideMap colorOverrides, ColorContour colorContour)
    {
        // Without overrides there is nothing to write to.
        if (colorOverrides == null)
            return;
        for (Map.Entry<Long, JButton> entry : _buttons.entrySet())
        {
            // Each shown id gets its button's colour as an RGB int, replacing its colour. Ids
            // without a button are left as they are.
            colorOverrides.getIdToColorMap().put(entry.getKey(), entry.getValue().getBackground().getRGB());
        }
    }
}
