/*
 * Builds a dialog that hosts one FloodWarningEditorPanel, titled by formatting the localized
 * editor title with the localized flood-warning title.
 */
package hec2.fia.editors;

import hec.gui.PanelEditor;

import hec2.fia.model.NonStructuralManager;
import hec2.fia.util.FiaI18n;

import java.awt.Frame;

/**
 * This class is a PanelEditor dialog wrapping a FloodWarningEditorPanel.
 * 
 */
public class FloodWarningDialog extends PanelEditor
{
	FloodWarningEditorPanel _panel;

	public FloodWarningDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}

	private void buildControls()
	{
		String title = FiaI18n.getI18n("NonStructuralMeasure.FloodWarningTitle").getText();
		title = FiaI18n.getI18n("NonStructuralMeasure.EditorTitle").format(title);
		setTitle(title);
		_panel = new FloodWarningEditorPanel();
		addPanel(_panel);
	}

	/**
	 * Passes the manager and structure ids straight to the panel, which loads and later saves
	 * them.
	 */
	public void setData(NonStructuralManager nsm, long[] structureIds)
	{
		_panel.setData(nsm, structureIds);
	}
}
