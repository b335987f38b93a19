/* Stand-in for the host framework's content node of one stream of an alignment. */
package com.rma.ui;

import hec.model.StreamElement;

public class StreamElementContentNode extends DefaultContentNode {
    public StreamElementContentNode(StreamElement element) {
        super(element);
    }
}
