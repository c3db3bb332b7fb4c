// Stand-in for the payment SDK's CookieEntry: one cookie a server set.
package com.torsazo.common;

public class CookieEntry {
    public String name;
    public String value;
    public String domain;
    public String path;
}
