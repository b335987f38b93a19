/* Stand-in for hec.watershed.model.Reservoir of the outside framework: a reservoir, placed at its dam. */
package hec.watershed.model;

public class Reservoir extends StudyRegion {
}
