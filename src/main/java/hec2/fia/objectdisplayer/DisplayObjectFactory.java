package hec2.fia.objectdisplayer;

import rma.util.lookup.Lookup;

/**
 * Shows an object that an import or command has made (a manager, a map object or a map file) to
 * the user. The implementation is found through the default Lookup (META-INF/services), so the
 * code that makes objects does not depend on the window that shows them.
 */
public abstract class DisplayObjectFactory
{
    /**
     * The registered displayer.
     * @throws IllegalStateException when no DisplayObjectFactory is registered
     */
    public static DisplayObjectFactory getDefault()
    {
        // Looked up on every call, not kept in a field.
        DisplayObjectFactory factory = Lookup.getDefault().lookup(DisplayObjectFactory.class);
        if (factory == null)
        {
            // Fails loudly instead of returning null, so callers need no null check but the
            // application must register one.
            throw new IllegalStateException("No " + DisplayObjectFactory.class.getName() + " is registered");
        }
        return factory;
    }

    /** Shows the object; an object of a kind the displayer does not know is left alone. */
    public abstract void displayObject(Object obj);
}
