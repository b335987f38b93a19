/*
 * Tree container node for alternatives, labeled from localized resource text, that reports
 * FiaAlternative's class name as the manager type it groups.
 */
package hec2.fia.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.model.FiaAlternative;
import hec2.fia.util.FiaI18n;

public class AlternativeContainerNode extends AbstractContainerNode
{
	public AlternativeContainerNode()
	{
		super( FiaI18n.getI18n("Fia.AlternativesContainerNode").getText() );
	}

	public String getManagerType()
	{
		return FiaAlternative.class.getName();
	}
}
