/* Stand-in for the host framework's tree node with content nodes: the project tree shows them under the node. */
package com.rma.ui;

import java.util.List;

public interface HasContentNode {
    List getContentNodes();
}
