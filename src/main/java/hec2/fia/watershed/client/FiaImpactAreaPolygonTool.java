/*
 * Sets up the impact-area polygon map tool button: an icon image for each state, a tooltip and the
 * adapter class, given by name.
 */
package hec2.fia.watershed.client;

import hec.map.ButtonGifStrings;

public class FiaImpactAreaPolygonTool extends ButtonGifStrings {
    
    /**
     * Creates a new FiaImpactAreaPolygonTool object.
     */
    public FiaImpactAreaPolygonTool() {
        up = "Images/Icons/impact.gif";
        down = "Images/Icons/impactSel.gif";
        over = "Images/Icons/impact.gif";
        on = "Images/Icons/impactSel.gif";
        toolTipText = "Impact Area Polygon Tool";
        // This adapter comes from the watershed package, not from this package as in the sibling
        // tools.
        adapter = "hec.watershed.client.StudyImpactAreaMouseAdapter";
        borderPainted = true;
    }
}
