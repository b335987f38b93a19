/* Stand-in for the host framework's com.rma.model.ManagerContainer: a project-tree folder that holds the project's managers of one class. */
package com.rma.model;

public interface ManagerContainer {

    /** The class name of the managers this container holds. */
    String getManagerType();
}
