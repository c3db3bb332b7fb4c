// Stand-in for the Umeng social-share SDK's SocializeConfig: no single sign-on is ever started, so no request code
// belongs to a handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
