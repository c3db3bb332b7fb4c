// Stand-in for the Umeng social-share SDK's QZoneSsoHandler: the Qzone platform handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
