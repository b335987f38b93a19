package hec2.fia.ui.inventory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

import rma.util.ColorContour;

/**
 * A card of the structure attribute renderer's editor: edits the colours of one kind of
 * attribute. Listeners are told when the user picks a colour, so the symbol preview can follow.
 */
public abstract class StructureColorContourPanel extends JPanel
{
    /** The colour the symbol preview is drawn in. */
    public abstract Color getSymbolColor();

    /** Shows the colours of an attribute: its named colours and its colour range (either may be null). */
    public abstract void fillForm(ColorOverrideMap colorOverrides, ColorContour colorContour);

    /** Writes the edited colours back into the attribute's named colours and colour range. */
    public abstract void saveForm(ColorOverrideMap colorOverrides, ColorContour colorContour);

    public void addActionListener(ActionListener listener)
    {
        // listenerList is the listener list every Swing component inherits.
        listenerList.add(ActionListener.class, listener);
    }

    protected void fireActionPerformed()
    {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "colorChanged");
        // getListeners returns a snapshot array, so a listener added during dispatch is first
        // called on the next change.
        for (ActionListener listener : listenerList.getListeners(ActionListener.class))
        {
            listener.actionPerformed(event);
        }
    }

    /** A button showing a colour; a click lets the user pick another and tells the listeners. */
    protected JButton createColorButton(final String title, Color color)
    {
        final JButton button = new JButton();
        // The fixed small size makes the button a colour swatch.
        button.setPreferredSize(new Dimension(40, 20));
        button.setBorder(BorderFactory.createLineBorder(Color.black));
        button.setBackground(color);
        button.addActionListener(e -> {
            // This is null when the user cancels the chooser; the colour is then kept and no event
            // is sent.
            Color chosen = JColorChooser.showDialog(this, title, button.getBackground());
            if (chosen != null)
            {
                button.setBackground(chosen);
                fireActionPerformed();
            }
        });
        return button;
    }
}
