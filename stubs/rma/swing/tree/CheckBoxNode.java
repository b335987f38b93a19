/* Stand-in for the host framework's check-box tree node: a node with a checked state. */
package rma.swing.tree;

public interface CheckBoxNode {
    /** Selection mode in which checking a node checks only that node. */
    int SINGLE_SELECTION = 0;

    boolean isSelected();

    void setSelected(boolean selected);

    /** SINGLE_SELECTION, or any other value to give the node's check-box children the same state. */
    int getSelectionMode();
}
