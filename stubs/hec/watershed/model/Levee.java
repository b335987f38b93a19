/* Stand-in for hec.watershed.model.Levee of the outside framework: a levee, drawn as a line. */
package hec.watershed.model;

public class Levee extends StudyRegion {
}
