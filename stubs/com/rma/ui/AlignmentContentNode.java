/* Stand-in for the host framework's content node of a stream alignment. */
package com.rma.ui;

import hec.map.streamAlignment.StreamAlignmentIfc;

public class AlignmentContentNode extends DefaultContentNode {
    public AlignmentContentNode(StreamAlignmentIfc alignment) {
        super(alignment);
    }
}
