/*
 * Browser action that adds the street map file maps/streetmaps.osm, kept beside the project file,
 * as a map of the current project. It is enabled only for an open project whose coordinate
 * reference system exists and is not "X-Y"; that state is set at construction and again on each
 * project opening through a static project listener, while other project events leave it
 * unchanged. On run it creates the folder and an empty file when absent, then builds an
 * AddMapCommand.
 */
package hec2.fia.action;

import com.rma.client.BrowserAction;
import com.rma.commands.AddMapCommand;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;

import hec.map.crs.CoordinateReferenceSystem;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.Action;

import org.openide.util.Exceptions;

public class AddOsmMapAction extends BrowserAction {

    public AddOsmMapAction() {
        super("", null, "AddOsmMapAction");
        putValue(Action.NAME, "Add Internet Map");
        setNeedsProject(true);
        // The current project is read again on each opening, so the newly opened project
        // is the one checked.
        final Project p = Project.getCurrentProject();
        updateState(p);
        Project.addStaticProjectListener(new ProjectListener() {

            @Override
            public void projectOpened(ProjectEvent evt) {
                updateState(Project.getCurrentProject());
            }

            @Override
            public void projectClosed(ProjectEvent evt) {                
            }

            @Override
            public void projectLoaded(ProjectEvent evt) {
            }

            @Override
            public void projectSaved(ProjectEvent evt) {
            }

            @Override
            public void childProjectOpened(ProjectEvent evt) {
            }

            @Override
            public void childProjectClosed(ProjectEvent evt) {
            }
        });
    }
    
    private void updateState(Project p){
        setEnabled(checkState(p));
    }
    
    private boolean checkState(Project p){
        // The no-project placeholder counts as disabled before its reference system is read.
        if(p.isNoProject()){
            return false;
        }
        CoordinateReferenceSystem coordinateReferenceSystem = p.getCoordinateReferenceSystem();
        // The name is compared ignoring case, so a system named "x-y" gives false, as does a null
        // system.
        if(coordinateReferenceSystem != null && !coordinateReferenceSystem.getName().equalsIgnoreCase("X-Y")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Adds the street map file of the current project as a map.
     **/
    @Override
    public void actionPerformed(ActionEvent e) {
        Project p = Project.getCurrentProject();
        File parentFile = p.getProjectFile().getParentFile();
        // A project folder C:/proj gives C:/proj/maps/streetmaps.osm.
        String path = parentFile.getAbsolutePath() + "/maps/streetmaps.osm";
        File f = new File(path);
        try {
            File pf = f.getParentFile();
            // Creates the maps folder and any missing parents so the file can be created inside
            // it.
            if(!pf.exists()){
                pf.mkdirs();
            }
            if(!f.exists()){
                // create the file up front so that saving the map updates it instead of creating a new one
                 Path createFile = Files.createFile(f.toPath());
                 f = createFile.toFile();
            }            
            // Only the construction of the command is used; the object is not kept.
            new AddMapCommand(p, f, false);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }                
    }
}
