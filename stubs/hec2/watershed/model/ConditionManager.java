/* Stand-in for hec2.watershed.model.ConditionManager of the outside framework: the data list of the conditions (project sets) of the study. */
package hec2.watershed.model;

import hec.watershed.model.Condition;

public class ConditionManager extends StudyDataManager {

    public ConditionManager() {
        super(Condition.class.getName());
    }
}
