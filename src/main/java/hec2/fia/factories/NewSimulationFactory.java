/*
 * Creates simulations under the Simulations node. createNewObjectPanel returns a
 * NewInundationSimulationPanel filled from a blank Simulation, while createObject acts only on a
 * NewSimulationPanel, running CreateSimmulationCommand through the command manager and returning
 * the simulation. The open panel is a generic name panel listing existing simulations, and
 * openObject does nothing. The action needs the base check and an open project.
 */
package hec2.fia.factories;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.commands.CreateSimmulationCommand;
import hec2.fia.editors.NewInundationSimulationPanel;
import hec2.fia.editors.NewSimulationPanel;
import hec2.fia.model.Simulation;
import hec2.fia.util.FiaI18n;

import javax.swing.JComponent;

public class NewSimulationFactory extends AbstractNewObjectFactory
{

	public NewSimulationFactory()
	{
		super( FiaI18n.getI18n( "Fia.SimulationsContainerNode" ) );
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
	public Object createObject(  JComponent objectPanel  )
	{
		// Other panel types, including the generic open panel, give null.
		if ( objectPanel instanceof  NewSimulationPanel )
		{
			NewSimulationPanel panel = (NewSimulationPanel)objectPanel;
			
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
		// New simulations default to a simulations folder beside the project file.
		panel.setDirectory( p.getProjectFile().getParent() + "/simulations" );
		// The base NewSimulationPanel has no form of its own, so the grid-based one is used and
		// filled from a new Simulation.
		panel.setSimulation( new Simulation());
		panel.fillForm();
		return panel;
	}
	
	public boolean isAvailable()
	{
		if (!super.isAvailable())
		{
			return false;
		}
		Project p = Project.getCurrentProject();
		// A null project and the no-project placeholder both disable the action.
		if (p == null || p == Project.getNoProject() )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

}
