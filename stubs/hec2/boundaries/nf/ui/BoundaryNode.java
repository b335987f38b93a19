/* Stand-in for hec2.boundaries.nf.ui.BoundaryNode of the outside framework: the project tree node of a boundary manager. */
package hec2.boundaries.nf.ui;

import com.rma.ui.ManagerNode;

public class BoundaryNode extends ManagerNode {

    public BoundaryNode() {
        super("");
    }
}
