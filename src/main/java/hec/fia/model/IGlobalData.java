package hec.fia.model;

import hec2.fia.model.Boundary;

import java.util.ArrayList;
import java.util.List;

/**
 * The study-wide data of FIA that the legacy model reads: the boundary groups
 * (e.g. "County") and the boundaries in each.
 */
public interface IGlobalData
{
	public List<String> getBoundaryGroups();

	/** The boundaries of the group, null for an unknown group. */
	public List<Boundary> getBoundaryGroup(String boundaryGroupName);

	public void setBoundaryGroup(String boundaryGroupName, List<Boundary> boundaryList);

	/**
	 * Adds the boundary to the group, creating the group when it is new; a boundary with
	 * the name of one already there replaces it.
	 */
	public default void addBoundary(String boundaryGroupName, Boundary boundary)
	{
		if (boundaryGroupName == null || boundary == null)
		{
			return;
		}
		List<Boundary> current = getBoundaryGroup(boundaryGroupName);
		// Works on a copy, so the list getBoundaryGroup returned is never changed here and the
		// group changes only through setBoundaryGroup.
		List<Boundary> list = current != null ? new ArrayList<Boundary>(current) : new ArrayList<Boundary>();
		for (int i = 0; i < list.size(); i++)
		{
			// Names match ignoring case, and only the first match is removed; the new boundary
			// always goes to the end of the list.
			if (list.get(i).getName().equalsIgnoreCase(boundary.getName()))
			{
				list.remove(i);
				break;
			}
		}
		list.add(boundary);
		setBoundaryGroup(boundaryGroupName, list);
	}
}
