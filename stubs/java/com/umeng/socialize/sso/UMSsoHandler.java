// Stand-in for the Umeng social-share SDK's UMSsoHandler: a platform's sign-on handler; it signs on nowhere.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    /** Registers the platform with no share service. */
    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
