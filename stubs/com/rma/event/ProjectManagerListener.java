/* Stand-in for the host framework's com.rma.event.ProjectManagerListener: told when a manager of its class joins or leaves a project. */
package com.rma.event;

import com.rma.model.ManagerProxy;

public interface ProjectManagerListener {

    void managerAdded(ManagerProxy proxy);

    void managerDeleted(ManagerProxy proxy);

    /** Only managers of this class (or a subclass) are reported. */
    Class getManagerClass();
}
