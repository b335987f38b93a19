/*
 * Defines the map toolbar button for non structural measures: one image for every button state, a
 * tooltip, a painted border, and an adapter class.
 */
package hec2.fia.map;

import hec.map.ButtonGifStrings;

/**
 * button for the map non structural measures tool
 */
public class NonStructuralDepthTool extends ButtonGifStrings {
    public NonStructuralDepthTool() {
        up = "Images/fia/nsm.gif";
        down = "Images/fia/nsm.gif";
        over = "Images/fia/nsm.gif";
        on = "Images/fia/nsm.gif";
        toolTipText = "Non Structural Measures Tool";
        // The adapter is named by a string, so renaming that class breaks nothing at compile time.
        adapter = "hec2.fia.map.NonStructuralDepthAdapter";
        borderPainted = true;
    }
}
