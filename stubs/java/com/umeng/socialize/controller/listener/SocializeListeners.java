// Stand-in for the Umeng social-share SDK's SocializeListeners: the share post listener.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public final class SocializeListeners {

    private SocializeListeners() {
    }

    public interface SnsPostListener {
        void onStart();

        /** stCode 200 means the share was done. */
        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }
}
