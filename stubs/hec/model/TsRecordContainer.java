/* Stand-in for the host framework's holder of time-series records: its input and output data sets and the proxies it makes for locations. */
package hec.model;

public interface TsRecordContainer {

    ITSDataSet getInputITSDataSet();

    ITSDataSet getOutputITSDataSet();

    TSRecordProxy newTSRecordProxy(TSLocation location);

    TSRecordProxy newTSRecordProxy(TSLocation2 location);
}
