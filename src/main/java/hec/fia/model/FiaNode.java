package hec.fia.model;

import hec.map.WorldPt;
import hec.model.Node;
import hec.model.TSLocation2;
import hec.model.TSRecordProxy;
import hec.model.TsRecordContainer;
import hec.watershed.model.ComputationPoint;

/**
 * A node of a legacy FIA system: a watershed computation point where the impact areas read
 * their input hydrographs (flow or stage, regulated and unregulated).
 */
public class FiaNode extends Node implements TSLocation2
{
	/** The input records every node offers, by parameter. */
	static final String[] PARAMETERS = { "Flow", "Flow-UNREG", "Stage", "Stage-UNREG" };

	final TsRecordContainer _container;
	WorldPt _location;
	long _computationPtId = Long.MIN_VALUE;

	/**
	 * @param container makes the node's record proxies, so that they are numbered by the system
	 * @param location where the node lies on the map
	 */
	public FiaNode(TsRecordContainer container, WorldPt location)
	{
		_container = container;
		// A null location becomes a default point, so writeFile always has coordinates.
		_location = location != null ? location : new WorldPt();
	}

	/** Takes the computation point's name, stream position and id. */
	public void setComputationPoint(ComputationPoint cp)
	{
		setName(cp.getName());
		setStreamIndex(cp.getStreamId());
		setStreamStation(cp.getStreamStation());
		_computationPtId = cp.getId();
		if (cp.getReferencePt() != null)
		{
			_location = new WorldPt(cp.getReferencePt().e, cp.getReferencePt().n);
		}
		// Made after the name is taken, because the proxies carry the node's name.
		makeTSRecordProxies();
	}

	public long getComputationPtId()
	{
		return _computationPtId;
	}

	/** (Re)makes the node's input record proxies under its current name. */
	void makeTSRecordProxies()
	{
		// Cleared first, so renaming and remaking replaces the proxies instead of adding more.
		_tsRecordProxies.clear();
		for (String param : PARAMETERS)
		{
			// Without a container the proxies are made directly and are not numbered by the
			// system.
			TSRecordProxy proxy = _container != null ? _container.newTSRecordProxy(this) : new TSRecordProxy(this);
			proxy.setName(getName());
			proxy.setParamName(param);
			proxy.setInput(true);
			_tsRecordProxies.addElement(proxy);
		}
	}
}
