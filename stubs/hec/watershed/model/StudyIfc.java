/* Stand-in for hec.watershed.model.StudyIfc of the outside framework: a study as its map glyphs read it. */
package hec.watershed.model;

public interface StudyIfc {

    Object[] getImpactAreaList();

    Condition getCondition();
}
