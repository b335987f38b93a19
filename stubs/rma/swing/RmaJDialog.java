/* Stand-in for the host framework's dialog: a JDialog with a modified flag, form clearing and units/display-scale updates of its tables. */
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import rma.services.units.UnitsComponent;
import rma.swing.table.AbstractRmaTableModel;

public class RmaJDialog extends JDialog {
    private static final Map<Integer, Double> DISPLAY_SCALES = new ConcurrentHashMap<>();
    private boolean modified;

    public RmaJDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public RmaJDialog(Frame owner, String title) {
        super(owner, title);
    }

    public RmaJDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /** Display scale factor of a parameter (e.g. currency shown in thousands) for tables updated later. */
    public static void setDisplayScale(int paramId, double scale) {
        DISPLAY_SCALES.put(paramId, scale);
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Smallest size the dialog takes, also after pack(). */
    public void setDefaultSize(int width, int height) {
        setMinimumSize(new Dimension(width, height));
    }

    /** Centres the dialog over its owner. */
    public void setLocation() {
        setLocationRelativeTo(getOwner());
    }

    /** Empties every text field of the dialog. */
    public void clearForm() {
        clear(getContentPane());
        modified = false;
    }

    private static void clear(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).setText("");
            } else if (c instanceof Container) {
                clear((Container) c);
            }
        }
    }

    /** Gives the tables and units components inside the container the current project's unit system. */
    public void updateUnitSystem(Container container) {
        int unitSystem = UnitsText.unitSystem();
        visit(container, c -> {
            if (c instanceof RmaJTable) {
                TableModel model = ((RmaJTable) c).getModel();
                if (model instanceof AbstractRmaTableModel) {
                    ((AbstractRmaTableModel) model).setUnitSystem(unitSystem);
                }
            } else if (c instanceof UnitsComponent) {
                ((UnitsComponent) c).setDisplayUnitsSystem(unitSystem);
            }
        });
        container.repaint();
    }

    /** Gives the tables and units components inside the container the display scales set so far. */
    public void updateDisplayScale(Container container) {
        visit(container, c -> DISPLAY_SCALES.forEach((paramId, scale) -> {
            if (c instanceof RmaJTable) {
                ((RmaJTable) c).setDisplayScaleFactor(paramId, scale);
            } else if (c instanceof UnitsComponent) {
                ((UnitsComponent) c).setDisplayScaleFactor(paramId, scale);
            }
        }));
        container.repaint();
    }

    private static void visit(Component component, Consumer<Component> action) {
        action.accept(component);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                visit(child, action);
            }
        }
    }
}
