package hec2.fia.ui;

import com.rma.ui.AbstractSortableContainerNode;

import hec2.fia.model.ProjectConfiguration;
import hec2.fia.util.FiaI18n;

public class ProjectConfigurationContainerNode extends AbstractSortableContainerNode
{

	public ProjectConfigurationContainerNode() 
	{
		// The title uses getText here, while the measures folder uses getLabel.
		super(FiaI18n.getI18n("Fia.ProjectConfiguirationsNode").getText());	
	}

/**
 * Constrain the Manager types that can be added to this folder.
 */
	public String getManagerType()
	{
		return ProjectConfiguration.class.getName();
	}

}
