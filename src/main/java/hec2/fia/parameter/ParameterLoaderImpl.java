/*
 * Registers one extra parameter definition, DepthVelocity, with square-metre-per-second SI units
 * and square-foot-per-second US units, under a very high overwrite priority and a validation that
 * always passes.
 */
package hec2.fia.parameter;

import hec.data.ParameterDefinition;
import hec.data.ParameterLoader;

import java.util.List;

public class ParameterLoaderImpl implements ParameterLoader {
	
	/**
	 * Numeric id of the DepthVelocity parameter, passed to its definition.
	 */
	public static final int DEPTH_VELOCITY = 10000;

	public void addParameterDefinitions(List<ParameterDefinition> parameterDefinitions) {
		String usUnits = "ft\u00B2/s";
		String siUnits = "m\u00B2/s";
		
		ParameterDefinition pdf = new ParameterDefinition(getLoaderName(), DEPTH_VELOCITY, "DepthVelocity", "", siUnits, usUnits);
		parameterDefinitions.add(pdf);
	}

	public int getOverwritePriority() {
		return 1000000000;
	}

	public String getLoaderName() {
		return "FIA Parameter Loader";
	}

	public boolean validate() {
		return true;
	}
}
