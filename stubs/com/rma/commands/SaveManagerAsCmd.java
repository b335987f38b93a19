/* Stand-in for the host framework's save-as command: copies a manager under a new name, description and file into its project. */
package com.rma.commands;

import com.rma.io.RmaFile;
import com.rma.model.Manager;

public class SaveManagerAsCmd extends AbstractCommand {
    protected Manager _manager;
    protected Manager _newManager;
    protected boolean _savedSuccessfully;
    private final String _name;
    private final String _description;
    private final RmaFile _file;

    public SaveManagerAsCmd(Manager mgr, String name, String description, RmaFile file) {
        _manager = mgr;
        _name = name;
        _description = description;
        _file = file;
    }

    /** The copy is read from the original's file, then moved to the new file and saved there. */
    @Override
    public boolean doCommand() {
        try {
            _newManager = _manager.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + _manager.getClass().getName(), e);
        }
        _newManager.setFile(_manager.getFile());
        _newManager.setProject(_manager.getProject());
        _newManager.readData();
        _newManager.setName(_name);
        _newManager.setDescription(_description);
        _newManager.setFile(_file);
        _file.getParentFile().mkdirs();
        _savedSuccessfully = _newManager.saveData();
        if (_savedSuccessfully) {
            _manager.getProject().addManager(_newManager);
        }
        return _savedSuccessfully;
    }

    @Override
    public boolean undoCommand() {
        return false;
    }

    @Override
    public String getCommandMessage() {
        return "Save " + _manager.getName() + " as " + _name;
    }
}
