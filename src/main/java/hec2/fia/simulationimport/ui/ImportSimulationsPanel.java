/*
 * Swing panel that imports simulations from other project files into a target project and can also
 * build structure groups from a shapefile. Choosing a project loads it, appends a row to the table
 * model and registers that project's simulations with the combo box cell editor under the same row
 * index, so the model and the editor must stay in step row for row. Import queues one task per row
 * that has a chosen simulation, then a structure group task if a shapefile and name attribute are
 * set, then a finishing task, all on one single-thread executor that runs them in submission
 * order. The target project must be supplied through setToProject before Import is pressed, and
 * Close closes every loaded source project before disposing of the window.
 */
package hec2.fia.simulationimport.ui;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;

import hec2.fia.io.StructureGroupShapefileAttributesMap;
import hec2.fia.io.StructureGroupShapefileGenerator;
import hec2.fia.model.FiaProject;
import hec2.fia.model.IStructure;
import hec2.fia.model.Simulation;
import hec2.fia.model.StructureGroup;
import hec2.fia.model.StructureGroupManager;
import hec2.fia.model.StructureManager;
import hec2.fia.simulationimport.model.ProgressMonitor;
import hec2.fia.simulationimport.model.RenameMap;
import hec2.fia.simulationimport.model.SimulationImportController;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 *
 * This panel gets displayed in the simulation import dialog.
 *
 * This panel allows the user to select projects from which to import simulations.  It is also
 * responsible for kicking off any import operations. 
 *
 */
public class ImportSimulationsPanel extends javax.swing.JPanel {
    //The table where the project and simulation combinations are displayed.
    private final SimulationImportTableModel mTableModel;

    //The table cell editor for the simulation combination.
    private final SimulationComboboxTableCellEditor mSimCellEditor;

    //The project that data is being imported to.
    private Project mToProject;

    /**
     * Constructor, initializes components and data.
     */
    public ImportSimulationsPanel() {
        // The model must exist before initComponents runs, because initComponents installs it on
        // the table, and JTable rejects a null model.
        mTableModel = new SimulationImportTableModel();
        initComponents();
        // The editor is built after initComponents because the table only exists from then on;
        // column 1 is the simulation column, the only one the model marks editable.
        mSimCellEditor = new SimulationComboboxTableCellEditor();
        jTable1.getColumnModel().getColumn(1).setCellEditor(mSimCellEditor);

        // Column 2 shows the integer progress value that the model keeps for each row.
        jTable1.getColumnModel().getColumn(2).setCellRenderer(new ProgressCellRenderer());
        // Scales the row height by 1.3 and truncates, so a 16 pixel row becomes (int) 20.8 = 20
        // pixels.
        jTable1.setRowHeight((int) (jTable1.getRowHeight() * 1.3));


        // The shapefile field offers only .shp files.
        RMAFilenameFilter filter = new RMAFilenameFilter("shp", "Shapefile (*.shp)");
        mGroupShapefileTextField.setFilters(Collections.singletonList(filter));
        // Each time a shapefile is chosen, the attribute combo box is rebuilt from that file's
        // fields, which the structure group import later reads.
        mGroupShapefileTextField.addFileSelectedListener(new FileSelectedListener() {
            public void fileSelected(FileSelectedEvent event) {
                String file = event.getSource().getText();
                updateShapefileComboBox(file);
            }
        });
    }

    /**
     * Automatically generated designer code.  Initialize the ui components.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        mSelectProjectButton = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        mImportButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jXTitledSeparator1 = new org.jdesktop.swingx.JXTitledSeparator();
        jXTitledSeparator2 = new org.jdesktop.swingx.JXTitledSeparator();
        jLabel1 = new javax.swing.JLabel();
        mGroupShapefileTextField = new com.rma.swing.RmaFileChooserField();
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        mShapeAttributeComboBox = new javax.swing.JComboBox<AiShapeFieldDescriptor>();

        // The table is bound to the model created in the constructor; rows are added only through
        // that model.
        jTable1.setModel(mTableModel);
        jScrollPane1.setViewportView(jTable1);

        mSelectProjectButton.setText("Select Project");
        mSelectProjectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mSelectProjectButtonActionPerformed(evt);
            }
        });

        jButton2.setText("Close");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        mImportButton.setText("Import");
        mImportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mImportButtonActionPerformed(evt);
            }
        });

        jXTitledSeparator1.setTitle("Simulations");

        jXTitledSeparator2.setTitle("Group Structures");

        jLabel1.setText("Structure Group Shapefile:");

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Structure Group Attributes"));

        jLabel2.setText("Name:");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mShapeAttributeComboBox, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(mShapeAttributeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(mImportButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jXTitledSeparator2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jXTitledSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(mSelectProjectButton))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(mGroupShapefileTextField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 605, Short.MAX_VALUE)
                                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))))
                .addContainerGap())
        );

        // Links the three buttons so they share one width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButton2, mImportButton, mSelectProjectButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jXTitledSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 330, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mSelectProjectButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jXTitledSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(mGroupShapefileTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(mImportButton))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Add a project to the table for importing from.  Open a file chooser for the user to determine
     * the file.
     */
    private void mSelectProjectButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The last used directory is stored in the user preferences node for this class's package,
        // so it is remembered between sessions.
        Preferences p = Preferences.userNodeForPackage(getClass());
        String lastDir = p.get("LastDirectory", null);
        // With no stored directory the chooser opens at its default location.
        JFileChooser fileChooser = lastDir != null ? new JFileChooser(lastDir) : new JFileChooser();
        fileChooser.setFileFilter(new RMAFilenameFilter("prj", "HEC-FIA Project (*.prj)"));
        int result = fileChooser.showOpenDialog(null);
        // Cancel, or an error in the dialog, leaves the table unchanged.
        if (result != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File projectFile = fileChooser.getSelectedFile();
        if (projectFile == null) {
            return;
        }

        // A file with no parent directory leaves the stored directory as it was.
        String parentDir = projectFile.getParent();
        if (parentDir != null) {
            p.put("LastDirectory", parentDir);
        }
        // The busy cursor is set on the panel's window, and the finally block restores the default
        // cursor even if loading the project throws.
        Window windowForComponent = SwingUtilities.windowForComponent(this);
        try {
            windowForComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            //load the selected project, do this to get a list of simulations.
            FileManager fm = FileManagerImpl.getFileManager();
            // The source project is loaded in full here on the event dispatch thread, only so that
            // its simulation list can be read.
            Project fromProject = new FiaProject(null, fm.getFile(projectFile.getAbsolutePath()));
            fromProject.loadProjectFile();
            List<Simulation> simulation = fromProject.getManagerListForType(Simulation.class);
            // addProject appends, so the new row index is getRowCount() - 1, and the editor stores
            // this project's simulations under that same index. If loading throws, neither the
            // model nor the editor gets an entry.
            mTableModel.addProject(fromProject);
            mSimCellEditor.addSimulationList(mTableModel.getRowCount() - 1, simulation);
        } finally {
            windowForComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Loop through the Projects selected in the table and let the importer know which project
     * will be importing into and which simulation will be imported from each project.
     * <p>
     * The imports are run one after another in the order of the table.
     * <p>
     * @param evt
     */
    private void mImportButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // The button stays disabled until the finishing task queued at the end re-enables it.
        mImportButton.setEnabled(false);
        // A single thread runs the tasks one at a time in the order they are submitted, so
        // simulation imports run in table order, then the group import, then the finishing task.
        final ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        // The target is copied into a final local, so every task queued by this click uses the
        // same project even if setToProject is called later.
        final Project toProject = mToProject;
        // Stopping the active editor commits a pending combo box choice into the model through
        // setValueAt; without this, a row still being edited would be read with its old
        // simulation.
        final TableCellEditor dce = jTable1.getCellEditor();
        if (dce != null) dce.stopCellEditing();
        for (int i = 0; i < mTableModel.getRowCount(); i++) {
            // Each row gets its own monitor, so progress from its import lands in column 2 of that
            // row.
            ProgressMonitor pm = new ProgressMonitorImpl(i, mTableModel);
            final Project fromProject = mTableModel.getProject(i);
            final Simulation selectedSimulation = mTableModel.getSimulation(i);
            // Rows without a chosen simulation are skipped and keep their current progress.
            if (selectedSimulation != null) {
                Runnable r = new Runnable() {

                    public void run() {
                        try {
                            System.out.println("Start Import from " + fromProject.getName());
                            // All tasks share the default controller, and each task sets its own
                            // monitor before running. The tasks never overlap, so one import's
                            // progress never goes to another row.
                            SimulationImportController i = SimulationImportController.getDefault();
                            i.setProgressMonitor(pm);
                            i.runImport(fromProject, toProject, selectedSimulation.getName(), new RenameMap());
                            System.out.println("Finished Import from " + fromProject.getName());
                        } catch (Exception ex) {
                            // The dialog is shown through invokeAndWait, so the worker thread
                            // waits until the user dismisses it before the next queued import
                            // starts.
                            postMessageDialog(ex.getMessage());
                            Logger.getLogger(ImportSimulationsPanel.class.getName()).log(Level.SEVERE, null, ex);
                            // After a failure the remaining tasks still run, including the group
                            // import and the finishing task that re-enables the Import button.
                        }

                    }
                };

                // The executor is shut down only after the last task is queued, so every submit
                // here is accepted.
                newSingleThreadExecutor.submit(r);
            }
        }

        //Submit import for Struct Groups
        String fileText = mGroupShapefileTextField.getText();
        // Structure groups are imported only when an attribute is selected and a path is entered;
        // otherwise only the simulation imports and the finishing task run.
        if (mShapeAttributeComboBox.getSelectedItem() != null && fileText != null && !fileText.isEmpty()) {
            // A separate shapefile map is created and loaded here on the event dispatch thread,
            // rather than reusing the one behind the combo box.
            AiShapeMap map = new AiShapeMap(fileText);
            try {
                map.load();

                // Range 0 to 100 with both popup delays at zero, so the dialog can appear as soon
                // as the generator first reports progress.
                javax.swing.ProgressMonitor progressMonitor = new javax.swing.ProgressMonitor(this, "Importing Structure Groups", "", 0, 100);
                progressMonitor.setMillisToDecideToPopup(0);
                progressMonitor.setMillisToPopup(0);

                final StructureGroupShapefileAttributesMap<AiShapeFieldDescriptor> selectedAttributeMap = new StructureGroupShapefileAttributesMap<>();

                AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) mShapeAttributeComboBox.getSelectedItem();
                // The chosen field is mapped under the key NAME, which the generator uses for the
                // group name.
                selectedAttributeMap.putValue("NAME",fd);
                // Both managers come from the target project, so the groups and structure changes
                // are saved there.
                StructureManager sm = (StructureManager) toProject.getManager("StructureManager", StructureManager.class);
                StructureGroupManager sgm = (StructureGroupManager) toProject.getManager(StructureGroupManager.NAME, StructureGroupManager.class);

                final StructureGroupShapefileGenerator generator = new StructureGroupShapefileGenerator();
                generator.setStructureGroupShapefile(map);
                generator.setProgressMonitor(progressMonitor);
                generator.setStructureGroupShapefileAttributesMap(selectedAttributeMap);
                generator.setStructureProvider(new StructureManagerProvider(sm));
                generator.setStructureGroupProvider(new StructureGroupManagerProvider(sgm));
                // Queued after every simulation import, so it runs once they have all finished or
                // failed.
                newSingleThreadExecutor.submit(generator);
            } catch (IOException ex) {
                // If the shapefile fails to load, the group import is skipped, but the finishing
                // task below is still queued.
                Logger.getLogger(ImportSimulationsPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Queued last, so it runs after every other task. Its work is passed to invokeLater
        // because it touches Swing components.
        newSingleThreadExecutor.submit(new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        System.out.println("Finished all imports.");
                        mImportButton.setEnabled(true);
                        RMAIO.postInfo(SwingUtilities.windowForComponent(ImportSimulationsPanel.this), "Finished!");
                    }
                });
            }
        });
        // Shutdown lets the queued tasks finish and then ends the worker thread. This method
        // returns at once, without waiting for them.
        newSingleThreadExecutor.shutdown();
    }

    /**
     * The close dialog button is pressed.  Dispose of any projects in the dialog table and close
     * the dialog.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        // Every loaded source project is closed, including rows that never had a simulation
        // chosen.
        for (int i = 0; i < mTableModel.getRowCount(); i++) {
            Project fromProject = mTableModel.getProject(i);
            ((FiaProject) fromProject).close();
        }
        // The window is hidden and then disposed, which releases its native resources.
        Window w = SwingUtilities.windowForComponent(ImportSimulationsPanel.this);
        w.setVisible(false);
        w.dispose();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JTable jTable1;
    private org.jdesktop.swingx.JXTitledSeparator jXTitledSeparator1;
    private org.jdesktop.swingx.JXTitledSeparator jXTitledSeparator2;
    private com.rma.swing.RmaFileChooserField mGroupShapefileTextField;
    private javax.swing.JButton mImportButton;
    private javax.swing.JButton mSelectProjectButton;
    private javax.swing.JComboBox mShapeAttributeComboBox;
    // End of variables declaration//GEN-END:variables
    /**
     * inner class the processMonitor interface that posts progress to the table.
     */
    private class ProgressMonitorImpl implements ProgressMonitor {

        /**
         * Row whose progress cell this monitor updates; it is fixed when the monitor is created.
         */
        SimulationImportTableModel mTm = null;
        int mRow;

        public ProgressMonitorImpl(int row, SimulationImportTableModel tm) {
            mRow = row;
            mTm = tm;
        }

        /**
         * The value is stored in the row as given and column 2 is repainted. setProgress is the
         * only method here that has any effect.
         */
        public void setProgress(int progress) {
            mTm.setImportProgress(mRow, progress);
        }

        public void setMessage(String message) {
            //Messages are not displayed.
        }

        public void setMaxProgress(int maxProgress) {
            //The progress range is not used.
        }

        public void setMinProgress(int minProgress) {
            //The progress range is not used.
        }
    }

    /**
     * Post a message to a swing dialog.  Do this in the event dispatch thread so it will be visible
     * always.
     *
     * @param message the message to post
     */
    private void postMessageDialog(final String message) {
        // invokeAndWait blocks the caller until the dialog closes. It throws an Error if called on
        // the event dispatch thread, and here it is called only from executor tasks.
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    JOptionPane.showMessageDialog(null, message);
                }
            });
        } catch (InterruptedException ex) {
            // An interrupt while waiting is logged and the dialog may never be shown. Both
            // failures are logged under the controller's logger name.
            Logger.getLogger(SimulationImportController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(SimulationImportController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Read once at the start of each Import click.
     */
    public void setToProject(Project p) {
        mToProject = p;
    }
    /**
     * Holds the shapefile currently backing the attribute combo box, so it can be unloaded when
     * another file is chosen.
     */
    AiShapeMap shapeMap = null;

    /**
     * Replaces the attribute choices with the field descriptors of the given shapefile.
     */
    private void updateShapefileComboBox(String filePath) {
        // The previous map is unloaded before it is replaced, so only one loaded map is kept here.
        if (shapeMap != null) {
            shapeMap.unload();
        }
        // The new map is kept even if loading fails, so the next call unloads it.
        shapeMap = new AiShapeMap(filePath);
        try {
            shapeMap.load();
        } catch (IOException ex) {
            RMAIO.postError(this,ex.getMessage());
            Logger.getLogger(ImportSimulationsPanel.class
                    .getName()).log(Level.SEVERE, null, ex);
            // After a failure the combo box is emptied, so no stale attribute stays selected; with
            // no selection, Import also skips the group step.
            mShapeAttributeComboBox.setModel(new RmaListModel());
            return;
        }
        List<AiShapeFieldDescriptor> fieldDescriptors = shapeMap.getFieldDescriptors();
        // Each field descriptor becomes one choice. The selected descriptor is later mapped to
        // NAME for the group import.
        mShapeAttributeComboBox.setModel(new RmaListModel(true, fieldDescriptors));
    }

    /**
     * Shows the panel alone in a frame. No target project is set, so only project selection and
     * the layout can be tried.
     */
    public static void main(String[] args) {
        // The frame is placed at 250, 250 and sized to the panel's preferred size by pack.
        JFrame frame = new JFrame();
        frame.setLocation(250, 250);
        frame.getContentPane().add(new ImportSimulationsPanel(), BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Adapter that lets the generator read and save structures by position through a
     * StructureManager.
     */
    private class StructureManagerProvider
            implements StructureGroupShapefileGenerator.StructureProvider {

        StructureManager sm = null;

        public StructureManagerProvider(StructureManager mgr) {
            sm = mgr;
        }

        /**
         * The structure count is the manager's object count, which sets the valid range of num
         * below.
         */
        public int getNumberStructures() {
            return sm.getObjectCount();
        }

        /**
         * The position is first turned into a structure id, and that id is then used to fetch the
         * object.
         */
        public IStructure getStructureN(int num) {
            long idx = sm.getStructIdAt(num);
            return (IStructure) sm.getObject(idx);
        }

        /**
         * Saving writes the structure back through the manager.
         */
        public void saveStructure(IStructure structure) {
            sm.saveObject(structure);
        }
    }

    /**
     * Adapter that lets the generator find structure groups by name and store them through a
     * StructureGroupManager.
     */
    private class StructureGroupManagerProvider
            implements StructureGroupShapefileGenerator.StructureGroupProvider {

        StructureGroupManager sgm = null;

        public StructureGroupManagerProvider(StructureGroupManager mgr) {
            sgm = mgr;
        }

        /**
         * Looks up the group by its name, the value mapped from the NAME attribute.
         */
        public StructureGroup getStructureGroup(String name) {
            return (StructureGroup) sgm.getObject(name);
        }

        public void saveStructureGroup(StructureGroup structureGroup) {
            // Saving goes through addNewObject, so each group handed in is added to the manager as
            // a new object.
            sgm.addNewObject(structureGroup);
        }
    }
}
