/* Stand-in for the host framework's new object factory: the panel asking for a new (or existing) object, and making it. */
package com.rma.factories;

import javax.swing.JComponent;

public interface NewObjectFactory {
    JComponent createNewObjectPanel();

    JComponent createOpenObjectPanel();

    /** Throws with a message for the user when the panel's entries can't be used. */
    void validPanel(JComponent objectPanel) throws IllegalStateException;

    Object createObject(JComponent objectPanel);

    void openObject(JComponent objectPanel);

    boolean isAvailable();
}
