/*
 * Builds the four Project Benefits tables (urban, structure, population and crop) for one chosen
 * run, and writes them to a text file. The constructor keeps only runs flagged to compute project
 * benefits, and buildDataModels sets up empty tables with their column headings. createReport then
 * finds the run and pulls its with-project, without-projects and without-levee system outputs. It
 * groups impact areas by boundary through createSortedLists, and createRowsForKeyList fills the
 * rows of each area through createIRRowsByArea or createCropRowsByArea. calcBenefits turns the
 * three damages into value and percent columns, and sumBenefits rolls them up into area, boundary
 * and grand totals; saveProjectReport prints whatever tables and run names the last createReport
 * left.
 */
package hec2.fia.model;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.model.RunInfo;
import hec.util.SortedTable;

import java.io.BufferedWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

/**
 * Class to generate the Project Benefits Report.
 * <p>
 * This report provides a listing of damages without project, benefits due to the system,
 * and benefits due to each project.
 */
@Deprecated
public class ProjectBenefits2Rpt {
    //Use this flag to turn off Levee Benefits reporting.
    boolean m_reportLeveeBenefits = true;

    /**
     * Indices of the four tables in the per-table arrays built by createByImpactRegion;
     * URBAN_TABLE and POP_TABLE are also passed to EventDamage as the damage type.
     */
    public static final int URBAN_TABLE = 0;
    public static final int STRUC_TABLE = 1;
    public static final int POP_TABLE = 2;
    public static final int AG_TABLE = 3;

    /**
     * Runs kept by the constructor; createByImpactRegion looks runs up here by name and
     * getRunNames lists them.
     */
    Vector _runList = new Vector();
    OutputRun _output = null;
    OutputSystem _os = null;
    Vector _irdList = null;

    GlobalData _globalData = null;
    /**
     * Reservoir names and their Corps flags, set together by buildDataModels; their length decides
     * how many reservoir columns each table has.
     */
    String[] _resNames = null;
    boolean[] _corpsReservoirProject = null;
    ImpactAreaSetManager _impactAreaSetManager;

    ReportsTableModel _urbanTable = null;
    ReportsTableModel _structureTable = null;
    ReportsTableModel _populationTable = null;
    ReportsTableModel _agTable = null;

    /**
     * One list per table of one-based row counts taken right after total rows were appended;
     * getTotalRows turns them into zero-based indices.
     */
    Vector[] _totalRows;
    Vector _byAreaColNames = null;
    Vector _byBoundaryColNames = null;
    Vector _cropsAreaColNames = null;
    Vector _cropsBoundaryColNames = null;
    Vector _editable = null;
    String[] _reportTypes;
    /**
     * Divisor that converts urban and crop damages into the report's monetary units.
     */
    double _moneyValue;
    HecTime _fiscalYear = new HecTime();

    SortedTable _mergeUrbanDamage = null;
    SortedTable _mergeStructureDamage = null;
    SortedTable _mergePopulationDamage = null;
    SortedTable _mergeCropDamage = null;
    
    String _nl = null;
    /**
     * Run names and grouping of the last createReport call, echoed in the saved file header.
     */
    String _with;
    String _without;
    String _reportType;

    /**
     * Constructor
     * @param globalData study-wide data
     * @param impactAreaSetManager
     * @param runList runs to report on; only those computing project benefits are kept
     * @param year fiscal year, or null for the default
     */
    public ProjectBenefits2Rpt(GlobalData globalData, ImpactAreaSetManager impactAreaSetManager, List runList, HecTime year) {
        _impactAreaSetManager = impactAreaSetManager;
        _runList = new Vector();
        // getFiaRun unwraps RunInfo entries; runs not flagged to compute project benefits are
        // dropped, so they never appear in getRunNames.
        for (int i = 0; i < runList.size(); i++) {
            FiaRun run = getFiaRun(runList.get(i));
            if(run.getComputeProjBenefits())
                _runList.addElement(run);
        }
        _globalData = globalData;
        if (year != null)
            _fiscalYear = year;

        new Vector();
        _moneyValue = _globalData.getMonetaryUnitsValue();
        

        List<String> boundaryGrups = _globalData.getBoundaryGroups();
        // Slot 0 is the impact area grouping and the next slots hold the boundary group names; the
        // extra slots past them stay null.
        _reportTypes = new String[10 + boundaryGrups.size()];
        _reportTypes[0] = "Impact Area";
        for (int i = 0; i < boundaryGrups.size(); i++)
            _reportTypes[i + 1] = boundaryGrups.get(i);

        // Tables exist, empty, from construction on, so the getters never return null.
        buildDataModels();
    }

    /**
     * Rebuilds the column headings and replaces all four tables with empty ones, so any rows built
     * earlier are lost. Both heading lists share one layout: label columns, with-project and
     * no-projects damage, then a benefit group (Total, optional Levee, one per reservoir, Corps
     * Projects), and the same group again for the percent columns.
     */
    private void buildDataModels() {
        /* column definitions by impact area */
        _byAreaColNames = new Vector();
        _byBoundaryColNames = new Vector();
        // The reservoir list is empty here, so numReservoirs is 0 and no reservoir columns are
        // added; any reservoir listed would be marked as a Corps project.
        List reservoirList = Collections.EMPTY_LIST;
        int numReservoirs = reservoirList.size();
        _resNames = new String[numReservoirs];
        _corpsReservoirProject = new boolean[numReservoirs];
        for (int zz = 0; zz < numReservoirs; zz++) {
            _resNames[zz] = reservoirList.get(zz).toString();
            _corpsReservoirProject[zz] = true;
        }

        String[] resNames = _resNames;

        int columnCnt = 1
                + 2 * (2 + numReservoirs + 1);

        /* set editability */
        _editable = new Vector();
        for (int i = 0; i < columnCnt + 2; i++)
            _editable.addElement(false);

        _byAreaColNames.addElement("Impact Area");
        _byAreaColNames.addElement("Damage\nCategories");
        _byAreaColNames.addElement("With\nProject");
        _byAreaColNames.addElement("No\nProjects");
        _byAreaColNames.addElement("Total");
        if (m_reportLeveeBenefits)
            _byAreaColNames.addElement("Levee");
        for (int n = 0; n < numReservoirs; n++)
            _byAreaColNames.addElement(resNames[n]);
        _byAreaColNames.addElement("Corps\nProjects");
        _byAreaColNames.addElement("Total");
        if (m_reportLeveeBenefits)
            _byAreaColNames.addElement("Levee");
        for (int n = 0; n < numReservoirs; n++)
            _byAreaColNames.addElement(resNames[n]);
        _byAreaColNames.addElement("Corps\nProjects");

        /* column definitions by boundary */
        _byBoundaryColNames.addElement("Boundary");
        _byBoundaryColNames.addElement("Impact Area");
        _byBoundaryColNames.addElement("Damage\nCategories");
        _byBoundaryColNames.addElement("With\nProject");
        _byBoundaryColNames.addElement("No\nProjects");
        _byBoundaryColNames.addElement("Total");
        if (m_reportLeveeBenefits)
            _byBoundaryColNames.addElement("Levee");
        for (int n = 0; n < numReservoirs; n++)
            _byBoundaryColNames.addElement(resNames[n]);
        _byBoundaryColNames.addElement("Corps\nProjects");
        _byBoundaryColNames.addElement("Total");
        if (m_reportLeveeBenefits)
            _byBoundaryColNames.addElement("Levee");
        for (int n = 0; n < numReservoirs; n++)
            _byBoundaryColNames.addElement(resNames[n]);
        _byBoundaryColNames.addElement("Corps\nProjects");

        // Crop tables reuse the heading layout and only rename the damage category column, at
        // index 1 by impact area or index 2 by boundary, where the Boundary column comes first.
        _cropsAreaColNames = (Vector) _byAreaColNames.clone();
        _cropsAreaColNames.setElementAt("Crop\nNames", 1);
        _cropsBoundaryColNames = (Vector) _byBoundaryColNames.clone();
        _cropsBoundaryColNames.setElementAt("Crop\nNames", 2);

        _agTable = new ReportsTableModel(_cropsAreaColNames, new Vector(),
                _editable);
        _structureTable = new ReportsTableModel(_byAreaColNames, new Vector(),
                _editable);
        _urbanTable = new ReportsTableModel(_byAreaColNames, new Vector(),
                _editable);
        _populationTable = new ReportsTableModel(_byAreaColNames, new Vector(),
                _editable);
    }


    /**
     * Rebuilding drops the current tables, so createReport must be called again to refill them
     * with the new column set.
     */
    public void setReportLeveeBenefits(boolean report) {
        this.m_reportLeveeBenefits = report;
        buildDataModels();
    }

    public boolean getReportLeveeBenefits() {
        return this.m_reportLeveeBenefits;
    }

    /**
     * Returns the table column indices of heading group id for the last report built: 0 is the two
     * damage columns, 1 is the benefit columns and any other id is the percent columns. Boundary
     * reports shift every index by one for the leading Boundary column. Example with levee
     * benefits and no reservoirs on an impact area report: id 1 gives 4,5,6 and id 2 gives 7,8,9.
     * The reportType argument is not read; _reportType must already be set by createReport.
     */
    public int[] getColumnGroup(int id, String reportType) {

        if (id == 0) {
            int cgid[] = new int[2];
            if (_reportType.equals("Impact Area")) {
                cgid[0] = 2;
                cgid[1] = 3;
            }
            else {
                cgid[0] = 3;
                cgid[1] = 4;
            }
            return cgid;
        }

        String[] resNames = _resNames;
        int numReservoirs = 0;
        if (resNames != null)
            numReservoirs = resNames.length;
        // Total and Corps Projects, plus Levee when it is shown.
        int numBaseDamageColumns = m_reportLeveeBenefits ? 3 : 2; 

        int[] cgid = new int[numBaseDamageColumns + numReservoirs];

        int base;

        if (id == 1)
            base = 4;
        else
            base = 4 + (numBaseDamageColumns + resNames.length);

        if (!_reportType.equals("Impact Area"))
            base += 1;

        for (int i = 0; i < cgid.length; i++)
            cgid[i] = base + i;

        return cgid;
    }

    /**
     * Returns null before any report was built. For example, a first impact area with three
     * category rows plus its total stores 4, which gives index 3.
     */
    public int[] getTotalRows(int type) {
        if (_totalRows == null)
            return null;
        Vector vec = _totalRows[type];
        if (vec == null)
            return null;

        int rows[] = new int[vec.size()];
        for (int i = 0; i < vec.size(); i++) {
            rows[i] = ((Integer) vec.elementAt(i)).intValue() - 1;
        }

        return rows;
    }

    /**
     * Create the data for the Project Benefits report for the given run,
     * grouped by the given report type.
     * @param reportType - "Impact Area" or a boundary group name
     * @param with - the name of the run to report on
     */
    public void createReport(String reportType, String with
            ) {


        // The without name is always empty, so the saved header's Without line is blank.
        String without =  "";
        // Null input leaves the previous tables and header fields untouched.
        if (reportType == null || with == null)
            return;

        _with = with;
        _without = without;
        _reportType = reportType;
        createByImpactRegion(with, reportType);
    }

    /**
     * Create the data for the Project Benefits report for the named run,
     * grouped by the given report type.
     * @param runname - the name of the run to report on
     * @param reportType - "Impact Area" or a boundary group name
     */
    public void createByImpactRegion(String runname, String reportType) {
        // The first run in _runList with a matching name wins; an unknown name, a run not
        // computing benefits or a run with no output returns without changing the tables.
        FiaRun run = null;

        for (Enumeration e = _runList.elements(); e.hasMoreElements();) {
            FiaRun candidate = (FiaRun) e.nextElement();
            if (candidate.getName().equals(runname)) {
                run = candidate;
                break;
            }
        }

        if (run == null)
            return;

        if (!run._computeProjBenefits)
            return;

        _output = run.getOutput();
        if (_output == null)
            return;

        // Index 0 holds with-project output, 1 without-projects and 2 without-levee;
        // createSortedLists, createRowsForKeyList and calcBenefits all rely on this order.
        OutputSystem[] sysOutput = new OutputSystem[3];
        sysOutput[0] = _output.getSystemOutput();
        sysOutput[1] = _output.getWithoutProjOutput();
        sysOutput[2] = _output.getWithoutLeveeOutput();

        // A missing output prints a note and returns, so the tables keep whatever the last
        // successful call built.
        if (sysOutput[0] == null) {
            System.out
                    .println("Unable to retrieve System Output Data for Impact Areas. ");
            System.out
                    .println("Check to make sure that FIA computes ran successfully for run "
                            + run.getName() + "!");
            return;
        }

        if (sysOutput[1] == null) {
            System.out
                    .println("Unable to retrieve No Project Data for Impact Areas. ");
            System.out
                    .println("Check to make sure that FIA computes ran successfully for run "
                            + run.getName() + "!");
            return;
        }

        if (sysOutput[2] == null) {
            System.out
                    .println("Unable to retrieve Without Levee Data for Impact Areas.  ");
            System.out
                    .println("Check to make sure that FIA computes ran successfully for run "
                            + run.getName() + "!");
            return;
        }

        String[] resNames = _resNames;
        int numReservoirs = 0;
        if (resNames != null)
            numReservoirs = resNames.length;

        // Value columns per row are the with and without damage, then a benefit group and a
        // percent group of 3 + numReservoirs each; with no reservoirs that is 8.
        int columnCnt = 2 + 2
                * (2 + numReservoirs + 1);

        // Scratch arrays per table: irVal holds one category row, irtotVal one impact area,
        // totalVal one boundary and grantotalVal the whole report. NEGATIVE_INFINITY marks a cell
        // with no value yet.
        double[][] irVal = new double[4][columnCnt];
        double[][] irtotVal = new double[4][columnCnt];
        double[][] totalVal = new double[4][columnCnt];
        double[][] grantotalVal = new double[4][columnCnt];

        for (int j = 0; j < 4; j++)
            for (int i = 0; i < columnCnt; i++)
                grantotalVal[j][i] = Double.NEGATIVE_INFINITY;

        Vector[] data = new Vector[4];
        for (int i = 0; i < 4; i++)
            data[i] = new Vector();

        int[] nrows = new int[4];
        for (int i = 0; i < 4; i++)
            nrows[i] = 0;
        
        // Reset on each build so getTotalRows only reports rows of this report.
        _totalRows = new Vector[4];
        for (int i = 0; i < 4; i++) {
            _totalRows[i] = new Vector();
        }

        Vector[] irdList = new Vector[3];
        boolean withbenefitsonly = true;
        for (int i = 0; i < 3; i++)
                irdList[i] = sysOutput[i].getIROutput(withbenefitsonly);

        SortedTable[] irdSort = new SortedTable[3];

        SortedTable[] sortList = createSortedLists(reportType, sysOutput);

        String[] boundKeyList = sortList[0].getSortedKeyList();

        for (int jj = 0; jj < boundKeyList.length; jj++) {
            for (int j = 0; j < 4; j++) {
                for (int i = 0; i < columnCnt; i++) {
                    // Boundary totals restart for each boundary key.
                    totalVal[j][i] = Double.NEGATIVE_INFINITY;
                }
            }
            // The Other group is skipped here and handled after the loop, so it lands at the end
            // of each table.
            if (boundKeyList[jj].equals("Other")) {
                continue;
            }
            for (int i = 0; i < 3; i++) {
                // Each entry maps a boundary name to a table of impact area outputs keyed by area
                // name, one per output in sysOutput order.
                irdSort[i] = (SortedTable) sortList[i].get(boundKeyList[jj]);
            }

            // Impact area names come from the with-project table only; an area missing from either
            // of the other tables becomes a Was not Computed row.
            String[] irKeyList = irdSort[0].getSortedKeyList();
            if (irKeyList != null) {
                createRowsForKeyList(irKeyList, irdSort, run, nrows, irVal,
                        irtotVal, totalVal, data, boundKeyList[jj]);

                // One boundary Total row per table: a blank Boundary cell on boundary reports,
                // then the Total label and a blank category cell before the values.
                for (int j = 0; j < 4; j++) {
                    Vector currow = new Vector();
                    if (!reportType.equals("Impact Area"))currow.addElement("");
                    currow.addElement("Total");
                    currow.addElement("");
                    for (int i = 0; i < columnCnt; i++) {
                       currow.addElement(RMAIO.setPrecision2(totalVal[j][i], 0));
                    }
                    data[j].addElement(currow);
                    nrows[j]++;
                    _totalRows[j].addElement(nrows[j]);

                    // Folds the boundary total into the grand total used for the final row.
                    sumBenefits(totalVal[j], grantotalVal[j], resNames.length);

                }
            }
        }
        for (int i = 0; i < 3; i++) {
            irdSort[i] = (SortedTable) sortList[i].get("Other");
        }
        if (irdSort[0] != null) {
            String[] irKeyList = irdSort[0].getSortedKeyList();
            if (irKeyList != null) {
                for (int j = 0; j < 4; j++)
                    for (int i = 0; i < columnCnt; i++)
                        totalVal[j][i] = Double.NEGATIVE_INFINITY;

                // On an impact area report the key Impact Area makes createRowsForKeyList leave
                // out the Boundary cell.
                String boundaryKey2 = reportType.equalsIgnoreCase("Impact Area") ? reportType : "Other";
                createRowsForKeyList(irKeyList, irdSort, run, nrows, irVal,
                                irtotVal, totalVal, data, boundaryKey2);
                
                for (int j = 0; j < 4; j++) {
                    Vector currow = new Vector();
                    if (!reportType.equals("Impact Area")) {
                        currow.addElement("");
                    }
                    currow.addElement("Total");
                    currow.addElement("");
                    for (int i = 0; i < columnCnt; i++)
                        currow.addElement(RMAIO
                                .setPrecision2(totalVal[j][i], 0));

                    data[j].addElement(currow);
 
                    nrows[j]++;
                    _totalRows[j].addElement(nrows[j]);

                    sumBenefits(totalVal[j], grantotalVal[j], resNames.length);
                }
            }
        }
        // The grand total row is added only for boundary reports, where three label cells precede
        // the values.
        if (!reportType.equals("Impact Area"))
            for (int j = 0; j < 4; j++) {
                Vector currow = new Vector();
                currow.addElement("Total");
                currow.addElement("");
                currow.addElement("");
                for (int i = 0; i < columnCnt; i++)
                    currow.addElement(RMAIO.setPrecision2(grantotalVal[j][i], 0));

                data[j].addElement(currow);
                nrows[j]++;
                _totalRows[j].addElement(nrows[j]);
            }

        Vector colnames = _byBoundaryColNames;
        Vector cropColNames = _cropsBoundaryColNames;
        // Positions of the levee-percent and levee-benefit cells in a full impact area row: two
        // labels, with, without, total, levee at 5, reservoirs, corps, total percent, then levee
        // percent at 8 + numReservoirs. Boundary rows shift both positions by one.
        int leveeColumnIndex1 = 8 + numReservoirs;
        int leveeColumnIndex2 = 5;
        if (reportType.equals("Impact Area")) {
            colnames = _byAreaColNames;
            cropColNames = _cropsAreaColNames;
        } else {
            leveeColumnIndex1++;
            leveeColumnIndex2++;
        }

        //Remove Levee columns if Levee column should not be shown.
        if (!m_reportLeveeBenefits) { 
            for (int idx = 0; idx < data.length; idx++) {
                Vector table = data[idx];
                for (int rowIdx = 0; rowIdx < table.size(); rowIdx ++) {
                    // The higher index is removed first so the lower index still points at the
                    // same cell; the size checks leave short rows such as Was not Computed alone.
                    if (((Vector)table.elementAt(rowIdx)).size() > leveeColumnIndex1)
                        ((Vector)table.elementAt(rowIdx)).removeElementAt(leveeColumnIndex1);
                    if (((Vector)table.elementAt(rowIdx)).size() > leveeColumnIndex2)
                        ((Vector)table.elementAt(rowIdx)).removeElementAt(leveeColumnIndex2);
                }
            }
        }
      
        // New models replace the tables on each build, so callers must fetch them again through
        // the getters after createReport.
        _urbanTable = new ReportsTableModel(colnames, data[0], _editable);
        _structureTable = new ReportsTableModel(colnames, data[1], _editable);
        _populationTable = new ReportsTableModel(colnames, data[2], _editable);
        _agTable = new ReportsTableModel(cropColNames, data[3], _editable);
        
        
    }

    /**
     * Records the grouping name in _reportType and asks each of the three outputs to sort its
     * impact area data by boundary for that group. It passes an empty boundary array and keeps
     * only areas with benefits; the returned tables line up with sysOutput by index.
     */
    SortedTable[] createSortedLists(String boundaryGroupName, OutputSystem[] sysOutput) {
        String[] boundaries = null;
        if(boundaries==null)
            boundaries = new String[0];
        _reportType = boundaryGroupName;
        SortedTable[] sortList = new SortedTable[3];
        boolean withbenefitsonly = true;
        if (boundaries == null) {
            Vector[] irdList = new Vector[3];
            for (int i = 0; i < 3; i++) {
                irdList[i] = sysOutput[i].getIROutput(withbenefitsonly);
            }
            SortedTable[] irdSort = new SortedTable[3];
            for (int i = 0; i < 3; i++) {
                irdSort[i] = new SortedTable();
            }
            for (int j = 0; j < 3; j++) {
                for (int i = 0; i < irdList[j].size(); i++) {
                    OutputIRData ird = (OutputIRData) irdList[j].elementAt(i);
                    irdSort[j].put(ird.getName(), ird);
                }
            }
            for (int i = 0; i < 3; i++) {
                sortList[i] = new SortedTable();
                sortList[i].put("Impact Area", irdSort[i]);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                sortList[i] = sysOutput[i].sortByBoundary2(boundaryGroupName, boundaries, withbenefitsonly);
            }
        }
        return sortList;
    }

    /**
     * Adds the rows of each named impact area to all four tables in key order and adds each area's
     * totals into totalVal. irSort holds the with-project, without-projects and without-levee
     * lookups in that order.
     */
    void createRowsForKeyList(String[] irKeyList, SortedTable[] irSort,
            FiaRun run, int[] nrows, double[][] irVal, double[][] irtotVal,
            double[][] totalVal, Vector[] data, String boundary) {

        String[] dcLabels = _globalData.getDamageCategoryNames();
        String[] cropLabels = _globalData.getCropNames();

        String[] resNames = _resNames;
        int numReservoirs = 0;
        if (resNames != null)
            numReservoirs = resNames.length;
        boolean[] resCorpsFlags = _corpsReservoirProject;

        double[] resBen = new double[numReservoirs];

        for (int j = 0; j < irKeyList.length; j++) {
            String bnd;
            // The Boundary cell is absent on impact area reports, holds the boundary name on the
            // group's first area and is blank on later ones, so the name shows once per group.
            if (boundary.equals("Impact Area"))
                bnd = null;
            else if (j == 0)
                bnd = boundary;
            else
                bnd = "";

            OutputIRData wpIrd = (OutputIRData) irSort[0].get(irKeyList[j]);
            OutputIRData wopIrd = (OutputIRData) irSort[1].get(irKeyList[j]);
            OutputIRData wolIrd = (OutputIRData) irSort[2].get(irKeyList[j]);

            // The same one- or two-cell row object is shared by all four tables, and nrows is not
            // advanced for it.
            if (wpIrd == null || wopIrd == null || wolIrd == null) {
                Vector row = new Vector();
                if (bnd != null)
                    row.addElement(bnd);
                row.addElement(irKeyList[j] + " - Was not Computed");
                for (int i = 0; i < data.length; i++)
                    data[i].addElement(row);
                continue;
            }

            EventDamage wpEd = wpIrd.getTotalDamage();
            EventDamage wopEd = wopIrd.getTotalDamage();
            EventDamage wolEd = wolIrd.getTotalDamage();

            // With allocation by holdout, each reservoir's peak holdout becomes its fraction of
            // the summed holdout; for example, 30 and 10 give 0.75 and 0.25. Holdouts of
            // NEGATIVE_INFINITY are left as they are and skipped later, and if the sum is not
            // positive the raw holdouts are kept.
            if (wopIrd.getComputeResBenAlloc()) {
                double totalHoldout = 0.0;
                for (int i = 0; i < resNames.length; i++) {
                    resBen[i] = wopIrd.getPeakHoldout(resNames[i]);
                    if (resBen[i] != Double.NEGATIVE_INFINITY) {
                        totalHoldout += resBen[i];
                    }
                }
                if (totalHoldout > 0) {
                    for (int i = 0; i < resBen.length; i++) {
                        if (resBen[i] != Double.NEGATIVE_INFINITY) {
                            resBen[i] = resBen[i] / totalHoldout;
                        }
                    }
                }
            }
            else
            {
                // Otherwise the run's allocation percent for this reservoir and area is used; for
                // example, 40 becomes 0.4.
                for (int i = 0; i < resNames.length; i++) {
                    resBen[i] = run.getReservoirAlloc(resNames[i], irKeyList[j]) / 100.0;
                }
            }
            
            // Each call returns its row count, and the running count after it is the one-based
            // position of the area's Total row.
            nrows[0] += createIRRowsByArea(wpIrd, wpEd, wopEd, wolEd, resBen,
                    resNames, resCorpsFlags, irVal[0], irtotVal[0],
                    totalVal[0], data[0], dcLabels, URBAN_TABLE, bnd);
            _totalRows[0].addElement(nrows[0]);
            
            // Damage type 1 is the STRUC_TABLE value.
            nrows[1] += createIRRowsByArea(wpIrd, wpEd, wopEd, wolEd, resBen,
                    resNames, resCorpsFlags, irVal[1], irtotVal[1],
                    totalVal[1], data[1], dcLabels, 1, bnd);
            
            _totalRows[1].addElement(nrows[1]);
            nrows[2] += createIRRowsByArea(wpIrd, wpEd, wopEd, wolEd, resBen,
                    resNames, resCorpsFlags, irVal[2], irtotVal[2],
                    totalVal[2], data[2], dcLabels, POP_TABLE, bnd);
            nrows[3] += createCropRowsByArea(wpIrd, wpEd, wopEd, wolEd,
                    resBen, resNames, resCorpsFlags, irVal[3], irtotVal[3],
                    totalVal[3], data[3], cropLabels, bnd);
            
            _totalRows[3].addElement(nrows[3]);
        }
    }

    /**
     * Adds the rows of one impact area to the table data, one per damage
     * category followed by a total row.
     * @return the number of rows added
     */
    int createIRRowsByArea(OutputIRData wpIrd, EventDamage wpEd,
            EventDamage wopEd, EventDamage wolEd, double[] resBen,
            String[] resNames, boolean[] resCorpsFlags, double[] irVal,
            double[] irtotVal, double[] totalVal, Vector tabdata,
            String[] dcLabels, int damageType, String boundary) {

        int columnCnt = irVal.length;
        int nrow = 0;
        // Only urban damages are divided by _moneyValue; for example, 250000 with a value of 1000
        // shows as 250, while structure and population values stay unscaled.
        double fac = 1.0;
        
        if (damageType == URBAN_TABLE)
            fac = 1.0 / _moneyValue;
        // Area totals start empty; sumBenefits replaces the sentinel with the first real value.
        for (int i = 0; i < columnCnt; i++)
            irtotVal[i] = Double.NEGATIVE_INFINITY;

        Vector currow = new Vector();
        if (boundary != null)
            currow.addElement(boundary);

        currow.addElement(wpIrd.getName());

        // Areas using total damage, and every population table, get just one Total row computed
        // from the total damage directly.
        if (wpIrd.useTotalDamage() || damageType == POP_TABLE) {
            double wpVal = wpEd.getTotalDamage(damageType) * fac;
            double wopVal = wopEd.getTotalDamage(damageType) * fac;
            double wolVal = wolEd.getTotalDamage(damageType) * fac;
            calcBenefits(wpIrd, wpVal, wopVal, wolVal, resBen, resCorpsFlags,
                    irtotVal);
        }
        else {

            // One row per damage category except the last of numDamageCat; the first row carries
            // the area name and later rows carry blank labels.
            for (int n = 0; n < wpEd.numDamageCat() - 1; n++) {
                // Cleared so that a column calcBenefits leaves unset, such as Levee for an area
                // without levees, does not carry the previous category's value.
                for (int i = 0; i < columnCnt; i++)
                    irVal[i] = Double.NEGATIVE_INFINITY;

                double wpVal = wpEd.getDamage(n, damageType) * fac;
                double wopVal = wopEd.getDamage(n, damageType) * fac;
                double wolVal = wolEd.getDamage(n, damageType) * fac;

                calcBenefits(wpIrd, wpVal, wopVal, wolVal, resBen,
                        resCorpsFlags, irVal);
                sumBenefits(irVal, irtotVal, resNames.length);

                currow.addElement(dcLabels[n]);

                for (int i = 0; i < columnCnt; i++) {
                   
                    currow.addElement(RMAIO.setPrecision2(
                            irVal[i], 0));
                }
                tabdata.addElement(currow);
                nrow++;

                currow = new Vector();
                if (boundary != null)
                    currow.addElement("");
                currow.addElement("");
            }
        }

        // The area total goes into the boundary total before its own Total row is written.
        sumBenefits(irtotVal, totalVal, resNames.length);
        currow.addElement("Total");
        for (int i = 0; i < columnCnt; i++)
            currow.addElement(RMAIO.setPrecision2(irtotVal[i], 0));
        tabdata.addElement(currow);

        nrow++;
        return nrow;
    }

    /**
     * Builds the crop rows of one impact area the way createIRRowsByArea does, one per crop and
     * then a Total row, and returns the rows added. The crop count is capped by the number of crop
     * labels; for example, 5 crops with 3 labels gives 3 rows. With no labels only the Total row
     * is written, with its values unset, and every crop damage is divided by _moneyValue.
     */
    int createCropRowsByArea(OutputIRData wpIrd, EventDamage wpEd,
            EventDamage wopEd, EventDamage wolEd, double[] resBen,
            String[] resNames, boolean[] resCorpsFlags, double[] irVal,
            double[] irtotVal, double[] totalVal, Vector tabdata,
            String[] cropLabels, String boundary) {
        int columnCnt = irVal.length;
        int nrow = 0;
        for (int i = 0; i < columnCnt; i++)
            irtotVal[i] = Double.NEGATIVE_INFINITY;

        Vector currow = new Vector();
        if (boundary != null)
            currow.addElement(boundary);

        currow.addElement(wpIrd.getName());
        int nMax = wpEd.numCrops();
        if (cropLabels != null) {
            if (cropLabels.length < nMax)
                nMax = cropLabels.length;

            for (int n = 0; n < nMax; n++) {
                for (int i = 0; i < columnCnt; i++)
                    irVal[i] = Double.NEGATIVE_INFINITY;

                double wpVal = wpEd.getCropDamage(n) / _moneyValue;
                double wopVal = wopEd.getCropDamage(n) / _moneyValue;
                double wolVal = wolEd.getCropDamage(n) / _moneyValue;

                calcBenefits(wpIrd, wpVal, wopVal, wolVal, resBen,
                        resCorpsFlags, irVal);
                sumBenefits(irVal, irtotVal, resNames.length);

                currow.addElement(cropLabels[n]);

                for (int i = 0; i < columnCnt; i++) {
                    currow.addElement(RMAIO.setPrecision2(
                            irVal[i], 0));
                }
                tabdata.addElement(currow);
                nrow++;

                currow = new Vector();
                if (boundary != null)
                    currow.addElement("");
                currow.addElement("");
            }
        }

        sumBenefits(irtotVal, totalVal, resNames.length);
        currow.addElement("Total");
        for (int i = 0; i < columnCnt; i++)
             currow.addElement(RMAIO.setPrecision2(irtotVal[i], 0));
        tabdata.addElement(currow);
        nrow++;
        return nrow;
    }

    /**
     * Fills val with one row's values: 0 is with-project damage, 1 without-projects damage, 2
     * total benefits, 3 levee benefits, 4 onward reservoir benefits and 4 + n Corps benefits; from
     * 5 + n come the percents of total, levee, each reservoir and Corps. Example with levee
     * reporting, wp 100, wop 300, wol 180 and one Corps reservoir at share 0.5: total 200, levee
     * 80, reservoir (200 - 80) × 0.5 = 60, Corps 60 (or 140 with a Corps levee), total percent 200
     * / 300 × 100 ≈ 66.7.
     */
    void calcBenefits(OutputIRData oird, double wpval, double wopval,
            double wolval, double[] resBen, boolean[] resCorpsFlags,
            double[] val) {

        double corpsval = Double.NEGATIVE_INFINITY;

        double leveeBen = 0;
        // Without levee reporting, total benefits are measured against the without-levee damage
        // and levee benefits count as 0, so reservoirs share the whole total.
        if (m_reportLeveeBenefits) {
            val[0] = wpval; // with project
            val[1] = wopval; // without Projects
            val[2] = wopval - wpval; //Total benefits
            leveeBen =  wolval - wpval;  //Levee benefits
        }
        else
        {
            val[0] = wpval; // with project
            val[1] = wopval; // without Projects
            val[2] = wopval - wolval; //Total benefits
            leveeBen = 0;
        }
        
        // Areas without levees leave val[3] untouched, and only Corps levees seed the Corps sum.
        if (oird.hasLevee()) {
            val[3] = leveeBen; // Levees
            if (oird.hasCorpsLevee()) {
                corpsval = leveeBen;
            }
        }


        // Reservoirs share the non-levee part of the total in proportion to resBen; a
        // NEGATIVE_INFINITY share leaves its column unset.
        for (int i = 0; i < resBen.length; i++) {
            if (resBen[i] != Double.NEGATIVE_INFINITY) { // reservoir benefits
                val[4 + i] = (val[2 ] - leveeBen) * resBen[i];
                if (resCorpsFlags[i]) {
                    if (corpsval == Double.NEGATIVE_INFINITY) {
                        corpsval = val[4 + i];
                    } else {
                        corpsval += val[4 + i];
                    }
                }
            }
        }

        // This stays NEGATIVE_INFINITY when there is no Corps levee and no Corps reservoir with a
        // share.
        val[4 + resBen.length] = corpsval; //All corps projects benefits.

        //Calculate percents.
        //divide each val by the "without Project Damage" value, or by the
        //total benefits when levee benefits are not reported.
        double divisorTotal = m_reportLeveeBenefits ? wopval : val[2];
        // Percents are filled only when the without-projects damage is a real nonzero value, and
        // unset source columns keep their percent unset.
        if (wopval != Double.NEGATIVE_INFINITY && wopval != 0) {
            for (int i = 0; i < 3 + resBen.length; i++) {
                int ii = 5 + resBen.length + i;
                int jj = 2 + i;

                if (val[jj] != Double.NEGATIVE_INFINITY)
                    val[ii] = val[jj] / divisorTotal * 100;
            }
        }
    }

    /**
     * Adds the first 5 + numRes columns of val into totalVal, rounding each to whole units first
     * so totals equal the sums of the displayed cells. A NEGATIVE_INFINITY total is replaced
     * rather than added to. Percents are then recomputed from the summed values instead of summed;
     * for example, a summed without damage of 400 and total benefits of 100 give 25 percent.
     */
    void sumBenefits(double[] val, double[] totalVal, int numRes) {
        int i;
        for (i = 0; i < 5 + numRes; i++) {
            if (val[i] != Double.NEGATIVE_INFINITY) {
                if (totalVal[i] == Double.NEGATIVE_INFINITY) {
                    totalVal[i] = RMAIO.parseDouble(RMAIO.setPrecision2(
                            val[i], 0));
                } else {
                    totalVal[i] += RMAIO.parseDouble(RMAIO
                            .setPrecision2(val[i], 0));
                }
            }

        }

        // The divisor column matches calcBenefits: without-projects damage when levees are
        // reported, otherwise total benefits.
        int iwop = m_reportLeveeBenefits ? 1 : 2;
        if (totalVal[iwop] != Double.NEGATIVE_INFINITY && totalVal[iwop] != 0.0)
            for (i = 0; i < 3 + numRes; i++) {
                int ii = 5 + numRes + i;
                int jj = 2 + i;
                if (totalVal[jj] != Double.NEGATIVE_INFINITY) {
                    totalVal[ii] = RMAIO.parseDouble(RMAIO
                            .setPrecision2(totalVal[jj] / totalVal[iwop]
                                    * 100.0, 0));
                }
            }
    }

    /**
     * Table getters return the empty tables from buildDataModels until a report is built, and the
     * current models after that.
     */
    public RmaTableModel getUrbanReport() {
        return _urbanTable;
    }

    public RmaTableModel getStructureReport() {
        return _structureTable;
    }

    public RmaTableModel getPopulationReport() {
        return _populationTable;
    }

    public RmaTableModel getAgReport() {
        return _agTable;
    }

    /**
     * Returns a list of the names of the available report types.
     * @return - String[]
     */
    public String[] getReportTypes() {
        return _reportTypes;
    }

    /**
     * Returns a list of the names of the available runs.
     * @return - String[]
     */
    public String[] getRunNames() {
        if (_runList == null)
            return null;
        String[] runNames = new String[_runList.size()];
        for (int i = 0; i < _runList.size(); i++) {
            FiaRun run = (FiaRun) _runList.elementAt(i);
            runNames[i] = run.getName();
        }

        return runNames;
    }

    /**
     * Return the currently selected fiscal year.
     * @return String
     */
    public String getFiscalYear() {
        return _fiscalYear.date();
    }

    /**
     * Set the fiscal year to display on the report.
     * @param year - HecTime.
     */
    public void setFiscalYear(HecTime year) {
        // A null year keeps the current fiscal year.
        if (year != null)
            this._fiscalYear = year;
    }

    /**
     * Writes the report data to the given file in the project's fia directory.
     */
    public void saveProjectReport(String fileName, String description) {

        // A null name writes nothing.
        if (fileName == null)
            return;

        {
            _nl = "/";
            String workspacePath = Project.getCurrentProject()
                    .getProjectDirectory();

            FileManager fm = FileManagerImpl.getFileManager();

            // The path is the current project's directory, then the fia folder, then the given
            // name.
            RmaFile file = fm.getFile(workspacePath + "/fia/" + fileName);
            BufferedWriter out = file.getBufferedWriter();
            RMAIO.fout(out, "Project Benefits Report");
            RMAIO.fout(out, "");

            // The header echoes the names and grouping from the last createReport.
            RMAIO.fout(out, "With: "+_with);
            RMAIO.fout(out, "Without: "+_without);

            RMAIO.fout(out, "Flood Damage Report By " + _reportType);
            if (description != null)
                RMAIO.fout(out, description);
            RMAIO.fout(out, "");
            // Tables are written in urban, structure, population, crop order.
            writeUrbanData(out);
            writeStructureData(out);
            writePopulationData(out);
            writeAgData(out);

            // A failure to flush or close is only printed.
            try {
                out.flush();
                out.close();
            } catch (Exception e) {
                System.out.println("Error in closing file " + fileName);
            }
        }

    }

    /**
     * Writes a title, a header line of column names and one line per table row, with each column
     * padded by RMAIO.sprintf to its colWidth of 20 characters.
     */
    void writeUrbanData(BufferedWriter out) {
        if (out == null)
            return;

        int[] colWidth = new int[_urbanTable.getColumnCount()];

        String colHdr = "";
        StringBuffer colHdrBuf = new StringBuffer();
        

        for (int i = 0; i < colWidth.length; i++) {
            if (_urbanTable.getColumnName(i).compareTo("Damage Categories") == 0) {
                if (_globalData.getMaxDamageCategoryLength() > 25) {
                    colWidth[i] = _globalData.getMaxDamageCategoryLength() + 5;
                } else
                    colWidth[i] = 25;
            }
            colWidth[i] = 20;
            colHdrBuf.append(RMAIO.sprintf(colWidth[i], _urbanTable.getColumnName(i)));
        }

        colHdr=colHdrBuf.toString();
        
        RMAIO.fout(out, "Project Benefits for Urban Areas");
        RMAIO.fout(out, "");
        RMAIO.fout(out, colHdr);
                
        for (int j = 0; j < _urbanTable.getRowCount(); j++) {
            StringBuffer row = new StringBuffer();            
            for (int x = 0; x < _urbanTable.getColumnCount(); x++) {
                // Null cells, including those past the end of a short row, are written as blanks
                // so the columns stay aligned.
                String cell = (String) _urbanTable.getValueAt(j,x);
                if (cell == null)
                    row.append(RMAIO.sprintf(colWidth[x], ""));
                else
                    row.append(RMAIO.sprintf(colWidth[x], cell));
            }

            RMAIO.fout(out, row.toString());
        }
    }

    /**
     * Same layout as writeUrbanData, for the structure table.
     */
    void writeStructureData(BufferedWriter out) {
        if (out == null)
            return;

        int[] colWidth = new int[_structureTable.getColumnCount()];
        String colHdr = "";
        for (int i = 0; i < colWidth.length; i++) {
            if (_structureTable.getColumnName(i).compareTo(
                    "Damage Categories") == 0) {
                if (_globalData.getMaxDamageCategoryLength() > 25)
                    colWidth[i] = _globalData.getMaxDamageCategoryLength() + 5;
                else
                    colWidth[i] = 25;
            }
            colWidth[i] = 20;
            colHdr += RMAIO
                    .sprintf(colWidth[i], _structureTable.getColumnName(i));
        }

        RMAIO.fout(out, "Project Benefits for Structures");
        RMAIO.fout(out, "");
        RMAIO.fout(out, colHdr);
        for (int j = 0; j < _structureTable.getRowCount(); j++) {
            String row = "";
            for (int x = 0; x < _structureTable.getColumnCount(); x++) {
                String cell = (String) _structureTable.getValueAt(j,x);
                if (cell == null)
                    row += RMAIO.sprintf(colWidth[x], "");
                else
                    row += RMAIO.sprintf(colWidth[x], cell);
            }
            RMAIO.fout(out, row);
        }
    }

    /**
     * Same layout as writeUrbanData, for the population table.
     */
    void writePopulationData(BufferedWriter out) {
        if (out == null)
            return;

        int[] colWidth = new int[_populationTable.getColumnCount()];
        String colHdr = "";
        for (int i = 0; i < colWidth.length; i++) {
            if (_populationTable.getColumnName(i).compareTo("Damage Categories") == 0) {
                if (_globalData.getMaxDamageCategoryLength() > 25)
                    colWidth[i] = _globalData.getMaxDamageCategoryLength() + 5;
                else
                    colWidth[i] = 25;
            }
            colWidth[i] = 20;
            colHdr += RMAIO.sprintf(colWidth[i], _populationTable
                    .getColumnName(i));
        }

        RMAIO.fout(out, "Project Benefits for Population");
        RMAIO.fout(out, "");
        RMAIO.fout(out, colHdr);
        for (int j = 0; j < _populationTable.getRowCount(); j++) {
            String row = "";
            for (int x = 0; x < _populationTable.getColumnCount(); x++) {
                String cell = (String) _populationTable.getValueAt(j,x);
                if (cell == null)
                    row += RMAIO.sprintf(colWidth[x], "");
                else
                    row += RMAIO.sprintf(colWidth[x], cell);
            }
            RMAIO.fout(out, row);
        }
    }

    /**
     * Same layout as writeUrbanData, for the crop table, reusing one buffer cleared per row.
     */
    void writeAgData(BufferedWriter out) {
        if (out == null)
            return;

        int[] colWidth = new int[_agTable.getColumnCount()];
        String colHdr = "";
        for (int i = 0; i < colWidth.length; i++) {
            if (_agTable.getColumnName(i).compareTo("Damage Categories") == 0) {
                if (_globalData.getMaxDamageCategoryLength() > 25)
                    colWidth[i] = _globalData.getMaxDamageCategoryLength() + 5;
                else
                    colWidth[i] = 25;
            }
            colWidth[i] = 20;
            colHdr += RMAIO.sprintf(colWidth[i], _agTable.getColumnName(i));
        }

        RMAIO.fout(out, "Project Benefits for Crops");
        RMAIO.fout(out, "");
        RMAIO.fout(out, colHdr);
        StringBuffer row = new StringBuffer();
        for (int j = 0; j < _agTable.getRowCount(); j++) {
            row.setLength(0);
            for (int x = 0; x < _agTable.getColumnCount(); x++) {
                String cell = (String) _agTable.getValueAt(j, x);
                if (cell == null)
                    row.append(RMAIO.sprintf(colWidth[x], ""));
                else
                    row.append(RMAIO.sprintf(colWidth[x], cell));
            }
            RMAIO.fout(out, row.toString());
        }
    }

    /**
     * Read-only table model over the row vectors; rows can be shorter than the heading list, as
     * Was not Computed rows are.
     */
    class ReportsTableModel extends RmaTableModel {

        public ReportsTableModel(Vector columnNames, Vector rows, Vector editable) {
            super(columnNames, rows, editable);

        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public Object getValueAt(int row, int col) {
            // Out-of-range indices and cells past a row's end give null instead of throwing, and
            // the write methods print that as blanks.
            if (row >= getRowCount() || col >= getColumnCount() || row < 0
                    || col < 0)
                return null;
            Vector rowVec = (Vector) rows.elementAt(row);
            if (col >= rowVec.size())
                return null;
            return rowVec.elementAt(col);
        }

        /**
         * Edits are ignored.
         */
        @Override
        public void setValueAt(Object value, int row, int col) {
        }
    }

    /**
     * Accepts either a RunInfo wrapping an FiaRun or the FiaRun itself; any other type fails the
     * cast.
     */
    FiaRun getFiaRun(Object obj) {
        FiaRun run;
        if (obj instanceof RunInfo) {
            run = (FiaRun)((RunInfo)obj).run;
        } else {
            run = (FiaRun)obj;
        }
        return run;
    }    
}
