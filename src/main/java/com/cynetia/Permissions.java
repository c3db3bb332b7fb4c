/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.cynetia;

public final class Permissions {
  public static final class JPushPermission {
    public static final String JPUSH_MESSAGE = "com.cynetia.permission.JPUSH_MESSAGE";
  }
}
