/*
 * Browser action that passes its name and method target to the superclass but overrides the event
 * handler to do nothing.
 */
package hec2.fia.ui.action;

import com.rma.client.BrowserAction;

import java.awt.event.ActionEvent;

public class AlternativeReportBrowserAction extends BrowserAction
{

	public AlternativeReportBrowserAction(String name, Object method_container, String method_name)
	{
		super(name, method_container, method_name);
	}

	public void actionPerformed(ActionEvent e)
	{
		// THIS ACTION IS DISABLED
	}

}
