/*
 * Two string constants for the hydrology input kinds: time series and inundated grid.
 */
package hec2.fia.model;

public class HydrologyTypes {

  public static final String TIME_SERIES = "Time Series";
  public static final String INUNDATED_GRID = "Inundated Grid";
}
