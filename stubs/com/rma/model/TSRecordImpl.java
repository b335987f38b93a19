/* Stand-in for the host framework's com.rma.model.TSRecordImpl: the time-series record of a TSDataSet. */
package com.rma.model;

import hec.model.AbstractTSRecord;

public class TSRecordImpl extends AbstractTSRecord {

    public TSRecordImpl(String name, String paramName) {
        _name = name;
        _paramName = paramName;
    }

    /** A copy of the record's settings and time window (values are read again when loaded). */
    public TSRecordImpl(TSRecordImpl record) {
        this(record._name, record._paramName);
        _dssFilename = record._dssFilename;
        _dssPathname = record._dssPathname;
        _units = record._units;
        _inputDataPos = record._inputDataPos;
        setTimeWindow(record._start, record._end);
    }
}
