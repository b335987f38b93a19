/* Stand-in for the host framework's application: holds the running main frame and starts it. */
package com.rma.client;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class Browser {
    /** What the start screen knows about the client program. */
    public static final class SplashInformation {
        public final Class<?> clientAppClass;

        SplashInformation(Class<?> clientAppClass) {
            this.clientAppClass = clientAppClass;
        }
    }

    private static Browser _browser;
    private static BrowserFrame _frame;
    private final SplashInformation _splashInformation;

    private Browser(Class<?> clientAppClass) {
        _splashInformation = new SplashInformation(clientAppClass);
    }

    /** Makes the frame of the given class on the event thread, builds it and shows it. */
    public static void start(Class<?> clientAppClass, Class<? extends BrowserFrame> frameClass) {
        _browser = new Browser(clientAppClass);
        SwingUtilities.invokeLater(() -> {
            try {
                _frame = frameClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make " + frameClass.getName(), e);
            }
            _frame.buildFrame();
            _frame.setVisible(true);
        });
    }

    public static Browser getBrowser() {
        return _browser;
    }

    public static BrowserFrame getBrowserFrame() {
        return _frame;
    }

    public SplashInformation getSplashInformation() {
        return _splashInformation;
    }

    public void postError(String message, String title) {
        JOptionPane.showMessageDialog(_frame, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
