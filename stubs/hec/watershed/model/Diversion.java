/* Stand-in for hec.watershed.model.Diversion of the outside framework: a diversion, drawn from its stream to its outlet. */
package hec.watershed.model;

public class Diversion extends StudyRegion {
}
