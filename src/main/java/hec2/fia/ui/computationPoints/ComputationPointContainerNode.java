package hec2.fia.ui.computationPoints;

import com.rma.ui.AbstractSortableContainerNode;

import hec2.fia.watershed.client.WatershedComputationPointManager;

import java.util.ResourceBundle;

/**
 * This node is used as a Container for Computation points.
 */
public class ComputationPointContainerNode extends AbstractSortableContainerNode {

    /**
     * Public (empty) constructor.
     */
    public ComputationPointContainerNode() {
        // The label text comes from the package resource bundle; a missing bundle or key throws at
        // construction.
        super(ResourceBundle.getBundle("hec2/fia/ui/computationPoints/Bundle").getString("ComputationPoints.Container.label.text"));
    }

    /**
     * getManagerType -  indicates the manager class that manages this container.
     */
    public String getManagerType() {
        // The container is bound to the watershed computation point manager by its class name.
        return WatershedComputationPointManager.class.getName();
    }
}
