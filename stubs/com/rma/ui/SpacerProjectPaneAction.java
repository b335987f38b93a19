/* Stand-in for the host framework's spacer among the project pane actions: a gap between the buttons. */
package com.rma.ui;

public class SpacerProjectPaneAction extends ProjectPaneAction {
    public SpacerProjectPaneAction() {
        super(null, null, null);
    }
}
