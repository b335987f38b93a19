/* Stand-in for the host framework's time-series location: a named place whose records sit in its input or output data set. */
package hec.model;

public interface TSLocation {

    String getName();

    ITSDataSet getITSDataSet(boolean input);
}
