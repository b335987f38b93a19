/*
 * Panel for choosing what a new impact area set uses: a project configuration, a structure
 * inventory source, an agriculture source and the form of hydrology. buildControls runs once from
 * the constructor. It lays out three labeled combos and a two-button radio group, fills the combos
 * from the current project's managers and picks defaults; the setters then override selections and
 * the getters read them back. The structure inventory combo mixes two marker strings with
 * NonStructuralManager objects, so its getters tell them apart: useStructureInventory tests for
 * the None marker, and getSelectedNonStructuralManager returns only real managers.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Project;

import hec.map.MapGlyph;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.client.ProjectConfigurationsGlyph;
import hec2.fia.model.AgricultureGridManager;
import hec2.fia.model.AgricultureNASSManager;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.ProjectConfiguration;
import hec2.fia.util.FiaI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJRadioButton;
import rma.swing.list.RmaListModel;
import rma.util.RMASort;

public class ImpactAreaSetConfigurationPanel extends JPanel
{
	/**
	 * Holds ProjectConfiguration managers, and its default comes from the map's project
	 * configurations glyph when one is found.
	 */
	private RmaJComboBox _projectConfigurationCombo;
	/**
	 * Entries are None, then Global Inventory, then the NonStructuralManager objects in sorted
	 * order.
	 */
	private RmaJComboBox _structureInventoryCombo;
	/**
	 * Entries are None first, then agriculture grid, NASS and agriculture managers in that order.
	 */
	private RmaJComboBox _agricultureGridCombo;
	
	private RmaJRadioButton _timeSeriesRadioButton;
	private RmaJRadioButton _inundatedGridButton;

	//================================================================================
	// Statics
	//================================================================================
	private static final String NONE = "None";
	/**
	 * Marker item for the global inventory: useStructureInventory treats it as in use, but
	 * getSelectedNonStructuralManager returns null for it.
	 */
	private static final String INVENTORY = "Global Inventory";

	//================================================================================
	// Public Methods
	//================================================================================
	public ImpactAreaSetConfigurationPanel()
	{
		buildControls();
	}

	/**
	 * A null argument is ignored and leaves the current selection, and the other two selection
	 * setters behave the same way.
	 */
	public void setSelectedAgricultureGrid(  Object agricultureGridManager )
	{
		if( agricultureGridManager == null ) return;

		_agricultureGridCombo.setSelectedItem( agricultureGridManager );
	}

	public void setSelectedNonStructuralManager(  NonStructuralManager nonStructuralMeasure )
	{
		if( nonStructuralMeasure == null ) return;

		_structureInventoryCombo.setSelectedItem( nonStructuralMeasure );
	}

	public void setSelectedProjectConfiguration( ProjectConfiguration projectConfiguration )
	{
		if( projectConfiguration == null ) return;

		_projectConfigurationCombo.setSelectedItem( projectConfiguration );
	}

	/**
	 * Selects one of the two marker items, which drops any selection of a specific
	 * NonStructuralManager.
	 */
	public void setUseStructureInventory( boolean useInventory )
	{
		if( useInventory )
		{
			_structureInventoryCombo.setSelectedItem( INVENTORY );
		}
		else
		{
			_structureInventoryCombo.setSelectedItem( NONE );
		}
	}

	//================================================================================
	// Private Methods
	//================================================================================
	@SuppressWarnings("unchecked")
	private void buildControls()
	{
		setLayout( new GridBagLayout() );

		JLabel label = FiaI18n.getI18n( "Fia.ProjectConfiguirationsNode" ).createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 10;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        add( label, gbc );

        _projectConfigurationCombo = new RmaJComboBox();
        label.setLabelFor( _projectConfigurationCombo );
        // The constraint object is reused, so the combo keeps the label's row, anchor and insets
        // and changes only column, weight and fill.
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add( _projectConfigurationCombo, gbc );

		label = FiaI18n.getI18n( "Fia.InventoryContainerNode" ).createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 11;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
		add( label, gbc );

        _structureInventoryCombo = new RmaJComboBox();
        label.setLabelFor( _structureInventoryCombo );
        gbc.gridx = 1;
        gbc.gridy = 11;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        add( _structureInventoryCombo, gbc );

        String string = ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Agricultural.Container.Node.label" );
        label = new JLabel(string);
        gbc.gridx = 0;
        gbc.gridy = 12;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
		add( label, gbc );

        _agricultureGridCombo = new RmaJComboBox();
        label.setLabelFor( _agricultureGridCombo );
        gbc.gridx = 1;
        gbc.gridy = 12;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        add( _agricultureGridCombo, gbc );

		List pConfigurations = Project.getCurrentProject().getManagerListForType( ProjectConfiguration.class );
		RmaListModel newModel = new RmaListModel( true, pConfigurations );
		_projectConfigurationCombo.setModel( newModel );

		List nonStrucMeasures = Project.getCurrentProject().getManagerListForType( NonStructuralManager.class );
		RMASort.quickSort( nonStrucMeasures, true );
		// Sorting happens before the markers go in so they stay on top. Inserting Global Inventory
		// at 0 and then None at 0 leaves the order None, Global Inventory, then the managers.
		nonStrucMeasures.add( 0, INVENTORY );
		nonStrucMeasures.add( 0, NONE );
		newModel = new RmaListModel( false, nonStrucMeasures );
		// This None selection is replaced at the end of buildControls by
		// setUseStructureInventory(true).
		newModel.setSelectedItem( NONE );
		_structureInventoryCombo.setModel( newModel );

		List agGridManagers = Project.getCurrentProject().getManagerListForType( AgricultureGridManager.class );
		List agNassGridManager = Project.getCurrentProject().getManagerListForType( AgricultureNASSManager.class );
		List agManager = Project.getCurrentProject().getManagerListForType( AgricultureManager.class );
		// The three manager lists are merged into the first one, so grid managers come before NASS
		// and agriculture managers.
		agGridManagers.addAll( agNassGridManager );
		agGridManagers.addAll( agManager );
		newModel = new RmaListModel( true, agGridManagers );
		newModel.add( 0, NONE );
		newModel.setSelectedItem( NONE );
		_agricultureGridCombo.setModel( newModel );

		JPanel panel = new JPanel(new GridBagLayout() );
		panel.setBorder( BorderFactory.createTitledBorder( "Hydrology for damage computations in form of:" ) );

		// Row 13 spans both columns and takes all the vertical weight, so the radio panel absorbs
		// extra height below the three combo rows.
		gbc.gridx = 0;
		gbc.gridy = 13;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		add( panel, gbc );

		_timeSeriesRadioButton = new RmaJRadioButton( "Time-Series HEC-DSS Hydrographs" );

		// Inside the radio panel the inundated button sits in column 0 and this one in column 1,
		// the only column with horizontal weight.
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		panel.add( _timeSeriesRadioButton, gbc );

		_inundatedGridButton = new RmaJRadioButton( "Inundated area grid" );

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		panel.add( _inundatedGridButton, gbc );

		// The group keeps exactly one of the two buttons selected, which lets getHydrologyType
		// test only the time-series button.
		ButtonGroup bg = new ButtonGroup();

		bg.add( _timeSeriesRadioButton );
		bg.add( _inundatedGridButton );

		_timeSeriesRadioButton.setSelected( true );
		_inundatedGridButton.setEnabled( true );
		
		// The browser frame, an active map and a project configurations glyph must all exist;
		// otherwise no default project configuration is chosen here.
		if( Browser.getBrowserFrame() != null )
		{
			MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
			
			if( map != null )
			{
				MapGlyph glyph = map.getMapPanel().findGlyphOfClass( ProjectConfigurationsGlyph.class.getName() );
				if( glyph != null )
				{
					_projectConfigurationCombo.setSelectedItem( glyph.getMap() );
				}
			}
		}
		
		// Add a few listeners
		HydrologyListener listener = new HydrologyListener();
		_structureInventoryCombo.addItemListener(listener);
		_agricultureGridCombo.addItemListener(listener);

		// Default to the global structure inventory
		setUseStructureInventory( true );
	}

	private class MapDssPathsListener implements ActionListener
	{
		public MapDssPathsListener()
		{
		}

		public void actionPerformed(ActionEvent e)
		{
		}
	}

	private class HydrologyListener implements ItemListener
	{
		public HydrologyListener()
		{
		}

		public void itemStateChanged(ItemEvent e)
		{

			Object inventorySelectedItem = _structureInventoryCombo.getSelectedItem();
			Object agricultureSelectedItem = _agricultureGridCombo.getSelectedItem();

			if( NONE.equals( inventorySelectedItem ) && NONE.equals( agricultureSelectedItem ) )
			{

			}
		}
	}

	public void fillPanel()
	{
	}

	public String getHydrologyType()
	{
		// Example: with the time-series button selected this returns "Time Series", and in any
		// other state it returns "Inundated Grid", the two strings setHydrologyType accepts.
		return _timeSeriesRadioButton.isSelected() ? "Time Series" : "Inundated Grid";
	}
	
	public void setHydrologyType( String type )
	{
		// Only the two strings returned by getHydrologyType are accepted; null or anything else
		// throws before any selection changes.
		if( type == null || !( "Time Series".equals( type ) || "Inundated Grid".equals( type ) ) )
		{
			throw new RuntimeException( "Invalid Hydrology Type - ImpactAreaSetConfigurationPanel.setHydrologyType()" );
		}
		
		if( "Time Series".equals( type ) )
		{
			_timeSeriesRadioButton.setSelected( true );
		}
		else
		{
			_inundatedGridButton.setSelected( true );
		}
	}

	public ProjectConfiguration getSelectedProjectConfiguration()
	{
		return (ProjectConfiguration)_projectConfigurationCombo.getSelectedItem();
	}

	/**
	 * Returns the selected object as is: the None string or one of the three kinds of agriculture
	 * manager.
	 */
	public Object getSelectedAgricultureGrid()
	{
		return _agricultureGridCombo.getSelectedItem();
	}

	public NonStructuralManager getSelectedNonStructuralManager()
	{
		// Both marker strings fail the instanceof test, so None and Global Inventory yield null.
		Object obj = _structureInventoryCombo.getSelectedItem();

		if( obj instanceof NonStructuralManager )
		{
			return (NonStructuralManager)obj;
		}
		return null;
	}

	public boolean useStructureInventory()
	{
		Object obj = _structureInventoryCombo.getSelectedItem();
		// True for Global Inventory and for any specific manager; false only for None.
		return ! NONE.equals( obj );
	}
}
