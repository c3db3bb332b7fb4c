// Stand-in for the payment SDK's StringDefaults: a text, or a default when it is missing.
package com.torsazo.common;

public final class StringDefaults {

    private StringDefaults() {
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return value == null || value.length() == 0 ? defaultValue : value;
    }
}
