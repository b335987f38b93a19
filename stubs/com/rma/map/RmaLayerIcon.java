/* Stand-in for com.rma.map.RmaLayerIcon of the outside framework: the icon of a map layer. */
package com.rma.map;

import javax.swing.ImageIcon;

public class RmaLayerIcon extends ImageIcon {
}
