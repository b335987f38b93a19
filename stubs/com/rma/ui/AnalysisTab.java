/* Stand-in for the host framework's analysis tab: the frame's tab listing the project's analyses. */
package com.rma.ui;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

public abstract class AnalysisTab extends JPanel {
    protected AnalysisTab() {
        super(new GridBagLayout());
    }

    /** Lists the analyses of the frame's current project again. */
    public abstract void updateAnalysisTree();
}
