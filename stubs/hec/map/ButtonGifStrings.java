/* Stand-in for the host framework's map tools: a tool button's images, tip and mouse adapter class name. */
package hec.map;

public class ButtonGifStrings {
    public String up;
    public String down;
    public String over;
    public String on;
    public String toolTipText;
    /** Name of the MapMouseAdapter class the tool activates; it needs a (MapPanel, MapCanvas) constructor. */
    public String adapter;
    public boolean borderPainted;
}
