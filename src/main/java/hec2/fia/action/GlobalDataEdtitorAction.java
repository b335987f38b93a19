/*
 * Opens a modal editor for the study's global data. actionPerformed needs a current project and
 * the GlobalData from GlobalData.getGlobalData, and shows an error if that is null. The editor
 * shows the monetary units and lists the damage category names, sorted case-insensitively. Rename
 * and delete change the GlobalData at once and then reload the list from it, so the list always
 * reflects the stored names.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.GlobalData;
import hec2.fia.util.FiaI18n;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rma.util.RMAIO;

/**
 * Opens the editor of the study's global data: the monetary units, and the damage categories,
 * which can be renamed or deleted there.
 */
public class GlobalDataEdtitorAction extends BrowserAction {

    public GlobalDataEdtitorAction() {
        super("", null, "GlobalDataEditorAction");
        FiaActions.setTextAndIcon(this, "Fia.GlobalData.Editor");
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserFrame frame = Browser.getBrowserFrame();
        if (frame.getCurrentProject() == null) {
            return;
        }
        GlobalData globalData = GlobalData.getGlobalData();
        if (globalData == null) {
            RMAIO.postError(frame, "The study's global data could not be made.");
            return;
        }
        GlobalDataEditor editor = new GlobalDataEditor(frame, (String) getValue(Action.NAME), globalData);
        editor.setLocationRelativeTo(frame);
        // The dialog is modal, so this call blocks until Close hides it.
        editor.setVisible(true);
    }

    /**
     * The editor dialog. Each rename or delete is stored at once.
     */
    private static class GlobalDataEditor extends JDialog {

        private final GlobalData mGlobalData;
        private final JList<String> mCategoryList = new JList<String>();

        GlobalDataEditor(BrowserFrame frame, String title, GlobalData globalData) {
            // Modal: the browser window takes no input while the editor is open.
            super(frame, title, true);
            mGlobalData = globalData;

            JPanel content = new JPanel(new BorderLayout(5, 5));
            content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            content.add(new JLabel("Monetary units: " + globalData.getMonetaryUnits()), BorderLayout.NORTH);

            JPanel categories = new JPanel(new BorderLayout(5, 5));
            categories.setBorder(BorderFactory.createTitledBorder("Damage Categories"));
            mCategoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            mCategoryList.setVisibleRowCount(12);
            categories.add(new JScrollPane(mCategoryList), BorderLayout.CENTER);
            JPanel categoryButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JButton rename = new JButton("Rename...");
            rename.addActionListener(evt -> renameCategory());
            JButton delete = new JButton("Delete");
            delete.addActionListener(evt -> deleteCategory());
            categoryButtons.add(rename);
            categoryButtons.add(delete);
            categories.add(categoryButtons, BorderLayout.SOUTH);
            content.add(categories, BorderLayout.CENTER);

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton close = new JButton("Close");
            // Close only hides the dialog; nothing is pending to apply.
            close.addActionListener(evt -> setVisible(false));
            buttons.add(close);
            content.add(buttons, BorderLayout.SOUTH);

            setContentPane(content);
            fillCategories();
            pack();
        }

        private void fillCategories() {
            // Without the study's damage category list there is nothing to show.
            Project project = mGlobalData.getProject();
            // When the project has no "Damage Category" manager the list is empty. With no
            // project, the names are still read from the global data.
            if (project != null && project.getManager("Damage Category", DamageCategoryManager.class) == null) {
                mCategoryList.setListData(new String[0]);
                return;
            }
            String[] names = mGlobalData.getDamageCategoryNames();
            // Case-insensitive, so "com" and "COM" sort together.
            Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
            mCategoryList.setListData(names);
        }

        private void renameCategory() {
            String oldName = mCategoryList.getSelectedValue();
            if (oldName == null) {
                return;
            }
            Object answer = JOptionPane.showInputDialog(this, "New name of " + oldName + ":", getTitle(),
                    JOptionPane.QUESTION_MESSAGE, null, null, oldName);
            // Cancel gives null, which becomes empty and ends the rename. Surrounding blanks are
            // trimmed.
            String newName = answer == null ? "" : answer.toString().trim();
            if (newName.isEmpty() || newName.equals(oldName)) {
                return;
            }
            // The duplicate check is exact and case-sensitive: renaming to "res" is allowed when
            // "RES" exists.
            if (Arrays.asList(mGlobalData.getDamageCategoryNames()).contains(newName)) {
                RMAIO.postError(this, "There is already a damage category named " + newName + ".");
                return;
            }
            mGlobalData.renameDamageCategory(oldName, newName);
            fillCategories();
            // Reselects the entry under its new name and scrolls to it, since the list has just
            // been refilled.
            mCategoryList.setSelectedValue(newName, true);
        }

        private void deleteCategory() {
            String name = mCategoryList.getSelectedValue();
            if (name == null) {
                return;
            }
            // The warning text is formatted with the category name.
            String warning = FiaI18n.getI18n("Fia.delete.warning").format(name);
            // 0 is the "Yes" answer
            if (RMAIO.postYesNoWarning(this, warning) != 0) {
                return;
            }
            // The list is refilled so the deleted name disappears from it.
            mGlobalData.removeDamageCategory(name);
            fillCategories();
        }
    }
}
