// Stand-in for the Umeng social-share SDK's UMServiceFactory: makes the share service for a descriptor.
package com.umeng.socialize.controller;

public final class UMServiceFactory {

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
