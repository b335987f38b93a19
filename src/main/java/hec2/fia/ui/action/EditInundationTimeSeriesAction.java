package hec2.fia.ui.action;

import com.rma.client.Browser;

import hec2.fia.model.InundationTimeSeries;
import hec2.fia.ui.InundationTimeSeriesDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to edit an InundationTimeSeries object
 */
public class EditInundationTimeSeriesAction extends AbstractAction	{

	/**
	 * May be null until setInundationTimeSeries is called; the dialog then receives null.
	 */
	InundationTimeSeries mTimeSeries;

	/**
	 * Create an empty action - need to call setInundationTimeSeries()
	 */
	public EditInundationTimeSeriesAction() {
	}

	/**
	 * Create an action associated with a particular Inundation Time Series
	 * @param timeSeries the InundationTimeSeries to edit
	 */
	public EditInundationTimeSeriesAction(InundationTimeSeries timeSeries) {
		this();
		setInundationTimeSeries(timeSeries);
	}
	

	/**
	 * Set the time series to edit
	 * @param timeSeries InundationTimeSeries to edit
	 */
	public void setInundationTimeSeries(InundationTimeSeries timeSeries) {
		mTimeSeries = timeSeries;
	}

	/**
	 * Opens a modal dialog to edit the time series
	 */
	public void actionPerformed(ActionEvent e) {

		// Modal, so actionPerformed blocks until the user closes the editor.
		InundationTimeSeriesDialog dialog = new InundationTimeSeriesDialog(Browser.getBrowserFrame(), true);
		dialog.setInundationTimeSeries(mTimeSeries);
		dialog.setLocationRelativeTo(Browser.getBrowserFrame());
		dialog.setVisible(true);
	}
}
