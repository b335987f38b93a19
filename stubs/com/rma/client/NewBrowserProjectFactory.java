/* Stand-in for the host framework's project factory: makes and opens projects of the program's kind (found through the default Lookup). */
package com.rma.client;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.ProjectI18n;

import hec.map.crs.CoordinateReferenceSystem;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Register the program's subclass in META-INF/services/com.rma.client.NewBrowserProjectFactory. */
public abstract class NewBrowserProjectFactory extends AbstractNewObjectFactory {
    /** The project a new-project panel starts from, if any. */
    protected Project _existingProject;
    /** The folder a new-project panel starts in, if any. */
    protected String _startDir;

    protected NewBrowserProjectFactory() {
        super(BrowserI18n.getI18n("NewProject"));
    }

    /** A project of the program's kind for the file; not yet read, saved or current. */
    public abstract Project createProject(String name, String description, RmaFile file);

    public Project createProject(String name, String description, int unitSystem, CoordinateReferenceSystem crs, RmaFile file) {
        Project project = createProject(name, description, file);
        project.setUnitSystem(unitSystem);
        project.setCoordinateReferenceSystem(crs);
        return project;
    }

    /** Reads and locks the project file and makes the project the frame's current one. */
    public void openProject(RmaFile file) {
        Project project = createProject(null, null, file);
        if (!project.loadProjectFile()) {
            Browser.getBrowser().postError("Cannot read the study file " + file.getAbsolutePath(), "Open Study");
        } else if (!project.lockFile()) {
            Browser.getBrowser().postError(file.getAbsolutePath() + " is open in another program.", "Open Study");
        } else {
            Browser.getBrowserFrame().setProject(project);
        }
    }

    /** A file chooser for project files. */
    @Override
    public JComponent createOpenObjectPanel() {
        String extension = ProjectI18n.getI18n("Project.ProjectExtension").getText();
        JFileChooser chooser = new JFileChooser(_startDir);
        chooser.setFileFilter(new FileNameExtensionFilter("Study (*." + extension + ")", extension));
        return chooser;
    }

    /** Opens the project file chosen in the panel of createOpenObjectPanel. */
    @Override
    public void openObject(JComponent objectPanel) {
        openProject(new RmaFile(((JFileChooser) objectPanel).getSelectedFile().getAbsolutePath()));
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
