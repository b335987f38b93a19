package hec2.fia.factories;

import hec2.fia.model.DurationGroupManager;
import hec2.fia.util.FiaI18n;

/**
 * Makes a new duration grid group (the duration grids of several events).
 */
public class NewDurationGroupFactory extends NewGridGroupFactory
{

	public NewDurationGroupFactory()
	{
		super( FiaI18n.getI18n( "Fia.InundationDataContainerNode.DurationGroup" ) );
		// The project lists existing names by this class, and createObject instantiates it when no
		// command class is set.
		setClassType( DurationGroupManager.class );
	}
}
