package hec2.fia.impactarea.fsys;

import com.rma.io.DssFileManager;
import com.rma.model.TSRecordImpl;

import hec.fia.model.IImpactAreaSet;
import hec.fia.model.ImpactArea;
import hec.io.DSSIdentifier;
import hec.map.WorldRegion;
import hec.model.ITSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.Vector;

/**
 * Impact area read from a legacy .FSYS system. Its time-series data comes from the owning
 * FsysImpactAreaSetManager, so _system must be one.
 */
public class FsysImpactArea extends ImpactArea {

    /**
     * Constructor
     */
    public FsysImpactArea() {
		super();
	}

    public FsysImpactArea(IImpactAreaSet sys, WorldRegion reg){
        super(sys,reg);
    }

    public FsysImpactArea(IImpactAreaSet sys, hec.watershed.model.ImpactArea ia) {
        super(sys,ia);
    }

    /**
     * not supported
     *
     * @param out
     * @param systemName
     * @return
     */
    @Override
    public boolean writeIRData(BufferedWriter out, String systemName) {
        // Writing is not supported. It reports success so that a save of the whole system carries
        // on.
        return true;
    }

    /**
     * Reads different data from part of the .FSYS file
     *
     * @param in The buffered reader to use
     * @return True if succeeded
     */
        @Override
	public boolean readIRData(BufferedReader in) {
        boolean success = false;
        try{
            success = super.readIRData(in);
        }finally{
            // This runs even when the read throws, so the fia.dss file is closed on every path.
            // The cast fails if _system is not an FsysImpactAreaSetManager.
            FsysImpactAreaSetManager fiasm = (FsysImpactAreaSetManager) _system;
            DssFileManager dssFileManager = fiasm.getDSSFileManager();
                //No need to leave fia.dss open
                if(dssFileManager!=null){
                    dssFileManager.close(createFiaDssPath());
                }
            }
        return success;
    }

    /**
     * Retrieves the input data set
     *
     * @return FIA input data set
     */
	@Override
    protected ITSDataSet getSystemInputTSDataSet() {
        return ((FsysImpactAreaSetManager)_system).getInputITSDataSet();
    }

    /**
     * Retrieves data set
     *
     * @return FIA data set
     */
    @Override
    public ITSDataSet getITSDataSet(boolean input){
        return ((FsysImpactAreaSetManager)_system).getTSDataSet(input);
    }

    /**
     * Creates an implementation of TSRecord
     *
     * @return New implementation of TSRecord as TSRecordImpl class
     */
	@Override
    protected TSRecord createTSRecord(TSRecord dpt) {
        // Only TSRecordImpl records can be copied here. Any other TSRecord type causes a
        // ClassCastException.
        return new TSRecordImpl((TSRecordImpl) dpt);
    }

    /**
     * Adds a TSRecordProxy to the EPZ
     *
     * @param name
     * @param param
     * @param isinput
     * @return TSRecordProxy that was added
     */
    @Override
    public TSRecordProxy addTSRecord(String name, String param, boolean isinput){
        // A null name or parameter adds nothing and returns null.
        if(name==null)
            return null;
        if(param==null)
            return null;

        // The record list is created lazily on the first add. Duplicate names are not checked, so
        // repeated calls append further records.
        if(_tsrecordVector == null)
            _tsrecordVector = new Vector();
        TSRecordProxy newrecord = new TSRecordProxy(this);
        newrecord.setName(name);
        newrecord.setParamName(param);
        newrecord.setInput(isinput);
        _tsrecordVector.addElement(newrecord);
        return newrecord;
    }

    /**
     * PD path names are not read for FSYS impact areas
     *
     * @param dssId
     * @return An empty vector
     */
	@Override
    protected Vector readPD(DSSIdentifier dssId) {
		// Returns a new empty vector on each call, so callers may change it freely.
		return new Vector();
    }

    @Override
    public String toString() {
        return getName();
    }
}
