package hec.fia.model;

/**
 * One point of an impact area's stage transfer table: the stage at the index
 * location that goes with a stage at the control point.
 */
public class fiaStageStage
{
	public double _cpStage;
	public double _indexStage;

	public fiaStageStage(double cpStage, double indexStage)
	{
		_cpStage = cpStage;
		_indexStage = indexStage;
	}

	@Override
	public String toString()
	{
		// Control point stage first, then index stage, e.g. "10.0,8.5".
		return _cpStage + "," + _indexStage;
	}
}
