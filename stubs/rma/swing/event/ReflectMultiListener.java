/* Stand-in for the host framework's reflective listener: an action from a registered source calls the named no-argument method of its target. */
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

public class ReflectMultiListener implements ActionListener {
    private final Map<Object, Object> targets = new IdentityHashMap<>();
    private final Map<Object, Method> methods = new IdentityHashMap<>();

    /** Registers the source; its actions will call target.methodName(). Returns this listener. */
    public ActionListener add(Object target, Object source, String methodName) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName);
                method.setAccessible(true);
                targets.put(source, target);
                methods.put(source, method);
                return this;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No method " + methodName + "() in " + target.getClass().getName());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Method method = methods.get(e.getSource());
        if (method == null) {
            return;
        }
        try {
            method.invoke(targets.get(e.getSource()));
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
    }
}
