/* Stand-in for the host framework's description field: a one-line text field for a description. */
package rma.swing;

public class RmaJDescriptionField extends RmaJTextField {
}
