/* Stand-in for hec.watershed.model.OtherProject of the outside framework: any other project, placed at a point. */
package hec.watershed.model;

public class OtherProject extends StudyRegion {
}
