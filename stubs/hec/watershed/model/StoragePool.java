/* Stand-in for hec.watershed.model.StoragePool of the outside framework: an off-channel storage area, drawn as a polygon. */
package hec.watershed.model;

public class StoragePool extends StudyRegion {
}
