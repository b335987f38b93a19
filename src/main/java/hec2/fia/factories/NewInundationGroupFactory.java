package hec2.fia.factories;

import hec2.fia.model.InundationGroupManager;
import hec2.fia.util.FiaI18n;

/**
 * Makes a new depth grid group (the depth grids of several events).
 */
public class NewInundationGroupFactory extends NewGridGroupFactory
{

	public NewInundationGroupFactory()
	{
		super( FiaI18n.getI18n( "Fia.InundationDataContainerNode.DepthGroup" ) );
		// This is the class whose existing names the panel gets and which createObject
		// instantiates.
		setClassType( InundationGroupManager.class );
	}
}
