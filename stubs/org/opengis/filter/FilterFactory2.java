/* Stand-in for the OpenGIS filter factory: identifier filters. */
package org.opengis.filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.filter.identity.FeatureId;

public class FilterFactory2 {

    public FeatureId featureId(String id) {
        return new FeatureId(id);
    }

    /** Passes the features whose identifier is one of the given ones. */
    public Filter id(FeatureId... ids) {
        Set<FeatureId> set = new HashSet<>(Arrays.asList(ids));
        return feature -> feature instanceof SimpleFeature && set.contains(((SimpleFeature) feature).getIdentifier());
    }
}
