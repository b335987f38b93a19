/*
 * A dialog that compares flood damage results of several alternatives, shown in four tabbed report
 * panels (urban, structure, population and ag damage). The constructor builds all controls; a
 * caller then hands over data with setData, boundary groups with setGlobalData, and calls init.
 * init turns the stored lists into arrays, sends them to every panel and fills the base and
 * comparison alternative fields. Choosing an entry in the View By combo box runs updateFilter,
 * which regroups all four panels by impact area or by a boundary group. The Print and Save buttons
 * act only on the tab that is selected.
 */
package hec2.fia.editors.reports;

import hec.model.RunInfo;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

public class AlternativeAnalysisReportDialog
  extends RmaJDialog {
  
  private static final String IMPACT_AREA = "Emergency Planning Zone";	
  private static final String CORPS_DISTRICT = "Corps District";
  private static final String STATE = "State";
  private static final String COUNTY = "County";
  private static final String TOWNSHIP = "Township";
  private static final String WATERSHED = "Watershed";
  private static final String SUBBASIN = "Subbasin";
  private static final String CONGRESSIONAL_DISTRICT = "Congressional District";
  private static final String COMMUNITY = "Community";
  private static final String FLOOD_DISTRICT = "Flood District";
  
  /**
   * These hold copies made by setData. init needs the run list to hold RunInfo entries whose run
   * is a FiaRun, the alternative list FiaAlternative objects and the simulation list Simulation
   * objects.
   */
  List _runList = new ArrayList();
  List _alterantiveList = new ArrayList();
  List _simulationList = new ArrayList();
  /**
   * Stays null until setGlobalData is called; init passes whatever it holds at that moment to
   * every panel, so setGlobalData should run before init.
   */
  GlobalData _globalData = null;  
  /**
   * The four panels are built once in buildControls. init and updateFilter always act on all four
   * together.
   */
  UrbanDamageAlternativeCompPanel _urbanReportPanel;
  StructurDamageAlternativeCompPanel _structureReportPanel;
  PopulationDamageAlternativeCompPanel _populationReportPanel;
  AgDamageAlternativeCompPanel _agReportPanel;
  JTabbedPane _tabPane;
  JList _compAlternativesField;
  JTextField _baseAlternativeField;
  JComboBox _reportFilterComboBox;

  public AlternativeAnalysisReportDialog(Frame parent,boolean modal) {
    super(parent,modal);
    buildControls();
  }

  public void buildControls() {
    GridBagConstraints gbc = new GridBagConstraints();
    // Content pane rows: 0 is the header, 1 the tabs, 2 the buttons. Only the tab row has weighty
    // 1, so extra height goes to the reports.
    getContentPane().setLayout(new GridBagLayout());    
    
    //Panel to display the base and comparison alternatives and the report filter.
    JPanel panel = new JPanel(new GridBagLayout());
    JPanel tempPanel = new JPanel(new GridBagLayout());    
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    gbc.weightx = 1.0; gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;
    // tempPanel sits in column 0 with weightx 1, so it takes the width that the View By label and
    // combo box leave over.
    panel.add(tempPanel,gbc);

    JLabel label = new JLabel("Base Alternative:");
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    gbc.weightx = 0.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5500;
    tempPanel.add(label,gbc);  

    label = new JLabel("Comparison Alternatives:");
    gbc.gridx = 0; gbc.gridy = 1;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    gbc.weightx = 0.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5500;
    tempPanel.add(label,gbc);

    _baseAlternativeField = new JTextField();
    _baseAlternativeField.setEditable(false);
    gbc.gridx = 1; gbc.gridy = 0;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    gbc.weightx = 1.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5500;
    tempPanel.add(_baseAlternativeField,gbc);

    _compAlternativesField = new JList();
    // The list takes the background of the read-only text field so both display fields look alike.
    _compAlternativesField.setBackground(_baseAlternativeField.getBackground());
    _compAlternativesField.setBorder(BorderFactory.createEtchedBorder());
    gbc.gridx = 1; gbc.gridy = 1;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    gbc.weightx = 1.0; gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5500;
    // With weighty 1 and fill BOTH, the scrolled comparison list grows with the dialog while the
    // base field row keeps its height.
    tempPanel.add(new JScrollPane(_compAlternativesField),gbc);

    label = new JLabel("View By:");
    // The label goes in the outer panel, not tempPanel, so column 1 here lies to the right of the
    // alternatives block.
    gbc.gridx = 1; gbc.gridy = 0;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    gbc.weightx = 0.0; gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5550;
    panel.add(label,gbc);

    _reportFilterComboBox = new JComboBox();
    // Until setGlobalData adds the boundary groups, the impact-area entry is the only choice.
    _reportFilterComboBox.addItem(IMPACT_AREA);       
    //Ignore the IllegalArgumentException thrown if the combo box is empty.
    try{	
    _reportFilterComboBox.setSelectedIndex(0);
    }catch (IllegalArgumentException e) {
	}
    // The listener is added after the first selection, so building the dialog does not run
    // updateFilter; later selection changes do.
    _reportFilterComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateFilter();
      }  
    });
    gbc.gridx = 2; gbc.gridy = 0;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    gbc.weightx = 0.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5555;
    panel.add(_reportFilterComboBox,gbc);
            
    //Add the header panel to the content pane.
    Container cp = getContentPane();
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    gbc.weightx = 1.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;
    cp.add(panel,gbc);
    
    //Tabbed Panel to display the different type of damages.
    _tabPane = new JTabbedPane();
    gbc.gridx = 0; gbc.gridy = 1;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    gbc.weightx = 1.0; gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
		cp.add(_tabPane,gbc);
		
		//Create the different report panels.
		 _urbanReportPanel = new UrbanDamageAlternativeCompPanel();
		 _structureReportPanel = new StructurDamageAlternativeCompPanel();
		 _populationReportPanel = new PopulationDamageAlternativeCompPanel();
		 _agReportPanel = new AgDamageAlternativeCompPanel();
		 // Each panel supplies its own tab title, and tabs appear in the order they are added.
		 _tabPane.add(_urbanReportPanel.getTabname(),_urbanReportPanel);
		 _tabPane.add(_structureReportPanel.getTabname(),_structureReportPanel);
		 _tabPane.add(_populationReportPanel.getTabname(),_populationReportPanel);
		 _tabPane.add(_agReportPanel.getTabname(),_agReportPanel);
		
		//Create report buttons panel.
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		
		//Print button.
		JButton button = new JButton("Print...");
		// The cast assumes every tab is an AbstractDamageReportPanel; Print and Save reach only
		// the visible tab.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((AbstractDamageReportPanel)_tabPane.getSelectedComponent()).print();
			}
		});
		gbc.gridx = 0; gbc.gridy = 0;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    // weightx 1 with an EAST anchor on the first button pushes the whole button row to the right
    // edge.
    gbc.weightx = 1.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5550;
    buttonPanel.add(button,gbc);

		//Save button.
		button = new JButton("Save To File");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((AbstractDamageReportPanel)_tabPane.getSelectedComponent()).saveToFile();
			}
		});
		// Column 1 holds no component, so it takes no width and the Save button sits right beside
		// Print.
		gbc.gridx = 2; gbc.gridy = 0;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    gbc.weightx = 0.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5550;
    buttonPanel.add(button,gbc);

		//Close button.
		button = new JButton("Close");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is hidden and then disposed, which releases its native window
				// resources.
				setVisible(false);
				dispose();
			}
		});
		gbc.gridx = 3; gbc.gridy = 0;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    gbc.weightx = 0.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5555;
    buttonPanel.add(button,gbc);
  
    gbc.gridx = 0; gbc.gridy = 2;
    gbc.gridwidth  = 1; gbc.gridheight = 1;
    gbc.weightx = 1.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;
    cp.add(buttonPanel,gbc);
  }

  /**
   * This method is called to set the data source for the report.
   * @param runList list of computation runs.
   * @param altList list of alternatives.
   * @param simList list of simulations.
   */
  public void setData(List runList, List altList, List simList) {
    // Each list is copied into a new ArrayList, so later adding or removing in the caller's list
    // does not reach the dialog. A null argument leaves an empty list. Nothing on screen changes
    // until init runs.
    _runList = new ArrayList();
    if (runList != null) {
      _runList.addAll(runList);
    }
    
    _alterantiveList = new ArrayList();
    if (altList != null) {
      _alterantiveList.addAll(altList);
    }
    
    _simulationList = new ArrayList();
    if (simList != null) {
      _simulationList.addAll(simList);
    }   
  }

  /**
   * Sets the global data object and fills the report filter with its boundary groups.
   * @param globalData GlobalData holding the boundary groups of the model.
   */
  public void setGlobalData(GlobalData globalData) {
    // globalData must not be null, because its boundary groups are read right away.
    _globalData = globalData;
    
    // The combo box is cleared and filled again on every call, so repeat calls add no duplicates
    // and the impact-area entry stays at index 0. Selection changes made while refilling may reach
    // updateFilter through the listener.
    _reportFilterComboBox.removeAllItems();
    _reportFilterComboBox.addItem(IMPACT_AREA);
    
    // Each group name becomes an entry after the impact-area entry. For example, groups [County,
    // State] give the entries impact area, County and State.
    List<String> bgroups = _globalData.getBoundaryGroups();
    for (int i = 0;i<bgroups.size();i++){
    	_reportFilterComboBox.addItem(bgroups.get(i));
    }
    //Ignore the IllegalArgumentException thrown if the combo box is empty.
    try{
      _reportFilterComboBox.setSelectedIndex(0);
    }catch (IllegalArgumentException e) {
	}

  }

  /**
   * Updates the filter of the report based on the given criteria.
   */
  private void updateFilter() {
    // The impact-area entry switches all four panels to impact-area grouping. Any other non-null
    // entry is passed as a boundary group name. A null selection, as when the box is empty,
    // changes no filter.
    Object obj = _reportFilterComboBox.getSelectedItem();
    if (IMPACT_AREA.equals(obj)) {
      _urbanReportPanel.filterByImpactArea();
      _structureReportPanel.filterByImpactArea();
      _populationReportPanel.filterByImpactArea();
      _agReportPanel.filterByImpactArea();
    } else if (obj != null) {
      _urbanReportPanel.filterByBoundary(obj.toString());
      _structureReportPanel.filterByBoundary(obj.toString());
      _populationReportPanel.filterByBoundary(obj.toString());
      _agReportPanel.filterByBoundary(obj.toString());
    }

    // Scale and units are applied again after the panels have been refiltered.
    updateDisplayScale(this);
    updateUnitSystem(this);
  }
    
  /**
   * Pairs a boundary name with an integer code; toString gives only the name, so list and combo
   * renderers show the name.
   */
  private class BoundaryCode {
    String _boundary = "";
    int _code = 0;
    
    public BoundaryCode(String boundary, int code) {
      this._boundary= boundary;
      this._code= code;
    }
    
    public int getCode() { return _code; }
      
    public String toString() { return _boundary; }        
  }

  public void init() {
    // Without runs init returns early, and the panels and fields keep what they showed before.
    if (_runList== null) return;
    if (_runList.size() == 0) return;
    _reportFilterComboBox.setEnabled(true);
    Object[] objs = _runList.toArray();
    FiaRun[] runs = new FiaRun[objs.length];
    // Each RunInfo's run is cast to FiaRun. A null entry leaves a null slot, so the index of each
    // run stays the same as its place in the list.
    for (int i=0; i<objs.length; i++) {
      RunInfo ri = (RunInfo)objs[i];
      if (ri != null) {
        runs[i] = (FiaRun)ri.run;
      }
    }
    
    // The arrays keep list order and are passed together to every panel, so the runs, alts and
    // sims entries at one index should belong together. An element of the wrong type makes toArray
    // throw ArrayStoreException.
    FiaAlternative[] alts = new FiaAlternative[_alterantiveList.size()];
    _alterantiveList.toArray(alts);

    Simulation[] sims = new Simulation[_simulationList.size()];
    _simulationList.toArray(sims);
    
    //Initialize each panel with data.   
    _urbanReportPanel.setData(runs,alts,sims,_globalData);
    _structureReportPanel.setData(runs,alts,sims,_globalData);
    _populationReportPanel.setData(runs,alts,sims,_globalData);
    _agReportPanel.setData(runs,alts,sims,_globalData);
    
    //Load the base and comp alternatives.
    if (alts.length > 0) {
      // The first alternative is the base and the rest are comparisons. For example, alts [A, B,
      // C] shows A in the text field and B, C in the list. With one alternative the list is empty;
      // with none, the base field keeps its old text.
      _baseAlternativeField.setText(alts[0].toString());
    }
    List compAltList = new ArrayList();
    for (int i=1; i<alts.length; i++) {
      compAltList.add(alts[i].toString());
    }
    RmaListModel model = new RmaListModel(false,compAltList);
    _compAlternativesField.setModel(model);
    
    //Update the scale/units for this dialog
    updateUnitSystem(this);
    updateDisplayScale(this);
  }

  /**
   * Opens the dialog without data so the layout can be viewed. If the system look and feel can't
   * be set, the default is kept.
   */
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e){
    }
    AlternativeAnalysisReportDialog report = new AlternativeAnalysisReportDialog(new Frame(),false);
    report.setLocation(500,500);
    report.setSize(1280,800);
    report.setVisible(true);
  }
}
