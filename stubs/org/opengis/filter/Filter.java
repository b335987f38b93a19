/* Stand-in for the OpenGIS filter: a test on features. */
package org.opengis.filter;

public interface Filter {

    Filter INCLUDE = feature -> true;

    boolean evaluate(Object feature);
}
