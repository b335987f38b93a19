package hec.fia.model;

/**
 * One point of an impact area's rating curve: the stage reached by a flow.
 */
public class fiaStageFlow
{
	public double _flow;
	public double _stage;

	public fiaStageFlow(double flow, double stage)
	{
		_flow = flow;
		_stage = stage;
	}

	@Override
	public String toString()
	{
		// Flow first, then stage, e.g. "1500.0,12.5".
		return _flow + "," + _stage;
	}
}
