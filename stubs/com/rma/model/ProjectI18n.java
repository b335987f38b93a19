/* Stand-in for the host framework's com.rma.model.ProjectI18n: texts of the project model, from the bundle com/rma/model/Bundle.properties. */
package com.rma.model;

import com.rma.util.I18n;

public class ProjectI18n extends I18n {

    private static final String BUNDLE_NAME = "com.rma.model.Bundle";

    protected ProjectI18n(String prefix, String bundleName) {
        super(prefix, bundleName);
    }

    public static I18n getI18n(String prefix) {
        return new ProjectI18n(prefix, BUNDLE_NAME);
    }
}
