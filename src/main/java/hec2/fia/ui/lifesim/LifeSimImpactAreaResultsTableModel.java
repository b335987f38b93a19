package hec2.fia.ui.lifesim;

/**
 * Tree table of the life loss totals by emergency planning zone: a row for each zone (showing its
 * loss of life) holding the zone's result categories, with the columns of
 * LifeSimResultsReportTableModel.
 */
public class LifeSimImpactAreaResultsTableModel extends LifeSimResultsReportTableModel
{
	private String[] mImpactAreaNames = new String[0];

	public void setImpactAreaNames(String[] impactAreaNames)
	{
		mImpactAreaNames = impactAreaNames != null ? impactAreaNames : new String[0];
		// Rebuilds the tree at once, so the rows follow the new names.
		rebuildTree();
	}

	protected void rebuildTree()
	{
		Node root = (Node) getRoot();
		root.children.clear();
		// The superclass constructor calls rebuildTree before this class's field initializers run.
		// At that point mImpactAreaNames is still null, and this check covers that call.
		for (int i = 0; mImpactAreaNames != null && i < mImpactAreaNames.length; i++)
		{
			String name = mImpactAreaNames[i];
			// The zone row reads the results stored under the zone's name and shows its total loss
			// of life.
			Node area = root.add(new Node(name, name, r -> r.getTotalLossOfLife()));
			addCategories(area, name);
		}
		modelSupport.fireNewRoot();
	}
}
