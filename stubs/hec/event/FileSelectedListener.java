/* Stand-in for hec.event.FileSelectedListener of the outside framework: told when a file chooser field gets a file. */
package hec.event;

public interface FileSelectedListener {
    void fileSelected(FileSelectedEvent event);
}
