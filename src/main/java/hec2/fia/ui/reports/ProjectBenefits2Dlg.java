/*
 * A Swing window that shows the tables of a ProjectBenefits2Rpt on four tabs: urban, structures,
 * population and agriculture. setData supplies the report, and setVisible(true) then calls init.
 * init fills the boundary combo, asks the report to build itself for the selected boundary and the
 * first run name, and setupTables installs each table model with grouped column headers. Picking a
 * boundary, or toggling the View menu action, rebuilds the report and the tables. REPORT_TYPE and
 * the boundary feed the on-screen titles and the print titles, and Print and Save act on the table
 * of the selected tab.
 */
package hec2.fia.ui.reports;

import hec.appInterface.AppDaddy;

import hec2.fia.model.ProjectBenefits2Rpt;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import rma.swing.MlLabel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;

/**
 * Implements ItemListener so the window itself receives selection changes from the combo boxes,
 * which itemStateChanged routes by event source.
 */
public class ProjectBenefits2Dlg
	extends RmaJFrame
	implements ItemListener 
{
    /**
     * Report source set by setData; while it is null, init only writes a placeholder into the
     * tables and returns.
     */
    ProjectBenefits2Rpt _data;
    /**
     * Stays true until setData runs; init uses it to pick the "Loading Data..." placeholder, and
     * setVisible(false) resets the default cursor only while it is still true.
     */
    boolean _loading = true;
    /**
     * Fills the {0} slot of every title template; ReportViewByAction switches it between
     * PROJECT_TYPE and RESERVOIR_TYPE.
     */
    private String REPORT_TYPE = "Project";
    private static final String PROJECT_TYPE="Project";
    private static final String RESERVOIR_TYPE="Reservoir";
    /**
     * Each template yields three title lines; with REPORT_TYPE "Project" and boundary "County"
     * this gives "Urban Damage", "Project Benefits Report", "By County".
     */
    private static final MessageFormat URBAN_REPORT_TITLE_TEMPLATE = new MessageFormat("Urban Damage\n{0} Benefits Report\nBy {1}");
    private static final MessageFormat STRUCTURE_REPORT_TITLE_TEMPLATE = new MessageFormat("Structures Impacted\n{0} Benefits Report\nBy {1}");
    private static final MessageFormat POPULATION_REPORT_TITLE_TEMPLATE = new MessageFormat("Population Impacted\n{0} Benefits Report\nBy {1}");
    private static final MessageFormat AG_REPORT_TITLE_TEMPLATE = new MessageFormat("Agricultural Damage\n{0} Benefits Report\nBy {1}");

    /**
     * Fallback target for the wait cursor, the default cursor and repaint when getParent() returns
     * null; every use checks it for null first.
     */
    JFrame CLIENT_FRAME = (JFrame)(Object)AppDaddy.getFrame();
   //constructor
    public ProjectBenefits2Dlg( Frame parent,boolean modal ) {
        // Field initializers run before this body even though they are declared further down, so
        // every component exists here. The content pane is one column: the top panel in row 0, the
        // tabs in row 1, an empty label panel in row 2 and the button bar in row 3.
        getContentPane().setLayout(new GridBagLayout());
        
       setSize( 950, 450 );
		// This goes through the overridden setVisible; since _loading is still true, it resets the
		// default cursor on the parent or on CLIENT_FRAME.
		setVisible( false );
		JPanel1.setLayout(new GridBagLayout());
		getContentPane().add(JPanel1,new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 5), 0, 0));

		// Alt+V moves focus to the boundary combo.
		jLabelView.setLabelFor(jComboBoundaries);
		jLabelView.setDisplayedMnemonic('V');
		JPanel1.add(jLabelView,new RmaGridBagConstraints(3, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(5, 5, 5, 5), 0, 0));

		JPanel1.add(jComboBoundaries,new RmaGridBagConstraints(4, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(5, 0, 5, 5), 100, 0));

		jLabelFy.setText("Fiscal Year: ");
		jLabelFD.setText("Flood Damage Report By ");
		JLabel1.setMaximumSize(new Dimension(68, 15));
		JLabel1.setText("FIA Run:");
		JLabel1.setDisplayedMnemonic('f');
		JLabel1.setLabelFor(jComboWith);
		// runNameLbl is the only label placed at column 0 of the top panel; init appends the
		// display form of the first run name to its text.
		JPanel1.add(runNameLbl,new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(10, 5, 5, 0), 0, 0));

		JLabel2.setMaximumSize(new Dimension(85, 15));
		JLabel2.setText("Without Project:");
		JLabel2.setPreferredSize(new Dimension(85, 15));
		JLabel2.setMinimumSize(new Dimension(85, 15));
		JPanel2.setMaximumSize(new Dimension(2147483647, 2147483647));
		JPanel2.setPreferredSize(new Dimension(410, 35));
		JPanel2.setMinimumSize(new Dimension(410, 35));
		JPanel2.setLayout(new GridBagLayout());
		getContentPane().add(JPanel2,new RmaGridBagConstraints(0, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0, 0));

		// SymAction picks a handler by event source, so the action commands set on these buttons
		// do not affect which handler runs.
		jButtonSave.setText("Save to File ...");
		jButtonSave.setActionCommand("Save to File");
		jButtonSave.setText("Save to File");
		JPanel2.add(jButtonSave,new RmaGridBagConstraints(1, 0, 1, 1, 0.0, 1.0
				,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5, 5, 5, 0), 0, 0));

		jButtonPrint.setMaximumSize(new Dimension(61, 25));
		jButtonPrint.setText("Print ...");
		jButtonPrint.setActionCommand("Print ...");
		// Print carries weightx 1.0 and anchors EAST, so it absorbs the spare width and the three
		// buttons sit together at the right edge.
		JPanel2.add(jButtonPrint,new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5, 5, 5, 0), 12, 0));

		jButtonClose.setText("Close");
		jButtonClose.setActionCommand("Close");
		jButtonClose.setText("Close");
		JPanel2.add(jButtonClose,new RmaGridBagConstraints(2, 0, 1, 1, 0.0, 1.0
			,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5, 5, 5, 5), 25, 0));

		// The tab order set below (Urban 0, Structures 1, Population 2, Agriculture 3) is the
		// index mapping used by the Print and Save handlers; reordering tabs means changing those
		// switch statements too.
		getContentPane().add(jTabPane,new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5, 5, 5, 5), 0, 0));

		urbanPanel.setLayout(new GridBagLayout());
		urbanPanel.add(urbanPanelTitleLabel,new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 0, 5), 0, 0));

		urbanPanel.add(urbanTable.getScrollPane(),new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5, 5, 5, 5), 0, 0));

		jTabPane.add("Urban",urbanPanel);

		structurePanel.setLayout(new GridBagLayout());
		structurePanel.add(structurePanelTitleLabel,new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 0, 5), 0, 0));

		structurePanel.add(structureTable.getScrollPane(),new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5, 5, 5, 5), 0, 0));

		jTabPane.add("Structures",structurePanel);

		populationPanel.setLayout(new GridBagLayout());
		populationPanel.add(populationPanelTitleLabel,new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 0, 5), 0, 0));

		populationPanel.add(populationTable.getScrollPane(),new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5, 5, 5, 5), 0, 0));

		jTabPane.add("Population",populationPanel);

		agPanel.setLayout(new GridBagLayout());
		agPanel.add(agPanelTitleLabel,new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 0, 5), 0, 0));

		agPanel.add(agTable.getScrollPane(),new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5, 5, 5, 5), 0, 0));

		jTabPane.add("Agriculture",agPanel);
        // An empty panel takes row 2, between the tabs and the button bar, stretched horizontally.
        JPanel labelPanel=new JPanel();
        labelPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0 ;
        gbc.gridy = 2 ;
        gbc.weightx = 1.0 ;
        gbc.anchor = GridBagConstraints.NORTHWEST;            
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        ((GridBagLayout)getContentPane().getLayout()).setConstraints( labelPanel,gbc );
        getContentPane().add( labelPanel );
                    
          // The View menu holds a single action that switches between project (levee) benefits and
          // reservoir benefits.
          JMenuBar menuBar=new JMenuBar();
          JMenu menu=new JMenu("View");
  		  menu.setMnemonic('v');
  		  menu.add(new ReportViewByAction());
   		  menuBar.add(menu);
  		  setJMenuBar(menuBar);
  		  
  		  // Report tables are read-only; their models are replaced on every rebuild rather than
  		  // edited.
  		  urbanTable.setEditable(false);
  		  structureTable.setEditable(false);
  		  populationTable.setEditable(false);
  		  agTable.setEditable(false);


        // One SymAction instance serves all three buttons.
        SymAction lSymAction = new SymAction();
		jButtonClose.addActionListener(lSymAction);
		jButtonSave.addActionListener(lSymAction);
		jButtonPrint.addActionListener(lSymAction);
		registerEscapeKey( true );
		// Both combos report to itemStateChanged; registering a listener twice would make each
		// selection rebuild the report twice.
		jComboBoundaries.addItemListener( this );
		jComboWith.addItemListener( this );
		jButtonSave.addItemListener( this );
		// The fiscal-year label stays hidden, even though init appends the year to its text.
		jLabelFy.setVisible(false);
		this.setTitle("Project Benefits Report");
		// Each table gets its own right-click menu; see addPopupMenu.
		this.addPopupMenu(populationTable);
		this.addPopupMenu(urbanTable);
		this.addPopupMenu(agTable);
		this.addPopupMenu(structureTable);
	}//constructor
    /**
     * Construct non-modal dialog box
     */
    public ProjectBenefits2Dlg() {
        // Null parent, non-modal.
        this( ( Frame)null,false );
    }
    /**
     * Construct dialog box
     * @param parent the Frame from which this dialog is displayed.
     * @param modal whether this dialog should be modal.
     * @param sTitle the window title.
     */
    public ProjectBenefits2Dlg( Frame parent,
                              boolean modal,String sTitle ) {
        // The delegated constructor sets "Project Benefits Report", and sTitle then replaces it.
        this( parent,modal );
        setTitle( sTitle );
    }

	/**
	 * Showing places the window at (50,50) and runs init before super.setVisible, so the tables
	 * are filled before the window appears; init runs again on every show. Hiding repaints the
	 * parent, or CLIENT_FRAME when there is no parent, once the window is gone.
	 */
	public void setVisible(boolean visible)
	{
		if (visible){
			setLocation(50,50);
			init();
		}
		else if (_loading)
		{
			Container container = this.getParent();
		  	if (container != null)
		  	{
		  		container.setCursor(Cursor.getDefaultCursor());
		  	}
		  	else if (CLIENT_FRAME != null){
		  		CLIENT_FRAME.setCursor(Cursor.getDefaultCursor());
		  	}
		}
	  	super.setVisible(visible);
	    if (!visible)
	    {
			Container container = this.getParent();
		  	if (container != null)
		  	{
		  		container.repaint();
		  	}
		  	else if (CLIENT_FRAME != null){
		  		CLIENT_FRAME.repaint();
		  	}
	    }
	}

    /**
     * Runs with no data, so init writes only the "Loading Data..." placeholder.
     */
    public static void main( String args[] ) {
        ProjectBenefits2Dlg dlg = new ProjectBenefits2Dlg();
        dlg.setVisible( true );
	}
    RmaJTabbedPane jTabPane = new RmaJTabbedPane ();
    RmaJComboBox jComboBoundaries = new RmaJComboBox ();
    RmaJComboBox jComboWith = new RmaJComboBox ();
    JButton jButtonSave = new JButton ();
    JButton jButtonPrint = new JButton ();
    JButton jButtonClose = new JButton ();
    JLabel JLabel1 = new JLabel ();
    JLabel JLabel2 = new JLabel ();
    JLabel jLabelFy = new JLabel ();
    JLabel jLabelFD = new JLabel ();
    JLabel jLabelView = new JLabel ("View By:");
    JPanel JPanel2 = new JPanel ();
    JPanel JPanel1 = new JPanel ();
    JPanel urbanPanel = new JPanel ();
    JPanel structurePanel = new JPanel ();
    JPanel populationPanel = new JPanel ();
    JPanel agPanel = new JPanel ();
    JLabel runEndLbl = new JLabel ("End Date & Time:");
    JLabel runLookBackLbl = new JLabel ("Lookback Date & Time:");
    JLabel runNameLbl = new JLabel ("Alternative Name:");
    JLabel runStartLbl = new JLabel ("Start Date & Time:");
    MlLabel urbanPanelTitleLabel = new MlLabel ();
    MlLabel structurePanelTitleLabel = new MlLabel ();
    MlLabel populationPanelTitleLabel = new MlLabel ();
    MlLabel agPanelTitleLabel = new MlLabel ();
    /**
     * Each table overrides createDefaultTableHeader to return a GroupableTableHeader built on the
     * JTable's columnModel; setupSingleTable depends on this when it casts the header to add
     * column groups.
     */
    RmaJTable urbanTable = new RmaJTable(){
        protected JTableHeader createDefaultTableHeader() {
          return new GroupableTableHeader(columnModel);
        }
    };
    RmaJTable structureTable = new RmaJTable(){
        protected JTableHeader createDefaultTableHeader() {
          return new GroupableTableHeader(columnModel);
        }
    };
    RmaJTable populationTable = new RmaJTable(){
        protected JTableHeader createDefaultTableHeader() {
          return new GroupableTableHeader(columnModel);
        }
    };
    RmaJTable agTable = new RmaJTable(){
        protected JTableHeader createDefaultTableHeader() {
          return new GroupableTableHeader(columnModel);
        }
    };
    
    /**
     * Routes button clicks by comparing the event source with each button; other sources are
     * ignored.
     */
    class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == jButtonClose)
				jButtonClose_actionPerformed(event);
			else if (object == jButtonSave)
				jButtonSave_actionPerformed(event);
			else if (object == jButtonPrint)
				jButtonPrint_actionPerformed(event);
		}
	}
    
    /**
     * Item events from any source other than the two combos are ignored.
     */
    public void itemStateChanged(ItemEvent event)
	{
		Object object = event.getSource();
		if (object == jComboBoundaries) {
			jComboBoundaries_stateChanged(event);
		 } else if (object == jComboWith){
			jComboWith_stateChanged(event);
		}
	}

	/**
	 * A combo fires DESELECTED for the old item and SELECTED for the new one, so returning on
	 * DESELECTED builds the report once per change.
	 */
	void jComboWith_stateChanged(ItemEvent event) {
    	if (event.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
		String boundary = (String)jComboBoundaries.getSelectedItem();
		String[] runNames = _data.getRunNames();
		// Without run names there is nothing to build, so the tables keep their current content.
		if(runNames == null || runNames.length == 0){
			return;
		}
		// Only the first run name is used; this combo's own selection is not read.
		String runName = runNames[0];
		// The wait cursor is set on the parent, or on CLIENT_FRAME when there is none, and reset
		// after setupTables; an exception in between leaves the wait cursor in place.
		Container container = this.getParent();
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		
		if (container != null)
		{
			container.setCursor(waitCursor);
		}
		else if (CLIENT_FRAME != null) {
			CLIENT_FRAME.setCursor(waitCursor);
		}
		_data.createReport(boundary,runName);
		setupTables(boundary);
		if (container != null)
		{
			container.setCursor(Cursor.getDefaultCursor());
		}
		else if (CLIENT_FRAME != null) {
			CLIENT_FRAME.setCursor(Cursor.getDefaultCursor());
		}
	}
	/**
	 * Returns without change when no boundary is selected.
	 */
	private void updateTitles()
	{
		String boundary = (String)jComboBoundaries.getSelectedItem();
		if(boundary == null){
			return;
		}
		this.jLabelFD.setText("Flood Damage Report By " + boundary);
		// Each MlLabel receives the same formatted text as its table's print title below, so
		// printed pages carry the titles shown on the tabs.
		this.urbanPanelTitleLabel.setText(URBAN_REPORT_TITLE_TEMPLATE.format(new String[]{REPORT_TYPE,boundary}));this.urbanPanelTitleLabel.repaint();
		this.structurePanelTitleLabel.setText(STRUCTURE_REPORT_TITLE_TEMPLATE.format(new String[]{REPORT_TYPE,boundary}));this.structurePanelTitleLabel.repaint();
		this.populationPanelTitleLabel.setText(POPULATION_REPORT_TITLE_TEMPLATE.format(new String[]{REPORT_TYPE,boundary}));this.populationPanelTitleLabel.repaint();
		this.agPanelTitleLabel.setText(AG_REPORT_TITLE_TEMPLATE.format(new String[]{REPORT_TYPE,boundary}));this.agPanelTitleLabel.repaint();
		
		urbanTable.setPrintTitle(new PageText(URBAN_REPORT_TITLE_TEMPLATE.format(new String[]{REPORT_TYPE,boundary}), 0));
		agTable.setPrintTitle(new PageText(AG_REPORT_TITLE_TEMPLATE.format(new String[]{REPORT_TYPE,boundary}), 0));
		populationTable.setPrintTitle(new PageText(POPULATION_REPORT_TITLE_TEMPLATE.format(new String[]{REPORT_TYPE,boundary}), 0));
		structureTable.setPrintTitle(new PageText(STRUCTURE_REPORT_TITLE_TEMPLATE.format(new String[]{REPORT_TYPE,boundary}), 0));
		
	}
	/**
	 * Rebuilds the report for the newly selected boundary and the first run name, then refreshes
	 * titles and repaints all four tables.
	 */
	void jComboBoundaries_stateChanged(ItemEvent event) {
    	if(event.getStateChange() == ItemEvent.DESELECTED){
    		return;
    	}
    	String boundary = null;
    	boundary =(String)jComboBoundaries.getSelectedItem();
    	if(boundary == null){
    		return;
    	}
    	String[] runNames = _data.getRunNames();
    	if(runNames == null || runNames.length == 0){
    		return;
    	}
    	String runName = runNames[0];
    	// This handler sets the wait cursor on this window rather than on the parent; the finally
    	// block restores it even if createReport or setupTables throws.
    	setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try{
    	_data.createReport(boundary,runName);
    	if(runName != null) setupTables(boundary);
       }
       finally{
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
       }
   		// Titles and repaints run only when the rebuild finished without throwing.
   		updateTitles();
    	urbanTable.repaint();
    	structureTable.repaint();
    	populationTable.repaint();
    	agTable.repaint();
	}
	/**
	 * Each menu item sends its action command ("print", "printPreview" or "export") straight to
	 * the table, which is registered as the item's ActionListener.
	 */
	private void addPopupMenu(RmaJTable table)
	{
    	JPopupMenu popupMenu = new JPopupMenu();
    	JMenuItem mi = new JMenuItem("Print...");
    	mi.setActionCommand("print");
    	mi.addActionListener(table);    	
    	popupMenu.add(mi);
    	mi = new JMenuItem("Print Preview...");
    	mi.setActionCommand("printPreview");
    	mi.addActionListener(table);
    	popupMenu.add(mi);
    	mi = new JMenuItem("Export...");
    	mi.setActionCommand("export");
    	mi.addActionListener(table);
    	popupMenu.add(mi);     
    	table.setPopupMenu(popupMenu);
		
	}	

    /**
     * Hides through the overridden setVisible(false); any exception thrown while hiding is
     * discarded.
     */
    void jButtonClose_actionPerformed(ActionEvent event) {
        try{
             this.setVisible( false );
        }catch(Exception e){}
	}

 	/**
 	 * Prints the table on the selected tab; an index outside 0 to 3, such as -1 when no tab is
 	 * selected, matches no case and does nothing.
 	 */
 	void jButtonPrint_actionPerformed(ActionEvent event) {
     	int index = jTabPane.getSelectedIndex();
     	switch(index){
     	case 0:{
      		urbanTable.printData();
     		break;
     		}
     	case 1:{
      		structureTable.printData();
     		break;
     	}
     	case 2:{
      		populationTable.printData();
     		break;
     	}
     	case 3:{
      		agTable.printData();
     		break;
     	}
     	}
	}	

	/**
	 * Exports the table on the selected tab, using the same index mapping as Print.
	 */
	void jButtonSave_actionPerformed(ActionEvent event) {
     	int index = jTabPane.getSelectedIndex();
     	switch(index){
     	case 0:{
      		urbanTable.exportData();
     		break;
     		}
     	case 1:{
      		structureTable.exportData();
     		break;
     	}
       	case 2:{
      		populationTable.exportData();
     		break;
     	}
     	case 3:{
      		agTable.exportData();
     		break;
     	}
     	}
	}	

	/**
	 * Must be called before setVisible(true) for data to appear; clearing _loading also stops
	 * later hides from resetting the default cursor.
	 */
	public void setData( ProjectBenefits2Rpt data )
	{
		_data = data;
		_loading = false;
	}
	/**
	 * Drops everything from the first '.' and turns hyphens into spaces, so "Base-Run.fia" becomes
	 * "Base Run"; null gives an empty string.
	 */
	private String createDisplayRunName(String sRunName)
	{
		if (sRunName == null)
			return "";
		int index = sRunName.indexOf('.');
		if (index != -1)
		{
			sRunName = sRunName.substring( 0, index );
		}
		sRunName = sRunName.replace('-',' ');
		return sRunName;
	}

	public void init() {
        if (_data == null) {
            // The placeholder goes into row 0, column 0 of each table; after setData it is skipped
            // and init simply returns while _data is null.
            if (_loading) {
                urbanTable.setCell ("Loading Data...", 0, 0);
                structureTable.setCell ("Loading Data...", 0, 0);
                populationTable.setCell ("Loading Data...", 0, 0);
                agTable.setCell ("Loading Data...", 0, 0);
            }
            return;
        }
		// init assumes getReportTypes returns a non-null array, since its length is read without a
		// check.
		String[] reportTypes = _data.getReportTypes();
		String fiscalYear = _data.getFiscalYear();
		// The year is appended again on each call, because init runs on every show.
		jLabelFy.setText(jLabelFy.getText() + " " + fiscalYear);
    	// The listener is removed while items are added. The first addItem on an empty combo
    	// selects that item and fires an ItemEvent, which would otherwise run
    	// jComboBoundaries_stateChanged and build the report a second time.
    	jComboBoundaries.removeItemListener( this );
		for (int i=0; i<reportTypes.length; i++)
			jComboBoundaries.addItem(reportTypes[i]);
    	jComboBoundaries.addItemListener( this );
    	
		String[] runNames = _data.getRunNames();	
    	jComboWith.removeItemListener( this );
		// After the loop this is the first report type on a first show, or null if there were no
		// report types.
		String boundary = (String)jComboBoundaries.getSelectedItem();
		String runName = null;		
		if (runNames != null && runNames.length > 0)
		{
			runNameLbl.setText(runNameLbl.getText() + " "+createDisplayRunName(runNames[0]));
			runName = runNames[0];
		}
		
        
    	jComboWith.addItemListener( this );
		Container container = this.getParent();
    	Cursor defaultCursor = Cursor.getDefaultCursor();
    	Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    	
    	if (container != null)
    	{
			container.setCursor(waitCursor);
    	}
    	else if (CLIENT_FRAME != null) {
     		CLIENT_FRAME.setCursor(waitCursor);
    	}
    	// createReport runs even when runName is null; only the table setup depends on having a
    	// run name.
    	_data.createReport(boundary,runName);
		if (runName != null)
        {
            setupTables(boundary);
        } else {
            // Without any run name, each table shows a single message cell instead of a report.
            urbanTable.setCell("No Project Benefits Data Found.", 0, 0);
            structureTable.setCell("No Project Benefits Data Found.", 0, 0);
            populationTable.setCell("No Project Benefits Data Found.", 0, 0);
            agTable.setCell("No Project Benefits Data Found.", 0, 0);
        }
		if (container != null)
	    {
	    	container.setCursor(defaultCursor);
	    }
	    else if (CLIENT_FRAME != null) {
	    	CLIENT_FRAME.setCursor(defaultCursor);
	    }
		
		// Titles are set last, once the boundary selection is final.
		updateTitles();
	}

	/**
	 * Passes tableType 0 to 3 in tab order, matching the urban, structure, population and
	 * agriculture models.
	 */
	void setupTables(String reportType)
    {
		urbanTable.setModel(_data.getUrbanReport());
		setupSingleTable(urbanTable, 0, reportType);
		structureTable.setModel(_data.getStructureReport());
		setupSingleTable(structureTable, 1, reportType);
		populationTable.setModel(_data.getPopulationReport());
		setupSingleTable(populationTable, 2, reportType);
		agTable.setModel(_data.getAgReport());
		setupSingleTable(agTable, 3, reportType);
	}
	/**
	 * The report supplies three lists of column positions (group 0 suffered, 1 prevented, 2
	 * percent) for the given reportType; each listed column is placed under the matching header
	 * group.
	 */
	void setupSingleTable(RmaJTable table, int tableType, String reportType)
	{
		int[] sufferedIds = _data.getColumnGroup(0, reportType);
		int[] preventedIds = _data.getColumnGroup(1, reportType);
		int[] percentIds = _data.getColumnGroup(2, reportType);

        //---set up multiple header
        table.setMlHeaderRenderer();
        TableColumnModel columns = table.getColumnModel();
        ColumnGroup c0 = new ColumnGroup("Damage Suffered");
        for (int i=0; i<sufferedIds.length; i++) {
			c0.add(columns.getColumn(sufferedIds[i]));
        }
        // The header text follows the levee flag at setup time, so ReportViewByAction rebuilds the
        // tables after flipping that flag.
        ColumnGroup c1 = new ColumnGroup(_data.getReportLeveeBenefits() ? "Damage Prevented" : "Damage Prevented by Reservoirs");
        for (int i=0; i<preventedIds.length; i++) {
			c1.add(columns.getColumn(preventedIds[i]));
        }
        ColumnGroup c2 = new ColumnGroup("%Damage Prevented");
        for (int i=0; i<percentIds.length; i++) {
			c2.add(columns.getColumn(percentIds[i]));
        }
        
        GroupableTableHeader header = (GroupableTableHeader)table.getTableHeader();
        header.addColumnGroup(c0);
        header.addColumnGroup(c1);
        header.addColumnGroup(c2);
		//---set row background color

		table.clearRowBackgrounds();
		_data.getTotalRows(tableType);
		int nRows = table.getModel().getRowCount();
		int row;
		// Every row gets the look and feel's "Button.background" colour, after any earlier row
		// colours are cleared.
		for(row=0; row<nRows; row++){
	    	table.setRowBackground(row, UIManager.getColor("Button.background"));
		}
		
        // A table-wide alignment is set first, followed by per-column overrides for columns 0 and
        // 1, and for column 2 unless the report type is "Impact Area".
        table.setHorizontalAlignment (4);
        table.setHorizontalAlignment (2, 0);
        table.setHorizontalAlignment (2, 1);
        if (!reportType.equals("Impact Area"))
      	table.setHorizontalAlignment (2, 2);
    }
    /**
     * The menu text names the view that the next click switches to. It starts as "View without
     * levee benefits", so the first click switches to the reservoir view.
     */
    private class ReportViewByAction extends AbstractAction {
    	private final String VIEW_WITH_LEVEE="View with levee benefits";
    	private final String VIEW_WITHOUT_LEVEE="View without levee benefits";
        public ReportViewByAction() {
            putValue( NAME, VIEW_WITHOUT_LEVEE );
        }

        public void actionPerformed( ActionEvent e ){
            String[] runNames;
            // Does nothing until setData has supplied a report.
            if(_data == null) return;
            // The reference comparison holds because NAME only ever holds one of these two
            // constant strings, and both are set by this class.
            if (getValue(NAME)==VIEW_WITH_LEVEE){
            	putValue(NAME, VIEW_WITHOUT_LEVEE );
            	_data.setReportLeveeBenefits(true);
            	ProjectBenefits2Dlg.this.setTitle( "Project Benefits Report - " + AppDaddy.getWorkspace().getTitleName() );
            	ProjectBenefits2Dlg.this.REPORT_TYPE = PROJECT_TYPE;
            }
            else{
            	putValue(NAME, VIEW_WITH_LEVEE );
            	_data.setReportLeveeBenefits(false);
            	ProjectBenefits2Dlg.this.setTitle( "Reservoir Benefits Report - " + AppDaddy.getWorkspace().getTitleName() );
            	ProjectBenefits2Dlg.this.REPORT_TYPE = RESERVOIR_TYPE;
            }
            // Titles are refreshed first so they pick up the new REPORT_TYPE. The report is then
            // rebuilt for the current boundary, and the tables are set up again only when a run
            // name exists.
            updateTitles();
            runNames = _data.getRunNames();
            String boundary = ( String ) jComboBoundaries.getSelectedItem();
            String runName = null;
            if ( runNames != null && runNames.length > 0 )
                runName = runNames[ 0 ];
            _data.createReport( boundary, runName );
            if ( runName != null ) ProjectBenefits2Dlg.this.setupTables( boundary );
        }
    }

}
