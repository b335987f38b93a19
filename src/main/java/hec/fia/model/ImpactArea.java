package hec.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.TSRecordImpl;

import hec.data.Units;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.lang.DSSPathString;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.model.ITSDataSet;
import hec.model.RunTimeWindow;
import hec.model.TSLocation;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.util.SortedTable;
import hec.watershed.model.Levee;
import hec.watershed.model.Reservoir;

import hec2.fia.model.EventDamage;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.OutputIRData;
import hec2.fia.model.OverrideData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * An impact area of a legacy FIA system (.fsys): the watershed impact area polygon with the
 * hydrology (flow, stage or peak-stage hydrograph at its index node), levee, reservoirs,
 * elevation-area and elevation-damage functions and crop/elevation table used by the
 * time-series compute.
 * <p>
 * In the system file an impact area is one block of "key=value" lines, from
 * "Impact Area=name" to "Impact Area End" (see writeIRData).
 */
public class ImpactArea extends hec.watershed.model.ImpactArea implements TSLocation
{
	public static final String BLOCK_START = "Impact Area";
	public static final String BLOCK_END = "Impact Area End";

	static final String FLOW_HYDROGRAPH = "Flow";
	static final String STAGE_HYDROGRAPH = "Stage";
	static final String PEAK_STAGE = "Peak Stage";

	protected IImpactAreaSet _system;
	protected Vector _tsrecordVector;

	/**
	 * Long.MIN_VALUE means the area is not linked, and writeIRData then leaves out the "IR
	 * Watershed Id" line.
	 */
	long _watershedImpactAreaId = Long.MIN_VALUE;

		// hydrology: which hydrograph drives the area, read at the index node
	public boolean _useFlowHydrograph = true;
	public boolean _useStageHydrograph = false;
	public boolean _usePeakStage = false;
	public boolean _useTransferTable = false;
	String _nodeName = "";
	boolean _computesProjectBenefits = false;
	boolean _usesResSimResults = false;

		// stages
	public double _floodStageValue = Double.NEGATIVE_INFINITY;
	public double _leveeTop = Double.NEGATIVE_INFINITY;
	public double _failureStage = Double.NEGATIVE_INFINITY;

		// peak stage hydrograph
	HecTime _begTime = new HecTime();
	HecTime _peakTime = new HecTime();
	HecTime _endTime = new HecTime();
	double _peakStage = Double.NEGATIVE_INFINITY;

		// rating curves (fiaStageFlow) and the stage transfer table (fiaStageStage)
	public List<fiaStageFlow> _wLeveeRatingCurve = new Vector<fiaStageFlow>();
	public List<fiaStageFlow> _woLeveeRatingCurve = new Vector<fiaStageFlow>();
	public List _wspTransferList = new Vector();

	PairedFunction _elevationAreaFunction = new PairedFunction();
	PairedFunction _elevationDamageFunction = new PairedFunction();

		// elevation (Double) -> ElevationCropPercent
	public SortedTable _elevationCropList = new SortedTable();
	public boolean _useElevationPercent = false;

	double _populationAdjustment = Double.NEGATIVE_INFINITY;
	public String _agPriceIndex = "";
	public String _agDate = "";
	public String _urbanPriceIndex = "";
	public String _urbanDate = "";

	String _leveeName = "";
	List<String> _reservoirNames = new ArrayList<String>();

		// boundary group -> boundary name
	Map<String, String> _boundaryMap = new LinkedHashMap<String, String>();

	public ImpactArea()
	{
		super();
	}

	public ImpactArea(IImpactAreaSet sys, WorldRegion reg)
	{
		super();
		_system = sys;
		setRegion(reg);
	}

	/**
	 * Takes the name, description, polygon, colour and label position of the watershed impact
	 * area and links to it by id.
	 */
	public ImpactArea(IImpactAreaSet sys, hec.watershed.model.ImpactArea ia)
	{
		super();
		_system = sys;
		if (ia != null)
		{
			setName(ia.getName());
			setDescription(ia.getDescription());
			setRegion(ia.getRegion());
			setColor(ia.getColor());
			setLabelPosition(ia.getLabelPosition());
			_watershedImpactAreaId = ia.getId();
		}
	}

	public void setImpactAreaSet(IImpactAreaSet sys)
	{
		_system = sys;
	}

	public long getWatershedImpactAreaId()
	{
		return _watershedImpactAreaId;
	}

	public void setWatershedImpactAreaId(long id)
	{
		_watershedImpactAreaId = id;
	}

	public double getPopulationAdjustment()
	{
		return _populationAdjustment;
	}

	public boolean computesProjectBenefits()
	{
		return _computesProjectBenefits;
	}

	public boolean usesResSimResults()
	{
		return _usesResSimResults;
	}

	public String getNodeName()
	{
		return _nodeName;
	}

	public PairedFunction getElevationAreaFunction()
	{
		return _elevationAreaFunction;
	}

	public PairedFunction getElevationDamageFuntion()
	{
		return _elevationDamageFunction;
	}

	public HecTime getBegTime()
	{
		return _begTime;
	}

	public HecTime getEndTime()
	{
		return _endTime;
	}

	public HecTime getPeakTime()
	{
		return _peakTime;
	}

	public double getPeakStage()
	{
		return _peakStage;
	}

	public String getLeveeName()
	{
		return _leveeName;
	}

	public void setLevee(Levee levee)
	{
		// A null levee clears the name.
		_leveeName = levee != null ? levee.getName() : "";
	}

	public List getReservoirNames()
	{
		// Returns a copy; changing it does not change the area.
		return new ArrayList<String>(_reservoirNames);
	}

	public void setReservoirNames(String[] names)
	{
		_reservoirNames.clear();
		for (int i = 0; names != null && i < names.length; i++)
		{
			_reservoirNames.add(names[i]);
		}
	}

	public void setReservoirList(Reservoir[] reservoirs)
	{
		_reservoirNames.clear();
		for (int i = 0; reservoirs != null && i < reservoirs.length; i++)
		{
			_reservoirNames.add(reservoirs[i].getName());
		}
	}

	/** The boundary of the group the area lies in, "" when none is set. */
	public String getBoundary(String boundaryGroup)
	{
		String value = _boundaryMap.get(boundaryGroup);
		return value != null ? value : "";
	}

	// ---- time series ----

	/**
	 * Adds to tsvec the area's own record proxies that are input (or output) records, each
	 * once.
	 */
	public void getTSRecordProxies(Vector tsvec, boolean isInput)
	{
		for (int i = 0; _tsrecordVector != null && i < _tsrecordVector.size(); i++)
		{
			TSRecordProxy proxy = (TSRecordProxy) _tsrecordVector.elementAt(i);
			// A proxy already in tsvec (by equals) is not added again.
			if (proxy != null && proxy.isInput() == isInput && !tsvec.contains(proxy))
			{
				tsvec.addElement(proxy);
			}
		}
	}

	/**
	 * Adds a record proxy made by the set (so it gets the set's next index); null for a null
	 * name or parameter.
	 */
	public TSRecordProxy addTSRecord(String name, String param, boolean isinput)
	{
		if (name == null || param == null)
		{
			return null;
		}
		if (_tsrecordVector == null)
		{
			_tsrecordVector = new Vector();
		}
		// With no set, the proxy is made directly.
		TSRecordProxy proxy = _system != null ? _system.newTSRecordProxy(this) : new TSRecordProxy(this);
		proxy.setName(name);
		proxy.setParamName(param);
		proxy.setInput(isinput);
		_tsrecordVector.addElement(proxy);
		return proxy;
	}

	public ITSDataSet getITSDataSet(boolean input)
	{
		if (_system == null)
		{
			return null;
		}
		return input ? _system.getInputITSDataSet() : _system.getOutputITSDataSet();
	}

	protected ITSDataSet getSystemInputTSDataSet()
	{
		return _system != null ? _system.getInputITSDataSet() : null;
	}

	/**
	 * A copy of the record that can be pointed at another pathname without changing the data
	 * set's own record.
	 */
	protected TSRecord createTSRecord(TSRecord dpt)
	{
		TSRecordImpl copy = new TSRecordImpl(dpt.getName(), dpt.getParamName());
		copy.setDSSFilename(dpt.getDSSFilename());
		copy.setDSSPathname(dpt.getDSSPathname());
		copy.setInputDataPos(dpt.getInputDataPos());
		return copy;
	}

	/** The DSS file holding the system's paired data: fia.dss beside the system file. */
	public String createFiaDssPath()
	{
		RmaFile file = _system != null ? _system.getFile() : null;
		if (file == null || file.getParent() == null)
		{
			return "fia.dss";
		}
		// Backslashes become '/', e.g. parent "C:\study" gives "C:/study/fia.dss". With no set or
		// no parent, the relative "fia.dss" is used.
		return file.getParent().replace('\\', '/') + "/fia.dss";
	}

	/**
	 * Reads a paired-data record (e.g. a rating curve kept in fia.dss) as a Vector of double[]
	 * {x, y} pairs; empty when the record is missing.
	 */
	protected Vector readPD(DSSIdentifier dssId)
	{
		Vector pairs = new Vector();
		HecDSSUtilities dss = new HecDSSUtilities();
		dss.setDSSFileName(dssId.getPath());
		double[][] values = dss.readPairedData(dssId.getPathname());
		dss.close();
		// Row 0 holds the x values and row 1 the y values; a missing record gives an empty Vector.
		for (int i = 0; values != null && i < values[0].length; i++)
		{
			pairs.addElement(new double[] { values[0][i], values[1][i] });
		}
		return pairs;
	}

	// ---- reading and writing the system file block ----

	/**
	 * Reads the lines of the area's block after its "Impact Area=name" line, up to and with
	 * "Impact Area End". Paired data given as "IR PD=curve;pathname" is read from fia.dss.
	 *
	 * @return false when the block ends before its end line or cannot be read
	 */
	public boolean readIRData(BufferedReader in)
	{
		try
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				// The end line is matched after trimming. A file that ends without it returns
				// false, with the lines before it already applied.
				if (line.trim().equals(BLOCK_END))
				{
					return true;
				}
				String type = RMAIO.getType(line, "=");
				String param = RMAIO.getParam(line, "=");
				readIRLine(type, param);
			}
		}
		catch (IOException e)
		{
			return false;
		}
		return false;
	}

	private void readIRLine(String type, String param)
	{
		// "IR System" and any other unknown key have no branch, so they are skipped on read.
		if (type.equals("IR Description"))
		{
			// '|' stands for a line break, so a '|' typed in a description comes back as a line
			// break.
			setDescription(param.replace('|', '\n'));
		}
		else if (type.equals("IR Watershed Id"))
		{
			_watershedImpactAreaId = RMAIO.parseLong(param);
		}
		else if (type.equals("IR Region"))
		{
			WorldRegion region = new WorldRegion();
			double[][] pts = parsePairs(param);
			for (int i = 0; i < pts[0].length; i++)
			{
				region.insertPt(new WorldPt(pts[0][i], pts[1][i]));
			}
			setRegion(region);
		}
		else if (type.equals("IR Node"))
		{
			_nodeName = param;
		}
		else if (type.equals("IR Hydrograph"))
		{
			// Exactly one flag is set for a known name, matched ignoring case. An unknown name
			// clears all three, and writeIRData then writes it back as Flow.
			_useFlowHydrograph = FLOW_HYDROGRAPH.equalsIgnoreCase(param);
			_useStageHydrograph = STAGE_HYDROGRAPH.equalsIgnoreCase(param);
			_usePeakStage = PEAK_STAGE.equalsIgnoreCase(param);
		}
		else if (type.equals("IR Transfer Table"))
		{
			_useTransferTable = Boolean.parseBoolean(param);
		}
		else if (type.equals("IR Flood Stage"))
		{
			_floodStageValue = parseStage(param);
		}
		else if (type.equals("IR Top Of Levee"))
		{
			_leveeTop = parseStage(param);
		}
		else if (type.equals("IR Failure Stage"))
		{
			_failureStage = parseStage(param);
		}
		else if (type.equals("IR Peak Stage"))
		{
			// value;begin;peak;end, e.g. "21.5;01Mar2000, 00:00;03Mar2000, 12:00;08Mar2000, 00:00"
			String[] parts = param.split(";", -1);
			_peakStage = parseStage(parts[0]);
			_begTime = new HecTime(parts.length > 1 ? parts[1] : "");
			_peakTime = new HecTime(parts.length > 2 ? parts[2] : "");
			_endTime = new HecTime(parts.length > 3 ? parts[3] : "");
		}
		else if (type.equals("IR Levee"))
		{
			_leveeName = param;
		}
		else if (type.equals("IR Reservoir"))
		{
			// Empty and repeated reservoir names are dropped.
			if (param.length() > 0 && !_reservoirNames.contains(param))
			{
				_reservoirNames.add(param);
			}
		}
		else if (type.equals("IR Project Benefits"))
		{
			_computesProjectBenefits = Boolean.parseBoolean(param);
		}
		else if (type.equals("IR ResSim Results"))
		{
			_usesResSimResults = Boolean.parseBoolean(param);
		}
		else if (type.equals("IR PD"))
		{
			int idx = param.indexOf(';');
			// Needs a non-empty curve name before ';'; the pathname after it is read from fia.dss.
			// A line without ';' is ignored.
			if (idx > 0)
			{
				Vector pd = readPD(new DSSIdentifier(createFiaDssPath(), param.substring(idx + 1).trim()));
				double[][] pairs = new double[2][pd.size()];
				for (int i = 0; i < pd.size(); i++)
				{
					pairs[0][i] = ((double[]) pd.elementAt(i))[0];
					pairs[1][i] = ((double[]) pd.elementAt(i))[1];
				}
				setCurve(param.substring(0, idx).trim(), pairs);
			}
		}
		else if (type.equals("IR With Levee Rating") || type.equals("IR Without Levee Rating")
			|| type.equals("IR Transfer") || type.equals("IR Elevation Area")
			|| type.equals("IR Elevation Damage"))
		{
			// Drops the "IR " prefix, e.g. "IR Transfer" becomes "Transfer", the name setCurve
			// expects. A later line for the same curve replaces the earlier one.
			setCurve(type.substring(3), parsePairs(param));
		}
		else if (type.equals("IR Use Elevation Percent"))
		{
			_useElevationPercent = Boolean.parseBoolean(param);
		}
		else if (type.equals("IR Crop Elevation"))
		{
			// elevation;area;crop:area;crop:area...
			String[] parts = param.split(";");
			if (parts.length >= 2)
			{
				double elevation = RMAIO.parseDouble(parts[0]);
				ElevationCropPercent ecp = new ElevationCropPercent();
				ecp.setElevation(elevation);
				ecp.setArea(RMAIO.parseDouble(parts[1]));
				for (int i = 2; i < parts.length; i++)
				{
					int idx = parts[i].lastIndexOf(':');
					if (idx > 0)
					{
						ecp.addCrop(parts[i].substring(0, idx), RMAIO.parseDouble(parts[i].substring(idx + 1)));
					}
				}
				_elevationCropList.put(Double.valueOf(elevation), ecp);
			}
		}
		else if (type.equals("IR Population Adjustment"))
		{
			_populationAdjustment = parseStage(param);
		}
		else if (type.equals("IR Ag Price Index"))
		{
			_agPriceIndex = param;
		}
		else if (type.equals("IR Ag Date"))
		{
			_agDate = param;
		}
		else if (type.equals("IR Urban Price Index"))
		{
			_urbanPriceIndex = param;
		}
		else if (type.equals("IR Urban Date"))
		{
			_urbanDate = param;
		}
		else if (type.equals("IR Boundary"))
		{
			// Split at the first ':', so a group name cannot hold ':' but a boundary name can.
			int idx = param.indexOf(':');
			if (idx > 0)
			{
				_boundaryMap.put(param.substring(0, idx), param.substring(idx + 1));
			}
		}
		else if (type.equals("IR TSRecord"))
		{
			// name;parameter;input
			String[] parts = param.split(";");
			if (parts.length >= 2)
			{
				// A record counts as input when the third field is absent; any third field other
				// than "true" makes it output.
				addTSRecord(parts[0], parts[1], parts.length < 3 || Boolean.parseBoolean(parts[2]));
			}
		}
	}

	/**
	 * Writes the area's block: "Impact Area=name", its "IR ..." lines and "Impact Area End".
	 * The system's name is written with it so that a block copied between files still tells
	 * where it came from.
	 */
	public boolean writeIRData(BufferedWriter out, String systemName)
	{
		RMAIO.fout(out, BLOCK_START + "=" + getName());
		RMAIO.fout(out, "IR System=" + (systemName != null ? systemName : ""));
		RMAIO.fout(out, "IR Description=" + getDescription().replace('\n', '|'));
		if (_watershedImpactAreaId != Long.MIN_VALUE)
		{
			RMAIO.fout(out, "IR Watershed Id=" + _watershedImpactAreaId);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; getRegion() != null && i < getRegion().pts.size(); i++)
		{
			WorldPt pt = getRegion().pts.get(i);
			// Points are written as "e,n" joined by ';', the form parsePairs reads.
			sb.append(i > 0 ? ";" : "").append(pt.e).append(',').append(pt.n);
		}
		RMAIO.fout(out, "IR Region=" + sb);
		RMAIO.fout(out, "IR Node=" + _nodeName);
		RMAIO.fout(out, "IR Hydrograph=" + (_usePeakStage ? PEAK_STAGE : _useStageHydrograph ? STAGE_HYDROGRAPH : FLOW_HYDROGRAPH));
		RMAIO.fout(out, "IR Transfer Table=" + _useTransferTable);
		RMAIO.fout(out, "IR Flood Stage=" + RMAIO.toString(_floodStageValue));
		RMAIO.fout(out, "IR Top Of Levee=" + RMAIO.toString(_leveeTop));
		RMAIO.fout(out, "IR Failure Stage=" + RMAIO.toString(_failureStage));
		RMAIO.fout(out, "IR Peak Stage=" + RMAIO.toString(_peakStage) + ";" + _begTime + ";" + _peakTime + ";" + _endTime);
		RMAIO.fout(out, "IR Levee=" + _leveeName);
		for (String name : _reservoirNames)
		{
			RMAIO.fout(out, "IR Reservoir=" + name);
		}
		RMAIO.fout(out, "IR Project Benefits=" + _computesProjectBenefits);
		RMAIO.fout(out, "IR ResSim Results=" + _usesResSimResults);
		RMAIO.fout(out, "IR With Levee Rating=" + formatFlowCurve(_wLeveeRatingCurve));
		RMAIO.fout(out, "IR Without Levee Rating=" + formatFlowCurve(_woLeveeRatingCurve));
		sb = new StringBuilder();
		for (int i = 0; i < _wspTransferList.size(); i++)
		{
			// Read back through parsePairs, so each entry's toString must give "x,y"; anything
			// else is dropped on read. The same holds for formatFlowCurve.
			sb.append(i > 0 ? ";" : "").append(_wspTransferList.get(i));
		}
		RMAIO.fout(out, "IR Transfer=" + sb);
		RMAIO.fout(out, "IR Elevation Area=" + _elevationAreaFunction);
		RMAIO.fout(out, "IR Elevation Damage=" + _elevationDamageFunction);
		RMAIO.fout(out, "IR Use Elevation Percent=" + _useElevationPercent);
		for (Iterator it = _elevationCropList.values().iterator(); it.hasNext();)
		{
			ElevationCropPercent ecp = (ElevationCropPercent) it.next();
			sb = new StringBuilder();
			sb.append(ecp._elevation).append(';').append(ecp._area);
			for (Map.Entry<String, Double> crop : ecp._cropAreas.entrySet())
			{
				sb.append(';').append(crop.getKey()).append(':').append(crop.getValue());
			}
			RMAIO.fout(out, "IR Crop Elevation=" + sb);
		}
		RMAIO.fout(out, "IR Population Adjustment=" + RMAIO.toString(_populationAdjustment));
		RMAIO.fout(out, "IR Ag Price Index=" + _agPriceIndex);
		RMAIO.fout(out, "IR Ag Date=" + _agDate);
		RMAIO.fout(out, "IR Urban Price Index=" + _urbanPriceIndex);
		RMAIO.fout(out, "IR Urban Date=" + _urbanDate);
		for (Map.Entry<String, String> entry : _boundaryMap.entrySet())
		{
			RMAIO.fout(out, "IR Boundary=" + entry.getKey() + ":" + entry.getValue());
		}
		for (int i = 0; _tsrecordVector != null && i < _tsrecordVector.size(); i++)
		{
			TSRecordProxy proxy = (TSRecordProxy) _tsrecordVector.elementAt(i);
			RMAIO.fout(out, "IR TSRecord=" + proxy.getName() + ";" + proxy.getParamName() + ";" + proxy.isInput());
		}
		RMAIO.fout(out, BLOCK_END);
		return true;
	}

	private void setCurve(String curve, double[][] pairs)
	{
		// "Without" also starts with "With", so the space after "With " is what tells the two
		// ratings apart; an unknown curve name is ignored.
		if (curve.equals("With Levee Rating") || curve.equals("Without Levee Rating"))
		{
			List<fiaStageFlow> list = curve.startsWith("With ") ? _wLeveeRatingCurve : _woLeveeRatingCurve;
			list.clear();
			for (int i = 0; i < pairs[0].length; i++)
			{
				list.add(new fiaStageFlow(pairs[0][i], pairs[1][i]));
			}
		}
		else if (curve.equals("Transfer"))
		{
			_wspTransferList.clear();
			for (int i = 0; i < pairs[0].length; i++)
			{
				_wspTransferList.add(new fiaStageStage(pairs[0][i], pairs[1][i]));
			}
		}
		else if (curve.equals("Elevation Area") || curve.equals("Elevation Damage"))
		{
			PairedFunction f = curve.equals("Elevation Area") ? _elevationAreaFunction : _elevationDamageFunction;
			f.clearValues();
			for (int i = 0; i < pairs[0].length; i++)
			{
				f.addPair(pairs[0][i], pairs[1][i]);
			}
		}
	}

	/** "x,y;x,y;..." as {x values, y values}; pairs that are not two numbers are skipped. */
	static double[][] parsePairs(String param)
	{
		List<double[]> list = new ArrayList<double[]>();
		StringTokenizer st = new StringTokenizer(param, ";");
		while (st.hasMoreTokens())
		{
			String[] xy = st.nextToken().split(",");
			if (xy.length == 2)
			{
				double x = RMAIO.parseDouble(xy[0], Double.NaN);
				double y = RMAIO.parseDouble(xy[1], Double.NaN);
				if (!Double.isNaN(x) && !Double.isNaN(y))
				{
					list.add(new double[] { x, y });
				}
			}
		}
		double[][] pairs = new double[2][list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			pairs[0][i] = list.get(i)[0];
			pairs[1][i] = list.get(i)[1];
		}
		return pairs;
	}

	private static double parseStage(String param)
	{
		return param == null || param.trim().length() == 0 ? Double.NEGATIVE_INFINITY : RMAIO.parseDouble(param, Double.NEGATIVE_INFINITY);
	}

	private static String formatFlowCurve(List<fiaStageFlow> curve)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < curve.size(); i++)
		{
			sb.append(i > 0 ? ";" : "").append(curve.get(i));
		}
		return sb.toString();
	}

	// ---- compute ----

	/**
	 * Computes the area for one run: loads the stage hydrograph at its index node (through the
	 * rating curve for a flow hydrograph, the transfer table for a stage hydrograph, or built
	 * from the peak stage), lets the levee hold until the stage passes its failure stage (with
	 * projects only), and takes damage and flooded area at the highest damaging stage from the
	 * elevation-damage and elevation-area functions.
	 *
	 * @param ord overrides of the run: levee failure stages (failureTable, by impact area name)
	 *            and peak stages (peakStageTable, PeakStage by impact area name); may be null
	 * @return the area's output, null when its hydrograph cannot be loaded
	 */
	public OutputIRData compute(RunTimeWindow timewin, OverrideData ord, int computeType, MessagePrinter mp)
	{
		double[][] hydrograph = loadHydrograph(timewin, computeType, ord, mp);
		if (hydrograph == null)
		{
			return null;
		}
		double floodStage = getFloodStage();
		double topOfLevee = _leveeTop;
		// A failure stage that is unset or 0 falls back to the top of levee. An override from
		// failureTable wins even when it is 0, but only if it is a Number.
		double failureStage = RMAConst.isValidValue(_failureStage) && _failureStage != 0.0 ? _failureStage : _leveeTop;
		if (ord != null && ord.failureTable != null && ord.failureTable.get(getName()) instanceof Number)
		{
			failureStage = ((Number) ord.failureTable.get(getName())).doubleValue();
		}
		// The levee counts only in a with-project compute, so without projects leveeFailed starts
		// true and every stage at or above flood stage can be damaging.
		boolean leveePresent = RMAConst.isValidValue(failureStage) && computeType == FiaRun.COMPUTE_WITHPROJ;

		OutputIRData ird = new OutputIRData();
		ird.setName(getName());
		ird.setDescription(getDescription());
		ird.setStreamLocation(_nodeName);
		ird.setComputeType(computeType);
		ird.setRunTimeWindow(timewin);
		ird.setComputesProjectBenefits(_computesProjectBenefits);
		ird.setFloodStage(floodStage);
		ird.setHasLevee(RMAConst.isValidValue(topOfLevee));
		ird.setTopOfLevee(topOfLevee);
		ird.setLeveeFailureStage(failureStage);
		ird.setUseTotalDamage(true);
		if (_system != null && Units.isValidUnitsSystem(_system.getUnitSystem()))
		{
			ird.setUnitSystem(_system.getUnitSystem());
		}
		for (Map.Entry<String, String> entry : _boundaryMap.entrySet())
		{
			ird.setBoundary(entry.getKey(), entry.getValue());
		}

		int n = hydrograph[0].length;
		int[] times = new int[n];
		double maxStage = Double.NEGATIVE_INFINITY;
		double minStage = Double.POSITIVE_INFINITY;
		HecTime maxTime = new HecTime();
		HecTime minTime = new HecTime();
		double damagingStage = Double.NEGATIVE_INFINITY;
		boolean leveeFailed = !leveePresent;
		for (int i = 0; i < n; i++)
		{
			times[i] = (int) hydrograph[0][i];
			double stage = hydrograph[1][i];
			// Missing stages are skipped for max, min and failure but stay in the stored series as
			// negative infinity.
			if (!RMAConst.isValidValue(stage))
			{
				continue;
			}
			HecTime t = timewin.getTimeAtStep(i);
			if (stage > maxStage)
			{
				maxStage = stage;
				maxTime = t;
			}
			if (stage < minStage)
			{
				minStage = stage;
				minTime = t;
			}
			// Failure needs a stage strictly above the failure stage and is logged once. Stages
			// before the failing step never count toward damage.
			if (!leveeFailed && stage > failureStage)
			{
				leveeFailed = true;
				mp.printLogMessage(getName() + ": levee fails at " + t + " (stage " + RMAIO.toString(stage) + ")");
			}
			if (leveeFailed && stage >= floodStage)
			{
				damagingStage = Math.max(damagingStage, stage);
			}
		}
		ird.setStageTimeSeries(times, hydrograph[1]);
		// When no stage is valid, max and min are left unset on the output.
		if (RMAConst.isValidValue(maxStage))
		{
			ird.setMaxStage(maxStage);
			ird.setMinStage(minStage);
			ird.setMaxFloodStage(maxStage, maxTime);
			ird.setMinFloodStage(minStage, minTime);
		}

		List<String> crops = new ArrayList<String>();
		// Crop names are collected in first-seen order, and that order is the crop index used in
		// EventDamage below.
		for (Iterator it = _elevationCropList.values().iterator(); _useElevationPercent && it.hasNext();)
		{
			for (String crop : ((ElevationCropPercent) it.next())._cropAreas.keySet())
			{
				if (!crops.contains(crop))
				{
					crops.add(crop);
				}
			}
		}
		EventDamage damage = new EventDamage(1, crops.size());
		damage.setDamageCategory(GlobalData.TOTAL_DAMAGE_CATEGORY, 0);
		for (int i = 0; i < crops.size(); i++)
		{
			damage.setCropName(crops.get(i), i);
		}
		if (RMAConst.isValidValue(damagingStage))
		{
			// Clamped at 0, which also turns the negative infinity of an empty function into 0.
			damage.setDamage(0, Math.max(0.0, _elevationDamageFunction.interpolate(damagingStage)));
			damage.setAreaFlooded(Math.max(0.0, _elevationAreaFunction.interpolate(damagingStage)));
			// crop area flooded: the crop areas of every elevation row at or below the stage
			double[] cropAreas = new double[crops.size()];
			// Crop areas add up over every row at or below the stage. For example, rows 10 (Corn
			// 50) and 12 (Corn 30) give Corn 50 at stage 11 and 80 at stage 12.5. The break
			// assumes values() comes in rising elevation.
			for (Iterator it = _elevationCropList.values().iterator(); _useElevationPercent && it.hasNext();)
			{
				ElevationCropPercent ecp = (ElevationCropPercent) it.next();
				if (ecp._elevation > damagingStage)
				{
					break;
				}
				for (int i = 0; i < crops.size(); i++)
				{
					double area = ecp.getValue(crops.get(i));
					cropAreas[i] += RMAConst.isValidValue(area) ? area : 0.0;
				}
			}
			for (int i = 0; i < crops.size(); i++)
			{
				damage.setCropDamageArea(i, cropAreas[i]);
			}
		}
		ird.setTotalDamage(damage);
		return ird;
	}

	/** The flood stage, or the lowest elevation of the elevation-damage function when none is set. */
	double getFloodStage()
	{
		if (RMAConst.isValidValue(_floodStageValue))
		{
			return _floodStageValue;
		}
		// The pairs are kept in rising x, so this is the lowest elevation; an empty function gives
		// 0.
		return _elevationDamageFunction.size() > 0 ? _elevationDamageFunction.getXValue(0) : 0.0;
	}

	/**
	 * The stage hydrograph over the run's time window as {step times in minutes, stages};
	 * stages are negative infinity where there is no data. Null (with an error message) when
	 * the input record cannot be had.
	 */
	double[][] loadHydrograph(RunTimeWindow timewin, int computeType, OverrideData ord, MessagePrinter mp)
	{
		int numsteps = timewin.getNumSteps();
		double[][] hydrograph = new double[2][numsteps];
		if (_usePeakStage)
		{
			PeakStage peak = new PeakStage();
			peak.begTime = _begTime;
			peak.peakTime = _peakTime;
			peak.endTime = _endTime;
			peak.peakStage = _peakStage;
			// An override replaces all four peak values together, and only when it is a PeakStage.
			if (ord != null && ord.peakStageTable != null && ord.peakStageTable.get(getName()) instanceof PeakStage)
			{
				peak = (PeakStage) ord.peakStageTable.get(getName());
			}
			if (!RMAConst.isValidValue(peak.peakStage) || peak.begTime == null || !peak.begTime.isDefined()
				|| peak.peakTime == null || !peak.peakTime.isDefined() || peak.endTime == null || !peak.endTime.isDefined())
			{
				mp.printErrorMessage(getName() + ": the peak stage or its times are not defined");
				return null;
			}
			for (int i = 0; i < numsteps; i++)
			{
				HecTime t = timewin.getTimeAtStep(i);
				hydrograph[0][i] = t.getMinutes();
				hydrograph[1][i] = interpolatePeakStage(t, peak);
			}
			return hydrograph;
		}
		String param = _useStageHydrograph ? STAGE_HYDROGRAPH : FLOW_HYDROGRAPH;
		// With no index node, the record is looked up under the area's own name.
		String location = _nodeName != null && _nodeName.length() > 0 ? _nodeName : getName();
		ITSDataSet tsdata = getSystemInputTSDataSet();
		if (tsdata == null)
		{
			mp.printErrorMessage(getName() + ": no input time-series data set");
			return null;
		}
		// Without projects and without ResSim results, the "-UNREG" record (e.g. "Flow-UNREG") is
		// read directly. Otherwise the regular record is read and, without projects, redirected
		// below.
		String recordParam = computeType == FiaRun.COMPUTE_WITHOUTPROJ && !_usesResSimResults ? param + "-UNREG" : param;
		TSRecord rec;
		// without projects: the unregulated record, taken from ResSim's results by C part when
		// the area uses them
		if (computeType == FiaRun.COMPUTE_WITHOUTPROJ && !_usesResSimResults)
		{
			rec = tsdata.getTSRecord(location, recordParam);
		}
		else
		{
			rec = tsdata.getTSRecord(location, param);
			if (rec != null && computeType == FiaRun.COMPUTE_WITHOUTPROJ)
			{
				// Works on a copy so that rewriting the C part to e.g. "FLOW-UNREG" leaves the
				// data set's own record pointing where it was.
				rec = createTSRecord(rec);
				DSSPathString pstr = new DSSPathString(rec.getDSSPathname());
				pstr.setCPart(param.toUpperCase() + "-UNREG");
				rec.setDSSPathname(pstr.getPathname());
				rec.setParamName(param.toUpperCase() + "-UNREG");
			}
		}
		if (rec == null)
		{
			mp.printErrorMessage(getName() + ": no " + recordParam + " record for " + location + " in " + tsdata.getName());
			return null;
		}
		// Loading starts at the lookback time when one is defined.
		if (!rec.loadTSData(timewin.getLookbackTime().isDefined() ? timewin.getLookbackTime() : timewin.getStartTime(), timewin.getEndTime()))
		{
			mp.printErrorMessage(getName() + ": failed to read " + rec.getDSSPathname() + " for " + rec.getTimeWindowString()
				+ " from " + rec.getDSSFilename());
			return null;
		}
		// The without-levee rating is preferred, with the with-levee rating as the fallback. Only
		// a flow hydrograph needs one.
		List<fiaStageFlow> rating = _woLeveeRatingCurve.isEmpty() ? _wLeveeRatingCurve : _woLeveeRatingCurve;
		if (_useFlowHydrograph && rating.isEmpty())
		{
			mp.printErrorMessage(getName() + ": no rating curve to turn flows into stages");
			return null;
		}
		for (int i = 0; i < numsteps; i++)
		{
			HecTime t = timewin.getTimeAtStep(i);
			hydrograph[0][i] = t.getMinutes();
			double value = rec.getTSValueAt(t);
			if (!RMAConst.isValidValue(value))
			{
				hydrograph[1][i] = Double.NEGATIVE_INFINITY;
			}
			else if (_useFlowHydrograph)
			{
				hydrograph[1][i] = interpolate(value, rating);
			}
			else
			{
				// The transfer table applies only when it is enabled and has rows; otherwise the
				// stage is used as read.
				hydrograph[1][i] = _useTransferTable && !_wspTransferList.isEmpty() ? transferStage(value) : value;
			}
		}
		return hydrograph;
	}

	/**
	 * Stage rises linearly from flood stage at begTime to the peak at peakTime and falls back
	 * by endTime; outside that span it is half a unit below flood stage.
	 */
	double interpolatePeakStage(HecTime t, PeakStage peak)
	{
		double floodStage = getFloodStage();
		double x = t.getTimeInMillis();
		// Outside [begTime, endTime) the stage sits half a unit below flood stage, which compute
		// never counts as damaging since it needs stage >= flood stage. At t == begTime the result
		// is exactly flood stage.
		if (t.lessThan(peak.begTime) || !t.lessThan(peak.endTime))
		{
			return floodStage - 0.5;
		}
		if (t.lessThan(peak.peakTime))
		{
			double x0 = peak.begTime.getTimeInMillis();
			double x1 = peak.peakTime.getTimeInMillis();
			// Example: flood stage 10, peak 20, begTime 0 h, peakTime 24 h, endTime 72 h gives 15
			// at 12 h and, on the falling side, 15 at 48 h. Equal begTime and peakTime never reach
			// this branch, so it never divides by zero; the falling branch is likewise safe
			// because t < endTime.
			return floodStage + (peak.peakStage - floodStage) * (x - x0) / (x1 - x0);
		}
		double x0 = peak.peakTime.getTimeInMillis();
		double x1 = peak.endTime.getTimeInMillis();
		return peak.peakStage + (floodStage - peak.peakStage) * (x - x0) / (x1 - x0);
	}

	/** Stage of a flow on a rating curve sorted by flow, held at the curve's ends. */
	static double interpolate(double flow, List<fiaStageFlow> curve)
	{
		// addPair sorts by flow, so the curve's order does not matter, and a repeated flow keeps
		// its last stage.
		PairedFunction f = new PairedFunction();
		for (fiaStageFlow p : curve)
		{
			f.addPair(p._flow, p._stage);
		}
		return f.interpolate(flow);
	}

	/** Index stage of a control-point stage through the transfer table, held at its ends. */
	double transferStage(double cpStage)
	{
		PairedFunction f = new PairedFunction();
		for (Object o : _wspTransferList)
		{
			f.addPair(((fiaStageStage) o)._cpStage, ((fiaStageStage) o)._indexStage);
		}
		return f.interpolate(cpStage);
	}

	@Override
	public String toString()
	{
		return getName();
	}

	/**
	 * A function given by (x, y) pairs in rising x, read by linear interpolation and held at
	 * its first and last y outside them.
	 */
	public static class PairedFunction
	{
		private final List<double[]> _pairs = new ArrayList<double[]>();

		/** Adds the pair in x order; a pair with the x of one already there replaces it. */
		public void addPair(double x, double y)
		{
			int i = 0;
			// Insertion keeps the pairs in rising x, which interpolate and getFloodStage depend
			// on.
			while (i < _pairs.size() && _pairs.get(i)[0] < x)
			{
				i++;
			}
			if (i < _pairs.size() && _pairs.get(i)[0] == x)
			{
				_pairs.get(i)[1] = y;
			}
			else
			{
				_pairs.add(i, new double[] { x, y });
			}
		}

		public void clearValues()
		{
			_pairs.clear();
		}

		public int size()
		{
			return _pairs.size();
		}

		/** The x of the pair, negative infinity past the pairs. */
		public double getXValue(int idx)
		{
			return idx >= 0 && idx < _pairs.size() ? _pairs.get(idx)[0] : Double.NEGATIVE_INFINITY;
		}

		public double getYValue(int idx)
		{
			return idx >= 0 && idx < _pairs.size() ? _pairs.get(idx)[1] : Double.NEGATIVE_INFINITY;
		}

		/** y at x; negative infinity when there are no pairs. */
		public double interpolate(double x)
		{
			if (_pairs.isEmpty())
			{
				return Double.NEGATIVE_INFINITY;
			}
			if (x <= _pairs.get(0)[0])
			{
				return _pairs.get(0)[1];
			}
			for (int i = 1; i < _pairs.size(); i++)
			{
				double[] p1 = _pairs.get(i);
				if (x <= p1[0])
				{
					double[] p0 = _pairs.get(i - 1);
					// Example: pairs (0,0) and (10,100) give 40 at x = 4 and 100 at x = 15.
					return p0[1] + (p1[1] - p0[1]) * (x - p0[0]) / (p1[0] - p0[0]);
				}
			}
			return _pairs.get(_pairs.size() - 1)[1];
		}

		@Override
		public String toString()
		{
			// Written as "x,y;x,y", the form parsePairs reads back.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < _pairs.size(); i++)
			{
				sb.append(i > 0 ? ";" : "").append(_pairs.get(i)[0]).append(',').append(_pairs.get(i)[1]);
			}
			return sb.toString();
		}
	}
}
