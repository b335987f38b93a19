/* Stand-in for the host framework's stream alignment: the project's streams (reaches), in order. */
package hec.map.streamAlignment;

import hec.event.ModifiableListener;

import java.util.Vector;

public interface StreamAlignmentIfc {
    /** The stream elements. */
    Vector getElementVector();

    /** Name of the reach with the stream id. */
    String findReach(int streamId);

    void addModifiableListener(ModifiableListener l);

    void removeModifiableListener(ModifiableListener l);
}
