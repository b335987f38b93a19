/* Stand-in for the host framework's map layer list: moves the current layer in the drawing order. */
package hec.map;

public interface JLayerSelectionParent {
    void moveCurrentLayerTop();

    void moveCurrentLayerUp();

    void moveCurrentLayerDown();

    void moveCurrentLayerBottom();
}
