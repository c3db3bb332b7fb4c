// Stand-in for the payment SDK's CookieRegistry: the cookies its form posts collected.
package com.torsazo.common;

import java.util.ArrayList;
import java.util.List;

public final class CookieRegistry {

    public static final List<CookieEntry> cookies = new ArrayList<CookieEntry>();

    private CookieRegistry() {
    }
}
