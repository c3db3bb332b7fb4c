// Stand-in for the Umeng social-share SDK's UMSocialService: a share is handed to no platform and reported done
// (status code 200) to the listener, so the code after a share runs. The content last posted is kept, so a test can
// see what the app handed over.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

    /** The status code of a completed share. */
    private static final int STATUS_SUCCESS = 200;
    private static BaseShareContent lastPosted;

    private final SocializeEntity entity = new SocializeEntity();
    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent shareMedia;

    UMSocialService() {
    }

    public void setShareMedia(BaseShareContent shareMedia) {
        this.shareMedia = shareMedia;
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        lastPosted = shareMedia;
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, STATUS_SUCCESS, entity);
            }
        });
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** The content of the share last posted on any service, or null. */
    public static BaseShareContent getLastPosted() {
        return lastPosted;
    }
}
