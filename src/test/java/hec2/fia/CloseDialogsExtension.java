package hec2.fia;

import java.awt.Dialog;
import java.awt.Window;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/** After each test, closes the dialogs it left showing, so that a modal one does not hold up the next test. */
public class CloseDialogsExtension implements AfterEachCallback {

    @Override
    public void afterEach(ExtensionContext context) throws Exception {
        for (Window window : Window.getWindows()) {
            // Only dialogs are closed. Other windows, such as the study's frame, stay for the next
            // test.
            if (window instanceof Dialog && window.isShowing()) {
                window.dispose();
            }
        }
    }
}
