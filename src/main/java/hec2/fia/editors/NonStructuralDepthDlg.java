/*
 * A dialog for the raised first-floor elevations of a chosen set of structures. setData stores the
 * nonstructural manager and the ids, and fillForm loads them into a NonStructuralDepthTableModel
 * and picks a radio button from the existing measures. The two radio buttons switch the model
 * between raising structures and typing elevations, and refresh the column 2 header. OK commits
 * any open cell edit, writes the pending values into the measures through commitData, marks the
 * manager modified and hides the dialog; a caller of a modal instance then checks isOk.
 */
package hec2.fia.editors;

import hec.data.Parameter;

import hec2.fia.model.FiaProject;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.StructureManager;
import hec2.fia.util.FiaI18n;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.services.units.UnitsComponent;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;

@SuppressWarnings({"unused"})
public class NonStructuralDepthDlg extends RmaJDialog
{

	Frame _owner = null;
	// Only the two button handlers change this. Showing the dialog again does not reset it, so
	// isOk keeps the last button's result until OK or Cancel is pressed again.
	boolean _okPressed = false;
	boolean raiseMulti = false;
	boolean barrierMulti = false;
	NonStructuralManager _nonStructural = null;

	// If this is null or empty, fillForm only selects the raise option, and OK returns without
	// committing or closing.
	long [] _structureIds = null;
	NonStructuralDepthTableModel _tableModel = null;
	JPanel jPanel1;
	JPanel jPanel_Data;
	RmaJRadioButton _raiseRadioButton;
	RmaJRadioButton _elevationRadio;
	RmaJTable _nonStructuralDepthTable;
	JPanel jPanel_Buttons;
	JButton jB_Ok;
	JButton jB_Cancel;

	public NonStructuralDepthDlg( Frame owner, boolean modal )
	{
		super( owner, modal );
		_owner = owner;

		String title = FiaI18n.getI18n("NonStructuralMeasure.RaiseTitle").getText();
		
		// The localized raise title is inserted into the editor title pattern to form the window
		// title.
		title = FiaI18n.getI18n("NonStructuralMeasure.EditorTitle").format(title);

		setTitle( title );

		GridBagLayout gridBagLayout = new GridBagLayout( );

		getContentPane( ).setLayout( gridBagLayout );
		setVisible( false );
		// pack() at the end of the constructor resizes the dialog to its content's preferred size,
		// which replaces this explicit size.
		setSize( 300, 150 );
		setDefaultSize(310, 180);

		
		setLocation( );

		// Main panel
		jPanel1 = new JPanel( );

		gridBagLayout = new GridBagLayout( );
		jPanel1.setLayout( gridBagLayout );

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets( 0, 0, 0, 0 );

		// ////////////////////////////////////////////////////////////////////
		// MAIN Panel
		// ///////////////////////////////////////////////////////////////////
		((GridBagLayout) getContentPane( ).getLayout( )).setConstraints( jPanel1, gbc );
		getContentPane( ).add( jPanel1 );

		// ////////////////////////////
		// Data Panel: Panel Data inside Main Panel
		jPanel_Data = new JPanel( );
		gridBagLayout = new GridBagLayout( );
		jPanel_Data.setLayout( gridBagLayout );
		gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbc.insets = new Insets( 5, 5, 5, 0 );
		((GridBagLayout) jPanel1.getLayout( )).setConstraints( jPanel_Data, gbc );
		jPanel1.add( jPanel_Data );

		// raise radio button
		_raiseRadioButton = new RmaJRadioButton( "Raise structures to elevation: (%S)" );
		_raiseRadioButton.setMargin( RmaInsets.INSETS0000 );
				
		gbc = new GridBagConstraints();			
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets = RmaInsets.INSETS5505;
		
		// ////////////////////////////////////////////////////////////////////
		// Radio button to Panel of Data inside Main Panel
		// ///////////////////////////////////////////////////////////////////
		((GridBagLayout) jPanel_Data.getLayout( )).setConstraints( _raiseRadioButton, gbc );
		jPanel_Data.add( _raiseRadioButton );
		
				
		// elevation radio button
		_elevationRadio = new RmaJRadioButton( "Enter raised elevation in table: (%S)" );
		_elevationRadio.setMargin( RmaInsets.INSETS0000 );
				
		// The same constraints object is reused here, and every field is set again. GridBagLayout
		// stores a copy when setConstraints is called, so the raise button keeps its own
		// constraints.
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		
		// ////////////////////////////////////////////////////////////////////
		// Radio button to Panel of Data inside Main Panel
		// ///////////////////////////////////////////////////////////////////
		((GridBagLayout) jPanel_Data.getLayout( )).setConstraints( _elevationRadio, gbc );
		jPanel_Data.add( _elevationRadio );

		// delegate ElevationComponent to the radio button
		ElevationComponent ec = new ElevationComponent();
		// Both buttons point at the same ElevationComponent, which reports elevation units for
		// whatever unit system it is asked about.
		_elevationRadio.setLabelFor(ec);
		_raiseRadioButton.setLabelFor(ec);
		
		
		_nonStructuralDepthTable = new RmaJTable( );
		_nonStructuralDepthTable.setAddRemoveEnabled( false );
		
		_nonStructuralDepthTable.setPreferredScrollableViewportSize( new Dimension( 450, 250 ) );		
		_tableModel = new NonStructuralDepthTableModel( );
		_nonStructuralDepthTable.setModel( _tableModel );
		_nonStructuralDepthTable.setDoubleCellEditor( );
		JScrollPane scrollPane = new JScrollPane( _nonStructuralDepthTable );

		// Row 1 of the main panel lies under the radio row. weighty 1.0 gives the table all spare
		// height when the dialog is resized.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

		jPanel1.add( scrollPane, gbc );
		
		// ////////////////////////////
		// Button Panel: Panel Button inside Main Panel	
		jPanel_Buttons = new JPanel( new GridBagLayout( ) );

		gbc = new GridBagConstraints( );
		gbc.gridx = 0;
		// GridBagLayout collapses empty rows, so gridy 5 simply places the buttons directly below
		// the table.
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		((GridBagLayout) jPanel1.getLayout( )).setConstraints( jPanel_Buttons, gbc );
		jPanel1.add( jPanel_Buttons );

		jB_Ok = new JButton( "OK" );

		gbc = new GridBagConstraints( );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 5, 5, 5, 0 );

		jPanel_Buttons.add( jB_Ok, gbc );

		jB_Cancel = new JButton( "Cancel" );

		// gridx and gridy keep their RELATIVE defaults, which puts Cancel directly to the right of
		// OK. OK's weightx 1.0 and EAST anchor push both buttons to the right edge.
		gbc = new GridBagConstraints( );
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 5, 5, 5, 5 );

		jPanel_Buttons.add( jB_Cancel, gbc );
		
		
		// add button group
	    ButtonGroup bg = new ButtonGroup();
	    bg.add(_raiseRadioButton);
	    bg.add(_elevationRadio);
	    // setSelected does not fire the ActionListeners, so the table model's elevation type is
	    // set separately, in fillForm.
	    _raiseRadioButton.setSelected(true);
		
		// /////////////////////////////////////////////////////////////////
		// Radio button Actions
		// /////////////////////////////////////////////////////////////////

		_raiseRadioButton.addActionListener(new ActionListener( )
		{
			public void actionPerformed( ActionEvent e )
			{
				// Column headers are copied into TableColumns only when the table structure
				// changes, and setElevationType fires only a data change. The header value is
				// therefore read from the model again and pushed into the column by hand.
				_tableModel.setElevationType(NonStructuralDepthTableModel.RAISE_ELEVATION);
				String columnName = _tableModel.getColumnName(2);
				_nonStructuralDepthTable.getColumnModel().getColumn(2).setHeaderValue(columnName);
				_nonStructuralDepthTable.getTableHeader().resizeAndRepaint();
			}
		} );

		_elevationRadio.addActionListener(new ActionListener( )
		{
			public void actionPerformed( ActionEvent e )
			{
				_tableModel.setElevationType(NonStructuralDepthTableModel.SET_ELEVATION);
				String columnName = _tableModel.getColumnName(2);
				_nonStructuralDepthTable.getColumnModel().getColumn(2).setHeaderValue(columnName);
				_nonStructuralDepthTable.getTableHeader().resizeAndRepaint();

			}
		} );

		// /////////////////////////////////////////////////////////////////
		// Button Actions
		// /////////////////////////////////////////////////////////////////

		jB_Ok.addActionListener( new ActionListener( )
		{
			public void actionPerformed( ActionEvent evt )
			{
				jB_Ok_actionPerformed( );
			}
		} );

		jB_Cancel.addActionListener( new ActionListener( )
		{
			public void actionPerformed( ActionEvent evt )
			{
				jB_Cancel_actionPerformed( );
			}
		} );
		
		pack();
	}
	
	/**
	 * A fake unit component that will delegate to it's parent button, 
	 * this allows us to use different values for the unit system
	 *
	 */
	private class ElevationComponent extends JComponent implements UnitsComponent
	{
		//empty constructor so we don't handle any listeners.
		public ElevationComponent()
		{
		}

		/**
		 * Returns the elevation units string for the requested unit system.
		 */
		@Override
		public String getDisplayUnitsString(int unitSystem) 
		{
			return Parameter.getUnitsStringForSystem( Parameter.PARAMID_ELEV, unitSystem );
		}

		/**
		 * Settings are ignored, so the units always follow the unit system passed to
		 * getDisplayUnitsString.
		 */
		@Override
		public void setDisplayUnitsSystem(int paramId)
		{
		}

		@Override
		public void setDisplayScaleFactor(int paramId, double scaleFactor)
		{
		}
	}

	// The given title replaces the localized title built by the main constructor.
	public NonStructuralDepthDlg( Frame owner, boolean modal, String sTitle )
	{
		this( owner, modal );
		setTitle( sTitle );
	}

	@Override
	public void setVisible( boolean b )
	{
		if ( b )
		{
			setLocation( );
		}

		super.setVisible( b );
	}

	// If ids are given, the manager must be non-null, because fillForm passes it to the table
	// model, which reads its project.
	public void setData( NonStructuralManager nonStructureManager, long [] structureIds )
	{
		_nonStructural = nonStructureManager;
		_structureIds = structureIds;
		fillForm( );
	}

	private void fillForm( )
	{
		// Raise is selected first, so the default still shows when there are no ids or no
		// measures.
		_raiseRadioButton.setSelected(true);
		
		if (_structureIds == null || _structureIds.length == 0)
		{
			return;
		}
		//preload the table model with the values before changing the data. 
		//so the defaults will display
		_tableModel.setData( _nonStructural, _structureIds );
		
		NonStructuralMeasure[] measures = _nonStructural.getNonStructuralMeasures();
		if ( measures == null || measures.length == 0 ) return;
		
		// The first measure alone decides the mode for the whole table. For example, measures with
		// types 1 and 0 select the set-elevation option, because only the value 0 maps to
		// RAISE_ELEVATION.
		int elevationType = measures[0].getElevationType();
		if(elevationType == 0)
		{
			_raiseRadioButton.setSelected(true);
			_tableModel.setElevationType(NonStructuralDepthTableModel.RAISE_ELEVATION);
		}
		else
		{
			_elevationRadio.setSelected(true);
			_tableModel.setElevationType(NonStructuralDepthTableModel.SET_ELEVATION);
		}
	}

	private void jB_Ok_actionPerformed( )
	{
		if (_structureIds == null || _structureIds.length == 0)
		{
			return;
		}
		
		String className = "hec2.fia.model.Structure";
		StructureManager sManager = (StructureManager) ((FiaProject)_nonStructural.getProject() ).getCommonDataList(className);
		NonStructuralMeasure measure = null;
		
		double elevation = -1.0;
		int elevationType = 0;
		// The open cell edit is committed first, so a value still being typed reaches setValueAt
		// before commitData reads the pending list.
		_nonStructuralDepthTable.commitEdit(true);
		_tableModel.commitData();
		// The manager is marked modified whenever OK gets past the id check, even if no value
		// changed.
		_nonStructural.setModified(true);
		_okPressed = true;
		setVisible( false );
		
	}

	private void jB_Cancel_actionPerformed( )
	{
		// Pending table values are not committed, so the measures stay as they were.
		_okPressed = false;
		setVisible( false );
	}

	public boolean isOk( )
	{
		return _okPressed;
	}

	// //////////////////////////////////////////////////////////
	// Main method
	// //////////////////////////////////////////////////////////// 
	public static void main( String [] args )
	{
		// No data is set, so the table shows no rows.
		NonStructuralDepthDlg dlg = new NonStructuralDepthDlg((Frame)null , true );
		dlg.setLocation( 250, 250 );
		dlg.setVisible( true );
	}
}
