package hec2.fia.util;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Helpers for the program's report windows.
 */
public final class FiaUtilities {

    private FiaUtilities() {
    }

    /**
     * Brings a shown window in front of the others (restoring a minimized frame) and gives it the
     * focus; works from any thread. A hidden window is left hidden.
     */
    public static void toFront(final Window window) {
        if (window == null) {
            return;
        }
        Runnable r = new Runnable() {

            @Override
            public void run() {
                if (!window.isVisible()) {
                    return;
                }
                // Clears only the iconified bit, so a maximized frame comes back maximized.
                if (window instanceof Frame && (((Frame) window).getExtendedState() & Frame.ICONIFIED) != 0) {
                    ((Frame) window).setExtendedState(((Frame) window).getExtendedState() & ~Frame.ICONIFIED);
                }
                window.toFront();
                window.requestFocus();
            }
        };
        // On the event thread this runs at once. Otherwise it is queued, and the visibility check
        // happens when it runs.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
