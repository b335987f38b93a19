/* Stand-in for the host framework's window manager: knows the program's main window. */
package hec2.windows;

import com.rma.client.Browser;

import javax.swing.JFrame;

public final class WindowManager {
    private static final WindowManager DEFAULT = new WindowManager();

    private WindowManager() {
    }

    public static WindowManager getDefault() {
        return DEFAULT;
    }

    public JFrame getMainWindow() {
        return Browser.getBrowserFrame();
    }
}
