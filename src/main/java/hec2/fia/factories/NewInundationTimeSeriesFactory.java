/*
 * Deprecated factory for inundation time series. It lists existing InundationTimeSeries names in a
 * generic panel rooted at the project folder. createObject runs CreateInundationTimeSeriesCommand
 * through the command manager and returns the command's current group. Its open panel is an empty
 * generic panel and openObject does nothing; availability needs the base check plus an open
 * project.
 */
package hec2.fia.factories;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.commands.CreateInundationTimeSeriesCommand;
import hec2.fia.model.InundationTimeSeries;
import hec2.fia.util.FiaI18n;

import javax.swing.JComponent;

@Deprecated
public class NewInundationTimeSeriesFactory extends AbstractNewObjectFactory
{

	/**
	 * Default Constructor sets label to I18n Fia.InundationTimeSeriesFctory
	 */
	public NewInundationTimeSeriesFactory()
	{
		super( FiaI18n.getI18n( "Fia.InundationTimeSeriesFctory" ) );
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		Project p = Project.getCurrentProject();
		panel.setExistingNamesList( p.getManagerListForType( InundationTimeSeries.class ) );
		panel.setDirectory( p.getProjectFile().getParent() );
		return panel;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		// This is a bare panel with no names list or directory set, unlike createNewObjectPanel.
		return new GenericNewObjectPanel();
	}

	@Override
	public Object createObject( JComponent objectPanel )
	{
		// Both panels this factory makes are GenericNewObjectPanel, so either one passes this
		// check.
		if ( objectPanel instanceof GenericNewObjectPanel )
		{
			GenericNewObjectPanel panel = ( GenericNewObjectPanel )objectPanel;

			Project project = Browser.getBrowserFrame().getCurrentProject();
			CreateInundationTimeSeriesCommand cmd = new CreateInundationTimeSeriesCommand( project, panel );
			CommandManager.getInstance().invokeCommand( cmd );
			// The result is whatever group the command holds after it has run.
			return cmd.getCurrentGroup();
		}
		return null;
	}

	public void openObject( JComponent objectPanel )
	{
	}

	@Override
	public boolean isAvailable()
	{
		if ( !super.isAvailable() )
		{
			return false;
		}
		Project p = Project.getCurrentProject();
		if ( p == null || p == Project.getNoProject() )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

}
