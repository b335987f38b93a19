/* Stand-in for the host framework's add-map command: adds a map file to a project (copied into its maps folder if asked) and shows it. */
package com.rma.commands;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.map.MapIdentifier;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** The command runs as soon as it is made. */
public class AddMapCommand extends AbstractCommand {
    private final Project _project;
    private final File _file;
    private final boolean _copyToProject;

    public AddMapCommand(Project project, File file, boolean copyToProject) {
        _project = project;
        _file = file;
        _copyToProject = copyToProject;
        cmdManager.invokeCommand(this);
    }

    @Override
    public boolean doCommand() {
        File file = _copyToProject ? copyToProject() : _file;
        _project.addMap(new MapIdentifier(file.getAbsolutePath()));
        if (Browser.getBrowserFrame() != null) {
            Browser.getBrowserFrame().showProjectMap(_project, file);
        }
        return true;
    }

    /** Copies the file, and the files beside it with the same base name (a shapefile's .shx, .dbf, .prj...), into the project's maps folder. */
    private File copyToProject() {
        Path folder = Path.of(_project.getProjectDirectory(), "maps");
        String base = _file.getName().replaceFirst("\\.[^.]*$", "");
        try {
            Files.createDirectories(folder);
            File[] siblings = _file.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.startsWith(base + "."));
            for (File sibling : siblings) {
                Files.copy(sibling.toPath(), folder.resolve(sibling.getName()), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return folder.resolve(_file.getName()).toFile();
    }

    @Override
    public boolean undoCommand() {
        return false;
    }

    @Override
    public String getCommandMessage() {
        return "Add map " + _file.getName();
    }
}
