/* Stand-in for the host framework's map model: a layer kind's drawing switches, shared by its glyphs and layer list row. */
package hec.map;

import java.awt.Frame;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JDialog;

public class ModelDrawingAttributeSet {
    /** Told when the layer is shown or hidden ("shown") or a drawing attribute changes. */
    public interface Listener {
        void attributeChanged(String modelName, String attrName, boolean shown);
    }

    /** Named sub-layers and whether each is drawn. */
    protected Map<String, Boolean> _attributes = new LinkedHashMap<>();
    private final List<Listener> _listeners = new CopyOnWriteArrayList<>();
    private String _name;
    private boolean _shown = true;
    private JDialog _drawPropDialog;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public boolean isShown() {
        return _shown;
    }

    public void setShown(boolean shown) {
        _shown = shown;
        fireAttributeChanged("shown", shown);
    }

    public Map<String, Boolean> getAttributes() {
        return _attributes;
    }

    public void putAttribute(String attrName, boolean shown) {
        if (attrName == null || attrName.isEmpty()) {
            throw new IllegalArgumentException("An attribute needs a name");
        }
        _attributes.put(attrName, shown);
        fireAttributeChanged(attrName, shown);
    }

    public void removeAttribute(String attrName) {
        _attributes.remove(attrName);
    }

    /** Attributes never put are shown. */
    public boolean isAttributeShown(String attrName) {
        return _attributes.getOrDefault(attrName, Boolean.TRUE);
    }

    /** The icon of the layer (attrName empty) or of a sub-layer; none here. */
    public Icon getIcon(String attrName) {
        return null;
    }

    public void addListener(Listener l) {
        _listeners.add(l);
    }

    protected void fireAttributeChanged(String attrName, boolean shown) {
        for (Listener l : _listeners) {
            l.attributeChanged(_name, attrName, shown);
        }
    }

    /** Class name of the drawing properties dialog, a JDialog with a (Frame, boolean) constructor; null for none. */
    public String getDrawPropDialogClassname() {
        return null;
    }

    public void displayDrawPropDialogClass(Frame frame, boolean modal) {
        closeDrawPropDialog();
        String cls = getDrawPropDialogClassname();
        if (cls == null) {
            return;
        }
        try {
            _drawPropDialog = (JDialog) Class.forName(cls).getConstructor(Frame.class, boolean.class).newInstance(frame, modal);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Can't open drawing properties " + cls, ex);
        }
        _drawPropDialog.setVisible(true);
    }

    public void closeDrawPropDialog() {
        if (_drawPropDialog != null) {
            _drawPropDialog.dispose();
            _drawPropDialog = null;
        }
    }
}
