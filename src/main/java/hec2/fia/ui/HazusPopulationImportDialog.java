/*
 * A modal dialog that gathers the inputs for a HAZUS population import: a database file path, one
 * census-block shapefile picked from a list the caller supplies, and an optional mapping from each
 * occupancy type to a HAZUS occupancy type. Callers first set the shapefile list and the occupancy
 * type manager, then call fillForm, which builds the combo box and the two-column mapping table
 * from them. After that the caller shows the dialog. OK, Cancel and closing the window all hide it
 * and set mCanceled. The getters then read the chosen values straight from the widgets. The
 * mapping table is editable only while the "Use Occupancy Type Map" checkbox is selected.
 */
package hec2.fia.ui;

import com.rma.swing.RmaFileChooserField;

import hec.map.aishape.AiShapeMap;
import hec.model.DataObject;

import hec2.fia.io.HazusLifeSimPopulationGenerator;
import hec2.fia.model.OccupancyTypeManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.table.TableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.util.RMASort;

/**
 * Unchecked warnings are suppressed because the combo box, the shapefile list and the table's
 * Vectors all use raw types.
 */
@SuppressWarnings("unchecked")
public class HazusPopulationImportDialog extends JDialog
{
	/**
	* Constructor
	*/
	public HazusPopulationImportDialog( Frame parent, boolean modal )
	{
		// The dialog's modality comes from the caller.
		super( parent, modal );
		// Must run before the next line, because mScrollPane is only created inside
		// initComponents.
		initComponents();
		
		// mMappingTable already exists from its field initializer, but initComponents never puts
		// it in the scroll pane, so that is done here.
		mScrollPane.setViewportView( mMappingTable );
		
		 // OK and Cancel buttons
		 ButtonCmdPanel cmdPanel = new ButtonCmdPanel( 12 );
		 // initComponents gave this container a placeholder GroupLayout; swapping in BorderLayout
		 // lets the button panel fill it.
		 mCmdPanelContainer.setLayout( new BorderLayout() );
		 mCmdPanelContainer.add( cmdPanel, BorderLayout.CENTER );
		 cmdPanel.addCmdPanelListener( 
		 	new ButtonCmdPanelListener()
		 	{
	  			public void buttonCmdActionPerformed( ActionEvent e )
	  			{
	    			// Any ID other than the two handled cases is ignored and leaves the dialog
	    			// open.
	    			switch( e.getID() )
	    			{
	    				// cancel button
		    			case 4:
	                  		cancelButtonActionPerformed();
			      			break;
	    				// OK button
		    			case 8:
	                  		okButtonActionPerformed();
			      			break;
		    			default:
			      			break;
			    	} // end switch
	  			} // end buttonCmdActionPerformed
		 	} // end new
		 ); // end addCmdPanelListener
		 
		// Respond to window closing
		addWindowListener(
			new WindowAdapter() 
			{
				// Closing the window counts as a cancel. Because of DISPOSE_ON_CLOSE, the dialog
				// is also disposed after this listener runs.
				public void windowClosing( WindowEvent e ) 
				{
					mCanceled = true;
					setVisible( false );
				}
			}
		);

        // The checkbox starts unselected, so the table starts disabled; fillForm applies this
        // state again after it replaces the model.
        mMappingTable.setEnabled( mUseOccupancyTypeMap.isSelected() );
        mMappingTable.repaint();

	} // end constructor
	
    /**
     * Keys come from column 0 and values from column 1 of whatever model fillForm installed. Rows
     * with a null or empty name are skipped, and a later row with the same name overwrites an
     * earlier one. For example, the row ("Residential", "") gives the entry Residential -> null.
     */
    public Map<String,String> getOccupancyTypeMap()
    {
        Map<String,String> occupancyTypeMap = new HashMap<String,String>();
        // Returns an empty map rather than null when mapping is switched off, so callers can
        // iterate without a check.
        if ( !mUseOccupancyTypeMap.isSelected() )
            return occupancyTypeMap;
        
        TableModel model = mMappingTable.getModel();
        for ( int row = 0; row < model.getRowCount(); ++row )
        {
            Object occType = model.getValueAt(row, 0);
            Object hazusOccType = model.getValueAt( row, 1 );
            // An empty string is treated the same as no value.
            String occTypeName = occType != null && occType.toString().length() > 0 ? 
                    occType.toString() : null;
            if ( occTypeName != null )
            {
                String hazusOccTypeName = hazusOccType != null && hazusOccType.toString().length() > 0 ?
                        hazusOccType.toString() : null;
                // HashMap accepts null values, so an occupancy type with no HAZUS choice is still
                // present as a key.
                occupancyTypeMap.put(occTypeName, hazusOccTypeName);
            }                    
        }
        return occupancyTypeMap;
    }
	
	/**
	 * Package-visible and false until a button or the window close sets it; it only means
	 * something once the dialog has been hidden.
	 */
	boolean mCanceled = false;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel1;
	private JPanel mCmdPanelContainer;
	private RmaFileChooserField mHazusFileName;
	private JScrollPane mScrollPane;
	private JComboBox mShapefileComboBox;
	/**
	 * May stay null, in which case fillForm builds a table with no rows.
	 */
	OccupancyTypeManager mOccTypeManager;
	/**
	 * Starts as an empty list; setCensusBlockShapefiles replaces the reference rather than copying
	 * the elements.
	 */
	List mCensusBlockShapefiles = new ArrayList();
	private JCheckBox mUseOccupancyTypeMap;
	RmaJTable mMappingTable = new RmaJTable();

	/**
	 * Hides without disposing, so the caller can still query the widgets after a modal
	 * setVisible(true) returns.
	 */
	private void cancelButtonActionPerformed()
	{
		mCanceled = true;
		setVisible( false );		
	} // end cancelButtonActionPerformed

	
	private void okButtonActionPerformed()
	{
		mCanceled = false;
		setVisible( false );
	} 

	public boolean isCanceled()
	{
		return mCanceled;
	}
    
    public void setOccupancyTypeManager( OccupancyTypeManager occTypeManager )
    {
        mOccTypeManager = occTypeManager;
    }
	
	/**
	 * Rebuilds both the combo box model and the table model on every call, so any mapping choices
	 * made earlier are discarded.
	 */
	public void fillForm()
	{
	    RmaListModel listModel = new RmaListModel( true, mCensusBlockShapefiles );
	    mShapefileComboBox.setModel( listModel );
	    
	    Vector columnNames = new Vector();
	    columnNames.add( "Occupancy Type" );
	    columnNames.add( "HAZUS Occupancy Type");
	    
	    Vector rows = new Vector();
	    if ( mOccTypeManager != null )
	    {
	       DataObject[] objects = mOccTypeManager.getObjects();
	       RMASort.quickSort(objects);
	       for ( int i = 0; objects != null && i < objects.length; ++i )
	       {
	           Vector r = new Vector();
	           r.add( objects[i].getName() );
	           // The HAZUS column starts empty, so getOccupancyTypeMap yields null values until
	           // the user picks entries.
	           r.add( "" );
	           rows.add( r );
	       }
	    }
	    // Only the second column, the HAZUS occupancy type, can be edited; the occupancy type
	    // names stay fixed.
	    Vector editable = new Vector();
	    editable.add( Boolean.FALSE );
	    editable.add( Boolean.TRUE );
	    RmaTableModel tableModel = new RmaTableModel(columnNames,rows,editable);
	    mMappingTable.setModel( tableModel );
	    mMappingTable.setComboBoxEditor( 1, HazusLifeSimPopulationGenerator.OCC_TYPE_PREFIX, true );
	    // Scales the current row height by 1.1 and rounds up, so 16 becomes 18. Since it
	    // multiplies the existing height, each further call to fillForm enlarges rows again (16,
	    // 18, 20).
	    mMappingTable.setRowHeight( (int) Math.ceil( ((double) mMappingTable.getRowHeight() ) * 1.1 ) );
        // A freshly set model must be given the checkbox's enabled state again.
        mMappingTable.setEnabled( mUseOccupancyTypeMap.isSelected() );
	}

	public void setCensusBlockShapefiles( List censusBlockShapefiles )
	{
	    mCensusBlockShapefiles = censusBlockShapefiles;
	}
	
	public AiShapeMap getSelectedCensusBlockFile()
	{
	    // Returns null when nothing is selected, and throws ClassCastException if the supplied
	    // list holds something other than AiShapeMap.
	    return (AiShapeMap) mShapefileComboBox.getSelectedItem();
	}
	
	public String getHazusDatabaseFile()
	{
	    // Returns the field text as entered; nothing here checks that the file exists.
	    return mHazusFileName.getText();
	}
	private void initComponents()
	{

	    jLabel1 = new JLabel();
	    jLabel2 = new JLabel();
	    mHazusFileName = new RmaFileChooserField();
	    mShapefileComboBox = new JComboBox();
	    mCmdPanelContainer = new JPanel();
	    jPanel1 = new JPanel();
	    mUseOccupancyTypeMap = new JCheckBox();
	    mScrollPane = new JScrollPane();

	    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	    // getBundle and getString throw MissingResourceException if the bundle or a key is absent.
	    ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/client/FIA"); // NOI18N
	    setTitle(bundle.getString("Import.Inventory.Hazus.Population.EditorTitle.label")); // NOI18N

	    jLabel1.setText(bundle.getString("Import.Inventory.Hazus.Population.FileName.label")); // NOI18N

	    jLabel2.setText(bundle.getString("Import.Inventory.Hazus.Population.Shapefile.label")); // NOI18N

	    mHazusFileName.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	            mHazusFileNameActionPerformed(evt);
	        }
	    });

	    mCmdPanelContainer.setBackground(new java.awt.Color(102, 255, 255));

	    // The 528 by 23 placeholder layout set up here is replaced by BorderLayout in the
	    // constructor.
	    GroupLayout mCmdPanelContainerLayout = new GroupLayout(mCmdPanelContainer);
	    mCmdPanelContainer.setLayout(mCmdPanelContainerLayout);
	    mCmdPanelContainerLayout.setHorizontalGroup(
	        mCmdPanelContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	        .addGap(0, 528, Short.MAX_VALUE)
	    );
	    mCmdPanelContainerLayout.setVerticalGroup(
	        mCmdPanelContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	        .addGap(0, 23, Short.MAX_VALUE)
	    );

	    jPanel1.setBorder(BorderFactory.createTitledBorder("Occupancy Type Map:"));

	    mUseOccupancyTypeMap.setText("Use Occupancy Type Map");
	    mUseOccupancyTypeMap.setMargin(new Insets(0, 0, 0, 0));
	    mUseOccupancyTypeMap.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	            mUseOccupancyTypeMapActionPerformed(evt);
	        }
	    });

	    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
	    jPanel1.setLayout(jPanel1Layout);
	    jPanel1Layout.setHorizontalGroup(
	        jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	        .addGroup(jPanel1Layout.createSequentialGroup()
	            .addContainerGap()
	            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                .addComponent(mScrollPane, GroupLayout.DEFAULT_SIZE, 492, Short.MAX_VALUE)
	                .addComponent(mUseOccupancyTypeMap))
	            .addContainerGap())
	    );
	    jPanel1Layout.setVerticalGroup(
	        jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	        .addGroup(jPanel1Layout.createSequentialGroup()
	            .addContainerGap()
	            .addComponent(mUseOccupancyTypeMap)
	            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	            .addComponent(mScrollPane, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
	            .addContainerGap())
	    );

	    // The mapping panel is the only row that stretches vertically; the file row, the shapefile
	    // row and the button container keep their preferred heights.
	    GroupLayout layout = new GroupLayout(getContentPane());
	    getContentPane().setLayout(layout);
	    layout.setHorizontalGroup(
	        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
	            .addContainerGap()
	            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
	                .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
	                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addComponent(jLabel1)
	                        .addComponent(jLabel2))
	                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addComponent(mHazusFileName, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
	                        .addComponent(mShapefileComboBox, 0, 263, Short.MAX_VALUE)))
	                .addComponent(mCmdPanelContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	            .addContainerGap())
	    );
	    layout.setVerticalGroup(
	        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	        .addGroup(layout.createSequentialGroup()
	            .addContainerGap()
	            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                .addComponent(jLabel1)
	                .addComponent(mHazusFileName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                .addComponent(jLabel2)
	                .addComponent(mShapefileComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
	            .addComponent(mCmdPanelContainer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	            .addContainerGap())
	    );

	    // Sizes the dialog to the preferred sizes of the layout built above.
	    pack();
	}

	private void mHazusFileNameActionPerformed(ActionEvent evt)
	{
	}

	private void mUseOccupancyTypeMapActionPerformed(ActionEvent evt)
	{
	    // The repaint makes the change to the disabled look show at once.
	    mMappingTable.setEnabled( mUseOccupancyTypeMap.isSelected() );
	    mMappingTable.repaint();
	}

	
	/**
	 * Main method for testing.
	 * 
	 * @param args the command line arguments.
	 */
	public static void main( String args[] ) 
	{
		
		// Builds the dialog on the event dispatch thread. fillForm is never called here, so the
		// combo box and the table stay empty.
		java.awt.EventQueue.invokeLater(
			new Runnable() 
			{
				public void run() 
				{
					HazusPopulationImportDialog dialog = 
						new HazusPopulationImportDialog(
								new javax.swing.JFrame(), 
								true );
					
					dialog.addWindowListener(
						new java.awt.event.WindowAdapter() {
							public void windowClosing( WindowEvent e ) 
							{
								// Closing this test dialog ends the whole JVM.
								System.exit(0);
							}
						}
					);
					dialog.setVisible( true );	
				}
			}
		); // end invokeLater
	} // end main

}
