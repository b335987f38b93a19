package hec2.fia.ui;

import com.rma.ui.ProjectTab;

/**
 * The study tab of the main window: the project tree of the open study, its containers coming
 * from the configuration that FiaProject reads.
 */
public class FiaProjectTab extends ProjectTab
{
    public FiaProjectTab()
    {
        // Adds nothing to ProjectTab; the tree and its containers come from there.
        super();
    }
}
