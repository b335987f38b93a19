/* Stand-in for the host framework's com.rma.model.Manager: a named piece of project data kept in its own file. */
package com.rma.model;

import com.rma.io.RmaFile;

import java.util.List;

import rma.lang.Modifiable;

public interface Manager extends Modifiable {

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    RmaFile getFile();

    void setFile(RmaFile file);

    Project getProject();

    void setProject(Project project);

    /** The manager's number in its project, -1 until it joins one. */
    int getIndex();

    boolean readData();

    boolean saveData();

    /** Saves the data and clears the modified state when that succeeds. */
    boolean saveManager();

    /** Other managers this one needs (shown and saved with it). */
    List getDependentManagers();
}
