/*
 * Offers the menu action for new alternatives, and only once the current project holds at least
 * one stream alignment. The framework gets a naming panel from createNewObjectPanel, checks it
 * with validPanel, then passes it to createObject, which builds NewAlternativeCommand from the
 * project and that panel. The open path uses an alignment-picking panel, and validPanel rejects
 * that panel while no alignment is selected.
 */
package hec2.fia.factories;

import com.rma.client.Browser;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.NewObjectNeedsAlignmentPanel;

import hec2.fia.commands.NewAlternativeCommand;
import hec2.fia.model.FiaAlternative;
import hec2.fia.ui.NewAlternativePanel;
import hec2.fia.util.FiaI18n;

import java.util.List;

import javax.swing.JComponent;

public class NewAlternativeFactory extends AbstractNewObjectFactory
{
	public NewAlternativeFactory()
	{
		super( FiaI18n.getI18n( "Fia.AlternativesContainerNode" ));
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		NewAlternativePanel panel = new NewAlternativePanel();
		Project p = Project.getCurrentProject();
		panel.setExistingNamesList(p.getManagerListForType( FiaAlternative.class ));
		panel.setDirectory( p.getProjectFile().getParent() );
		return panel;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		return new NewObjectNeedsAlignmentPanel();
	}

	@Override
	public void validPanel( JComponent objectPanel ) throws IllegalStateException
	{
		// Base checks run first, so their failures are reported before the alignment check is
		// reached.
		super.validPanel( objectPanel );
		
		// Check that we have an alignment before allowing "OK" button to be pressed.
		if ( objectPanel instanceof NewObjectNeedsAlignmentPanel )
		{
			NewObjectNeedsAlignmentPanel panel = (NewObjectNeedsAlignmentPanel) objectPanel;
			if ( panel.getSelectedStreamAlignment() == null )
			{
				// The message is formatted with this factory's toString, so it names the factory
				// being used.
				throw new IllegalStateException(
					   FiaI18n.getI18n( "NewAlternative.MissingAlignmentMsg" ).format( this.toString() ) );
			}
		}
	}
	
	@Override
	public Object createObject( JComponent objectPanel )
	{
		if ( objectPanel instanceof NewAlternativePanel)
		{		
			NewAlternativePanel panel = (NewAlternativePanel)objectPanel;

			Project project = Browser.getBrowserFrame().getCurrentProject();
			// Only the panel from createNewObjectPanel reaches this point; the command is built,
			// but createObject still returns null, so callers get no new object back.
			new NewAlternativeCommand( project, panel );
		}		
		return null;
	}

	public void openObject( JComponent objectPanel )
	{
	}

	@Override
	public boolean isAvailable()
	{
		if (!super.isAvailable())
		{
			return false;
		}
		Project p = Project.getCurrentProject();
		// A null project and the no-project placeholder both mean that no study is open.
		if (p == null || p == Project.getNoProject() )
		{
			return false;
		}
		
		List streamAlignments = p.getManagerListForType(StreamAlignmentContainer.class);
		// A null or empty alignment list turns the action off, in line with the alignment check in
		// validPanel.
		if(streamAlignments == null || streamAlignments.isEmpty())
		{
			return false;		   
		}
		return true;
	}

}
