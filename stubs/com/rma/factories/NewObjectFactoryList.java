/* Stand-in for the host framework's list of new object factories: the program registers them, the frame offers them in its New menu. */
package com.rma.factories;

import java.util.ArrayList;
import java.util.List;

public final class NewObjectFactoryList {
    private static final List<NewObjectFactory> FACTORIES = new ArrayList<>();

    private NewObjectFactoryList() {
    }

    /** A factory of a class already listed replaces the older one. */
    public static void addNewObjectFactory(NewObjectFactory factory) {
        FACTORIES.removeIf(f -> f.getClass() == factory.getClass());
        FACTORIES.add(factory);
    }

    public static List<NewObjectFactory> getNewObjectFactories() {
        return new ArrayList<>(FACTORIES);
    }
}
