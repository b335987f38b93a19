/*
 * Dialog that shows an agricultural grid damage report panel, with a combo box in its header for
 * choosing the report view. buildComponents creates the panel and the combo box. setData fills the
 * combo with two fixed views plus the given boundary groups and hands the damage data to the
 * panel. After that, each selection is forwarded to the panel through setReportView.
 */
package hec2.fia.editors.reports;

import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.Simulation;
import hec2.fia.ui.reports.ReportsDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.list.RmaListModel;

public class AgricultureGridDamageReport extends ReportsDialog
{

    public AgricultureGridDamageReport(Frame parent, boolean modal)
    {
        super(parent, modal);
    }

    @Override
    protected void buildComponents()
    {
        super.buildComponents();
        
        mReportPanel = new AgricultureGridDamageReportPanel();
        addReportPanel(mReportPanel);

        // An empty panel goes into the first grid cell of the dialog's own layout. The combo box
        // itself goes into the inherited header panel, pinned to its top-right corner.
        JPanel selectorPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        add(selectorPanel, gbc);
        
        mSelectorComboBox = new JComboBox();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _headerPanel.add(mSelectorComboBox, gbc);
    }
    
    /**
     * Passes the chosen view name to the panel, then calls workspaceClosing on the manager's data
     * storage, as setData also does. mAgDamageManager must already have been set by setData.
     */
    public void setReportView(String selectedView)
    {
     mReportPanel.setReportView(selectedView);
     mAgDamageManager.getDataStorage().workspaceClosing();
    }

    private JComboBox mSelectorComboBox;
    private AgricultureGridDamageReportPanel mReportPanel;
    Simulation mSimulation = null;
    FiaAlternative mAlternative = null;
    AgCropDamageDataList mAgDamageManager = null;

    
    /**
     * boundaryGroups must be non-null. Entries 0 and 1 are the fixed views, and the group names
     * follow in the given order.
     */
    public void setData(AgCropDamageDataList agDamageManager,ImpactAreaSetManager impactAreaSet, List<String> boundaryGroups)
    {
        List types = new ArrayList();
        types.add("Emergency Planning Zones");
        types.add("Crop Type");
        
        for (int i = 0; i < boundaryGroups.size(); i++)
            types.add(boundaryGroups.get(i));

        
        mSelectorComboBox.setModel(new RmaListModel(false, types));
        // Index 0 is selected before the listener is attached, so this initial selection does not
        // call setReportView. Each call of setData attaches one more listener.
        mSelectorComboBox.setSelectedIndex(0);
        mSelectorComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Object selectedItem = mSelectorComboBox.getSelectedItem();
                if (selectedItem == null)
                    return;
                
                setReportView(selectedItem.toString());
            }
        });
        mAgDamageManager = agDamageManager;
        mReportPanel.setAgricultureGridDamage(mAgDamageManager, impactAreaSet); 
        mAgDamageManager.getDataStorage().workspaceClosing();
    }

    /**
     * Opens the dialog at a fixed position and size without calling setData, so the combo box is
     * never filled.
     */
    public static void main(String args[])
    {
        AgricultureGridDamageReport report = new AgricultureGridDamageReport((Frame)null, true);
        report.setLocation(250, 250);
        report.setSize(500, 250);
        report.setVisible(true);
    }
}
