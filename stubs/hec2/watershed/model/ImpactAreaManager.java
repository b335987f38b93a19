/* Stand-in for hec2.watershed.model.ImpactAreaManager of the outside framework: the data list of the study's impact areas. */
package hec2.watershed.model;

import hec.watershed.model.ImpactArea;

public class ImpactAreaManager extends StudyDataManager {

    public ImpactAreaManager() {
        super(ImpactArea.class.getName());
    }
}
