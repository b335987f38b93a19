/* Stand-in for the host framework's stream node: a named point on a stream (stream index and station) with its time-series record proxies. */
package hec.model;

import hec.lang.NamedType;

import java.util.Vector;

public class Node extends NamedType {

    private int _streamIndex = -1;
    private double _streamStation;
    protected Vector _tsRecordProxies = new Vector();

    public int getStreamIndex() {
        return _streamIndex;
    }

    public void setStreamIndex(int index) {
        _streamIndex = index;
    }

    public double getStreamStation() {
        return _streamStation;
    }

    public void setStreamStation(double station) {
        _streamStation = station;
    }

    public Vector getTSRecordProxies() {
        return _tsRecordProxies;
    }
}
