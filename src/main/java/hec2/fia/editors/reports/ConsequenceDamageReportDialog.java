/*
 * Dialog that shows a consequence summary table for one alternative of a simulation.
 * buildComponents creates the report panel with 2 decimals and a header row holding add and remove
 * decimal buttons, a "View By:" label and a selector combo box. setData fills the selector with
 * "Impact Area" plus the global boundary group names, passes the data to the panel and runs the
 * filter. updateFilter sends the selected item to the panel's impact-area or boundary filter, then
 * refreshes units and display scale. buildComponents must run before setData or updateFilter,
 * because both use the panel and the combo box it creates.
 */
package hec2.fia.editors.reports;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;
import hec2.fia.ui.reports.ReportsDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import rma.swing.CompositeIconFactory;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;

@Deprecated
public class ConsequenceDamageReportDialog extends ReportsDialog
{

	CompositeIconFactory iconFactory = null;

	private static final String IMPACT_AREA = "Impact Area";
	private JComboBox mSelectorComboBox;
	
	private ConsquenceDamageReportPanel mReportPanel;
	
	public ConsequenceDamageReportDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		
	}
	
	public void buildComponents()
	{
		super.buildComponents();
	
		setMinimumSize(new Dimension(1000,600));
		
		// Icon 0 is used for the add-decimal action and icon 1 for the remove-decimal action. The
		// factory must exist before those actions are built further down, since their constructors
		// read it.
		iconFactory = RmaImage.getCompositeIconFactory("Images/fia/AddRemoveDecimals.gif", 16, 16);
		mReportPanel = new ConsquenceDamageReportPanel();
		mReportPanel.setNumberDecimals(2);
		
		addReportPanel(mReportPanel);
		
		// One constraints object is reused for all three header items, and every field is reset
		// before each add. The toolbar's weightx of 1.0 lets it take the spare width, while the
		// label and combo box stay right-aligned.
		GridBagConstraints gbc = new GridBagConstraints();
		
		JToolBar toolBar = new JToolBar();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		_headerPanel.add(toolBar, gbc);
		
		toolBar.add(new AddDecimalAction());
		toolBar.add(new RemoveDecimalAction());

		JLabel viewBy = new JLabel("View By:");
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		 _headerPanel.add( viewBy, gbc);

		mSelectorComboBox = new JComboBox();
		mSelectorComboBox.addItem(IMPACT_AREA);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_headerPanel.add(mSelectorComboBox, gbc);
		
		
	}
	
	public void updateFilter()
	{
	
		Object obj = mSelectorComboBox.getSelectedItem();
		// Returns early when nothing is selected, for example while the combo box is empty.
		if (obj == null) return;
		
		if (IMPACT_AREA.equals(obj)) {
			mReportPanel.filterByImpactArea();	
		}else {
			// Any item other than "Impact Area" is passed on as a boundary group name.
			mReportPanel.filterByBoundary(obj.toString());
		}
		
		updateUnitSystem(this);
		updateDisplayScale(this);

	}
	
	
	Simulation mSimulation = null;
	FiaAlternative mAlternative = null;
	public void setData(Simulation simulation, FiaAlternative alternative, GlobalData globalData )
	{
		
		mSelectorComboBox.removeAllItems();
		mSelectorComboBox.addItem(IMPACT_AREA);
		List<String> boundaryGroupNames = globalData.getBoundaryGroups();
		for(int z=0; z<boundaryGroupNames.size();z++) {
			mSelectorComboBox.addItem(boundaryGroupNames.get(z));
		}	
		
		try {
			mSelectorComboBox.setSelectedIndex(0);
		} catch (IllegalArgumentException e) {
			//ignore the initial selection if it does not exist
		}
		
		// Each later change of selection re-runs the filter.
		mSelectorComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateFilter();
			}
		});
		
		mSimulation= simulation;
		mAlternative = alternative;
		mReportPanel.setData(simulation, alternative);
		mSelectorComboBox.setSelectedItem(0);
		// Filters once now so the table is set up before the user picks anything.
		updateFilter();
		setTitle("Consequence Summary Report for "+simulation.getName()+ " - "+alternative.getName());
		
		
	}
	
	/**
	 * Starts at 2 to match setNumberDecimals(2) in buildComponents, and both actions share it.
	 * Adding has no upper limit, while removing stops at 0, so pressing remove at 0 keeps 0.
	 */
	int NUM_DECIMAL = 2;
	private class AddDecimalAction extends AbstractAction
	{
		public AddDecimalAction()
		{
			putValue(Action.SMALL_ICON, iconFactory.getIcon(0));
			putValue(Action.SHORT_DESCRIPTION, "Number Format: Add Decimal Place");
		}

		public void actionPerformed(ActionEvent e)
		{
			mReportPanel.setNumberDecimals(++NUM_DECIMAL);
			
		}
	}
	
	private class RemoveDecimalAction extends AbstractAction
	{
		public RemoveDecimalAction()
		{
			putValue(Action.SMALL_ICON, iconFactory.getIcon(1));
			putValue(Action.SHORT_DESCRIPTION, "Number Format: Delete Decimal Place");
		}

		public void actionPerformed(ActionEvent e)
		{
			NUM_DECIMAL--;
			if (NUM_DECIMAL < 0) NUM_DECIMAL = 0;
			mReportPanel.setNumberDecimals(NUM_DECIMAL);
		}
	}

}
