/*
 * Shows aggregated structure damage results in three tabs (urban, structure and summary) below a
 * "View By" combo box and above print, save and close buttons. Whether the dialog is modal depends
 * on the constructor flag. Callers construct it and then call setData. setData fills the combo box
 * with an impact-area entry plus one entry per boundary group, gives the simulation, alternative
 * and structure ids to every panel, and applies the first grouping. Each later combo selection
 * runs updateFilter, which regroups all panels together and enables or disables tabs. Print and
 * save act only on the tab that is showing.
 */
package hec2.fia.editors.reports;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

@Deprecated
public class StructureDamageReport extends RmaJDialog {
    private static final String IMPACT_AREA = "Impact Area";
    private static final String CORPS_DISTRICT = "Corps District";
    private static final String STATE = "State";
    private static final String COUNTY = "County";
    private static final String TOWNSHIP = "Township";
    private static final String WATERSHED = "Watershed";
    private static final String SUBBASIN = "Subbasin";
    private static final String CONGRESSIONAL_DISTRICT = "Congressional District";
    private static final String COMMUNITY = "Community";
    private static final String FLOOD_DISTRICT = "Flood District";
    private static final String STRUCTURE = "Structure";

    /**
     * The three tab panels. The order they are added in fixes tab indexes 0, 1 and 2, which
     * updateFilter enables, disables and selects by number.
     */
    StructureDamageUrbanReportPanel _urbanReportPanel;
    StructureDamageStructureReportPanel _structureReportPanel;
    StructureDamageSummaryReportPanel _summaryReportPanel;
    JTabbedPane _tabPane;
    JComboBox _reportFilterComboBox;

    /**
     * Builds every control at once, so the panels exist before setData is called; the combo box
     * stays empty until then.
     */
    public StructureDamageReport(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        buildControls();
    }


    //Build the component.
    public void buildControls() {
        // One constraints object is reused for every add, so each block resets every field it
        // relies on. GridBagLayout keeps its own copy at each add, so later changes do not move
        // components already placed.
        GridBagConstraints gbc = new GridBagConstraints();

        // build this panel
        getContentPane().setLayout(new GridBagLayout());

        JPanel panel = new JPanel(new GridBagLayout());
        // add the filter label and combo box to the upper panel
        JLabel label = new JLabel("View By:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // With weightx 1 and an EAST anchor, the label's cell takes all spare width and the label
        // sits against the combo box, pushing both to the right edge.
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5550;
        panel.add(label, gbc);

        _reportFilterComboBox = new JComboBox();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0D;
        gbc.weighty = 0D;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        panel.add(_reportFilterComboBox, gbc);

        //add the upper panel to the content pane
        Container cp = getContentPane();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0D;
        // weighty 0 keeps the filter row at its preferred height, so all vertical growth goes to
        // the tab pane below.
        gbc.weighty = 0.0D;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        cp.add(panel, gbc);

        // add the tabbed pane and its tabs
        _tabPane = new JTabbedPane();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0D;
        // weighty 1 with fill BOTH makes the tab pane absorb any resize of the dialog.
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        cp.add(_tabPane, gbc);

        _urbanReportPanel = new StructureDamageUrbanReportPanel();
        _structureReportPanel = new StructureDamageStructureReportPanel();
        _summaryReportPanel = new StructureDamageSummaryReportPanel();
        // Tab index follows add order: urban is 0, structure is 1, summary is 2.
        _tabPane.add(_urbanReportPanel.getTabname(),_urbanReportPanel);
        _tabPane.add(_structureReportPanel.getTabname(),_structureReportPanel);
        _tabPane.add(_summaryReportPanel.getTabname(),_summaryReportPanel);

        // create the lower button panel for the dialog
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        JButton button;

        //print button
        button = new JButton("Print...");
        // The cast requires every tab to be a StructureDamageReportPanel; only the selected tab is
        // printed.
        button.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                ((StructureDamageReportPanel) _tabPane.getSelectedComponent()).print();
            }
        });
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // Print carries all the horizontal weight and an EAST anchor, so the three buttons gather
        // at the right of the row.
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5550;
        buttonPanel.add(button, gbc);

        //save button
        button = new JButton("Save To File");
        // Saves only the selected tab, using the same cast as printing.
        button.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                ((StructureDamageReportPanel) _tabPane.getSelectedComponent()).saveToFile();
            }
        });
        // Column 1 is left empty. GridBagLayout gives an empty column no width, so Save sits right
        // beside Print.
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0D;
        gbc.weighty = 0D;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5550;
        buttonPanel.add(button, gbc);

        //close button
        button = new JButton("Close");
        button.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
                // Hides the window first, then dispose releases its native window resources.
                StructureDamageReport.this.setVisible(false);
                StructureDamageReport.this.dispose();
            }
        });
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0D;
        gbc.weighty = 0D;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        buttonPanel.add(button, gbc);

        //and finally add the button panel to the content pane
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0D;
        gbc.weighty = 0D;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        cp.add(buttonPanel, gbc);
    }

    /**
     * Regroups every panel to match the combo selection by comparing the item with the fixed entry
     * names; any other item is taken as a boundary group name. Requires setData to have run,
     * because the panel filter methods read the simulation and global data it stores.
     */
    private void updateFilter() {
        Object obj = _reportFilterComboBox.getSelectedItem();
        // Only the urban panel is regrouped by structure, so its tab is selected and the structure
        // and summary tabs are disabled until another grouping is picked.
        if (STRUCTURE.equals(obj)) {
            // by structure
            _urbanReportPanel.filterByStructure();
            _tabPane.setSelectedIndex(0);
            _tabPane.setEnabledAt(1,false);
            _tabPane.setEnabledAt(2,false);
        } else if (IMPACT_AREA.equals(obj)) {
            // by impact area
            _urbanReportPanel.filterByImpactArea();
            _structureReportPanel.filterByImpactArea();
            _summaryReportPanel.filterByImpactArea();
            // Re-enables tabs that an earlier by-structure choice may have disabled.
            _tabPane.setEnabledAt(1,true);
            _tabPane.setEnabledAt(2,true);
        } else {
            // assume all other entries are boundary names
            _urbanReportPanel.filterByBoundary(obj.toString());
            _structureReportPanel.filterByBoundary(obj.toString());
            _summaryReportPanel.filterByBoundary(obj.toString());
            _tabPane.setEnabledAt(1,true);
            _tabPane.setEnabledAt(2,true);
        }

        // set the units
       updateUnitSystem(_tabPane);

         // set the display scale
        updateDisplayScale(_tabPane);

    }

    /**
     * Order matters here. The combo box is filled and index 0 selected before the listener is
     * attached, so those changes cannot run updateFilter while the panels have no data. The panels
     * then receive their data, and the final updateFilter call applies the Impact Area grouping
     * explicitly.
     */
    public void setData(Simulation simulation, FiaAlternative alternative, long[] structureIds, GlobalData globalData) {
        setTitle("Aggregated Consequence Report for " + simulation.getName() + " - " + alternative.getName());

        _reportFilterComboBox.removeAllItems();

        // add the impact area entry
        _reportFilterComboBox.addItem(IMPACT_AREA);

        // add one entry per boundary group
        List<String> boundaryGroupNames = globalData.getBoundaryGroups();
        // For example, boundary groups [County, Watershed] give the entries Impact Area, County,
        // Watershed, with Impact Area at index 0.
        for(int z = 0; z < boundaryGroupNames.size(); z++){
            _reportFilterComboBox.addItem(boundaryGroupNames.get(z));
        }

        try
        {
            // JComboBox throws IllegalArgumentException only for an index outside its list; Impact
            // Area was just added, so index 0 exists.
            _reportFilterComboBox.setSelectedIndex(0);
        } catch (IllegalArgumentException e)
        {
            // ignore an invalid selection
        }

        // add the action listener to the combo box
        _reportFilterComboBox.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // Every setData call adds another listener like this one, so after n calls each
                // selection change runs updateFilter n times.
                updateFilter();
            }
        });


        // set the data for all of the tables
        _urbanReportPanel.setData(simulation, alternative, structureIds);
        // All three panels must hold data before updateFilter runs, because their filter methods
        // use the stored simulation and global data.
        _summaryReportPanel.setData(simulation, alternative, structureIds);
        _structureReportPanel.setData(simulation, alternative, structureIds);

        // set the default filter
        updateFilter();
    }

    /**
     * map each corresponding boundary code onto a string
     */
    private class BoundaryCode {
        String _boundary = "";
        int _code = 0;

        public BoundaryCode(String boundary, int code) {
            _boundary = boundary;
            _code = code;
        }

        public int getCode() {
            return (_code);
        }

        @Override
		public String toString() {
            return (_boundary);
        }
    }


    /////////////////////////////////////
    // main
    /////////////////////////////////////

    //Main method
    public static void main(String[] args) {
        // Any failure to set the system look and feel is ignored, leaving the default look.
        try {
            javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }

        //Create a frame for the dialog

        Frame f = new Frame();

        //Create the dialog and display it
        StructureDamageReport dlg = new StructureDamageReport(f, false);
        // When launched this way setData never runs, so the combo box and tables stay empty.
        dlg.setLocation(500, 500);
        dlg.setSize(600, 300);
        dlg.setVisible(true);
    }
}
