package hec2.fia.ui.lifesim;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimTotalResults;
import hec2.fia.model.lifesim.LifeSimTotalResultsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

import rma.util.RMAConst;

/**
 * Tree table of the life loss totals of all structures: the population at risk broken down by
 * what happened to it (warned, mobilized, cleared, caught, ...) down to the loss of life. For each
 * time of day shown (by default 2 PM, "Day", and 2 AM, "Night") there are columns for the people
 * under 65, over 65, in total, and the total as a percent of the population at risk. Display
 * properties (see setDisplayProperties) choose the times of day and columns.
 */
public class LifeSimResultsReportTableModel extends AbstractTreeTableModel
{
	protected static final String TOTAL = "Total";
	/**
	 * These kinds index KIND_NAMES, so their values and that array's order must agree.
	 */
	private static final int UNDER_65 = 0;
	private static final int OVER_65 = 1;
	private static final int ALL_AGES = 2;
	private static final int PERCENT = 3;
	private static final String[] KIND_NAMES = {"Under 65", "Over 65", "Total", "Percent\nof PAR"};

	/** One row of the tree: a result category, or a group (root, impact area) of categories. */
	protected static class Node
	{
		final String name;
		final String resultsName;
		final ToDoubleFunction<LifeSimTotalResults> value;
		final List<Node> children = new ArrayList<Node>();

		Node(String name, String resultsName, ToDoubleFunction<LifeSimTotalResults> value)
		{
			this.name = name;
			this.resultsName = resultsName;
			this.value = value;
		}

		Node add(Node child)
		{
			children.add(child);
			return child;
		}

		public String toString()
		{
			return name;
		}
	}

	private static class Column
	{
		final TimeOfDay tod;
		final int kind;

		Column(TimeOfDay tod, int kind)
		{
			this.tod = tod;
			this.kind = kind;
		}
	}

	/**
	 * Results by name. The names come from createResultsNameKey, built from a zone name or
	 * "Total", a time of day and an age group.
	 */
	private final Map<String, LifeSimTotalResults> mCache = new HashMap<String, LifeSimTotalResults>();
	/**
	 * getColumnName compares against exactly this list to leave the time out of the headers.
	 */
	private List<TimeOfDay> mTimesOfDay = Arrays.asList(TimeOfDay.TWO_PM, TimeOfDay.TWO_AM);
	private boolean mShowPercent = true;
	private boolean mShowNumber = true;
	private boolean mShowUnder65 = true;
	private boolean mShowOver65 = true;
	private boolean mShowTotal = true;
	private List<Column> mColumns = new ArrayList<Column>();

	public LifeSimResultsReportTableModel()
	{
		// The root has no value function, so value() gives NaN for every cell of its row.
		super(new Node("Life Loss Results", TOTAL, null));
		buildColumns();
		rebuildTree();
	}

	/** The results the report reads; they are read once and their storage closed. */
	public void setLifeSimTotalResults(LifeSimTotalResultsManager results)
	{
		mCache.clear();
		if (results != null)
		{
			// The whole storage is read into mCache and then closed; cells read only mCache
			// afterwards. Objects of other types are skipped, and for a repeated name the later
			// object wins.
			Object[] objects = results.getDataStorage().getObjectList("");
			for (int i = 0; objects != null && i < objects.length; i++)
			{
				if (objects[i] instanceof LifeSimTotalResults)
					mCache.put(((LifeSimTotalResults) objects[i]).getName(), (LifeSimTotalResults) objects[i]);
			}
			results.getDataStorage().workspaceClosing();
		}
		rebuildTree();
	}

	/**
	 * Chooses the columns: "TOD" (a List of TimeOfDay) the times of day; "SHOW_NUMBER_PEOPLE",
	 * "SHOW_UNDER65", "SHOW_OVER65" and "SHOW_TOTAL" (Booleans) the columns of people;
	 * "SHOW_PCT" the percent of the population at risk. Keys not given keep their setting.
	 */
	public void setDisplayProperties(Map<String, Object> properties)
	{
		Object tod = properties.get("TOD");
		// A missing or empty list, or one holding no TimeOfDay, keeps the current times. As a
		// result mTimesOfDay is never empty.
		if (tod instanceof List && !((List) tod).isEmpty())
		{
			List<TimeOfDay> times = new ArrayList<TimeOfDay>();
			for (Object o : (List) tod)
			{
				if (o instanceof TimeOfDay)
					times.add((TimeOfDay) o);
			}
			if (!times.isEmpty())
				mTimesOfDay = times;
		}
		mShowPercent = flag(properties, "SHOW_PCT", mShowPercent);
		mShowNumber = flag(properties, "SHOW_NUMBER_PEOPLE", mShowNumber);
		mShowUnder65 = flag(properties, "SHOW_UNDER65", mShowUnder65);
		mShowOver65 = flag(properties, "SHOW_OVER65", mShowOver65);
		mShowTotal = flag(properties, "SHOW_TOTAL", mShowTotal);
		buildColumns();
		// fireNewRoot makes the table pick up the new column set.
		modelSupport.fireNewRoot();
	}

	private static boolean flag(Map<String, Object> properties, String key, boolean current)
	{
		Object value = properties.get(key);
		// A missing key or a non-Boolean value keeps the current setting.
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : current;
	}

	private void buildColumns()
	{
		List<Column> columns = new ArrayList<Column>();
		for (TimeOfDay tod : mTimesOfDay)
		{
			// The age columns need both SHOW_NUMBER_PEOPLE and their own flag. With two times and
			// every flag on there are 8 columns; with the number off there are 2 percent columns.
			if (mShowNumber && mShowUnder65)
				columns.add(new Column(tod, UNDER_65));
			if (mShowNumber && mShowOver65)
				columns.add(new Column(tod, OVER_65));
			if (mShowNumber && mShowTotal)
				columns.add(new Column(tod, ALL_AGES));
			if (mShowPercent)
				columns.add(new Column(tod, PERCENT));
		}
		mColumns = columns;
	}

	/** Builds the rows again from the results. */
	protected void rebuildTree()
	{
		Node root = (Node) getRoot();
		root.children.clear();
		addCategories(root, TOTAL);
		modelSupport.fireNewRoot();
	}

	/** Adds the result categories of the results named resultsName ("Total" or an impact area) to the node. */
	protected static void addCategories(Node parent, String resultsName)
	{
		// Every category below Population at Risk is a child of it, and the two Caught outcomes
		// are children of Caught. Total Cleared and Loss of Life sit beside Population at Risk.
		Node par = parent.add(new Node("Population at Risk", resultsName, r -> r.getPopulationAtRisk()));
		par.add(new Node("Walked Away", resultsName, r -> r.getWalkedAway()));
		par.add(new Node("Started Inundated", resultsName, r -> r.getStartedInundated()));
		par.add(new Node("Received Warning", resultsName, r -> r.getReceivedWarning()));
		par.add(new Node("Received Warning, Not Flooded", resultsName, r -> r.getRecievedWarningNotFlooded()));
		par.add(new Node("Received No Warning", resultsName, r -> r.getReceivedNoWarning()));
		par.add(new Node("Received No Warning, Not Flooded", resultsName, r -> r.getRecievedNoWarningNotFlooded()));
		par.add(new Node("Mobilized", resultsName, r -> r.getMobilized()));
		par.add(new Node("Not Mobilized", resultsName, r -> r.getNotMobilized()));
		par.add(new Node("Cleared", resultsName, r -> r.getCleared()));
		Node caught = par.add(new Node("Caught", resultsName, r -> r.getCaught()));
		caught.add(new Node("Trapped and Survived", resultsName, r -> r.getMobilizedTrappedAndSurvived()));
		caught.add(new Node("Trapped and Died", resultsName, r -> r.getMobilizedTrappedDied()));
		parent.add(new Node("Total Cleared", resultsName, r -> r.getTotalCleared()));
		parent.add(new Node("Loss of Life", resultsName, r -> r.getTotalLossOfLife()));
	}

	private LifeSimTotalResults results(String name, TimeOfDay tod, int ageGroup)
	{
		// ageGroup is the manager's UNDER_65 or OVER_65 constant, not one of this class's kinds.
		return mCache.get(LifeSimTotalResultsManager.createResultsNameKey(name, tod, ageGroup));
	}

	/** The node's value for the age group at the time of day; NaN when there is no result. */
	private double value(Node node, TimeOfDay tod, int kind)
	{
		if (node.value == null)
			return Double.NaN;
		// Only the two age groups are read from results. Total and percent are derived from them
		// by calling this method recursively.
		if (kind == UNDER_65 || kind == OVER_65)
		{
			LifeSimTotalResults r = results(node.resultsName, tod,
				kind == UNDER_65 ? LifeSimTotalResultsManager.UNDER_65 : LifeSimTotalResultsManager.OVER_65);
			double v = r != null ? node.value.applyAsDouble(r) : Double.NaN;
			// Values that RMAConst does not count as valid become NaN, as missing results do.
			return RMAConst.isValidValue(v) ? v : Double.NaN;
		}
		double under = value(node, tod, UNDER_65);
		double over = value(node, tod, OVER_65);
		// When one age group is missing, the total is the other group. For example, 12 and NaN
		// give 12; both missing give NaN.
		double total = Double.isNaN(under) ? over : Double.isNaN(over) ? under : under + over;
		if (kind == ALL_AGES)
			return total;
		// The percent is always of the zone's whole population at risk at that time, whatever the
		// row. For example, a total of 30 over a population at risk of 1200 gives 2.5. With zero
		// population at risk the result is NaN.
		double par = sum(results(node.resultsName, tod, LifeSimTotalResultsManager.UNDER_65),
			results(node.resultsName, tod, LifeSimTotalResultsManager.OVER_65));
		return par > 0 && !Double.isNaN(total) ? 100.0 * total / par : Double.NaN;
	}

	private static double sum(LifeSimTotalResults under, LifeSimTotalResults over)
	{
		double par = 0;
		// A missing result or an invalid population adds nothing to the sum.
		if (under != null && RMAConst.isValidValue(under.getPopulationAtRisk()))
			par += under.getPopulationAtRisk();
		if (over != null && RMAConst.isValidValue(over.getPopulationAtRisk()))
			par += over.getPopulationAtRisk();
		return par;
	}

	public int getColumnCount()
	{
		// Column 0 is the category name; each further column is mColumns[column - 1].
		return 1 + mColumns.size();
	}

	public String getColumnName(int column)
	{
		if (column == 0)
			return "Category";
		Column c = mColumns.get(column - 1);
		boolean dayNight = mTimesOfDay.equals(Arrays.asList(TimeOfDay.TWO_PM, TimeOfDay.TWO_AM));
		return dayNight ? KIND_NAMES[c.kind] : c.tod.getName() + "\n" + KIND_NAMES[c.kind];
	}

	public Class<?> getColumnClass(int column)
	{
		return column == 0 ? super.getColumnClass(column) : Double.class;
	}

	public Object getValueAt(Object node, int column)
	{
		if (column == 0)
			return node.toString();
		Column c = mColumns.get(column - 1);
		double v = value((Node) node, c.tod, c.kind);
		// NaN is returned as null, so the cell holds no number.
		return Double.isNaN(v) ? null : Double.valueOf(v);
	}

	public Object getChild(Object parent, int index)
	{
		return ((Node) parent).children.get(index);
	}

	public int getChildCount(Object parent)
	{
		return ((Node) parent).children.size();
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		// Node does not override equals, so the child is found by identity.
		return ((Node) parent).children.indexOf(child);
	}
}
