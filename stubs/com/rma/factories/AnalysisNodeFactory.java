/* Stand-in for the host framework's analysis node factory: maps analysis manager classes to the node classes of the analysis tree. */
package com.rma.factories;

import com.rma.model.ManagerProxy;
import com.rma.ui.DefaultAnalysisNode;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AnalysisNodeFactory {
    private static final Map<Class<?>, Class<?>> MAPPINGS = new LinkedHashMap<>();

    private AnalysisNodeFactory() {
    }

    public static void addObjectToNodeMapping(Class<?> objectClass, Class<?> nodeClass) {
        MAPPINGS.put(objectClass, nodeClass);
    }

    /** A new node for the proxy's manager: the mapped node class, or DefaultAnalysisNode. */
    public static DefaultAnalysisNode getAnalysisNode(ManagerProxy proxy) {
        Object node = ProjectNodeFactory.newNode(MAPPINGS, proxy.getClassName());
        DefaultAnalysisNode analysisNode = node instanceof DefaultAnalysisNode ? (DefaultAnalysisNode) node : new DefaultAnalysisNode();
        analysisNode.setManagerProxy(proxy);
        return analysisNode;
    }
}
