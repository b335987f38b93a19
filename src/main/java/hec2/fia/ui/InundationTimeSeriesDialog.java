/*
 * Edits the date and time given to each inundation map of a time series, using a table backed by
 * InundationTimeSeriesTableModel. setInundationTimeSeries must be called before any button is
 * used, because OK, Resort and Import all work through mTableModel, which stays null until then.
 * OK pushes the table's open edit and then the model's pending values into the time series. Cancel
 * only hides the dialog. Import reads a comma-separated file of map names and times into the
 * model, and Resort reorders the rows by their entered date and time.
 */
package hec2.fia.ui;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.model.InundationTimeSeries;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

/**
 * Dialog for editing the dates and times of the maps in an InundationTimeSeries.
 */
public class InundationTimeSeriesDialog extends JDialog {

	ButtonCmdPanel mCmdPanel = new ButtonCmdPanel(12);
	
	/**
	 * Stays null until setInundationTimeSeries; a new model is built on each call, so any pending
	 * edits from an earlier call are dropped.
	 */
	InundationTimeSeriesTableModel mTableModel = null;

	/**
	 * Creates new form InundationTimeSeriesDialog
	 */
	public InundationTimeSeriesDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		
		// Swaps out the GroupLayout that initComponents gave this panel, so that the command panel
		// can be placed with grid-bag constraints.
		mButtonContainer.setLayout(new GridBagLayout());
		
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;         gbc.gridy = 0;
        gbc.gridwidth = 1;     gbc.gridheight = 1;
        gbc.weightx = 1.0;     gbc.weighty = 0.0;
        // Full horizontal weight with EAST anchor and no fill keeps the command panel at its
        // preferred size, pushed to the right edge.
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0000;
		mButtonContainer.add(mCmdPanel, gbc);

        /////////////////////////////////////////////////////////////////
        // Add the listeners
        mCmdPanel.addCmdPanelListener(
                new ButtonCmdPanelListener() {
                    public void buttonCmdActionPerformed(ActionEvent event) {
                        // Only the cancel and OK ids are handled; every other command id is
                        // ignored.
                        switch (event.getID()) {
                            case 4: // cancel
                                cancelButtonActionPerformed();
                                break;
                            case 8: // ok
                                okButtonActionPerformed();
                                break;
                            default:
                                break;
                        }
                    }
                });		
	}

	private void cancelButtonActionPerformed() {
		// Only hides the dialog; edits stay in the model's pending maps and are never written to
		// the time series.
		setVisible(false);
	}
	
	private void okButtonActionPerformed() {
		// The open cell edit must be committed first so its value reaches the model's setValueAt
		// before commitEdits reads the pending maps. In the reverse order, the last typed value
		// would be lost.
		mTimeSeriesTable.commitEdit(true);
		mTableModel.commitEdits();
		setVisible(false);
	}

	public void setInundationTimeSeries(InundationTimeSeries timeSeries) {
		mTableModel = new InundationTimeSeriesTableModel();
		mTableModel.setInundationTimeSeries(timeSeries);
		
		mTimeSeriesTable.setModel(mTableModel);

		// Column 1 gets a date editor with the ddMMMyyyy pattern and column 2 a time editor,
		// matching the date and time columns of the model.
		mTimeSeriesTable.setDateCellEditor(1, "ddMMMyyyy");
		
		mTimeSeriesTable.setTimeCellEditor(2);
		
		mTimeSeriesTable.setMlHeaderRenderer();
		
	}
	
	

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        mTimeSeriesTable = new RmaJTable();
        mButtonContainer = new JPanel();
        mSortByTimeButton = new JButton();
        mImportButton = new JButton();

        // Closing through the window frame disposes the dialog, while the Cancel and OK buttons
        // only hide it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jScrollPane1.setViewportView(mTimeSeriesTable);

        GroupLayout mButtonContainerLayout = new GroupLayout(mButtonContainer);
        mButtonContainer.setLayout(mButtonContainerLayout);
        mButtonContainerLayout.setHorizontalGroup(
            mButtonContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 571, Short.MAX_VALUE)
        );
        mButtonContainerLayout.setVerticalGroup(
            mButtonContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 23, Short.MAX_VALUE)
        );

        mSortByTimeButton.setText("Resort");
        mSortByTimeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSortByTimeButtonActionPerformed(evt);
            }
        });

        mImportButton.setText("Import");
        mImportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mImportButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 571, Short.MAX_VALUE)
                    .addComponent(mButtonContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(mImportButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mSortByTimeButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 277, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mSortByTimeButton)
                    .addComponent(mImportButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(mButtonContainer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void mSortByTimeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mSortByTimeButtonActionPerformed
    	// Commits an in-progress edit so the sort uses the value still being typed.
    	mTimeSeriesTable.commitEdit(true);
    	mTableModel.sortByTime();
    }//GEN-LAST:event_mSortByTimeButtonActionPerformed

    private void mImportButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mImportButtonActionPerformed
        try {
            Project p = Project.getCurrentProject();
            
            JFileChooser fileChooser = null;
            
            if (p != null) {
                // When a project is open, the chooser starts in its workspace folder.
                fileChooser = new JFileChooser(p.getWorkspacePath());
            } else {
                fileChooser = new JFileChooser();
            }
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);

            int results = fileChooser.showOpenDialog(this);
            // Only an explicit cancel returns here; a null selection is caught just below.
            if (results == JFileChooser.CANCEL_OPTION)
                return;
            File f = fileChooser.getSelectedFile();
            if (f == null)
            	return;
            
            RmaFile rFile = FileManagerImpl.getFileManager().getFile(f.getPath());
            BufferedReader reader = rFile.getBufferedReader();

            // The first line is treated as a header and discarded. An empty file leaves the loop
            // unrun, and an empty map is passed to the model.
            String line = reader.readLine(); // bypass the header
            Map timeMap = new HashMap();
            while ((line = reader.readLine()) != null) {
                // A line with fewer than five fields is skipped.
                String[] fields = line.split(",", -1);
                if (fields.length < 5)
                    continue;
                String time = fields[2];
                String name = fields[4];
                
                time = time.replaceAll("\"","");
                name = name.replaceAll("\"", "");
                // Quotes are stripped from both values. If a name appears more than once, the
                // later line's time wins.
                timeMap.put(name,time);
            }
            // The model matches names against its maps; names with no matching map are ignored.
            mTableModel.setTimeMap(timeMap);
        }
        catch (IOException ex) {
            // A read failure is logged, and the table is not updated because setTimeMap is never
            // reached.
            Logger.getLogger(InundationTimeSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_mImportButtonActionPerformed

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// A standalone launch that never sets a time series, so the buttons have no model to work
		// on.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				InundationTimeSeriesDialog dialog = new InundationTimeSeriesDialog(
						new JFrame(), true);
				dialog.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						// Closing the window ends the whole JVM.
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JPanel mButtonContainer;
    private JButton mImportButton;
    private JButton mSortByTimeButton;
    private RmaJTable mTimeSeriesTable;
    // End of variables declaration//GEN-END:variables
}
