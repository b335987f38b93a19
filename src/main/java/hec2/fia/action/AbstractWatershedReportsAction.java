package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.fia.watershed.client.WatershedReportsFrame;

import java.util.List;

/**
 * Base for watershed report actions, which share one lazily created report frame.
 */
public abstract class AbstractWatershedReportsAction extends AbstractReportsAction {

    protected WatershedReportsFrame _frame;

    /**
     * Constructor
     */
    public AbstractWatershedReportsAction() {
        this("", null, "");
    }

    /**
     * Constructor
     *
     * @param name the action name
     * @param methodContainer the object holding the action method
     * @param methodName the action method name
     */
    public AbstractWatershedReportsAction(String name, Object methodContainer, String methodName) {
        super(name, methodContainer, methodName);       
    }
    
    /**
     * Convenience method to get the current stream alignment
     * @return - current alignment
     */
    public StreamAlignmentIfc getStreamAlignment() {                

        // Returns null when no project is open or it has no stream alignment containers.
        Project project = Browser.getBrowserFrame().getCurrentProject();
        if (project == null) {
            return null;
        }
        List l = project.getManagerListForType(StreamAlignmentContainer.class);
        if (l.size() > 0) {
            // Only the first alignment is used when several exist.
            return (StreamAlignmentIfc)l.get(0);
        }
        return null;
    }
}
