/* Stand-in for the host framework's own texts: an I18n on the host bundle com/rma/client/Browser.properties. */
package com.rma.client;

import com.rma.util.I18n;

public final class BrowserI18n {
    private BrowserI18n() {
    }

    public static I18n getI18n(String prefix) {
        return new I18n(prefix, "com.rma.client.Browser");
    }
}
