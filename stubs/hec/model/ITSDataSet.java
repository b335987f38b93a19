/* Stand-in for the host framework's time-series data set: a manager of time-series records, read and written as text. */
package hec.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.Vector;

public interface ITSDataSet {

    String getName();

    void setName(String name);

    boolean readData(BufferedReader reader);

    boolean writeData(BufferedWriter writer);

    Vector getTSRecords();

    TSRecord getTSRecord(String name, String paramName);

    /** A new record of the set. */
    TSRecord createTSRecord(String name, String paramName);

    void clearTSRecordList();

    boolean saveManager();

    void setModified(boolean modified);
}
