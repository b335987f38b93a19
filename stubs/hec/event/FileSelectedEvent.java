/* Stand-in for hec.event.FileSelectedEvent of the outside framework: a file was chosen in a file chooser field. */
package hec.event;

import com.rma.swing.RmaFileChooserField;

import java.util.EventObject;

public class FileSelectedEvent extends EventObject {
    public FileSelectedEvent(RmaFileChooserField source) {
        super(source);
    }

    @Override
    public RmaFileChooserField getSource() {
        return (RmaFileChooserField) super.getSource();
    }
}
