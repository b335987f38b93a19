/* Stand-in for the host framework's data structure: a named object with an id. */
package hec.model;

import hec.lang.NamedType;

public class DataStruct extends NamedType {

    protected long _id = Long.MIN_VALUE;

    public long getId() {
        return _id;
    }

    public void setId(long id) {
        _id = id;
    }

    /** Takes over the id, name and description of the other object; subclasses copy their own values too. */
    public void copyInto(DataStruct other) {
        _id = other.getId();
        _name = other.getName();
        _description = other.getDescription();
    }
}
