/* Stand-in for the host framework's named object (base of its data objects and managers): a name and description, observers, a modified flag with its listeners, and reflective field access for the serializers. */
package hec.lang;

import hec.event.ModifiableListener;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

import rma.lang.Modifiable;

public class NamedType extends Observable implements Modifiable, Serializable, Comparable<Object> {

    protected String _name = "";
    protected String _description = "";
    private transient boolean _modified;
    private transient List<ModifiableListener> _listeners;

    public NamedType() {
    }

    public NamedType(String name, String description) {
        _name = name;
        _description = description;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    @Override
    public boolean isModified() {
        return _modified;
    }

    @Override
    public void setModified(boolean modified) {
        boolean changed = _modified != modified;
        _modified = modified;
        if (changed) {
            fireModifiedStateChanged();
        }
    }

    protected void fireModifiedStateChanged() {
        if (_listeners != null) {
            for (ModifiableListener l : _listeners) {
                l.modifiedStateChanged(this, _modified);
            }
        }
    }

    public void addModifiableListener(ModifiableListener listener) {
        if (_listeners == null) {
            _listeners = new CopyOnWriteArrayList<>();
        }
        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void removeModifiableListener(ModifiableListener listener) {
        if (_listeners != null) {
            _listeners.remove(listener);
        }
    }

    /** The field's value, read past the access checks (subclasses try their own access first). */
    public Object getFieldObject(Field fld) {
        try {
            fld.setAccessible(true);
            return fld.get(this);
        } catch (IllegalAccessException | RuntimeException e) {
            return null;
        }
    }

    public boolean setFieldObject(Field fld, Object value) {
        try {
            fld.setAccessible(true);
            fld.set(this, value);
            return true;
        } catch (IllegalAccessException | RuntimeException e) {
            return false;
        }
    }

    /** Named objects sort by name (lists of managers shown in tables are sorted this way). */
    @Override
    public int compareTo(Object o) {
        return String.valueOf(getName()).compareToIgnoreCase(String.valueOf(o instanceof NamedType ? ((NamedType) o).getName() : o));
    }

    @Override
    public String toString() {
        return getName();
    }
}
