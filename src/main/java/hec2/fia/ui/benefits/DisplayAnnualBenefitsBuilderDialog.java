/*
 * Menu action labelled "Annual Project Benefits" that opens a modal builder dialog over the
 * browser frame, filling its simulation tree before showing it.
 */
package hec2.fia.ui.benefits;

import com.rma.client.Browser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DisplayAnnualBenefitsBuilderDialog extends AbstractAction
{

	public DisplayAnnualBenefitsBuilderDialog()
	{
		super();
		putValue(NAME, "Annual Project Benefits");
	}

	public void actionPerformed(ActionEvent event)
	{
		BuildAnnualBenefitsDialog dlg = new BuildAnnualBenefitsDialog(Browser.getBrowserFrame(), true);
		dlg.fillForm();
		dlg.setLocationRelativeTo(Browser.getBrowserFrame());
		dlg.setVisible(true);	
	}
}
