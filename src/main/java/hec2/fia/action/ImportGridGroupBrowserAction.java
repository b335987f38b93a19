package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec.io.Identifier;
import hec.map.ElevationMap;
import hec.map.MapIdentifier;
import hec.map.MapObjectFactory;

import hec2.fia.factories.NewGridGroupFactory;
import hec2.fia.model.GridGroupManager;
import hec2.fia.util.GridFileTypesFactory;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.openide.util.Exceptions;

/**
 * Browser action that makes a grid group from several grid files, one grid per event: the user
 * picks the grids, then names the new group in the panel of the group factory a subclass sets.
 */
public class ImportGridGroupBrowserAction extends BrowserAction {

    /**
     * Stays null until setFactory is called, and while it is null the action does nothing.
     */
    private NewGridGroupFactory factory;

    /**
     * @param name The name of the action
     * @param icon The icon to show
     * @param methodContainer the container where the method is located
     * @param methodName the method to be run
     */
    public ImportGridGroupBrowserAction(String name, Icon icon, Object methodContainer, String methodName) {
        super(name, icon, methodContainer, methodName);
        // The browser can offer this action only with a project open, but actionPerformed still
        // checks for one.
        setNeedsProject(true);
    }

    /**
     * @param factory the factory that makes the kind of group this action fills
     */
    public void setFactory(NewGridGroupFactory factory) {
        this.factory = factory;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        BrowserFrame frame = Browser.getBrowserFrame();
        Project p = frame.getCurrentProject();
        // With no project or no factory set, no file dialog opens at all.
        if (p == null || factory == null) {
            return;
        }
        JFileChooser fileChooser = new JFileChooser(p.getProjectDirectory());
        fileChooser.setMultiSelectionEnabled(true);
        GridFileTypesFactory gridFileTypesFactory = GridFileTypesFactory.getDefault();
        for (FileFilter ff : gridFileTypesFactory.getFileFilters()) {
            fileChooser.addChoosableFileFilter(ff);
        }
        FileFilter defaultFilter = gridFileTypesFactory.getDefaultFileFilter();
        if (defaultFilter != null) {
            fileChooser.setFileFilter(defaultFilter);
        }
        // Only the grid file types are offered, because the all-files filter is taken out.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogTitle((String) getValue(Action.NAME));
        if (fileChooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File[] files = fileChooser.getSelectedFiles();
        if (files.length == 0) {
            return;
        }

        // The grids are opened before the group is made, so a grid that can't be read leaves no
        // half-filled group behind.
        ElevationMap[] maps = new ElevationMap[files.length];
        for (int i = 0; i < files.length; i++) {
            try {
                maps[i] = openGrid(p, files[i]);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
                Browser.getBrowser().postError(files[i].getPath() + ": " + ex.getMessage(), "Map Load Error");
                // The first grid that fails ends the whole import: no group is made and the error
                // names that file's path.
                return;
            }
        }

        // A null result, or a manager of any other kind, ends the action, and the grids already
        // loaded are added to nothing.
        Manager manager = frame.createNewManager(factory, (String) getValue(Action.NAME));
        if (!(manager instanceof GridGroupManager)) {
            return;
        }
        GridGroupManager group = (GridGroupManager) manager;
        // Maps are added in the order the files were selected, one per event.
        for (ElevationMap map : maps) {
            group.addElevationMap(map);
        }
        // Saved before it is shown, so the displayed group matches what is on disk.
        group.saveData();
        frame.displayManager(group);
    }

    /**
     * Opens and loads the grid file as an elevation map of the project.
     */
    private ElevationMap openGrid(Project p, File f) throws IOException {
        // A file the project can't open becomes an IOException, so it takes the same error path as
        // a read failure.
        Identifier openId = p.openFile(new Identifier(f.getPath()), false);
        if (openId == null) {
            throw new IOException("Can not open " + f.getPath());
        }
        // Grid files opened here make no backup copies when written.
        if (openId.getFile() instanceof RmaFile) {
            ((RmaFile) openId.getFile()).setCreateBackups(false);
        }
        Object map = MapObjectFactory.newMapObject(p, new MapIdentifier(openId));
        // A file that opens as some other kind of map object counts as a failure, not as a grid.
        if (!(map instanceof ElevationMap)) {
            throw new IOException(f.getName() + " is not a grid.");
        }
        ElevationMap grid = (ElevationMap) map;
        grid.load();
        return grid;
    }
}
