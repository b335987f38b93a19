/*
 * Lets the user pick the times of day and the columns of the life loss report. The controls start
 * with 2 PM and 2 AM selected and every box checked. On OK the choice is checked first: with no
 * time of day, or with neither the number nor the percent box checked, a warning is shown and the
 * dialog stays open. Otherwise the dialog hides and then notifies its listeners, while Cancel only
 * hides it. getSelectedReportColumns reads the controls each time it is called, so it reflects
 * their state at that moment.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.TimeOfDay;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Chooses the columns of the life loss report: the times of day, the age groups and whether the
 * number of people and the percent of the population at risk are shown. OK tells the listeners,
 * which read getSelectedReportColumns.
 */
public class LifeSimReportSelectColumnsDialog extends RmaJDialog
{
	/** Told when OK is pressed. */
	public interface OkButtonListener
	{
		void okButtonPressed();
	}

	/** The columns chosen; mSelectedTimeOfDay is a List of TimeOfDay. */
	public static class SelectedReportColumns
	{
		public List<TimeOfDay> mSelectedTimeOfDay = new ArrayList<TimeOfDay>();
		public boolean showPercentage;
		public boolean showNumberOfPeople;
		public boolean showUnder65;
		public boolean showOver65;
		public boolean showTotal;
	}

	/**
	 * The list holds every TimeOfDay in declaration order, so a list index equals that constant's
	 * ordinal; the preselection in buildControls relies on this.
	 */
	private final JList _timeList = new JList(TimeOfDay.values());
	private final JCheckBox _numberCheck = new JCheckBox("Number of people", true);
	private final JCheckBox _percentCheck = new JCheckBox("Percent of population at risk", true);
	/**
	 * In LifeSimResultsReportTableModel the under 65, over 65 and total boxes only add columns
	 * when the number box is also checked, which is why the layout indents them under it.
	 */
	private final JCheckBox _under65Check = new JCheckBox("Under 65", true);
	private final JCheckBox _over65Check = new JCheckBox("Over 65", true);
	private final JCheckBox _totalCheck = new JCheckBox("Total", true);
	/**
	 * Registered through addOkButtonListener; there is no way to remove one.
	 */
	private final List<OkButtonListener> _listeners = new ArrayList<OkButtonListener>();

	public LifeSimReportSelectColumnsDialog(Frame parent, boolean modal)
	{
		super(parent, "Show/Hide Columns", modal);
		buildControls();
		pack();
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		_timeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_timeList.setVisibleRowCount(8);
		// Selects by ordinal, relying on the list holding TimeOfDay.values() in order.
		_timeList.setSelectedIndices(new int[] {TimeOfDay.TWO_PM.ordinal(), TimeOfDay.TWO_AM.ordinal()});
		JScrollPane timeScroll = new JScrollPane(_timeList);
		timeScroll.setBorder(BorderFactory.createTitledBorder("Times of Day"));
		getContentPane().add(timeScroll, new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, RmaInsets.INSETS5500, 0, 0));

		JPanel columns = new JPanel(new GridBagLayout());
		columns.setBorder(BorderFactory.createTitledBorder("Columns"));
		JCheckBox[] boxes = {_numberCheck, _percentCheck, _under65Check, _over65Check, _totalCheck};
		for (int i = 0; i < boxes.length; i++)
		{
			// Only the last box gets vertical weight, so extra height collects below it and the
			// boxes stay packed at the top; boxes from index 2 on get a left inset of 20 instead
			// of 5 to sit indented under the number box.
			columns.add(boxes[i], new GridBagConstraints(0, i, 1, 1, 1.0, i == boxes.length - 1 ? 1.0 : 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(2, i >= 2 ? 20 : 5, 0, 5), 0, 0));
		}
		getContentPane().add(columns, new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				if (e.getID() == ButtonCmdPanel.OK_BUTTON)
				{
					// Rejects a choice that would leave the report with no value columns: for
					// example, percent and number both unchecked.
					if (_timeList.getSelectedIndices().length == 0
						|| (!_numberCheck.isSelected() && !_percentCheck.isSelected()))
					{
						JOptionPane.showMessageDialog(LifeSimReportSelectColumnsDialog.this,
							"Choose at least one time of day and the number of people or the percent.", getTitle(),
							JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Hides before notifying, and loops over a copy of the list, so a listener
					// that adds another listener does not disturb the loop.
					setVisible(false);
					for (OkButtonListener listener : new ArrayList<OkButtonListener>(_listeners))
						listener.okButtonPressed();
				}
				else
				{
					setVisible(false);
				}
			}
		});
		getContentPane().add(cmdPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
	}

	public void addOkButtonListener(OkButtonListener listener)
	{
		_listeners.add(listener);
	}

	public SelectedReportColumns getSelectedReportColumns()
	{
		SelectedReportColumns selection = new SelectedReportColumns();
		// getSelectedValuesList returns values in list order, so the times come out in TimeOfDay
		// declaration order, not in the order they were clicked.
		for (Object tod : _timeList.getSelectedValuesList())
			selection.mSelectedTimeOfDay.add((TimeOfDay) tod);
		selection.showNumberOfPeople = _numberCheck.isSelected();
		selection.showPercentage = _percentCheck.isSelected();
		selection.showUnder65 = _under65Check.isSelected();
		selection.showOver65 = _over65Check.isSelected();
		selection.showTotal = _totalCheck.isSelected();
		return selection;
	}
}
