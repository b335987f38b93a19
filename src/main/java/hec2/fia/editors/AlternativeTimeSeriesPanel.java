/*
 * Edits which DSS records feed each time series an alternative's impact area set requires.
 * setSystem builds one table row per record proxy from the set, and fillPanel then overlays the
 * DSS file, input position and path parts stored in the alternative's input data set. savePanel
 * reverses this: it clears the data set, rebuilds one record per named row from the table cells,
 * and writes it out. Table rows are matched to the proxies in _reqTSProxyVec by row index, so both
 * must come from the same setSystem call.
 */
package hec2.fia.editors;

import com.rma.editors.AbstractTimeSeriesPanel;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.TSDataSet;

import hec.appInterface.AppDaddy;
import hec.fia.model.IImpactAreaSet;
import hec.heclib.dss.DSSPathname;
import hec.lang.NamedType;
import hec.model.ITSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import hec2.fia.model.FiaAlternative;

import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

import rma.util.RMAIO;

public class AlternativeTimeSeriesPanel extends AbstractTimeSeriesPanel
{

    /**
     * The alternative being edited; set by fillPanel or by savePanel(FiaAlternative).
     */
    protected FiaAlternative _alternative;
    /**
     * The impact area set whose proxies define the current table rows; savePanel compares it with
     * the alternative's own set before writing anything.
     */
    IImpactAreaSet _system;

    public AlternativeTimeSeriesPanel()
    {
        super(false);
    }

    /**
     * Builds a data set file next to the alternative's own file, named after the alternative. For
     * example, a file in /ws/fia named "Base" gives /ws/fia/Base.fits. The path is also stored on
     * the alternative. _alternative must be non-null here.
     */
    public ITSDataSet createDefaultTSDataSet()
    {
        TSDataSet tsDataSet = new TSDataSet();
        String path = _alternative.getFile().getParent();
        path = path + "/" +  _alternative.getName() + ".fits";
        RmaFile file = FileManagerImpl.getFileManager().getFile(path);
        tsDataSet.setFile(file);
        tsDataSet.setProject(_alternative.getProject());
        _alternative.setDataSetPath(path);

        return tsDataSet;
    }

    public boolean savePanel()
    {
        // Returns true without saving when there is nothing to save or when the table was built
        // for a different impact area set than the alternative now has, since its rows would not
        // match that set's proxies.
        if (_alternative == null)
        {
            return true;
        }

        if (_system == null)
        {
            return true;
        }

        if (_alternative.getSystem() != _system)
        {
            return true;
        }

        ITSDataSet tsDataSet = _alternative.getInputITSDataSet();
        // delete existing timeseries before refilling.

        if (tsDataSet == null)
        {
            tsDataSet = createDefaultTSDataSet();
            if (tsDataSet == null)
            {
                return false;
            }
        }
        // Every existing record is removed, so only rows that pass the name check below survive
        // the save.
        tsDataSet.clearTSRecordList();

        // Commits any cell still being edited so its value is read below.
        timeSeriesTable.commitEdit(true);
        for (int row = 0; row < timeSeriesTable.getNumRows(); row++)
        {
            TSRecordProxy proxy = (TSRecordProxy)_reqTSProxyVec.elementAt(row);
            String tsName = proxy.getName();
            String paramName = proxy.getParamName();

            // Rows lacking a time series name or parameter name get no record.
            if (tsName != null && tsName.length() != 0 &&
                    paramName != null && paramName.length() != 0)
            {
                TSRecord record = tsDataSet.getTSRecord(tsName, paramName);
                if (record == null)
                {
                    record = tsDataSet.createTSRecord(tsName, paramName);
                }

                String dssFileName = timeSeriesTable.getValueAt(row, getDssFileCol()).toString();

                // The DSS file name is stored relative to the workspace path.
                dssFileName =
                    RMAIO.getRelativePath(
                        AppDaddy.getWorkspace().getWorkspacePath(), dssFileName);
                // The input position comes from the input column only while that column is shown;
                // otherwise it is 0.
                if (isInputColVisible())
                {
                    String obsStr = timeSeriesTable.getValueAt(row, getInputCol()).toString();
                    record.setInputDataPos(getInputPos(obsStr));
                }
                else
                {
                    record.setInputDataPos(0);
                }

                record.setDSSFilename(dssFileName);
                // Builds the DSS pathname with an empty D part. For example, parts RIVER, GAGE1,
                // FLOW, 1HOUR and OBS give "/RIVER/GAGE1/FLOW//1HOUR/OBS/".
                String path = "/"
                    + timeSeriesTable.getValueAt(row, getAPartCol()).toString().trim() + "/"
                    + timeSeriesTable.getValueAt(row, getBPartCol()).toString().trim() + "/"
                    + timeSeriesTable.getValueAt(row, getCPartCol()).toString().trim() + "/"
                    + "" + "/"
                    + timeSeriesTable.getValueAt(row, getEPartCol()).toString().trim() + "/"
                    + timeSeriesTable.getValueAt(row, getFPartCol()).toString().trim() + "/";

                record.setDSSPathname(path);
            }
        }

        // The data set is marked modified before saveManager writes it, and the panel's own
        // modified flag is then cleared.
        tsDataSet.setModified(true);
        tsDataSet.saveManager();

        setModified(false);

        return true;
    }

    public boolean savePanel(FiaAlternative alt)
    {
        _alternative = alt;
        return savePanel();
    }

    /**
     * Any object other than a FiaAlternative is refused with false.
     */
    public boolean savePanel(NamedType dobj)
    {
        if (!(dobj instanceof FiaAlternative)) return false;

        return savePanel((FiaAlternative)dobj);
    }

    /**
     * Rebuilds the rows from the alternative's impact area set, then fills each row from the
     * stored record with the same name and parameter. When the alternative has no input data set,
     * the rows keep the defaults from setSystem.
     */
    public void fillPanel(NamedType dobj)
    {

        if (!(dobj instanceof FiaAlternative)) return;

        _alternative = (FiaAlternative)dobj;

        _system = _alternative.getSystem();

        if (_system == null)
        {
            return;
        }
        setSystem(_system);           // fill the table

        if (_alternative.getInputITSDataSet() == null)
        {
            setIgnoreModifiedEvents(false);
            return;
        }

        ITSDataSet tsDataSet = _alternative.getInputITSDataSet();

        for (int row = 0; row < timeSeriesTable.getNumRows(); row++)
        {
            TSRecordProxy proxy = (TSRecordProxy)_reqTSProxyVec.elementAt(row);
            String tsName = proxy.getName();
            String paramName = proxy.getParamName();

            if (tsName != null && tsName.length() != 0 &&
                    paramName != null && paramName.length() != 0)
            {
                TSRecord record = tsDataSet.getTSRecord(tsName, paramName);
                if (record == null)
                {
                    // A row with no matching record keeps its defaults; only a console message is
                    // printed.
                    System.out.println("NULL TSRecord for (NAME,PARAM) = ("
                                       + tsName + "," + paramName);
                }
                else
                {
                    timeSeriesTable.setValueAt(record.getDSSFilename(), row, getDssFileCol());
                    int pos = record.getInputDataPos();

                    setInputPos(pos, row);

                    // Element 3, the D part, is not shown in the table, matching the empty D part
                    // that savePanel writes.
                    Vector partvec = DSSPathname.parseDssPath(record.getDSSPathname());
                    if (partvec != null)
                    {
                        timeSeriesTable.setValueAt((String)partvec.elementAt(0), row, getAPartCol());
                        timeSeriesTable.setValueAt((String)partvec.elementAt(1), row, getBPartCol());
                        timeSeriesTable.setValueAt((String)partvec.elementAt(2), row, getCPartCol());
                        timeSeriesTable.setValueAt((String)partvec.elementAt(4), row, getEPartCol());
                        timeSeriesTable.setValueAt((String)partvec.elementAt(5), row, getFPartCol());
                    }
                }
            }
        }

        // Values just loaded do not count as user edits.
        setModified(false);
    }

    /**
     * Empties the table but keeps _alternative and _system.
     */
    public void clearPanel()
    {
        this.timeSeriesTable.clearSelection();
        this.timeSeriesTable.deleteCells();
        this.timeSeriesTable.setNumRows(0);
    }

    /**
     * Selecting this panel's tab reloads it from the alternative, so the table shows the stored
     * records again.
     */
    public void stateChanged(ChangeEvent e)
    {
        if (e.getSource() instanceof JTabbedPane)
        {
            JTabbedPane tp = (JTabbedPane)e.getSource();
            if (tp.getSelectedComponent() == this)
            {
                fillPanel(_alternative);
            }
        }
    }

    /**
     * Clears the table and appends one row of name, parameter and DSS file per non-null proxy. A
     * null system leaves the table empty and _system unchanged. The proxy vector is kept in
     * _reqTSProxyVec for the row lookups in fillPanel and savePanel.
     */
    public void setSystem(IImpactAreaSet system)
    {
        this.timeSeriesTable.clearSelection();
        this.timeSeriesTable.deleteCells();
        this.timeSeriesTable.setNumRows(0);

        if (system == null)
        {
            timeSeriesTable.setNumRows(0);
            return;
        }
        _system = system;

        _reqTSProxyVec = system.getTSRecordProxies();

        if (_reqTSProxyVec == null)
        {
            return;
        }

        for (int i = 0; i < _reqTSProxyVec.size(); i++)
        {
            TSRecordProxy tsr = (TSRecordProxy)_reqTSProxyVec.elementAt(i);
            if (tsr != null)
            {
                Vector row = new Vector();
                row.addElement(tsr.getName());
                row.addElement(tsr.getParamName());
                row.addElement(tsr.getDSSFilename());
                timeSeriesTable.appendRow(row);
            }
        }
    }

}
