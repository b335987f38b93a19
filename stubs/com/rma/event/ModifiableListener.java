/* Stand-in for the host framework's com.rma.event.ModifiableListener: marks an object that follows another's modified state (the program declares it, calls nothing on it). */
package com.rma.event;

public interface ModifiableListener {
}
