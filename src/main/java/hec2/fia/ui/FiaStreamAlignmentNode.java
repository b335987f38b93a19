/*
 * Tree node for a stream alignment, listing each of its stream elements as a child content node.
 * Its popup menu adds reverse-all, load, export, clear and report entries. Reverse and export are
 * handled by this node's own action listener, and every other command goes to the superclass.
 * Reversing asks for confirmation, flips every element, marks the alignment modified and repaints
 * each map showing it.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.MapSchematic;
import com.rma.editors.DataEditor;
import com.rma.event.ModifiableListener;
import com.rma.model.ProjectI18n;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.EditorNode;
import com.rma.ui.HasContentNode;
import com.rma.ui.IconNode;
import com.rma.ui.ManagerNode;
import com.rma.ui.PopupMenuTreeNode;
import com.rma.ui.StreamElementContentNode;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.fia.action.ClearStreamAlignmentAction;
import hec2.fia.action.StreamReportAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import rma.swing.RmaImage;

public class FiaStreamAlignmentNode extends ManagerNode implements EditorNode,
		PopupMenuTreeNode, HasContentNode, IconNode, ModifiableListener,
		ActionListener {
	/**
	 * Loaded on first getIcon call and reused after that.
	 */
	private Icon _reachIcon;

	/**
	 * Constructor
	 */
	public FiaStreamAlignmentNode() {
		super(ProjectI18n.getI18n("StreamAlignment.Information").getText());
	}

	/**
	 * Return the StreamAlignment
	 * 
	 * @return StreamAlignment
	 */
	public StreamAlignmentContainer getStreamAlignment() {
		return (StreamAlignmentContainer) getManager();
	}

	@Override
	public DataEditor getEditor() {
		// No data editor is offered for this node.
		return null;
	}

	@Override
	public List getContentNodes() {
		// Without a bound alignment the node shows no children.
		StreamAlignmentContainer alignment = (StreamAlignmentContainer) getManager();
		if (alignment == null) {
			return new ArrayList();
		}
		List elements = alignment.getElementVector();
		List contentList = new ArrayList();
		for (int i = 0; i < elements.size(); i++) {
			contentList.add(new StreamElementContentNode(
					(StreamElement) elements.get(i)));
		}
		return contentList;
	}

	@SuppressWarnings("unchecked")
	protected JPopupMenu buildPopupMenu() {
		JPopupMenu popup = super.buildPopupMenu();

		JMenuItem reverseMenu = BrowserI18n.getI18n(
				"StreamAlignment.ReverseAllStreams").createMenuItem();
		reverseMenu.setActionCommand("reverseAllStreams");
		reverseMenu.addActionListener(this);
		popup.add(reverseMenu);

		popup.addSeparator();

		JMenuItem loadFileAction = BrowserI18n.getI18n(
				"StreamAlign.LoadFile").createMenuItem();
		// "loadFile" matches no branch in actionPerformed below, so it reaches the superclass
		// handler.
		loadFileAction.setActionCommand("loadFile");
		loadFileAction.addActionListener(this);
		popup.add(loadFileAction);

		JMenuItem exportAction = BrowserI18n.getI18n(
				"StreamAlign.ExportFile").createMenuItem();
		exportAction.setActionCommand("exportFile");
		exportAction.addActionListener(this);
		popup.add(exportAction);
		
		// The same manager object serves as the alignment for the clear and report actions.
		StreamAlignmentIfc sa = (StreamAlignmentIfc) getManager();
		popup.add(new ClearStreamAlignmentAction(sa));
		
		popup.addSeparator();
		
		popup.add(new StreamReportAction(sa));

		return popup;
	}

	/**
	 * Only the two known menu commands stop here. Any other event, including from a non-menu
	 * source, goes to the superclass.
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src instanceof JMenuItem) {
			JMenuItem menuItem = (JMenuItem) src;
			if ("reverseAllStreams".equals(menuItem.getActionCommand())) {
				reverseAllStreamsAction();
				return;
			} else if ("exportFile".equals(menuItem.getActionCommand())) {
				exportFile();
				return;
			}
		}
		super.actionPerformed(e);
	}
	
	private void exportFile(){
		Browser.getBrowserFrame().exportStreamAlignmentAction();
	}

	public void reverseAllStreamsAction() {
		StreamAlignmentContainer alignment = (StreamAlignmentContainer) getManager();
		if (alignment == null) {
			return;
		}
		String msg = BrowserI18n.getI18n(
				"StreamAlignment.ReverseAllStreams.Msg").getText();
		String title = BrowserI18n.getI18n(
				"StreamAlignment.ReverseAllStreams.Msg.Title").getText();
		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg,
				title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Only an explicit Yes goes on; No or closing the dialog leaves the streams unchanged.
		if (opt != JOptionPane.YES_OPTION) {
			return;
		}
		List elements = alignment.getElementVector();
		int size = elements.size();
		for (int i = 0; i < size; i++) {
			StreamElement stream = (StreamElement) elements.get(i);
			stream.reverseDirection();
		}
		// Marks the alignment modified once, after all elements are reversed.
		alignment.setModified(true);

		List<MapSchematic> maps = Browser.getBrowserFrame()
				.getMapSchematicsContainingManager(alignment);
		// Repaints every map holding this alignment so the new directions show at once.
		for (int i = 0; i < maps.size(); i++) {
			maps.get(i).getMapPanel().paintMap();
		}
	}

	@Override
	public Icon getIcon() {
		if (_reachIcon == null) {
			_reachIcon = RmaImage.getImageIcon("Images/streamAlignment.gif");
		}
		return _reachIcon;
	}

	/**
	 * This node offers no report display, but it can be deleted and renamed.
	 */
	public boolean canDisplayReport() {
		return false;
	}

	public boolean canDelete() {
		return true;
	}

	public boolean canRename() {
		return true;
	}
}
