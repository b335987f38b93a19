/*
 * Reuses the grid-group factory for arrival-time groups: the constructor sets the menu label, the
 * manager type whose names are listed, and the command class that creates the group.
 */
package hec2.fia.factories;

import hec2.fia.commands.CreateArrivalTimeGroupCommand;
import hec2.fia.model.ArrivalTimeGroupManager;
import hec2.fia.util.FiaI18n;

public class NewArrivalTimeGroupFactory extends NewGridGroupFactory
{

	public NewArrivalTimeGroupFactory()
	{
		super( FiaI18n.getI18n( "Fia.InundationDataContainerNode.ArrivalTimeGroup" ) );
		setClassType( ArrivalTimeGroupManager.class );
		setCommandClass( CreateArrivalTimeGroupCommand.class );
	}
}
