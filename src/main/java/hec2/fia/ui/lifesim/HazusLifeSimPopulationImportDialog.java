/*
 * Shows a dialog that collects a Hazus database file path, a census block shapefile and a table
 * mapping each occupancy type name to a Hazus occupancy type. Callers set the shapefile list and
 * occupancy type manager, then call fillForm, which reads both fields to build the combo box model
 * and the table rows. Setting them after fillForm has no effect until fillForm runs again. OK,
 * Cancel and closing the window each hide the dialog and record whether it was canceled in
 * mCanceled. The caller then checks isCanceled and reads the getters.
 */
package hec2.fia.ui.lifesim;

import com.rma.swing.RmaFileChooserField;

import hec.map.aishape.AiShapeMap;
import hec.model.DataObject;

import hec2.fia.io.HazusLifeSimPopulationGenerator;
import hec2.fia.model.OccupancyTypeManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.WindowConstants;
import javax.swing.table.TableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;

public class HazusLifeSimPopulationImportDialog extends JDialog {
    ButtonCmdPanel mCmdPanel = null;
    /**
     * OK sets this false, while Cancel and the window-close listener set it true, so it reflects
     * the last way the dialog was hidden.
     */
    boolean mCanceled = false;
    /**
     * The raw list is only read by fillForm, and getSelectedCensusBlockFile casts the chosen item
     * to AiShapeMap, so every element must be an AiShapeMap or that cast throws
     * ClassCastException.
     */
    List mCensusBlockShapefiles = new ArrayList();
    /**
     * It is built at field initialization, before initComponents runs, so the constructor can
     * place it in the scroll pane once initComponents has created that pane.
     */
    RmaJTable mMappingTable = new RmaJTable();
    /**
     * Stays null until setOccupancyTypeManager is called, and fillForm then builds a table with no
     * rows.
     */
    OccupancyTypeManager mOccTypeManager;
    
    /** Creates new form HazusLifeSimPopulationImportDialog */
    public HazusLifeSimPopulationImportDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Must follow initComponents, which is what creates mScrollPane.
        mScrollPane.setViewportView(mMappingTable);
        mCmdPanel = new ButtonCmdPanel(12);
        // Replaces the GroupLayout that initComponents gave this container, so its placeholder
        // gaps no longer apply and the command panel fills the whole container.
        mButtonPanelContainer.setLayout(new BorderLayout());
        mButtonPanelContainer.add(mCmdPanel, BorderLayout.CENTER);
        mCmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            public void buttonCmdActionPerformed(ActionEvent event){
                // Event id 8 runs the OK path and id 4 runs the Cancel path; any other id is
                // ignored.
                int id = event.getID();
                switch (id){
                    case 8:
                        buttonOkActionPerformed();
                        break;
                    case 4:
                        buttonCancelActionPerformed();
                        break;
                    default:
                        break;
                }
            }
        });
        // The default close operation is DO_NOTHING_ON_CLOSE, so this listener alone handles the
        // window close button, treating it as a cancel and hiding rather than disposing the
        // dialog.
        addWindowListener(
            new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    mCanceled = true;
                    setVisible(false);
                }
            }
        );
        // A new JCheckBox starts unselected, so the mapping table begins disabled until the box is
        // ticked.
        mMappingTable.setEnabled(this.mUseOccupancyTypeMap.isSelected());
    }

    public void setOccupancyTypeManager( OccupancyTypeManager occTypeManager) {
        mOccTypeManager = occTypeManager;
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        rmaFileChooserField1 = new RmaFileChooserField();
        mButtonPanelContainer = new JPanel();
        jLabel2 = new JLabel();
        mCensusBlockComboBox = new JComboBox();
        jPanel1 = new JPanel();
        mScrollPane = new JScrollPane();
        mUseOccupancyTypeMap = new JCheckBox();

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // ResourceBundle.getString throws MissingResourceException if any of the keys used below
        // is absent from this bundle.
        ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/client/FIA");
        setTitle(bundle.getString("LifeSim.DatabaseFileName.Title.label"));
        jLabel1.setText(bundle.getString("LifeSim.DatabaseFileName.label"));

        rmaFileChooserField1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rmaFileChooserField1ActionPerformed(evt);
            }
        });

        mButtonPanelContainer.setBackground(new Color(255, 102, 51));

        GroupLayout mButtonPanelContainerLayout = new GroupLayout(mButtonPanelContainer);
        mButtonPanelContainer.setLayout(mButtonPanelContainerLayout);
        // These fixed gaps of 380 by 23 only shape the container until the constructor swaps in a
        // BorderLayout.
        mButtonPanelContainerLayout.setHorizontalGroup(
            mButtonPanelContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 380, Short.MAX_VALUE)
        );
        mButtonPanelContainerLayout.setVerticalGroup(
            mButtonPanelContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 23, Short.MAX_VALUE)
        );

        jLabel2.setText(bundle.getString("LifeSim.Shapefile.label"));

        jPanel1.setBorder(BorderFactory.createTitledBorder(bundle.getString("LifeSim.OccupancyTypeMapping.label")));
        mUseOccupancyTypeMap.setText(bundle.getString("LifeSim.UseOccupancyTypeMap.label"));
        mUseOccupancyTypeMap.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mUseOccupancyTypeMapActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mScrollPane, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(mUseOccupancyTypeMap)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(mUseOccupancyTypeMap)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mScrollPane, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mButtonPanelContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(mCensusBlockComboBox, 0, 263, Short.MAX_VALUE)
                            .addComponent(rmaFileChooserField1, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(rmaFileChooserField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(mCensusBlockComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mButtonPanelContainer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // The size is computed here, before the constructor adds the mapping table and the command
        // panel to their containers.
        pack();
    }

    private void rmaFileChooserField1ActionPerformed(ActionEvent evt) {
    }

    /**
     * This toggles only whether the table accepts edits; getOccupancyTypeMap reads the table
     * whether or not it is enabled.
     */
    private void mUseOccupancyTypeMapActionPerformed(ActionEvent evt) {
        mMappingTable.setEnabled(this.mUseOccupancyTypeMap.isSelected());
    }

    /**
     * If the dialog is modal, hiding it lets the caller's setVisible(true) call return, after
     * which it can read the results.
     */
    private void buttonOkActionPerformed() {	
        mCanceled = false;
        setVisible(false);
    }
    
    private void buttonCancelActionPerformed() {
        mCanceled = true;
        setVisible(false);
    }
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new HazusLifeSimPopulationImportDialog(null, true).setVisible(true);
            }
        });
    }
    /**
     * Returns whatever text is in the chooser field, which may be empty if no file was chosen.
     */
    public String getHazusDatabaseFile()
    {
        return rmaFileChooserField1.getText();
    }
    public void fillForm() {
        // Wraps the list field as it stands now, so a later setCensusBlockShapefiles call needs
        // another fillForm to show.
        RmaListModel listModel = new RmaListModel(true, mCensusBlockShapefiles);
        mCensusBlockComboBox.setModel(listModel);
        Vector columnNames = new Vector();
        columnNames.add("Occupancy Type");
        columnNames.add("Hazus Occupancy Type");
        Vector rows = new Vector();
        // Each manager object becomes one row, with its name in column 0 and an empty Hazus type
        // in column 1 for the user to pick.
        if ( mOccTypeManager != null ) {
            DataObject[] objects = mOccTypeManager.getObjects();
            // A null array from getObjects is treated like an empty one and adds no rows.
            for ( int i=0; objects != null && i < objects.length; i++ ) {
                Vector r = new Vector();
                r.add(objects[i].getName());
                r.add("");
                rows.add(r);
            }
        }
        // The flags line up with the columns: the occupancy type name is read-only and only the
        // Hazus type is editable.
        Vector editable = new Vector();
        editable.add(Boolean.FALSE);
        editable.add(Boolean.TRUE);
        RmaTableModel tableModel = new RmaTableModel(columnNames, rows, editable);
        mMappingTable.setModel(tableModel);
        // Column 1 is edited with a combo box built from
        // HazusLifeSimPopulationGenerator.OCC_TYPE_PREFIX.
        mMappingTable.setComboBoxEditor(1, HazusLifeSimPopulationGenerator.OCC_TYPE_PREFIX, true);
        // Raises the row height by 10 percent and rounds up, for example 16 becomes 17.6 and then
        // 18 pixels.
        mMappingTable.setRowHeight((int)Math.ceil(mMappingTable.getRowHeight() * 1.1));
    }
    public void setCensusBlockShapefiles(List censusBlockShapefiles) {
        // Keeps the caller's list reference and does not copy it, and it must be called before
        // fillForm to take effect.
        mCensusBlockShapefiles = censusBlockShapefiles;
    }
    public AiShapeMap getSelectedCensusBlockFile() {
        // Returns null when nothing is selected.
        return (AiShapeMap)mCensusBlockComboBox.getSelectedItem();
    }
    /**
     * Builds the map fresh on each call from the table's current contents.
     */
    public Map<String,String> getOccupancyTypeMap() {
        Map<String,String> occupancyTypeMap = new HashMap<String,String>();
        TableModel model = mMappingTable.getModel();
        for ( int row=0; row < model.getRowCount(); row++ ) {
            Object occType = model.getValueAt(row, 0);
            Object hazusOccType = model.getValueAt(row, 1);
            // Rows whose name is null or empty are skipped entirely.
            String occTypeName = occType == null || occType.toString().length()==0 ? null : occType.toString();
            if (occTypeName != null ) {
                // An unset Hazus type, which fillForm seeds as an empty string, is stored as a
                // null value rather than omitted. Because this is a HashMap, a repeated occupancy
                // name keeps the value from its last row; rows "A"→"X" then "A"→"" leave "A"
                // mapped to null.
                String hazusOccTypeName = hazusOccType == null || hazusOccType.toString().length()==0 ? null : hazusOccType.toString();
                occupancyTypeMap.put(occTypeName,hazusOccTypeName);
            }
        }
        return occupancyTypeMap;
    }
    public boolean isCanceled() {
        // True after Cancel or a window close, and false after OK.
        return mCanceled;
    }
    
    /**
     * These components are all assigned in initComponents and are null before it runs.
     */
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel mButtonPanelContainer;
    private JComboBox mCensusBlockComboBox;
    private JScrollPane mScrollPane;
    private JCheckBox mUseOccupancyTypeMap;
    private RmaFileChooserField rmaFileChooserField1;
    
}
