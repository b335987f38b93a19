/* Stand-in for the host framework's com.rma.event.ProjectEvent: a project was opened, closed, loaded or saved. */
package com.rma.event;

import com.rma.model.Project;

import java.util.EventObject;

public class ProjectEvent extends EventObject {

    public ProjectEvent(Project project) {
        super(project);
    }

    public Project getProject() {
        return (Project) getSource();
    }
}
