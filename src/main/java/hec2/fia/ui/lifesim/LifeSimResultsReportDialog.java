/*
 * Shows life-loss results for one simulation and alternative in a tree table that the View By
 * combo box switches between two models, totals and per impact area. setData fills both models and
 * starts on the totals view. A model switch, setData and a column-selection change each go back
 * through updateTableRenderers to reapply cell renderers, header renderers and widths. Two
 * DecimalFormat objects hold the number and percent patterns, which the toolbar buttons change one
 * decimal place at a time. A separate selection dialog pushes one display-property map into both
 * models, and Print and Close sit in a command panel at the bottom.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.model.lifesim.LifeSimTotalResultsManager;
import hec2.fia.ui.reports.ReportsDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTreeTable;

import rma.swing.CompositeIconFactory;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.table.ColumnGroup;
import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.TablePrintManager;

@Deprecated
public class LifeSimResultsReportDialog extends ReportsDialog
{
	/**
	 * Icon strip for the decimal buttons: index 0 is used by AddDecimalAction and index 1 by
	 * RemoveDecimalAction.
	 */
	CompositeIconFactory iconFactory = RmaImage.getCompositeIconFactory("Images/fia/AddRemoveDecimals.gif",16,16);
	
	LifeSimResultsReportTableModel mTotalTreeTableModel = null;
	/**
	 * Model for the Impact Area view; it is also the first model installed, so initComponents
	 * reads its columns to build the Day and Night header groups.
	 */
	LifeSimImpactAreaResultsTableModel mImpactAreaTreeTableModel = null;

    /**
     * Both models must exist before initComponents, which installs the impact-area model and
     * groups its columns 1 through 8; the buttons and toolbar actions are added afterwards to
     * components that initComponents creates.
     */
    public LifeSimResultsReportDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        
        mImpactAreaTreeTableModel = new LifeSimImpactAreaResultsTableModel();
        mTotalTreeTableModel = new LifeSimResultsReportTableModel();
        
        initComponents();
    	
        JButton button = new JButton("Print...");
        button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				buttonCmdPrintActionPerformed();
			}
		});
    	// Print sits in column 0 with weightx 1 and an east anchor, so it takes the spare width
    	// and stays pushed against Close in column 1.
    	GridBagConstraints gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 0;
    	gbc.gridwidth = 1;
    	gbc.gridheight = 1;
    	gbc.weightx = 1.0;
    	gbc.weighty = 0.0;
    	gbc.anchor = GridBagConstraints.EAST;
    	gbc.fill = GridBagConstraints.NONE;
    	gbc.insets = RmaInsets.insets(0,0,0,0);
    	mCmdPanel.add(button, gbc);
    	
        button = new JButton("Close");
        button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				buttonCmdCloseActionPerformed();
			}
		});
    	gbc = new GridBagConstraints();
    	gbc.gridx = 1;
    	gbc.gridy = 0;
    	gbc.gridwidth = 1;
    	gbc.gridheight = 1;
    	gbc.weightx = 0.0;
    	gbc.weighty = 0.0;
    	gbc.anchor = GridBagConstraints.EAST;
    	gbc.fill = GridBagConstraints.NONE;
    	gbc.insets = RmaInsets.insets(0,5,0,0);
    	mCmdPanel.add(button, gbc);
    	
    	jToolBar1.add(new AddDecimalAction());
    	jToolBar1.add(new RemoveDecimalAction());
    	jToolBar1.add(new ShowHideColumnsAction());
    	
        jToolBar1.setBorderPainted( true );
        // Keeps the packed preferred height but fixes the preferred width at 820 pixels.
        Dimension d = getPreferredSize();
        d.width=820;
        setPreferredSize(d);
    }

    /**
     * Current decimal place count, shared by the add and remove actions, which step it by one from
     * here.
     */
    private int NUM_DECIMALS = 0;
    
    /**
     * Negative counts are ignored, which keeps removal from going below zero. A point goes in
     * before the first extra zero: 2 gives ####0.00 for numbers and ####0.00% for percentages,
     * while 0 keeps ####0. Both format objects are changed in place rather than replaced, then the
     * table is repainted.
     */
    public void setNumberDecimals( int decimals )
    {
    	if( decimals < 0 )
    		return;
    	
    	this.NUM_DECIMALS = decimals;
    	String decimalFmtStr = "####0";
    	for( int i=0; i<decimals; ++i )
    	{
    		if( i==0 )
    			decimalFmtStr += ".";
    		decimalFmtStr += "0";
    	}
    	
    	mDecimalFormat.applyPattern(decimalFmtStr);
    	mPctDecimalFormat.applyPattern(decimalFmtStr + "%");
    	
   		this.jXTreeTable1.repaint();
    }
    
    
	/**
	 * Adds one decimal place per click; no upper limit is checked here.
	 */
	private class AddDecimalAction extends AbstractAction
	{
		public AddDecimalAction()
		{
			putValue(Action.SMALL_ICON, iconFactory.getIcon(0));			
			putValue(Action.SHORT_DESCRIPTION, "Number Format: Add Decimal Place");
		}
		
		public void actionPerformed(ActionEvent e)
		{			  		 	
	    	setNumberDecimals( NUM_DECIMALS+1 );
		}
	};
	
	/**
	 * At zero decimals this asks for -1, which setNumberDecimals rejects, so the click changes
	 * nothing.
	 */
	private class RemoveDecimalAction extends AbstractAction
	{
		public RemoveDecimalAction()
		{
			putValue(Action.SMALL_ICON, iconFactory.getIcon(1));
			putValue(Action.SHORT_DESCRIPTION, "Number Format: Delete Decimal Place");
		}
		
		public void actionPerformed(ActionEvent e)
		{			  		 	
			setNumberDecimals( NUM_DECIMALS-1 );
		}
	};
	
    /**
     * One column-selection dialog lives as long as this action and is reused on each click; its OK
     * listener turns the selection into display properties for both models.
     */
    private class ShowHideColumnsAction extends AbstractAction
    {
    	/**
    	 * Created with no owner frame, so alwaysOnTop and the report's window listener below are
    	 * what keep it above the report and hide it with the report.
    	 */
    	final LifeSimReportSelectColumnsDialog dialog = new LifeSimReportSelectColumnsDialog(null, false);
    	public ShowHideColumnsAction()
    	{
    		putValue(Action.NAME, "Show/Hide Columns");
    		
    		dialog.addOkButtonListener(new LifeSimReportSelectColumnsDialog.OkButtonListener() {
				
				@Override
				public void okButtonPressed() {
					LifeSimReportSelectColumnsDialog.SelectedReportColumns selection = dialog.getSelectedReportColumns();
					
					// One map instance goes to both models, so the Total and Impact Area views
					// take the same column choices whichever is showing.
					Map<String,Object> displayProperties = new HashMap<String, Object>();
					
					displayProperties.put("TOD", selection.mSelectedTimeOfDay);
					displayProperties.put("SHOW_PCT", selection.showPercentage);					
					displayProperties.put("SHOW_NUMBER_PEOPLE", selection.showNumberOfPeople);
					
					displayProperties.put("SHOW_UNDER65", selection.showUnder65);
					displayProperties.put("SHOW_OVER65", selection.showOver65);
					displayProperties.put("SHOW_TOTAL", selection.showTotal);

					mTotalTreeTableModel.setDisplayProperties(displayProperties);
					mImpactAreaTreeTableModel.setDisplayProperties(displayProperties);         
					
					// Renderers are reapplied on a later event-dispatch pass, after this listener
					// returns, so updateTableRenderers walks the columns as they stand once the
					// models hold the new properties.
					SwingUtilities.invokeLater(
							new Runnable() { public void run() { LifeSimResultsReportDialog.this.updateTableRenderers(); } } );
				}
			});
    		
    		dialog.setAlwaysOnTop( true );
    		
    		// This registers on the report dialog itself; when the report window is closed the
    		// selection dialog is hidden with it.
    		addWindowListener( new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e)
				{
					if( dialog.isVisible() )
						dialog.setVisible(false);
				}
			
			} );
    	}
    	
    	@Override
    	public void actionPerformed(ActionEvent e)
    	{
    		dialog.setVisible(true);
    		
    	}
    };
    
	/**
	 * Hides the dialog without disposing it.
	 */
	private void buttonCmdCloseActionPerformed()
	{
		setVisible(false);
	}
	
	/**
	 * Previews whichever model the tree table is showing at the time.
	 */
	private void buttonCmdPrintActionPerformed()
	{
		TablePrintManager pm = new TablePrintManager( jXTreeTable1 );
		pm.printPreview();
	}
	
	/**
	 * {0} is the simulation name and {1} the alternative name.
	 */
	MessageFormat msgFormat = new MessageFormat("Life Sim Report for {0} - {1}");
    /**
     * Impact area names are given to their model before its results. The table is then switched to
     * the totals model and the combo box set to Total so the two agree, and renderers are
     * reapplied to the new columns.
     */
    public void setData(Simulation simulation, FiaAlternative fiaAlternative, LifeSimTotalResultsManager totalResults, LifeSimTotalResultsManager impactAreaResults)
    {
		String[] data = {simulation.getName(), fiaAlternative.getName()}; 
		setTitle( msgFormat.format(data) );
    	// Populate Impact Area Names
		String[] iaNames = fiaAlternative.getImpactAreaSetManager().getImpactAreaNames();
		mImpactAreaTreeTableModel.setImpactAreaNames(iaNames);
		mImpactAreaTreeTableModel.setLifeSimTotalResults(impactAreaResults);
		
		// Populate Total Results
		mTotalTreeTableModel.setLifeSimTotalResults(totalResults);
		
		// Populate Result Tree Table
    	jXTreeTable1.setTreeTableModel(mTotalTreeTableModel);
    	mViewByComboBox.setSelectedItem("Total");
    	
        updateTableRenderers();
    }
    
    /**
     * The impact-area model is installed before the grouped header is built, so columns 1 to 4
     * become the Day group and 5 to 8 the Night group, and column 0 stays outside both. The model
     * must report at least nine columns here.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new JScrollPane();
        jXTreeTable1 = new JXTreeTable();
        mCmdPanel = new JPanel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        mViewByComboBox = new JComboBox<String>();
        jToolBar1 = new JToolBar();

        // Auto resize is off so the preferred widths set in updateTableRenderers hold and the
        // scroll pane scrolls sideways instead.
        jXTreeTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setViewportView(jXTreeTable1);
    	jXTreeTable1.setTreeTableModel(mImpactAreaTreeTableModel);
       
        jXTreeTable1.setTableHeader(new GroupableTableHeader(jXTreeTable1.getColumnModel()));

        GroupableTableHeader header = (GroupableTableHeader) jXTreeTable1.getTableHeader();

        TableColumnModel cm = jXTreeTable1.getColumnModel();
        ColumnGroup cg = new ColumnGroup("Day");
        cg.add(cm.getColumn(1));
        cg.add(cm.getColumn(2));
        cg.add(cm.getColumn(3));
        cg.add(cm.getColumn(4));
        header.addColumnGroup(cg);
        
        cg = new ColumnGroup("Night");
        cg.add(cm.getColumn(5));
        cg.add(cm.getColumn(6));
        cg.add(cm.getColumn(7));
        cg.add(cm.getColumn(8));
        
        header.addColumnGroup(cg);
        
        mCmdPanel.setLayout(new GridBagLayout());

        jLabel1.setText("View By:");


        // The handler compares against the text Total, so the item strings must stay in step with
        // it.
        mViewByComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "Total", "Impact Area" }));
        mViewByComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mViewByComboBoxActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mViewByComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(mViewByComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1))
        );

        jToolBar1.setFloatable(false);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(mCmdPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mCmdPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pack();
    }//GEN-END:initComponents

    /**
     * A null selection is ignored, and any item other than Total shows the impact-area model.
     * Renderers are reapplied after every switch because the column set follows the installed
     * model.
     */
    private void mViewByComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mViewByComboBoxActionPerformed
    	// Rebuild Report
    	Object selectedItem = mViewByComboBox.getSelectedItem();
    	if( selectedItem == null )
    		return;
    	
    	if( "Total".equalsIgnoreCase(selectedItem.toString()) )
    	{
    		jXTreeTable1.setTreeTableModel(mTotalTreeTableModel);    		    	
    	}
    	else
    	{
    		jXTreeTable1.setTreeTableModel(mImpactAreaTreeTableModel);
    	}
    	
    	updateTableRenderers();
    }//GEN-LAST:event_mViewByComboBoxActionPerformed

    /**
     * The default patterns show no decimals. The percent pattern multiplies by 100, so 0.257 shows
     * as 26%. setNumberDecimals rewrites both patterns in place.
     */
    DecimalFormat mPctDecimalFormat = new DecimalFormat("#####0%");
    DecimalFormat mDecimalFormat = new DecimalFormat("#####0");
    
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JToolBar jToolBar1;
    private org.jdesktop.swingx.JXTreeTable jXTreeTable1;
    private javax.swing.JPanel mCmdPanel;
    private javax.swing.JComboBox mViewByComboBox;
    
    /**
     * Column 0, the name column, keeps the tree renderer. Columns 1 and up share one number
     * renderer and a width of 80, every header gets an MleHeadRenderer, and column 0 is widened to
     * 175 to fit impact area names.
     */
    private void updateTableRenderers()    
    {
    	// Percentage Rendered
        DecimalCellRenderer rendererR = new DecimalCellRenderer(0);
        rendererR.setDecimalFormat(mPctDecimalFormat);      
        int columnCount = jXTreeTable1.getColumnCount();
        
        // Number Renderer
        DecimalCellRenderer doubleRenderer = new DecimalCellRenderer(0);
        doubleRenderer.setDecimalFormat(mDecimalFormat);
        for( int i=1; i< columnCount; ++i )
        {
        	jXTreeTable1.getColumnModel().getColumn(i).setCellRenderer( doubleRenderer );
        	jXTreeTable1.getColumnModel().getColumn(i).setPreferredWidth(80);
        }

        TableColumnModel tcm = jXTreeTable1.getTableHeader().getColumnModel();
        for(int i = 0; i < tcm.getColumnCount(); i++)
        {
            TableColumn tc = tcm.getColumn(i);
            tc.setHeaderRenderer(new MleHeadRenderer());
        }				
        
        // Also Set Size of Impact Area Names
        jXTreeTable1.getColumnModel().getColumn(0).setPreferredWidth(175);
        for( int i=1; i< columnCount; ++i )
        	jXTreeTable1.getColumnModel().getColumn(i).setPreferredWidth(80);
    }
}
