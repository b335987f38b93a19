/*
 * Builds annual benefit tables by combining several per-run project benefit reports. The
 * constructor makes one ProjectBenefits2Rpt per run, and createReport forwards the report type to
 * each of them and stores it. The table getters then wrap each run's urban and agricultural
 * tables: EventTableModel reduces one run to its Total rows, ProjectTableModel sets the events
 * side by side as columns, and AnnualTableModel adds the events together cell by cell.
 * createReport must run before any event table is built, because the EventTableModel constructor
 * reads the stored report type.
 */
package hec2.fia.model;

import hec.heclib.util.HecTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.TableModel;

import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class AnnualProjectBenefitsReport {

  /**
   * List of ProjectBenefits2Rpt object that represent the events
   * (simulation run to be included in this report)
   */
  List m_individualProjectReports = new ArrayList();
  
  /**
   * list of corros. project breakout names for individual reports
   */
  List m_individualProjectReportNames = new ArrayList();
  
  /**
   * Only entry 0, Impact Area, is ever compared against, and a match selects the narrower source
   * column layout.
   */
  String[] m_reportTypes;
  HecTime m_fiscalYear;
  String m_reportType;
  boolean m_reportLeveeBenefits = true;

  String m_reportName = "";  
  
  /**
   * Selectors for ProjectTableModel: LEVEE reads one column per event, while RESERVOIR sums a
   * range of columns.
   */
  public static final int LEVEE = 0;
  public static final int RESERVOIR = 1;
  
  AnnualTableModel m_structureTableModel;
  AnnualTableModel m_agTableModel;
  AnnualTableModel m_urbanTableModel;
  AnnualTableModel m_populationTableModel;
  
  public AnnualProjectBenefitsReport(GlobalData globalData, ImpactAreaSetManager impactAreaSetManager, List runList, List runNames){
    for (int i = 0; i < runList.size(); i ++){
      FiaRun run = (FiaRun )runList.get(i);
      List runs = new ArrayList();
      runs.add(run);
      // Each report gets a single-run list and a new HecTime.
      ProjectBenefits2Rpt report = new ProjectBenefits2Rpt(globalData, null, runs, new HecTime());
      
      // Names stay parallel to the reports: a missing or null name is stored as an empty string,
      // so index i points to the same run in both lists.
      if (i < runNames.size() && runNames.get(i) != null){
        m_individualProjectReportNames.add(runNames.get(i));
      }
      else{
        m_individualProjectReportNames.add("");
      }
      
      m_individualProjectReports.add(report);
    }
    
    m_reportTypes = new String[10];
    m_reportTypes[0] = "Impact Area";
    m_reportTypes[1] = "Corps District";
    m_reportTypes[2] = "State";
    m_reportTypes[3] = "County";
    m_reportTypes[4] = "Township";
    m_reportTypes[5] = "Watershed";
    m_reportTypes[6] = "Subbasin";
    m_reportTypes[7] = "Congressional District";
    m_reportTypes[8] = "Community";
    m_reportTypes[9] = "Flood Control District";
  }
  
  public String getReportName(){
    return m_reportName;
  }
  
  /**
   * Events whose table model is null are left out, and AnnualTableModel adds up the rest, taking
   * its layout from the first event that remains.
   */
  public TableModel getAnnualTableModel(){
    Vector v = new Vector();
    for (int i = 0; i < getEventCount(); i ++){
      TableModel tm = getEventTableModel(i);
      if (tm != null)
        v.add(tm);
    }
    TableModel[] tmArray = new TableModel[v.size()];
    v.copyInto(tmArray);
    return new AnnualTableModel(tmArray);
  }

  /**
   * Adds several tables cell by cell. Row count, column count and column names come from the first
   * table only, so every table must share that layout.
   */
  private class AnnualTableModel extends RmaTableModel{
    
    TableModel[] m_individualReports = null;
    public AnnualTableModel(TableModel[] individualReport){
      m_individualReports = individualReport;
    }
    
    public boolean isCellEditable(int row, int col ){
      return false;
    }
    
    public String getColumnName(int col){
      return (m_individualReports == null || m_individualReports.length <= 0) ? "" : m_individualReports[0].getColumnName(col);
    }
    
    public int getColumnCount(){
      return (m_individualReports == null || m_individualReports.length <= 0) ? 0 : m_individualReports[0].getColumnCount();
    }
    
    public int getRowCount(){
      return (m_individualReports == null || m_individualReports.length <= 0) ? 0 : m_individualReports[0].getRowCount();
    }
    
    public Object getValueAt(int row, int col){
      if (m_individualReports == null || m_individualReports.length == 0){
        return null;
      }
      // Column 0 holds labels, which are taken from the first table instead of being summed.
      if (col == 0){
        return m_individualReports[0].getValueAt(row,col);
      }
      Object obj = m_individualReports[0].getValueAt(row,col);
      double value = RMAIO.parseDouble(obj);
      // The first table's value is always used as the starting value, while later values that
      // parse to negative infinity are skipped. The total is passed through RMAIO.setPrecision2
      // with zero digits.
      for (int i = 1; i < m_individualReports.length; i ++){
        double tempValue = RMAIO.parseDouble(m_individualReports[i].getValueAt(row,col));
        if (tempValue != Double.NEGATIVE_INFINITY)
          value += tempValue;
      }
      return RMAIO.setPrecision2(value,0);
    }
  }
  
  public void createReport(String reportType, String with){
    for (int i = 0; i < m_individualProjectReports.size(); i ++){
      ((ProjectBenefits2Rpt )m_individualProjectReports.get(i)).createReport(reportType,with);
    }
    // The type is stored after the sub-reports are built; the event and project models read it for
    // column names and layout.
    m_reportType = reportType;
  }
  
  public int getEventCount(){
    return m_individualProjectReports.size();
  }
  
  public String getEventName(int i){
    if (i < 0 || i >= m_individualProjectReportNames.size())
      return ""; 
    return (String )m_individualProjectReportNames.get(i);
  }
  
  public TableModel getEventTableModel(int i){
    // An index out of range returns null, which getAnnualTableModel skips.
    if (i < 0 || i >= getEventCount())
      return null;
    ProjectBenefits2Rpt projBennefits = (ProjectBenefits2Rpt )m_individualProjectReports.get(i);
   
    TableModel urbanModel =  projBennefits.getUrbanReport();
    TableModel agModel =  projBennefits.getAgReport();
    return new EventTableModel(urbanModel,agModel);
  }
  
  public TableModel  getReservoirProjectTableModel(){
    // An event model is built for every index. getEventTableModel returns null only for an index
    // out of range, so every slot gets a model.
    EventTableModel[] models = new EventTableModel[getEventCount()];
    for (int i = 0; i < models.length; i ++){
      models[i] = (EventTableModel )getEventTableModel(i); 
    }
    return new ProjectTableModel(models, RESERVOIR);
  }

  public TableModel  getLeveeProjectTableModel(){
    EventTableModel[] models = new EventTableModel[getEventCount()];
    for (int i = 0; i < models.length; i ++){
      models[i] = (EventTableModel )getEventTableModel(i); 
    }
    return new ProjectTableModel(models, LEVEE);
  }
  
  /**
   * Collapses one run's urban and agricultural tables into their Total rows. m_rowIndex maps each
   * output row to its source row. The source starts with NUM_FIXED_COLUMNS fixed columns (4 for
   * Impact Area, otherwise 5), followed by value columns.
   */
  private class EventTableModel extends RmaTableModel{
    TableModel m_urbanModel = null;
    TableModel m_agModel = null;
    int m_rowCount = 0;
    Map m_rowIndex = new HashMap();
    int NUM_FIXED_COLUMNS;
    int WITHOUT_PROJ_COL;
    int NUM_UNFIXED_COLUMNS;
    public EventTableModel(TableModel urbanModel, TableModel agTableModel){
      m_urbanModel = urbanModel;
      m_agModel = agTableModel;
      // The row layout comes from the urban table when there is one, otherwise from the
      // agricultural table, and both tables are later read at the same row numbers.
      TableModel tm = getValidModel();
      for (int i = 0; tm != null && i < tm.getRowCount(); i ++){
        Object obj = tm.getValueAt(i,1);
        Object obj2 = tm.getValueAt(i, 0);
        // A row is kept when column 0 or column 1 reads Total. For example, Total at source rows 4
        // and 9 maps output rows 0 and 1 to those rows.
        if ((obj != null && obj.toString().equals("Total")) || (obj2 != null && obj2.toString().equals("Total"))){
          m_rowIndex.put(new Integer(m_rowCount),new Integer(i));
          m_rowCount++;
        }
      }
      NUM_FIXED_COLUMNS = m_reportType.equals(m_reportTypes[0])
                          ? 4 
                          : 5;
      WITHOUT_PROJ_COL = NUM_FIXED_COLUMNS -1;
      NUM_UNFIXED_COLUMNS = tm != null ? tm.getColumnCount() - NUM_FIXED_COLUMNS : 0;
      
    }
    
    
    public int getColumnCount(){
      // The columns are label, with project, without project, then half the unfixed source columns
      // minus one, the last of which is Total. For example, 10 source columns with 5 fixed leave
      // 5, and 5/2 = 2 gives 3 + 2 - 1 = 4 columns.
      int cols = 3+ NUM_UNFIXED_COLUMNS/2 - 1;
      
      return cols;
    }
    
    public int getRowCount(){
      return m_rowCount;
    }
    
    public boolean isCellEditable(int row, int col){
      return false;
    }
    
    public String getColumnName(int column){
      switch(column){
        case 0: return m_reportType;
        case 1: return "With\nProject";
        case 2: return "Without\nProject";
      }
      if (column == getColumnCount() - 1)
        return "Total";
      
      TableModel tm = getValidModel();
      if (tm == null)
        return "";
      return tm.getColumnName(translateToProjectBenefitsProjectColumns(column));
    }
    
    /**
     * The last output column reads source column NUM_FIXED_COLUMNS, and any other column c from 3
     * on reads NUM_FIXED_COLUMNS+1+(c-3). For example, with 12 source columns and 5 fixed there
     * are 5 output columns: column 3 reads source 6, and column 4, the last, reads source 5.
     */
    private int translateToProjectBenefitsProjectColumns(int col){
      if (col == getColumnCount() -1)
        return NUM_FIXED_COLUMNS;
      return NUM_FIXED_COLUMNS + 1 + (col - 3);
    }
    
    public Object getValueAt(int row, int col){
      
      
      if (row < 0 || row >= getRowCount())
        return null;
      
      
      TableModel model = getValidModel();
      
      if (model == null)
        return null;
      // The label is the (row+1)th non-blank entry in source column 0, counted over all source
      // rows and not only over Total rows.
      if (col == 0){
        int counter = 0;
        for (int i = 0; i < model.getRowCount(); i ++){
          Object obj = model.getValueAt(i,0);
          if (obj != null && !obj.toString().equals(""))
            counter ++;
          if (counter == row +1){
            return obj;
          }
        }
      }
      // source models carry one extra leading column unless the report is by impact area
      int bumper = !m_reportType.equals(m_reportTypes[0]) ? 2 : 1;
      
      Integer map = (Integer )m_rowIndex.get(new Integer(row));
      if (map == null)
        return "NULL MAP";
      int mappedRow = map.intValue();
      // With-project and without-project values read source column col+bumper, so for Impact Area
      // output columns 1 and 2 read source columns 2 and 3, and for other types they read 3 and 4.
      // The urban and agricultural values in that cell are then added.
      if (col == 1 || col == 2){
        Object obj1 = m_urbanModel != null ? m_urbanModel.getValueAt(mappedRow,col +  bumper) : null;
        Object obj2 = m_agModel != null ? m_agModel.getValueAt(mappedRow,col + bumper) : null;
        
        return sumValues(obj1,obj2);
      }
      int mappedCol = translateToProjectBenefitsProjectColumns(col);
      
      Object obj1 = m_urbanModel != null ? m_urbanModel.getValueAt(mappedRow,mappedCol) : null;
      Object obj2 = m_agModel != null ? m_agModel.getValueAt(mappedRow,mappedCol) : null;
      
      return sumValues(obj1,obj2);
      
    }
    
    /**
     * Either value that parses to negative infinity counts as zero before the two are added.
     */
    private Object sumValues(Object obj1,Object obj2){
      double value1 = RMAIO.parseDouble(obj1);
      double value2 = RMAIO.parseDouble(obj2);
      
      double tempValue = 0.0;
      tempValue += (value1 != Double.NEGATIVE_INFINITY ? value1 : 0.0);
      tempValue += (value2 != Double.NEGATIVE_INFINITY ? value2 : 0.0);
      
      return RMAIO.setPrecision2(tempValue,0);
    }
    
    private TableModel getValidModel(){
      if (m_urbanModel != null)
        return m_urbanModel;
      return m_agModel;
    }
  }
  
  /**
   * Returns the Fiscal Year of this report
   * @return always an empty string
   */
  public String getFiscalYear(){
    return "";
  }
  
  
  /**
   * Column groups and total rows come from the first individual report only, and with no reports
   * an empty array is returned.
   */
  public int[] getColumnGroup(int id, String reportType){
    if (m_individualProjectReports.size() > 0)
      return ((ProjectBenefits2Rpt )m_individualProjectReports.get(0)).getColumnGroup(id,reportType);
    return new int[0];
  }
  
  public int[] getTotalRows(int type) {
    if (m_individualProjectReports.size() > 0)
      return ((ProjectBenefits2Rpt )m_individualProjectReports.get(0)).getTotalRows(type);
    return new int[0];
  }
  
  public void setReportName(String name){
    // A null name keeps the current name.
    if (name == null)
      return;
    m_reportName = name;
  }
  
  /**
   * Sets events side by side: column 0 holds names, columns 1 to n hold one value per event, and
   * the last column holds the row total. The row count and labels come from the first non-null
   * event.
   */
  private class ProjectTableModel extends RmaTableModel{
    TableModel[] m_events;
    int m_rowCount = 0;
    Map m_rowIndex = new HashMap();
    int NUM_FIXED_COLUMNS;
    int WITHOUT_PROJ_COL;
    int NUM_UNFIXED_COLUMNS;
    
    int m_projectReportType;
    
    public ProjectTableModel(TableModel[] events, int reportType){
      m_events = events;
      TableModel tm = getValidModel();
      m_rowCount = tm != null ? tm.getRowCount() : 0;
      m_projectReportType = reportType;
    }
    
    
    public int getColumnCount(){
      return 2 + (m_events != null ? m_events.length : 0);
    }
    
    public int getRowCount(){
      return m_rowCount;
    }
    
    public boolean isCellEditable(int row, int col){
      return false;
    }
    
    public String getColumnName(int column){
      if (column == 0 )
        return "Name"; 
      
      if (column == getColumnCount() - 1)
        return "Total\nAll Events";
      
      
      // Column c shows event c-1, so column 1 is named after event 0.
      return getEventName(column - 1);
    }
    
    private int translateToProjectBenefitsProjectColumns(int col){
      // two fixed columns. boumper = #fixed columns - 1
      return col-1;
    }
    
    public Object getValueAt(int row, int col){
      
      
      if (row < 0 || row >= getRowCount())
        return null;
      
      
      TableModel model = getValidModel();
      
      if (model == null)
        return null;
      if (col == 0){
        int counter = 0;
        for (int i = 0; i < model.getRowCount(); i ++){
          Object obj = model.getValueAt(i,0);
          if (obj != null && !obj.toString().equals(""))
            counter ++;
          if (counter == row +1){
            return obj;
          }
        }
      }
      int bumper = !m_reportType.equals(m_reportTypes[0]) ? 2 : 1;
      // This check comes before the event lookup because the last column has no event behind it.
      if (col == getColumnCount() -1)
        return sumRow(row);
      TableModel event = m_events[col -1];
      if (event == null)
        return null;
      // LEVEE reads event column 3, the first column after the label, with-project and
      // without-project columns.
      if (m_projectReportType ==LEVEE)
        return event.getValueAt(row,3);
      else{
        // RESERVOIR 
        if (event.getColumnCount() <= 5)
          return null;
        Object sum = event.getValueAt(row,4);
        for (int z = 5; z < event.getColumnCount() - 1; z ++){
          sum = sumValues(sum,event.getValueAt(row,z));
        }
        return sum;
      }
    }
    
    /**
     * Combines columns 0 through count-2 of the row with sumValues and stops before the total
     * column, which would otherwise call back into itself.
     */
    private Object sumRow(int row){
      int numColumns =  getColumnCount();
      numColumns--;
      Object sum = getValueAt(row,0);
      for (int i = 1; i < numColumns; i ++){
        sum = sumValues(sum, getValueAt(row, i));
      }
      return sum;
    }
    
    private Object sumValues(Object obj1,Object obj2){
      double value1 = RMAIO.parseDouble(obj1);
      double value2 = RMAIO.parseDouble(obj2);
      
      double tempValue = 0.0;
      tempValue += (value1 != Double.NEGATIVE_INFINITY ? value1 : 0.0);
      tempValue += (value2 != Double.NEGATIVE_INFINITY ? value2 : 0.0);
      
      return RMAIO.setPrecision2(tempValue,0);
    }
    
    private TableModel getValidModel(){
      for (int i = 0; m_events != null && i < m_events.length; i ++){
        if (m_events[i] != null)
          return m_events[i];  
      }
      return null;
    }
  }
  
  
  public String getReportType() {
    return m_reportType;
  }
  
  
  public String[] getRunNames() {
    // Returns one fixed title, whatever runs are held.
    return new String[]{"Annual Project Benefits Report"};
  }
  
}
