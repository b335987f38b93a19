package hec2.fia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** The user's side of the main window's dialogs, and the developer tools run as their own programs. */
public final class UserActions {

    private UserActions() {
    }

    /** Once a dialog with this title shows, answer runs on it on the Swing thread (from a thread of its own). */
    public static void whenShown(String title, Consumer<Dialog> answer) {
        whenShown(d -> title.equals(d.getTitle()), answer);
    }

    /** Once a dialog that the test accepts shows, answer runs on it on the Swing thread. */
    public static void whenShown(Predicate<Dialog> which, Consumer<Dialog> answer) {
        // 800 looks at 25 ms each is 20 s at most.
        whenShown(800, which, answer);
    }

    /** The same, looking every 25 ms, so many times at the most. */
    public static void whenShown(int looks, Predicate<Dialog> which, Consumer<Dialog> answer) {
        // The watcher runs on a thread of its own so the caller can go on to the step that opens
        // the dialog.
        Thread thread = new Thread(() -> {
            for (int i = 0; i < looks; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing() && which.test((Dialog) w)) {
                        // The thread stops after the first match, so each call answers one dialog
                        // at most. When nothing matches in time, nothing happens and nothing
                        // fails.
                        SwingUtilities.invokeLater(() -> answer.accept((Dialog) w));
                        return;
                    }
                }
                sleep(25);
            }
        });
        // A daemon thread, so a watcher still waiting does not keep the test run alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** The texts of the labels and text components, joined by "|". */
    public static String texts(Container c) {
        StringBuilder b = new StringBuilder();
        for (Component x : InventoryFixture.findAll(c, Component.class)) {
            // Only labels and text components count. Each text is followed by '|', for example
            // "Name|Value|".
            String t = x instanceof JLabel ? ((JLabel) x).getText() : x instanceof JTextComponent ? ((JTextComponent) x).getText() : null;
            if (t != null) {
                b.append(t).append('|');
            }
        }
        return b.toString();
    }

    /** Waits up to 20 s for the condition. */
    public static void until(BooleanSupplier condition, String what) {
        // 800 × 25 ms = 20 s. The condition is checked once more for the assertion, so it can
        // still pass on that last look.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            sleep(25);
        }
        assertTrue(condition.getAsBoolean(), what);
    }

    /** Runs the class's main in a new Java in the folder, with the test's class path (plus extra entries); its output, or a failure if it does not end normally. */
    public static String runTool(Path folder, Class<?> tool, String... extraClassPath) throws Exception {
        String cp = String.join(java.io.File.pathSeparator, System.getProperty("java.class.path"), String.join(java.io.File.pathSeparator, extraClassPath));
        // The tool's temporary files go into the test folder, with a separator at the end.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.io.tmpdir=" + folder + java.io.File.separator, "-cp", cp, tool.getName())
            .directory(folder.toFile()).redirectErrorStream(true).start();
        // Output is read to its end before waiting, so the child cannot block on a full pipe.
        // Error output is merged into it.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(120, TimeUnit.SECONDS) && p.exitValue() == 0, out);
        return out;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again, but the caller's loop keeps going.
            Thread.currentThread().interrupt();
        }
    }
}
