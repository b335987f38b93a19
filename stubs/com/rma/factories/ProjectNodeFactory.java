/* Stand-in for the host framework's project node factory: maps manager classes to the node classes the project tree shows them with. */
package com.rma.factories;

import com.rma.model.ManagerProxy;
import com.rma.ui.AbstractContainerNode;
import com.rma.ui.ManagerNode;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.tree.MutableTreeNode;

public final class ProjectNodeFactory {
    private static final Map<Class<?>, Class<?>> MAPPINGS = new LinkedHashMap<>();

    private ProjectNodeFactory() {
    }

    public static void addObjectToNodeMapping(Class<?> objectClass, Class<?> nodeClass) {
        MAPPINGS.put(objectClass, nodeClass);
    }

    /** A new node for the proxy's manager (a plain ManagerNode when its class has no mapping), for the container to hold. */
    public static MutableTreeNode getProjectNode(ManagerProxy proxy, AbstractContainerNode container) {
        Object node = newNode(MAPPINGS, proxy.getClassName());
        if (node == null) {
            node = new ManagerNode(proxy.getName());
        }
        if (node instanceof ManagerNode) {
            ((ManagerNode) node).setManagerProxy(proxy);
        }
        return (MutableTreeNode) node;
    }

    /** Makes the node mapped to the class of that name: its own mapping, or else that of the first mapped supertype. */
    static Object newNode(Map<Class<?>, Class<?>> mappings, String className) {
        Class<?> nodeClass = null;
        try {
            Class<?> objectClass = Class.forName(className);
            nodeClass = mappings.get(objectClass);
            for (Map.Entry<Class<?>, Class<?>> entry : mappings.entrySet()) {
                if (nodeClass == null && entry.getKey().isAssignableFrom(objectClass)) {
                    nodeClass = entry.getValue();
                }
            }
            return nodeClass == null ? null : nodeClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make the node for " + className, e);
        }
    }
}
