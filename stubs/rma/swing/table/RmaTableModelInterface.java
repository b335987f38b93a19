/* Stand-in for the host framework's row-vector table model: a table model whose rows are vectors. */
package rma.swing.table;

import java.util.Vector;

import javax.swing.table.TableModel;

@SuppressWarnings("rawtypes")
public interface RmaTableModelInterface extends TableModel {
    /** The rows, each a Vector of cell values; changes show after a table-changed event. */
    Vector getDataVector();
}
