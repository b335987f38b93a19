/* Stand-in for the host framework's grid-bag constraints: a GridBagConstraints that can be set in one call. */
package rma.swing;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class RmaGridBagConstraints extends GridBagConstraints {
    public RmaGridBagConstraints() {
    }

    public RmaGridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx,
            double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
        super(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady);
    }

    public void set(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty,
            int anchor, int fill, Insets insets, int ipadx, int ipady) {
        this.gridx = gridx;
        this.gridy = gridy;
        this.gridwidth = gridwidth;
        this.gridheight = gridheight;
        this.weightx = weightx;
        this.weighty = weighty;
        this.anchor = anchor;
        this.fill = fill;
        this.insets = insets;
        this.ipadx = ipadx;
        this.ipady = ipady;
    }
}
