/*
 * Hosts a NonStructuralRaiseEditorPanel under a title made by inserting the raise title text into
 * the general editor title format. setData passes the manager and structure ids to the panel and
 * resets the modified flag.
 */
package hec2.fia.editors;

import hec.gui.PanelEditor;

import hec2.fia.model.NonStructuralManager;
import hec2.fia.util.FiaI18n;

import java.awt.Frame;

public class StructureRaiseDialog extends PanelEditor
{
	NonStructuralRaiseEditorPanel _panel;

	public StructureRaiseDialog( Frame parent, boolean modal )
	{
		super( parent, modal );
		buildControls();
	}

	private void buildControls()
	{
		String title =
			FiaI18n.getI18n( "NonStructuralMeasure.RaiseTitle" ).getText();
		title = FiaI18n.getI18n( "NonStructuralMeasure.EditorTitle" ).format( title );
		setTitle( title );
		_panel = new NonStructuralRaiseEditorPanel();
		addPanel( _panel );
	}

	public void setData( NonStructuralManager nsm, long[] structureIds )
	{
		_panel.setData( nsm, structureIds );
		setModified( false );
	}

}
