/*
 * Hosts a StructureMoveEditorPanel and, while shown, routes mouse clicks on the map into that
 * panel. setVisible(true) attaches a listener to the active map window's viewport, and
 * setVisible(false) detaches it from every map window. The listener forwards clicks only while the
 * dialog is visible.
 */
package hec2.fia.editors;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.gui.PanelEditor;
import hec.map.MapCanvas;

import hec2.fia.model.NonStructuralManager;
import hec2.fia.util.FiaI18n;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

public class StructureMoveDialog extends PanelEditor
{
	StructureMoveEditorPanel _panel;

	public StructureMoveDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}

	private void buildControls()
	{
		String title =
			FiaI18n.getI18n( "NonStructuralMeasure.MoveTitle" ).getText();
		// The move title text is passed as the argument to the general editor title format.
		title = FiaI18n.getI18n( "NonStructuralMeasure.EditorTitle" ).format( title );
		setTitle( title );
		_panel = new StructureMoveEditorPanel();
		addPanel( _panel );
	}

	public void setData( NonStructuralManager nsm, long[] structureIds )
	{
		_panel.setData( nsm, structureIds );
		// Loading data resets the modified flag, so the freshly filled panel starts out unchanged.
		setModified( false );
	}

	@Override
	public void setVisible(boolean b)
	{
		if ( b )
		{
			MapSchematic map =
				Browser.getBrowserFrame().getActiveMapWindow();
			MapCanvas mapc = map.getMapPanel().viewport();
			mapc.addMouseListener( _ml );
		}
		else
		{
			// Removal walks every map window, not just the active one, since the active window may
			// differ from the one the listener was added to.
			List mapList = Browser.getBrowserFrame().getMapSchematicList();
			for ( int i = 0; i < mapList.size(); ++i )
			{
				MapSchematic map = (MapSchematic) mapList.get( i );
				MapCanvas mapc = map.getMapPanel().viewport();
				mapc.removeMouseListener( _ml );
			}
		}
		super.setVisible( b );
	}

	MapSchematicMouseAdapter _ml = new MapSchematicMouseAdapter();
	private class MapSchematicMouseAdapter extends MouseAdapter
	{
		public MapSchematicMouseAdapter()
		{
		}
		@Override
		public void mouseClicked( MouseEvent e )
		{
			if ( !StructureMoveDialog.this.isVisible() )
			{
				return;
			}
			_panel.mouseClicked( e );
		}
	}
}
