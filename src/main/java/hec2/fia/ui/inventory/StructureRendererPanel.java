package hec2.fia.ui.inventory;

/**
 * An editor panel for the settings of one kind of structure renderer.
 */
public interface StructureRendererPanel
{
    /** Shows the renderer's settings; a renderer of another kind is left alone. */
    void setData(StructureRenderer renderer);

    /** Writes the edited settings into the renderer last given to setData. */
    void saveData();
}
