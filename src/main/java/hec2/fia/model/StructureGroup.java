package hec2.fia.model;

import hec.model.AbstractDBFObject;

/**
 * A named group of structures (a structure refers to its group by id); a group tells its
 * observers when it changes.
 */
public class StructureGroup extends AbstractDBFObject {

    /** ID and NAME, then the description. */
    @Override
    protected void createMappingInfo() {
        // The superclass maps ID and NAME; the description is added after them as the third
        // column.
        super.createMappingInfo();
        _dbfMap.addDbfMap("_description", "SG_DESC", "Description", 'C', 64, 0, true);
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        changed();
    }

    @Override
    public void setDescription(String description) {
        super.setDescription(description);
        changed();
    }

    private void changed() {
        // setChanged must come first; without it, notifyObservers tells no observer.
        setChanged();
        notifyObservers();
    }
}
