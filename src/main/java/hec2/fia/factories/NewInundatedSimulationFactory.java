/*
 * Creates inundation simulations. createNewObjectPanel builds a NewInundationSimulationPanel
 * filled from a blank Simulation, with its folder under simulations. createObject accepts only
 * that panel type, runs CreateSimmulationCommand through the command manager and returns the new
 * simulation. The open panel is a generic name panel that lists existing simulations, and
 * openObject does nothing.
 */
package hec2.fia.factories;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.commands.CreateSimmulationCommand;
import hec2.fia.editors.NewInundationSimulationPanel;
import hec2.fia.model.Simulation;
import hec2.fia.util.FiaI18n;

import javax.swing.JComponent;

public class NewInundatedSimulationFactory extends AbstractNewObjectFactory
{

	public NewInundatedSimulationFactory()
	{
		super( FiaI18n.getI18n( "Create.New.Inundation.Simulation" ) );
	}
	
	@Override
	public JComponent createOpenObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		Project p = Project.getCurrentProject();
		panel.setExistingNamesList( p.getManagerListForType( Simulation.class ) );
		panel.setDirectory( p.getProjectFile().getParent() );
		return panel;
	}

	@Override public void openObject( JComponent objectPanel )
	{

	}

	@Override
	public Object createObject( JComponent objectPanel )
	{
		// Any other panel type, including the generic open panel, gives null.
		if ( objectPanel instanceof NewInundationSimulationPanel )
		{
			NewInundationSimulationPanel panel = ( NewInundationSimulationPanel )objectPanel;

			Project project = Browser.getBrowserFrame().getCurrentProject();
			CreateSimmulationCommand cmd = new CreateSimmulationCommand( project, panel );
			CommandManager.getInstance().invokeCommand( cmd );
			return cmd.getSimulation();
		}
		return null;
	}
	
	public JComponent createNewObjectPanel()
	{
		NewInundationSimulationPanel panel = new NewInundationSimulationPanel();
		Project p = Project.getCurrentProject();
		panel.setExistingNamesList( p.getManagerListForType( Simulation.class ) );
		panel.setDirectory( p.getProjectFile().getParent() + "/simulations" );
		// setSimulation comes before fillForm, which fills the form from that blank simulation.
		panel.setSimulation( new Simulation() );
		panel.fillForm();
		return panel;
	}

	@Override
	public boolean isAvailable()
	{
		// Both the base check and an open, real project are required; unlike the alternative
		// factory, no stream alignment is needed.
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
