/* Stand-in for hec.event.DataListListener of the outside framework: a marker for listeners of data list changes. */
package hec.event;

public interface DataListListener {
}
