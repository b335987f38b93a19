/*
 * isAvailable always returns false for this inventory factory, so the menu action is never
 * offered. If it is called anyway, createObject passes a generic panel, prefilled with existing
 * inventory names and the project folder, to CreateInventoryCommand through the command manager
 * and returns the new inventory. Asking for an open panel throws UnsupportedOperationException,
 * and openObject does nothing.
 */
package hec2.fia.factories;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.I18n;

import hec2.fia.commands.CreateInventoryCommand;
import hec2.fia.model.Inventory;
import hec2.fia.util.FiaI18n;

import javax.swing.JComponent;

public class NewInventoryObjectFactory extends AbstractNewObjectFactory
{

	/**
	 * Default Constructor sets label to I18n Fia.InventoryContainerNode
	 */
	public NewInventoryObjectFactory()
	{
		super( FiaI18n.getI18n( "Fia.InventoryContainerNode" ) );
	}

	/**
	 * Constructor with a user defined Label text
	 * 
	 * @param info-
	 *           The text to use for the menu item label.
	 */
	public NewInventoryObjectFactory( I18n info )
	{
		super( info );
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		Project p = Project.getCurrentProject();
		panel.setExistingNamesList( p.getManagerListForType( Inventory.class ) );
		panel.setDirectory( p.getProjectFile().getParent() );
		return panel;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		// Callers that ask for an open panel get an exception rather than null.
		throw new UnsupportedOperationException( "Method createOpenObjectPanel() not yet " + "implemented." );
	}

	public void openObject( JComponent objectPanel )
	{
	}

	@Override
	public Object createObject( JComponent objectPanel )
	{
		if ( objectPanel instanceof GenericNewObjectPanel )
		{
			GenericNewObjectPanel panel = ( GenericNewObjectPanel )objectPanel;

			Project project = Browser.getBrowserFrame().getCurrentProject();
			CreateInventoryCommand cmd = new CreateInventoryCommand( project, panel );
			CommandManager.getInstance().invokeCommand( cmd );
			// Returns the inventory the command produced; any panel that is not a
			// GenericNewObjectPanel gives null instead.
			return cmd.getInventory();
		}
		return null;
	}

	@Override
	public boolean isAvailable()
	{
		// inventories are never created through this factory
		return false;
	}

}
