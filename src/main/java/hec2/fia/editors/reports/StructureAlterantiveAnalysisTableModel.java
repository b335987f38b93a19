/*
 * Table model comparing structure counts across alternatives: the first alternative is the base,
 * and each later one gets its own count column plus a difference column against the base.
 * rebuildReport initializes every damage wrapper, builds rows either per impact area or grouped by
 * boundary, signals a structure change and then finalizes the wrappers. Each impact area gets one
 * row per sorted damage category plus a "Total Damage" category, followed by a Sub-Total row, and
 * a Total row closes the table. Each row object keeps its own label fields and damage array and
 * answers getValueAt for its row.
 */
package hec2.fia.editors.reports;

import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.reports.IAlternativeDamage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAConst;

public class StructureAlterantiveAnalysisTableModel
    extends AlternativeAnalysisTableModel
{
  
  /**
   * Each pattern puts the alternative name into {0}, and the newlines split the column header into
   * stacked lines.
   */
  public static final MessageFormat BASE_ALTERNATIVE_COL = new MessageFormat("Number of Structures\nImpacted\n{0}");
  public static final MessageFormat COMP_ALTERNATIVE_COL = new MessageFormat("Number of Structures\nImpacted\n{0}");
  public static final MessageFormat DIFF_ALTERNATIVE_COL = new MessageFormat(" \nNumber of Structures\n{0}");

  /**
   * Constructor.
   */
  public StructureAlterantiveAnalysisTableModel(){
        // These two label columns serve until the first rebuild replaces them with alternative
        // columns.
        m_columnNames =new String[]{" \nEmergency Planning Zone\nName",
                    " \nDamage\nCategory"};
  }

  @Override
  protected void rebuildReport()
  {
    // Every wrapper is initialized before the build methods query it and is finalized only after
    // the rows are built, so all getNumStructuresDamaged calls fall between the two.
    for(int i=0; i < _resultsDataWrappers.size(); i++){
      ((IAlternativeDamage)_resultsDataWrappers.get(i)).initialize();
    }

    //
    //Intitalize the table
    //
    if(REPORT_BY == 0) {
      buildImpactAreaReport();
    }
    else {
      buildBoundaryAreaReport();
    }
    // Column count and names change on every rebuild, so a structure change is fired rather than a
    // data change.
    fireTableStructureChanged();

    for(int i=0; i < _resultsDataWrappers.size(); i++){
      ((IAlternativeDamage)_resultsDataWrappers.get(i)).finalize();
    }
  }

//
// build boundaries
//
  private void buildBoundaryAreaReport(){
    //
    //Clear rowData
    //
    _rowData.clear();

    //
    //Set the columns
    //
    int numAlternatives = _alternatives != null ? _alternatives.length : 0;
    // Alternatives after index 0 are the comparison alternatives.
    final int numCompAlternatives = numAlternatives - 1;
    if(numAlternatives == 0) {
        m_columnNames = new String[]{" \n \nBoundary",
                                 " \nEmergency Planning Zone\nName",
                                 " \nDamage\nCategory"};
    }
    else {
        // Example with 3 alternatives: 4 + 2*2 = 8 columns, namely Boundary, Name, Category, base,
        // two comparison columns (4 and 5) and two difference columns (6 and 7).
        m_columnNames = new String[4 + ((numAlternatives -1 ) * 2)];
        m_columnNames[0] = " \n \nBoundary";
        m_columnNames[1] = " \nEmergency Planning Zone\nName";
        m_columnNames[2] = " \nDamage\nCategory";
        m_columnNames[3] = BASE_ALTERNATIVE_COL.format(new String[]
                                                       {_alternatives[0].getName()});
        for(int i=0; i < numCompAlternatives; i++){
          m_columnNames[i + 4] = COMP_ALTERNATIVE_COL.format(new String[]{_alternatives[i+1].getName()});
          m_columnNames[i + 4 + numCompAlternatives] = DIFF_ALTERNATIVE_COL.format(new String[]{_alternatives[i+1].getName()});
        }
    }

    //
    //Make table
    //
    if(_resultsDataWrappers.size() == 0) {
      // With no wrappers or no global data, the headers are set but no rows are added.
      return;
    }
    if(_globalData == null){
       return;
    }
    // With no boundaries in the group, the table has headers only.
    String[] boundaries= getBoundaries(_boundaryGroup);
    if((boundaries == null) || (boundaries.length == 0)) {
      return;
    }

    Map boundaryToImpactAreasMap = new HashMap();

    List impactAreaNames = new ArrayList();
    String[] damageCategoryNames = _globalData.getDamageCategoryNames();
    java.util.Arrays.sort(damageCategoryNames);
    String[] tempDCNames = damageCategoryNames;
    if(tempDCNames == null) {
      tempDCNames = new String[0];
    }
    int size = damageCategoryNames != null ? damageCategoryNames.length : 0;
    // The array is grown by one so that "Total Damage" is the last category, after the sorted
    // names.
    damageCategoryNames = new String[size + 1];
    System.arraycopy(tempDCNames,0,damageCategoryNames,0,tempDCNames.length);
    damageCategoryNames[damageCategoryNames.length-1] = "Total Damage";

    if(damageCategoryNames.length == 0){
      return;
    }

    //
    // Don't make the assumption all alternaties use the same impact area set.
    // The collection of impact areas is all selected impact area set for all
    // alternatives.
    //
    for (int i = 0; (_alternatives != null) && (i < _alternatives.length); i++) {
      ImpactAreaSetManager iSet = _alternatives[i].getImpactAreaSetManager();
      if (iSet != null) {
        iSet.getImpactAreaNames();
        // sortByBoundary yields one list per boundary, in the order of the boundaries array, which
        // is why entry zz is read for boundaries[zz].
        List sortedIaNames = iSet.sortByBoundary(_boundaryGroup, boundaries);
        for(int zz = 0; zz < boundaries.length; zz++) {
          java.util.List boundaryImpactAreas = (java.util.List)sortedIaNames.get(zz);
          java.util.List impactAreas = (java.util.List)boundaryToImpactAreasMap.get(boundaries[zz]);
          if(impactAreas == null) {
            impactAreas = new ArrayList();
            boundaryToImpactAreasMap.put(boundaries[zz], impactAreas);
          }
          for (int z = 0; (boundaryImpactAreas != null) && (z < boundaryImpactAreas.size()); z++) {
            String iaName = ((ImpactArea2)boundaryImpactAreas.get(z)).getName();
            // Impact areas are merged by name across alternatives, skipping empty names and names
            // already listed for the boundary, so each appears once per boundary in first-seen
            // order.
            if (iaName != null && iaName.length() != 0 && !impactAreas.contains(iaName)) {
              impactAreas.add(iaName);
            }
          }
        }
      }
    }

    java.util.Collections.sort(impactAreaNames);

    //
    // Calculate the total damage
    //
    int numDamageColumns = ((_resultsDataWrappers.size()-1)*2)+ 1;
    // columnTotals runs over the whole table, while impactAreaTotals is zeroed again for each
    // impact area.
    float[] columnTotals = new float[numDamageColumns];
    float[] impactAreaTotals = new float[numDamageColumns];
    java.util.Arrays.fill(columnTotals, 0f);

    for(int a = 0; a < boundaries.length; a++) {
      impactAreaNames = (List)boundaryToImpactAreasMap.get(boundaries[a]);
      if(impactAreaNames == null) {
        impactAreaNames = new ArrayList();
      }
      java.util.Arrays.fill(impactAreaTotals, 0f);
      int i = 0;
      for(; i < impactAreaNames.size(); i++){
        java.util.Arrays.fill(impactAreaTotals, 0f);
        for(int j=0; j < damageCategoryNames.length; j++){
          BoundaryReport rt = new BoundaryReport();
          // The boundary name appears only on the first row of its first impact area, and the
          // impact area name only on its first category row, so later rows read as a group.
          rt._boundary = (i == 0) && (j == 0) ? boundaries[a] : "";
          rt._impactAreaName = (j == 0) ? (String)impactAreaNames.get(i) : "";
          rt._damageCategoryName = damageCategoryNames[j];
          rt._damage = new float[numDamageColumns];
          _rowData.add(rt);
          for(int z=0; z < _resultsDataWrappers.size(); z++){
            IAlternativeDamage damage = (IAlternativeDamage)_resultsDataWrappers.get(z);
            if (damage != null){
              float damageValue = damage.getNumStructuresDamaged((String)impactAreaNames.get(i), rt._damageCategoryName);
              // Invalid values are counted as 0 so that the sums stay numeric.
              if(!RMAConst.isValidValue(damageValue)) {
                damageValue = 0f;
              }
              columnTotals[z] = sum(columnTotals[z], damageValue);
              impactAreaTotals[z] = sum(impactAreaTotals[z], damageValue);
              rt._damage[z] = damageValue;
              if(z != 0){
                // Example with 3 wrappers: wrapper 1 stores its difference at index 3 and wrapper
                // 2 at index 4, after the base at 0 and the counts at 1 and 2.
                int diffIndex = z + (_resultsDataWrappers.size()-1) ;
                rt._damage[diffIndex] = diff(rt._damage[0], damageValue);
                columnTotals[diffIndex] = sum(columnTotals[diffIndex], rt._damage[diffIndex]);
                impactAreaTotals[diffIndex] = sum(impactAreaTotals[diffIndex], rt._damage[diffIndex]);
              }
            }
          }
        }
        //
        // Add the impact area sub-total.
        //
        ReportTemplate rt = new BoundaryReport();
        rt._impactAreaName = "";
        rt._damageCategoryName = "Sub-Total";
        rt._damage = new float[numDamageColumns];
        System.arraycopy(impactAreaTotals, 0, rt._damage, 0, numDamageColumns);
        _rowData.add(rt);
      }
      // A boundary with no impact areas still gets one all-zero Sub-Total row that carries its
      // name, because impactAreaTotals was zeroed for this boundary.
      if(impactAreaNames.size() == 0){
        //
        // Add an empty sub-total row for a boundary without impact areas.
        //
        BoundaryReport rt = new BoundaryReport();
        rt._boundary = boundaries[a];
        rt._impactAreaName = "";
        rt._damageCategoryName = "Sub-Total";
        rt._damage = new float[numDamageColumns];
        System.arraycopy(impactAreaTotals, 0, rt._damage, 0, numDamageColumns);
        _rowData.add(rt);
      }
    }

    //
    // Add in the total row.
    //
    BoundaryReport rt = new BoundaryReport();
    rt._boundary = "";
    rt._impactAreaName = "";
    rt._damageCategoryName = "Total";
    rt._damage = new float[numDamageColumns];
    System.arraycopy(columnTotals, 0, rt._damage, 0, numDamageColumns);
    _rowData.add(rt);

  }

//
// build impact areas
//
  private void buildImpactAreaReport(){
    //
    //Clear rowData
    //
    _rowData.clear();

    //
    //Set the columns
    //
    int numAlternatives = _alternatives != null ? _alternatives.length : 0;
    // Alternatives after index 0 are compared with the base alternative at index 0.
    final int numCompAlternatives = numAlternatives - 1;
    if(numAlternatives == 0) {
        m_columnNames = new String[]{" \nEmergency Planning Zone\nName",
                                 " \nDamage\nCategory"};
    }
    else {
        // Example with 3 alternatives: 3 + 2*2 = 7 columns, namely Name, Category, base at 2,
        // comparisons at 3 and 4, and differences at 5 and 6.
        m_columnNames = new String[3 + ((numAlternatives -1) * 2)];
        m_columnNames[0] = " \nEmergency Planning Zone\nName";
        m_columnNames[1] = " \nDamage\nCategory";
        m_columnNames[2] = BASE_ALTERNATIVE_COL.format(new String[]
                                                       {_alternatives[0].getName()});
        for(int i=0; i < numCompAlternatives; i++){
          m_columnNames[i + 3] = COMP_ALTERNATIVE_COL.format(new String[]{_alternatives[i+1].getName()});
          m_columnNames[i + 3 + numCompAlternatives] = DIFF_ALTERNATIVE_COL.format(new String[]{_alternatives[i+1].getName()});
        }
    }

    //
    //Make table
    //
    if(_resultsDataWrappers.size() == 0) {
      // Without wrappers or global data, only the headers are produced.
      return;
    }
    if(_globalData == null){
       return;
    }

    List impactAreaNames = new ArrayList();
    String[] damageCategoryNames = _globalData.getDamageCategoryNames();
    java.util.Arrays.sort(damageCategoryNames);
    String[] tempDCNames = damageCategoryNames;
    if(tempDCNames == null) {
      tempDCNames = new String[0];
    }
    int size = damageCategoryNames != null ? damageCategoryNames.length : 0;
    // The sorted names are copied into an array that is one entry longer, so that "Total Damage"
    // is the final category.
    damageCategoryNames = new String[size + 1];
    System.arraycopy(tempDCNames,0,damageCategoryNames,0,tempDCNames.length);
    damageCategoryNames[damageCategoryNames.length-1] = "Total Damage";

    if(damageCategoryNames.length == 0){
      return;
    }

    //
    // Don't make the assumption all alternaties use the same impact area set.
    // The collection of impact areas is all selected impact area set for all
    // alternatives.
    //
    for (int i = 0; (_alternatives != null) && (i < _alternatives.length); i++) {
      ImpactAreaSetManager iSet = _alternatives[i].getImpactAreaSetManager();
      if (iSet != null) {
        String[] iaNames = iSet.getImpactAreaNames();
        for (int z = 0; (iaNames != null) && (z < iaNames.length); z++) {
          // The union of impact area names from every alternative's set, with empty and duplicate
          // names dropped, so areas that only some alternatives use still get rows.
          if (iaNames[z] != null && iaNames[z].length() != 0 && !impactAreaNames.contains(iaNames[z])) {
            impactAreaNames.add(iaNames[z]);
          }
        }
      }
    }

    // Impact areas are listed alphabetically.
    java.util.Collections.sort(impactAreaNames);

    //
    // Calculate the total damage
    //
    int numDamageColumns = ((_resultsDataWrappers.size()-1)*2)+ 1;
    float[] columnTotals = new float[numDamageColumns];
    float[] impactAreaTotals = new float[numDamageColumns];
    java.util.Arrays.fill(columnTotals, 0f);

    int i = 0;
    for(; i < impactAreaNames.size(); i++){
      // Zeroed for each impact area so that its Sub-Total covers only its own category rows.
      java.util.Arrays.fill(impactAreaTotals, 0f);
      for(int j=0; j < damageCategoryNames.length; j++){
        ReportTemplate rt = new ImpactAreaReport();
        // The impact area name appears on its first category row only.
        rt._impactAreaName = (j == 0) ? (String)impactAreaNames.get(i) : "";
        rt._damageCategoryName = damageCategoryNames[j];
        rt._damage = new float[numDamageColumns];
        _rowData.add(rt);
        for(int z=0; z < _resultsDataWrappers.size(); z++){
          IAlternativeDamage damage = (IAlternativeDamage)_resultsDataWrappers.get(z);
          if (damage != null){
            float damageValue = damage.getNumStructuresDamaged((String)impactAreaNames.get(i), rt._damageCategoryName);
            // Invalid values become 0 so that they add nothing to the totals.
            if(!RMAConst.isValidValue(damageValue)) {
              damageValue = 0f;
            }
            columnTotals[z] = sum(columnTotals[z], damageValue);
            impactAreaTotals[z] = sum(impactAreaTotals[z], damageValue);
            rt._damage[z] = damageValue;
            if(z != 0){
              // For wrapper z > 0, the difference against the base (index 0) goes to z + size - 1,
              // e.g. z = 2 with 3 wrappers gives index 4.
              int diffIndex = z + (_resultsDataWrappers.size()-1) ;
              rt._damage[diffIndex] = diff(rt._damage[0], damageValue);
              columnTotals[diffIndex] = sum(columnTotals[diffIndex], rt._damage[diffIndex]);
              impactAreaTotals[diffIndex] = sum(impactAreaTotals[diffIndex], rt._damage[diffIndex]);
            }
          }
        }
      }
      //
      // Add the impact area sub-total.
      //
      ReportTemplate rt = new ImpactAreaReport();
      rt._impactAreaName = "";
      rt._damageCategoryName = "Sub-Total";
      rt._damage = new float[numDamageColumns];
      System.arraycopy(impactAreaTotals, 0, rt._damage, 0, numDamageColumns);
      _rowData.add(rt);
    }

    //
    // Add in the total row.
    //
    ReportTemplate rt = new ImpactAreaReport();
    rt._impactAreaName = "";
    rt._damageCategoryName = "Total";
    rt._damage = new float[numDamageColumns];
    System.arraycopy(columnTotals, 0, rt._damage, 0, numDamageColumns);
    _rowData.add(rt);

  }

  public Object getValueAt(int row, int col)
  {
    // Out-of-range cells return null instead of throwing.
    if (col < 0 || col >= getColumnCount()) {
      return null;
    }
    if (row < 0 || row >= _rowData.size()) {
      return null;
    }

    ReportTemplate rt = (ReportTemplate)_rowData.get(row);
    // Each row object maps the column to its own fields, so the report layout is decided by the
    // row's class.
    return rt.getValueAt(row, col);
  }

  /**
   * A row's labels and its damage array; the damage array holds values only, with no label
   * columns.
   */
  private abstract class ReportTemplate {
    public ReportTemplate(){}
    float[] _damage = null;
    String _impactAreaName = null;
    String _damageCategoryName = null;
    public abstract Object getValueAt(int row, int col);
  }

  private class ImpactAreaReport extends ReportTemplate {
    public ImpactAreaReport(){}
    public Object getValueAt(int row, int col) {
      switch (col) {
        case 0:
          return _impactAreaName;
        case 1:
          return _damageCategoryName;
        default:
          // Columns from index 2 on map to damage[col - 2], with the fraction dropped by the cast
          // to int.
          return new Integer((int)_damage[col - 2]);
      }
    }
  }

  /**
   * Adds a leading boundary label, which shifts the value columns by one, so damage[col - 3] is
   * read.
   */
  private class BoundaryReport extends ImpactAreaReport {
    String _boundary = null;
    public Object getValueAt(int row, int col) {
      switch (col) {
        case 0:
          return _boundary;
        case 1:
          return _impactAreaName;
        case 2:
          return _damageCategoryName;
        default:
          return new Integer((int)_damage[col - 3]);
      }
    }
  }

  /**
   * String is reported for every column, although the value columns return Integer objects.
   */
  public Class getColumnClass(int columnIndex){
    return String.class;
  }

 /**
  * Returns the column parameter number.
  *
  * @param col int Cell column number.
  *
  * @return int Column parameter number.
  */
  public int getColumnParameter(int col)
  {
    // Every column gets -1.
    return -1;
  }

 }
