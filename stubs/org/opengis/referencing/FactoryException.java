/* Stand-in for the OpenGIS referencing factory error: a coordinate system that can't be built. */
package org.opengis.referencing;

public class FactoryException extends Exception {

    public FactoryException(String message) {
        super(message);
    }
}
