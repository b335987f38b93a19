/* Stand-in for hec2.watershed.model.ComputationPointManager of the outside framework: the data list of the study's computation points. */
package hec2.watershed.model;

import hec.watershed.model.ComputationPoint;

public class ComputationPointManager extends StudyDataManager {

    public ComputationPointManager() {
        super(ComputationPoint.class.getName());
    }
}
