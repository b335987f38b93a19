/* Stand-in for the host framework's com.rma.model.TSDataSet: a manager of time-series records (name, parameter, DSS file and path), kept in a text file. */
package com.rma.model;

import com.rma.io.RmaFile;

import hec.model.ITSDataSet;
import hec.model.TSRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;

import rma.util.RMAIO;

public class TSDataSet extends AbstractManager implements ITSDataSet {

    private static final String SEPARATOR = "|";

    private final Vector<TSRecord> _records = new Vector<>();

    @Override
    public Vector getTSRecords() {
        return _records;
    }

    @Override
    public void clearTSRecordList() {
        _records.clear();
    }

    @Override
    public TSRecord getTSRecord(String name, String paramName) {
        for (TSRecord record : _records) {
            if (record.getName().equals(name) && record.getParamName().equals(paramName)) {
                return record;
            }
        }
        return null;
    }

    /** A new record of the set for the time series and parameter. */
    @Override
    public TSRecord createTSRecord(String name, String paramName) {
        TSRecord record = new TSRecordImpl(name, paramName);
        _records.add(record);
        return record;
    }

    @Override
    public boolean readData() {
        RmaFile file = getFile();
        return file != null && readData(file.getBufferedReader());
    }

    /** Reads the lines written by writeData; the reader is closed. */
    @Override
    public boolean readData(BufferedReader reader) {
        if (reader == null) {
            return false;
        }
        _records.clear();
        try (BufferedReader in = reader) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String type = RMAIO.getType(line, "=");
                String param = RMAIO.getParam(line, "=");
                if (type.equals("TSDataSet")) {
                    setName(param);
                } else if (type.equals("Description")) {
                    setDescription(param);
                } else if (type.equals("ModifiedTime")) {
                    setLastModifiedTime(RMAIO.parseLong(param));
                } else if (type.equals("Record")) {
                    String[] parts = param.split(Pattern.quote(SEPARATOR), -1);
                    TSRecord record = createTSRecord(parts[0], parts[1]);
                    record.setDSSFilename(parts[2]);
                    record.setDSSPathname(parts[3]);
                    record.setInputDataPos(RMAIO.parseInt(parts[4], 0));
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            addMessage("could not read the time-series records: " + e.getMessage());
            return false;
        }
    }

    /** Writes name, description, time and one "Record=" line per record; the writer is left open. */
    @Override
    public boolean writeData(BufferedWriter writer) {
        try {
            RMAIO.fout(writer, "TSDataSet=" + (getName() == null ? "" : getName()));
            RMAIO.fout(writer, "Description=" + (getDescription() == null ? "" : getDescription().replace('\n', ' ')));
            RMAIO.fout(writer, "ModifiedTime=" + getLastModifiedTime());
            for (TSRecord record : _records) {
                RMAIO.fout(writer, "Record=" + String.join(SEPARATOR, record.getName(), record.getParamName(),
                        text(record.getDSSFilename()), text(record.getDSSPathname()), Integer.toString(record.getInputDataPos())));
            }
            writer.flush();
            return true;
        } catch (IOException e) {
            addMessage("could not write the time-series records: " + e.getMessage());
            return false;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public boolean saveData(RmaFile file) {
        if (file == null) {
            return false;
        }
        try (BufferedWriter writer = file.getBufferedWriter()) {
            return writer != null && writeData(writer);
        } catch (IOException e) {
            return false;
        }
    }
}
