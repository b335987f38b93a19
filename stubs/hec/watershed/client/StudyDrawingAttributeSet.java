/* Stand-in for hec.watershed.client.StudyDrawingAttributeSet of the outside framework: the layer attributes of a study glyph, one per kind of study object. */
package hec.watershed.client;

import hec.map.ModelDrawingAttributeSet;

public class StudyDrawingAttributeSet extends ModelDrawingAttributeSet {

    public StudyDrawingAttributeSet() {
        setName("Study");
        for (String a : new String[] {"Impact Areas", "Computation Points", "Reservoirs", "Levees", "Diversions",
                "Channel Modifications", "Off-Channel Storage", "Other Projects"}) {
            putAttribute(a, true);
        }
    }
}
