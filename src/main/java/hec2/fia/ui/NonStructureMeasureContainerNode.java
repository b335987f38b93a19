package hec2.fia.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.model.NonStructuralManager;
import hec2.fia.util.FiaI18n;

public class NonStructureMeasureContainerNode extends AbstractContainerNode
{

	public NonStructureMeasureContainerNode() 
	{
		// The folder label comes from the i18n key as spelled here; the key must match the
		// resource entry exactly.
		super(FiaI18n.getI18n("Fia.NonStrcturalMeasuresNode").getLabel());	
	}

/**
 * Constrain the Manager types that can be added to this folder.
 */
	public String getManagerType()
	{
		return NonStructuralManager.class.getName();
	}

 	
}
