package hec2.fia.ui;

import com.rma.ui.AbstractSortableContainerNode;

import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.util.FiaI18n;

/**
 * Container node that groups impact area set managers under one localized label in the project
 * tree.
 */
@Deprecated
public class ImpactAreaSetContainerNode
     extends AbstractSortableContainerNode
{
	/**
	 * Creates a new <code>ImpactAreaSetContainerNode</code> 
	 * as a container node for impact area set managers. 
	 */
	public ImpactAreaSetContainerNode()
    {
        super( FiaI18n.getI18n("Fia.ImpactAreaSetContainerNode").getText() );
    }

	
	public String getManagerType()
	{
		return ImpactAreaSetManager.class.getName();
	}

}
