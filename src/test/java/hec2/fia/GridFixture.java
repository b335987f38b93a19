package hec2.fia;

import com.rma.model.Project;

import hec.gui.NameDescriptionPanel;

import hec2.fia.client.FiaBrowserFrame;

import java.awt.Component;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/** Small grids written by the tests, and the file chooser and new-object panel answered as the user does. */
public final class GridFixture {

    private GridFixture() {
    }

    /** A 3 by 3 ESRI ASCII grid with cells of 10 from (0, 0), rows from the top; -9999 is no data. */
    public static File ascGrid(Path folder, String name, String rows) throws Exception {
        Path file = folder.resolve(name);
        // Cells of 10, so the grid covers 0 to 30 in x and y.
        Files.writeString(file, "ncols 3\nnrows 3\nxllcorner 0\nyllcorner 0\ncellsize 10\nNODATA_value -9999\n" + rows);
        return file.toFile();
    }

    /** The same grid as an ESRI binary grid (.hdr and big-endian .flt). */
    public static File fltGrid(Path folder, String name, float... values) throws Exception {
        Files.writeString(folder.resolve(name + ".hdr"), "ncols 3\nnrows 3\nxllcorner 0\nyllcorner 0\ncellsize 10\nNODATA_value -9999\n");
        // ByteBuffer writes big-endian by default, as the .flt needs.
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
        for (float v : values) {
            buffer.putFloat(v);
        }
        return Files.write(folder.resolve(name + ".flt"), buffer.array()).toFile();
    }

    /** Saves the study, closes it and opens it again as the user does; the study opened. */
    public static Project reopen() throws Exception {
        FiaBrowserFrame frame = StudyFixture.frame();
        String path = frame.getCurrentProject().getProjectFile().getAbsolutePath();
        // Each step runs on the event thread, one after the other.
        StudyFixture.onEdt(frame::saveProjectAction);
        // Answers No to the question the save asks.
        StudyFixture.pressWhenShown("No");
        StudyFixture.onEdt(() -> frame.closeProjectAction());
        StudyFixture.onEdt(() -> frame.projectOpen(path));
        return frame.getCurrentProject();
    }

    /** Picks these files (or folder) in the next file chooser that shows. */
    public static void chooseWhenShown(File... files) {
        answerWhenShown(JFileChooser.class, fc -> {
            // A multi-selection chooser gets all the files. Otherwise only the first is picked,
            // and there must be one.
            if (fc.isMultiSelectionEnabled()) {
                fc.setSelectedFiles(files);
            } else {
                fc.setSelectedFile(files[0]);
            }
            fc.approveSelection();
        });
    }

    /** Types the name into the next new-object panel that shows and presses OK. */
    public static void nameWhenShown(String name) {
        answerWhenShown(NameDescriptionPanel.class, panel -> {
            panel.setName(name);
            // Pressed only after the name is set.
            StudyFixture.pressWhenShown("OK");
        });
    }

    /** Answers the next dialog that shows a component of this type (from another thread). */
    public static <T extends Component> void answerWhenShown(Class<T> type, Consumer<T> answer) {
        answerWhenShown(JDialog.class, type, answer);
    }

    /** Answers the next dialog of the window type that shows a component of this type. */
    public static <T extends Component> void answerWhenShown(Class<? extends JDialog> window, Class<T> type, Consumer<T> answer) {
        // Waits for a dialog of the window type that contains a component of the type, then hands
        // that component to the answer.
        UserActions.whenShown(400, d -> window.isInstance(d) && InventoryFixture.find(d, type) != null, d -> answer.accept(InventoryFixture.find(d, type)));
    }

    public interface Work {
        void run() throws Exception;
    }

    /** Runs work with the warnings and stack traces the program logs for a missing or unreadable grid kept quiet. */
    public static void quietly(Work work) throws Exception {
        Logger[] loggers = {Logger.getLogger("org.openide.util.Exceptions"), Logger.getLogger("hec2.fia.model.ElevationMapManager")};
        // The old levels are saved and restored in the finally block, even when the work throws.
        Level[] levels = {loggers[0].getLevel(), loggers[1].getLevel()};
        loggers[0].setLevel(Level.OFF);
        loggers[1].setLevel(Level.OFF);
        try {
            work.run();
        } finally {
            loggers[0].setLevel(levels[0]);
            loggers[1].setLevel(levels[1]);
        }
    }
}
