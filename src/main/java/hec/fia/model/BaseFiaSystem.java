package hec.fia.model;

import hec.data.Units;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.model.Node;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;
import hec.util.SortedTable;

import hec2.fia.model.FiaRun;
import hec2.fia.model.OutputIRData;
import hec2.fia.model.OutputSystem;
import hec2.fia.model.OverrideData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * The content of a legacy FIA system (.fsys): its nodes and impact areas, read from and written
 * to the system file, and the time-series compute over them. The manager that owns it
 * (setImpactAreaSet) supplies the time-series data and the file; observers are told
 * "NAME_CHANGED" when the name changes.
 */
public class BaseFiaSystem extends NamedType
{
	public static final String NAME_CHANGED = "NAME_CHANGED";

	IImpactAreaSet _impactAreaSet;
	Class<? extends ImpactArea> _impactAreaClass = ImpactArea.class;
	IGlobalData _globalData;
	Vector _impactRegionVector = new Vector();
	Vector _nodeVector = new Vector();

	public BaseFiaSystem()
	{
		super();
	}

	public void setImpactAreaSet(IImpactAreaSet impactAreaSet)
	{
		_impactAreaSet = impactAreaSet;
	}

	/** The class made for the impact areas read or added; it needs the constructors of ImpactArea. */
	public void setImpactAreaClass(Class<? extends ImpactArea> impactAreaClass)
	{
		_impactAreaClass = impactAreaClass;
	}

	public void setGlobalData(IGlobalData globalData)
	{
		_globalData = globalData;
	}

	public IGlobalData getGlobalData()
	{
		return _globalData;
	}

	@Override
	public void setName(String name)
	{
		// Compared before super.setName, against the old name. A null name or the same name
		// notifies nobody, but a change of case alone does.
		boolean changed = name != null && !name.equals(getName());
		super.setName(name);
		if (changed)
		{
			setChanged();
			notifyObservers(NAME_CHANGED);
		}
	}

	/** Passes a change of watched data (e.g. the global data's "CropAddition:name") on to the system's observers. */
	public void update(Observable o, Object obj)
	{
		// Observable sends nothing unless setChanged is called first.
		setChanged();
		notifyObservers(obj);
	}

	// ---- impact areas ----

	public Vector getImpactRegionVector()
	{
		// The live vector, so adding or removing through it changes the system.
		return _impactRegionVector;
	}

	public String[] getImpactRegionNames()
	{
		String[] names = new String[_impactRegionVector.size()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = ((ImpactArea) _impactRegionVector.elementAt(i)).getName();
		}
		return names;
	}

	public String[] getSortedImpactRegionList()
	{
		String[] names = getImpactRegionNames();
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	/** Adds the area to the system (an area of that name already there is replaced). */
	public ImpactArea addImpactRegion(ImpactArea ia)
	{
		if (ia == null)
		{
			return null;
		}
		ia.setImpactAreaSet(_impactAreaSet);
		// Names match ignoring case. A replacement takes the old area's place in the order.
		ImpactArea old = findImpactRegion(ia.getName());
		if (old != null)
		{
			_impactRegionVector.setElementAt(ia, _impactRegionVector.indexOf(old));
		}
		else
		{
			_impactRegionVector.addElement(ia);
		}
		return ia;
	}

	/** Adds a new area with the polygon, named "Impact Area n" after the first free number. */
	public ImpactArea addImpactRegion(WorldRegion reg)
	{
		ImpactArea ia = newImpactArea(new Class[] { IImpactAreaSet.class, WorldRegion.class }, new Object[] { _impactAreaSet, reg });
		// Tries the count plus one first: with 3 areas "Impact Area 4", then 5, 6 and so on while
		// a name is taken.
		int n = _impactRegionVector.size() + 1;
		while (findImpactRegion("Impact Area " + n) != null)
		{
			n++;
		}
		ia.setName("Impact Area " + n);
		return addImpactRegion(ia);
	}

	/** Adds an area made from the watershed impact area (its name, polygon and id). */
	public ImpactArea addImpactRegion(hec.watershed.model.ImpactArea wia)
	{
		ImpactArea ia = newImpactArea(new Class[] { IImpactAreaSet.class, hec.watershed.model.ImpactArea.class }, new Object[] { _impactAreaSet, wia });
		return addImpactRegion(ia);
	}

	private ImpactArea newImpactArea(Class[] types, Object[] args)
	{
		try
		{
			// Only a public constructor with exactly these parameter types is found.
			Constructor<? extends ImpactArea> c = _impactAreaClass.getConstructor(types);
			return c.newInstance(args);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot create an impact area of " + _impactAreaClass.getName(), e);
		}
	}

	public boolean deleteImpactRegion(String name)
	{
		ImpactArea ia = findImpactRegion(name);
		if (ia == null)
		{
			return false;
		}
		_impactRegionVector.removeElement(ia);
		return true;
	}

	public ImpactArea findImpactRegion(String name)
	{
		// A null name finds nothing.
		for (int i = 0; name != null && i < _impactRegionVector.size(); i++)
		{
			ImpactArea ia = (ImpactArea) _impactRegionVector.elementAt(i);
			if (name.equalsIgnoreCase(ia.getName()))
			{
				return ia;
			}
		}
		return null;
	}

	/** The first area whose polygon holds the point. */
	public ImpactArea findImpactRegion(WorldPt wpt)
	{
		for (int i = 0; wpt != null && i < _impactRegionVector.size(); i++)
		{
			ImpactArea ia = (ImpactArea) _impactRegionVector.elementAt(i);
			if (ia.getRegion() != null && ia.getRegion().contains(wpt.e, wpt.n))
			{
				return ia;
			}
		}
		return null;
	}

	/** The area holding the point or, failing that, the one whose outline passes within tol of it. */
	public ImpactArea findImpactRegion(WorldPt wpt, double tol)
	{
		ImpactArea ia = findImpactRegion(wpt);
		// A point inside an area wins whatever tol is. A null point gives null.
		if (ia != null || wpt == null)
		{
			return ia;
		}
		// Starting at tol, only edges within tol count. With `<=`, the later of two equally near
		// edges wins.
		double best = tol;
		for (int i = 0; i < _impactRegionVector.size(); i++)
		{
			ImpactArea candidate = (ImpactArea) _impactRegionVector.elementAt(i);
			WorldRegion region = candidate.getRegion();
			for (int j = 0; region != null && j < region.pts.size(); j++)
			{
				WorldPt a = region.pts.get(j);
				// The modulo joins the last point back to the first, closing the outline.
				WorldPt b = region.pts.get((j + 1) % region.pts.size());
				double d = distanceToSegment(wpt, a, b);
				if (d <= best)
				{
					best = d;
					ia = candidate;
				}
			}
		}
		return ia;
	}

	private static double distanceToSegment(WorldPt p, WorldPt a, WorldPt b)
	{
		double dx = b.e - a.e;
		double dy = b.n - a.n;
		double len2 = dx * dx + dy * dy;
		// t is the projection clamped to the segment. A zero-length segment measures to a.
		// Example: a=(0,0), b=(10,0), p=(15,5) gives t=1.5, clamped to 1, so the distance is
		// hypot(5,5), about 7.07.
		double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.e - a.e) * dx + (p.n - a.n) * dy) / len2));
		return Math.hypot(p.e - (a.e + t * dx), p.n - (a.n + t * dy));
	}

	/**
	 * Groups the areas by the boundary they lie in for the boundary group: one Vector of areas
	 * (sorted by name) for each of the boundaries, in their order.
	 */
	public Vector sortByBoundary(String bndryType, String[] boundaries)
	{
		Vector sortlist = new Vector();
		for (int j = 0; boundaries != null && j < boundaries.length; j++)
		{
			SortedTable table = new SortedTable();
			for (int i = 0; i < _impactRegionVector.size(); i++)
			{
				ImpactArea ia = (ImpactArea) _impactRegionVector.elementAt(i);
				// Boundary names match ignoring case. An area in none of the boundaries is in no
				// group.
				if (ia.getBoundary(bndryType).equalsIgnoreCase(boundaries[j]))
				{
					table.put(ia.getName(), ia);
				}
			}
			sortlist.addElement(new Vector(table.values()));
		}
		return sortlist;
	}

	/** The names of the areas to which reservoir benefits are allocated (areas with reservoirs). */
	public String[] getImpactAreaAssignResBenefitsList()
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < _impactRegionVector.size(); i++)
		{
			ImpactArea ia = (ImpactArea) _impactRegionVector.elementAt(i);
			if (!ia._reservoirNames.isEmpty())
			{
				names.add(ia.getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	// ---- nodes ----

	public Vector getNodeVector()
	{
		return _nodeVector;
	}

	public Node findNode(String name)
	{
		for (int i = 0; name != null && i < _nodeVector.size(); i++)
		{
			Node node = (Node) _nodeVector.elementAt(i);
			if (name.equalsIgnoreCase(node.getName()))
			{
				return node;
			}
		}
		return null;
	}

	/** Adds a node at the point; it is named and placed on its stream by the caller. */
	public Node addNode(WorldPt location)
	{
		FiaNode node = new FiaNode(_impactAreaSet, location);
		_nodeVector.addElement(node);
		return node;
	}

	public boolean deleteNode(String name)
	{
		Node node = findNode(name);
		return node != null && _nodeVector.removeElement(node);
	}

	/**
	 * The input records the compute needs: for each area its own input records and, at its
	 * index node, the flow or stage record (and the unregulated one when it computes project
	 * benefits without ResSim results); sorted, each once.
	 */
	public Vector getTSRecordProxies()
	{
		Vector tsvec = new Vector();
		for (int i = 0; i < _impactRegionVector.size(); i++)
		{
			ImpactArea ia = (ImpactArea) _impactRegionVector.elementAt(i);
			ia.getTSRecordProxies(tsvec, true);
			Node node = findNode(ia.getNodeName());
			// A peak-stage area reads no hydrograph, and an area without a matching node has only
			// its own records.
			if (node == null || ia._usePeakStage)
			{
				continue;
			}
			String param = ia._useStageHydrograph ? ImpactArea.STAGE_HYDROGRAPH : ImpactArea.FLOW_HYDROGRAPH;
			for (Object o : node.getTSRecordProxies())
			{
				TSRecordProxy proxy = (TSRecordProxy) o;
				// For "Flow" this also takes "Flow-UNREG", but only when the area computes project
				// benefits without ResSim results.
				boolean wanted = proxy.getParamName().equalsIgnoreCase(param)
					|| (proxy.getParamName().equalsIgnoreCase(param + "-UNREG") && ia.computesProjectBenefits() && !ia.usesResSimResults());
				// Areas sharing a node would otherwise add its records twice.
				if (wanted && !tsvec.contains(proxy))
				{
					tsvec.addElement(proxy);
				}
			}
		}
		// Proxies are sorted in their natural order, so they must be Comparable.
		Collections.sort(tsvec);
		return tsvec;
	}

	// ---- system file ----

	/**
	 * Reads the system from its file: "System Name", "System Description", "Node" lines and the
	 * impact area blocks ("Impact Area=name" ... "Impact Area End"). Lines of other keys (those
	 * of the owning manager) are passed over.
	 */
	public boolean readFile(BufferedReader reader) throws IOException
	{
		// A read replaces the nodes and areas, and does not merge into them.
		_impactRegionVector.clear();
		_nodeVector.clear();
		boolean ok = true;
		String line;
		while ((line = reader.readLine()) != null)
		{
			String type = RMAIO.getType(line, "=");
			String param = RMAIO.getParam(line, "=");
			if (type.equals("System Name"))
			{
				// super.setName, so reading a file tells no observer NAME_CHANGED.
				super.setName(param);
			}
			else if (type.equals("System Description"))
			{
				// Descriptions are stored on one line with '|' for newlines, and writeFile does
				// the reverse. A '|' typed in a description comes back as a newline.
				setDescription(param.replace('|', '\n'));
			}
			else if (type.equals("Node"))
			{
				// name;easting;northing;stream index;stream station;computation point id
				String[] parts = param.split(";", -1);
				FiaNode node = (FiaNode) addNode(new WorldPt(RMAIO.parseDouble(part(parts, 1)), RMAIO.parseDouble(part(parts, 2))));
				node.setName(parts[0]);
				node.setStreamIndex(RMAIO.parseInt(part(parts, 3), -1));
				node.setStreamStation(RMAIO.parseDouble(part(parts, 4)));
				// A missing or empty id means no computation point (Long.MIN_VALUE). writeFile
				// writes it back empty.
				node._computationPtId = parts.length > 5 && parts[5].length() > 0 ? RMAIO.parseLong(parts[5]) : Long.MIN_VALUE;
				// Made after the name is set, as the proxies take the node's name.
				node.makeTSRecordProxies();
			}
			else if (type.equals(ImpactArea.BLOCK_START))
			{
				// The impact area class needs a public no-argument constructor for reading.
				ImpactArea ia = newImpactArea(new Class[0], new Object[0]);
				ia.setImpactAreaSet(_impactAreaSet);
				ia.setName(param);
				// A failed area makes the result false, but it is still added and reading goes on.
				ok &= ia.readIRData(reader);
				// A later block whose name matches an earlier one, ignoring case, replaces it.
				addImpactRegion(ia);
			}
		}
		return ok;
	}

	private static String part(String[] parts, int i)
	{
		return i < parts.length ? parts[i] : "";
	}

	/** Writes the system's lines (see readFile) under the name given. */
	public boolean writeFile(BufferedWriter writer, String name) throws IOException
	{
		// The name given also goes to every area's block. A null name uses the system's own.
		RMAIO.fout(writer, "System Name=" + (name != null ? name : getName()));
		RMAIO.fout(writer, "System Description=" + getDescription().replace('\n', '|'));
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			Node node = (Node) _nodeVector.elementAt(i);
			// A node that is not a FiaNode is written at a default point and without an id.
			WorldPt pt = node instanceof FiaNode ? ((FiaNode) node)._location : new WorldPt();
			String id = node instanceof FiaNode && ((FiaNode) node)._computationPtId != Long.MIN_VALUE
				? Long.toString(((FiaNode) node)._computationPtId) : "";
			RMAIO.fout(writer, "Node=" + node.getName() + ";" + pt.e + ";" + pt.n + ";" + node.getStreamIndex() + ";"
				+ node.getStreamStation() + ";" + id);
		}
		boolean ok = true;
		for (int i = 0; i < _impactRegionVector.size(); i++)
		{
			// Uses &=, not &&, so every area is written even after one fails.
			ok &= ((ImpactArea) _impactRegionVector.elementAt(i)).writeIRData(writer, name);
		}
		return ok;
	}

	// ---- compute ----

	/**
	 * Computes every impact area for the run (see ImpactArea.compute) and gathers the results.
	 * When path names a DSS file, each area's computed stage hydrograph is written there as
	 * /system/area/STAGE-computed//step/compute type/.
	 *
	 * @param computeType FiaRun.COMPUTE_WITHPROJ, COMPUTE_WITHOUTPROJ or COMPUTE_WITHOUTLEVEE
	 * @param pass the pass of the run this compute is, told in the messages
	 */
	public OutputSystem compute(RunTimeWindow timewin, String path, OverrideData ord, int computeType, MessagePrinter mp, int pass)
	{
		OutputSystem os = new OutputSystem();
		os.setName(getName());
		os.setDescription(getDescription());
		os.setTimeWindow(timewin);
		// The output keeps its own unit system unless the set has a valid one.
		if (_impactAreaSet != null && Units.isValidUnitsSystem(_impactAreaSet.getUnitSystem()))
		{
			os.setUnitSystem(_impactAreaSet.getUnitSystem());
		}
		String computeName = FiaRun.getStringForComputeType(computeType);
		mp.printMessage(computeName + " for system " + getName() + " (pass " + pass + ")");
		int count = _impactRegionVector.size();
		for (int i = 0; i < count; i++)
		{
			ImpactArea ia = (ImpactArea) _impactRegionVector.elementAt(i);
			mp.printStatus("Computing impact area " + ia.getName() + " (" + (i + 1) + " of " + count + ")");
			// An area giving no output is reported and left out of the totals, and the compute
			// goes on.
			OutputIRData ird = ia.compute(timewin, ord, computeType, mp);
			if (ird == null)
			{
				mp.printErrorMessage("Impact area " + ia.getName() + " was not computed.");
			}
			else
			{
				os.addIROutput(ird);
				if (path != null && path.length() > 0)
				{
					writeStages(path, ird, timewin, computeName, mp);
				}
			}
			// count is at least 1 inside the loop. With 3 areas the progress goes 33, 66, 100.
			mp.setProgress((int) (100.0 * (i + 1) / count));
		}
		// Totals are taken once, after every area has been added.
		os.updateDamageTotals();
		mp.printMessage("Total damage for " + getName() + ": " + RMAIO.toString(os.getTotalSysUrbanDamage()));
		return os;
	}

	private void writeStages(String dssFile, OutputIRData ird, RunTimeWindow timewin, String computeName, MessagePrinter mp)
	{
		int[] times = ird.getTimes();
		double[] stages = ird.getStages();
		List<Integer> t = new ArrayList<Integer>();
		List<Double> v = new ArrayList<Double>();
		for (int i = 0; i < times.length; i++)
		{
			// Invalid stages are dropped with their times, so times and values stay paired.
			if (RMAConst.isValidValue(stages[i]))
			{
				t.add(times[i]);
				v.add(stages[i]);
			}
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		DSSPathname pathname = new DSSPathname();
		pathname.setAPart(getName());
		pathname.setBPart(ird.getName());
		pathname.setCPart("STAGE-COMPUTED");
		pathname.setDPart(timewin.getLookbackDateString());
		// The E part is the time window's first time step.
		pathname.setEPart(timewin.getTimeStepString(0));
		pathname.setFPart(computeName.toUpperCase());
		tsc.fileName = dssFile;
		tsc.fullName = pathname.getPathname();
		tsc.type = "INST-VAL";
		tsc.times = new int[t.size()];
		tsc.values = new double[v.size()];
		for (int i = 0; i < t.size(); i++)
		{
			tsc.times[i] = t.get(i);
			tsc.values[i] = v.get(i);
		}
		tsc.numberValues = t.size();
		// A nonzero status is a failed write. It is reported, and the compute goes on.
		if (new HecTimeSeries().write(tsc) != 0)
		{
			mp.printErrorMessage("Failed to write " + tsc.fullName + " to " + dssFile);
		}
	}

	// ---- input summaries (each a Vector: String[] column names, then one String[] row per area) ----

	public Vector getLocationSummary()
	{
		Vector rows = new Vector();
		rows.addElement(new String[] { "Impact Area", "Description", "Index Node", "Stream Station", "Area" });
		for (int i = 0; i < _impactRegionVector.size(); i++)
		{
			ImpactArea ia = (ImpactArea) _impactRegionVector.elementAt(i);
			Node node = findNode(ia.getNodeName());
			rows.addElement(new String[] { ia.getName(), ia.getDescription(), ia.getNodeName(),
				node != null ? RMAIO.toString(node.getStreamStation()) : "", RMAIO.toString(ia.getArea()) });
		}
		return rows;
	}

	public Vector getHydrographSummary()
	{
		Vector rows = new Vector();
		rows.addElement(new String[] { "Impact Area", "Hydrograph", "Flood Stage", "Rating Curve Points", "Transfer Table Points", "Peak Stage", "Peak Time" });
		for (int i = 0; i < _impactRegionVector.size(); i++)
		{
			ImpactArea ia = (ImpactArea) _impactRegionVector.elementAt(i);
			String type = ia._usePeakStage ? ImpactArea.PEAK_STAGE : ia._useStageHydrograph ? ImpactArea.STAGE_HYDROGRAPH : ImpactArea.FLOW_HYDROGRAPH;
			// Counts the without-levee curve, or the with-levee curve when the first is empty.
			int ratingPoints = ia._woLeveeRatingCurve.isEmpty() ? ia._wLeveeRatingCurve.size() : ia._woLeveeRatingCurve.size();
			rows.addElement(new String[] { ia.getName(), type, RMAIO.toString(ia.getFloodStage()),
				ia._useFlowHydrograph ? Integer.toString(ratingPoints) : "",
				ia._useTransferTable ? Integer.toString(ia._wspTransferList.size()) : "",
				ia._usePeakStage ? RMAIO.toString(ia.getPeakStage()) : "",
				ia._usePeakStage ? ia.getPeakTime().toString() : "" });
		}
		return rows;
	}

	public Vector getDamageSummary()
	{
		Vector rows = new Vector();
		rows.addElement(new String[] { "Impact Area", "Damage Function Points", "Lowest Elevation", "Highest Elevation", "Damage at Highest Elevation", "Crop Elevations" });
		for (int i = 0; i < _impactRegionVector.size(); i++)
		{
			ImpactArea ia = (ImpactArea) _impactRegionVector.elementAt(i);
			ImpactArea.PairedFunction f = ia.getElevationDamageFuntion();
			int n = f.size();
			rows.addElement(new String[] { ia.getName(), Integer.toString(n),
				n > 0 ? RMAIO.toString(f.getXValue(0)) : "", n > 0 ? RMAIO.toString(f.getXValue(n - 1)) : "",
				n > 0 ? RMAIO.toString(f.getYValue(n - 1)) : "",
				ia._useElevationPercent ? Integer.toString(ia._elevationCropList.size()) : "" });
		}
		return rows;
	}

	public Vector getProjectSummary()
	{
		Vector rows = new Vector();
		rows.addElement(new String[] { "Impact Area", "Levee", "Top of Levee", "Failure Stage", "Reservoirs", "Project Benefits", "ResSim Results" });
		for (int i = 0; i < _impactRegionVector.size(); i++)
		{
			ImpactArea ia = (ImpactArea) _impactRegionVector.elementAt(i);
			rows.addElement(new String[] { ia.getName(), ia.getLeveeName(), RMAIO.toString(ia._leveeTop),
				RMAIO.toString(ia._failureStage), String.join(", ", ia._reservoirNames),
				ia.computesProjectBenefits() ? "Yes" : "No", ia.usesResSimResults() ? "Yes" : "No" });
		}
		return rows;
	}

	/** One column per boundary group of the global data (or, without it, per group the areas use). */
	public Vector getBoundarySummary()
	{
		List<String> groups = new ArrayList<String>();
		if (_globalData != null)
		{
			// The global data's groups come first in their order, then groups found only on areas,
			// in the order first met.
			groups.addAll(_globalData.getBoundaryGroups());
		}
		for (int i = 0; i < _impactRegionVector.size(); i++)
		{
			for (String group : ((ImpactArea) _impactRegionVector.elementAt(i))._boundaryMap.keySet())
			{
				if (!groups.contains(group))
				{
					groups.add(group);
				}
			}
		}
		Vector rows = new Vector();
		String[] header = new String[groups.size() + 1];
		header[0] = "Impact Area";
		for (int j = 0; j < groups.size(); j++)
		{
			header[j + 1] = groups.get(j);
		}
		rows.addElement(header);
		for (int i = 0; i < _impactRegionVector.size(); i++)
		{
			ImpactArea ia = (ImpactArea) _impactRegionVector.elementAt(i);
			String[] row = new String[header.length];
			row[0] = ia.getName();
			for (int j = 0; j < groups.size(); j++)
			{
				row[j + 1] = ia.getBoundary(groups.get(j));
			}
			rows.addElement(row);
		}
		return rows;
	}
}
