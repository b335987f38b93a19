package hec2.fia.factories;

import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.GenericNewObjectPanel;

import javax.swing.JComponent;

/**
 * This factory is for a special case where we only want to add a stream
 * alignment object to the current project.
 */
public class NewStreamAlignmentFactory extends com.rma.factories.NewStreamAlignmentFactory
{

	/**
	 * Replaces the base panel with a generic one that lists existing alignments and hides the file
	 * fields.
	 */
	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		Project p = Project.getCurrentProject();
		panel.setExistingNamesList( p.getManagerListForType( StreamAlignmentContainer.class ) );
		// Alignment files go under "watershed/stream alignments" beside the project file.
		panel.setDirectory( p.getProjectFile().getParent() + "/watershed/stream alignments" );
		panel.setFileComponentsVisible( false );
		return panel;
	}
	
}
