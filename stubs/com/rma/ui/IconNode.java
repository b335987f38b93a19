/* Stand-in for the host framework's tree node with its own icon in the project tree. */
package com.rma.ui;

import javax.swing.Icon;

public interface IconNode {
    Icon getIcon();
}
