/* Stand-in for the host framework's data editor: the dialog a project tree node opens to edit its manager. */
package com.rma.editors;

import javax.swing.JDialog;

public class DataEditor extends JDialog {
}
