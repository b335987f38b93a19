/* Stand-in for hec.event.AbstractDataListener of the outside framework: a marker for listeners of data lists. */
package hec.event;

public interface AbstractDataListener {
}
