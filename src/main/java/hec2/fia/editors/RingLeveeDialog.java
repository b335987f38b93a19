package hec2.fia.editors;

import hec.gui.PanelEditor;

import hec2.fia.model.NonStructuralManager;
import hec2.fia.util.FiaI18n;

import java.awt.Frame;

public class RingLeveeDialog extends PanelEditor {
	
	RingLeveeEditorPanel _ringLeveePanel;
	
	/**
	 * Constructor
	 * @param parent the parent frame
	 * @param modal whether the dialog is modal
	 */
	public RingLeveeDialog(Frame parent, boolean modal) {
		super(parent, modal);
		buildControls();
	}

	/**
	 * This method will lay out all of the controls
	 */
	private void buildControls() {
		// The ring-levee name is formatted into the shared editor title pattern.
		String title = FiaI18n.getI18n("NonStructuralMeasure.RingLeveeEditorTitle").getText();
		title = FiaI18n.getI18n("NonStructuralMeasure.EditorTitle").format(title);
		setTitle(title);
		_ringLeveePanel = new RingLeveeEditorPanel();
		addPanel(_ringLeveePanel);
	}
	
	/**
	 * Forwards to the panel, which the constructor always creates.
	 */
	public void setData(NonStructuralManager nsm, long[] structureIds) {
		_ringLeveePanel.setData(nsm,structureIds);
	}
}
