/*
 * Edits new locations for structures: it shows the name of a non-structural manager and a table of
 * the chosen structures with current and new northing and easting, backed by
 * StructureMoveTableModel. setData loads the manager and structure ids into the table model. Map
 * clicks forwarded through mouseClicked write the clicked world position into the new-coordinate
 * columns of every selected row. savePanel commits the pending coordinates to the manager's
 * measures.
 */
package hec2.fia.editors;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapScale;
import hec.map.WorldPt;

import hec2.fia.map.TerrainModelGlyph;
import hec2.fia.model.FiaProject;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.StructureManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

public class StructureMoveEditorPanel extends AbstractEditorPanel
{
	JTextField _nonStructuralMeasure;
	RmaJTable _structureTable;
	NonStructuralManager _nonStructuralManager;
	long[] _structureIds;
	StructureMoveTableModel _tableModel = null;

	public StructureMoveEditorPanel()
	{
		buildControls();
	}


	private void buildControls()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout( new GridBagLayout() );

		// The top panel, holding the label and manager name, has no vertical weight, so the table
		// below receives all extra height.
		JPanel topPanel = new JPanel( new GridBagLayout() );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		add( topPanel, gbc );

		RmaJLabel label = new RmaJLabel( "Modified Inventory:" );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		topPanel.add( label, gbc );

		_nonStructuralMeasure = new RmaJTextField();
		_nonStructuralMeasure.setEditable( false );
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add( _nonStructuralMeasure, gbc );

		// gridy 2 places the table below the top panel; no component occupies row 1, so the two
		// sit adjacent.
		JPanel bottomPanel = new JPanel( new GridBagLayout() );
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add( bottomPanel, gbc );

		_tableModel = new StructureMoveTableModel();
		_structureTable = new RmaJTable( this );
		_structureTable.setModel( _tableModel );
		_structureTable.setDoubleCellEditor( 2, true );
		_structureTable.setDoubleCellEditor( 3, true );
		_structureTable.setDoubleCellEditor( 4, true );
		_structureTable.setDoubleCellEditor( 5, true );
		_structureTable.setDoubleCellEditor( 6, true );
		_structureTable.setDoubleCellEditor( 7, true );
		// Numeric cells are shown with two decimal places.
		_structureTable.setPrecision( 2 );
		_structureTable.setAutoResizeMode( 0 );
		// Rows cannot be added or removed in the table; the row set comes only from the structure
		// ids passed to setData.
		_structureTable.setAddRemoveEnabled( false );
		_structureTable.setUnitsHeaderRenderer();
		_structureTable.setPreferredScrollableViewportSize( new Dimension( 450, 250 ) );
		JScrollPane sp = new JScrollPane( _structureTable );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		bottomPanel.add( sp, gbc );
	}

	public boolean savePanel( NamedType nt )
	{
		// With no data loaded there is nothing to save, so the save counts as successful.
		if ( _nonStructuralManager == null || _structureIds == null )
		{
			return true;
		}

		FiaProject p = (FiaProject) _nonStructuralManager.getProject();
		StructureManager sm = (StructureManager)
			p.getCommonDataList( "hec2.fia.model.Structure" );
			// The finally block marks the manager modified even when commitData throws, so a
			// partial commit is still flagged.
			try
			{
				_tableModel.commitData();
			}
			finally
			{
				_nonStructuralManager.setModified( true );
			}
		return true;
	}

	public void clearPanel()
	{
		// An empty id array leaves the model with no rows.
		_tableModel.setStructureIds( new long[ 0 ] );
		_nonStructuralMeasure.setText( "" );
	}

	@Override
	public void fillPanel( NamedType dobj )
	{
	}

	public void setData( NonStructuralManager nsm, long[] structureIds )
	{
		// nsm must be non-null, since its project and name are read at once. The manager is handed
		// to the model last, and that call fires a full table refresh after the project and ids
		// are already in place.
		_nonStructuralManager = nsm;
		_structureIds = structureIds;
		_tableModel.setProject( (FiaProject) _nonStructuralManager.getProject() );
		_tableModel.setStructureIds( _structureIds );
		_tableModel.setNonStructuralManager( _nonStructuralManager );
		_nonStructuralMeasure.setText( _nonStructuralManager.getName() );
	}

	@Override
	public String getTabname()
	{
		return "";
	}

	public void mouseClicked( MouseEvent e )
	{
		int[] rows = _structureTable.getSelectedRows();
		// Without a selection a click changes nothing.
		if ( rows != null && rows.length != 0 )
		{
			MapSchematic ms = Browser.getBrowserFrame().getActiveMapWindow();
			MapScale mapScl = ms.getMapPanel().scale();
			// The click's pixel position is converted to map world coordinates with the active map
			// window's current scale.
			WorldPt wp = mapScl.lp2wp( new LocalPt( e.getX(), e.getY() ) );

				TerrainModelGlyph terrainGlyph = null;
				List glyphList = ms.getMapPanel().managerGlyphList();
				for ( int j = 0; glyphList != null && j < glyphList.size(); ++j )
				{
					Object obj = glyphList.get( j );
					if ( obj instanceof TerrainModelGlyph )
					{
						terrainGlyph = (TerrainModelGlyph) obj;
						break;
					}
				}

			// table columns: 4 = new northing, 5 = new easting
			for ( int i = 0; i < rows.length; ++i )
			{
				_tableModel.setValueAt(new Double(wp.e),
					rows[ i ], 5 );
				_tableModel.setValueAt(new Double(wp.n),
					rows[ i ], 4 );
			}
			// One update event covers the span from the first to the last selected index; for
			// selected rows 1 and 4 it refreshes rows 1 through 4.
			_tableModel.fireTableRowsUpdated( rows[ 0 ], rows[ rows.length - 1 ] );
		}
	}
}
