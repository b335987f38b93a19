/* Stand-in for the host framework's application registry: the running application, its main frame and its workspace (the current project). */
package hec.appInterface;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.map.appInterface.MapApplicationFrame;

public final class AppDaddy {
    private AppDaddy() {
    }

    public static Browser getApp() {
        return Browser.getBrowser();
    }

    public static MapApplicationFrame getFrame() {
        return Browser.getBrowserFrame();
    }

    public static Project getWorkspace() {
        return Project.getCurrentProject();
    }
}
