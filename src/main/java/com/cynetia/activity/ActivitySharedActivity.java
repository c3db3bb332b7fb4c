/*
 * Shows a share sheet for a promotion whose link, picture and name arrive as the "url", "pic" and
 * "pname" extras. A tap on one of four channel rows records the channel in shareChannel, then
 * posts an authenticated request for the invite text. The reply goes to sharePromotion, which
 * registers that channel's handler with the shared Umeng service, builds the matching content and
 * posts it. A share reporting status 200 closes the sheet, and so does any touch that reaches the
 * activity itself. onActivityResult hands login results back to the SSO handler registered for the
 * request code.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cynetia.R;
import com.cynetia.base.BaseActivity;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Share sheet for a promotion (MoreActivityCenter): a tap on a channel fetches the invite text and
 * shares it there with the promotion's page (url), picture (pic) and name (pname).
 */
public class ActivitySharedActivity extends BaseActivity {
    /**
     * Target link of the share, read from the "url" extra; null if the extra is absent, as are the
     * picture and title below.
     */
    private String shareUrl;
    private String sharePic;
    private String shareTitle;
    @ViewInject(R.id.ll_img_weixin)
    private LinearLayout weixinLayout;
    @ViewInject(R.id.ll_img_weixin_quan)
    private LinearLayout weixinCircleLayout;
    @ViewInject(R.id.ll_img_qq_kongjian)
    private LinearLayout qqZoneLayout;
    @ViewInject(R.id.ll_img_qq)
    private LinearLayout qqLayout;
    /** Set before requestInviteLink so the reply knows which channel to share to. */
    int shareChannel = -1;      // 分享渠道
    /**
     * One service instance under the descriptor "com.umeng.share": sharePromotion sets content on
     * it and onActivityResult looks up SSO handlers from its config, so both must use this same
     * object.
     */
    final UMSocialService socialService = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.egg_shaper);
        x.view().inject(this);
        shareUrl = getIntent().getStringExtra("url");
        sharePic = getIntent().getStringExtra("pic");
        shareTitle = getIntent().getStringExtra("pname");
        weixinLayout.setOnClickListener(clickListener);     // 微信
        weixinCircleLayout.setOnClickListener(clickListener);     // 微信朋友圈
        qqZoneLayout.setOnClickListener(clickListener);     // QQ 空间
        qqLayout.setOnClickListener(clickListener);     // QQ
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeated taps within the fast-click window are dropped, so one tap sends at most one
            // invite request.
            if (StringUtils.isFastClick()) {
                return;
            }
            // Maps the tapped row to a channel code: 0 WeChat, 1 WeChat Moments, 2 QQ, 3 QQ Zone.
            // Any other id leaves shareChannel as it was, so its previous value, or -1, still
            // decides what sharePromotion does.
            switch (v.getId()) {
                case R.id.ll_img_weixin:     // 微信
                    shareChannel = 0;
                    break;
                case R.id.ll_img_weixin_quan://微信朋友圈
                    shareChannel = 1;
                    break;
                case R.id.ll_img_qq://qq
                    shareChannel = 2;
                    break;
                case R.id.ll_img_qq_kongjian://QQ 空间
                    shareChannel = 3;
                    break;
            }
            // The channel is stored before the request so the asynchronous reply reads it; a tap
            // on another row before the reply arrives changes which channel that reply shares to.
            requestInviteLink();
        }
    };

    /**
     * 请求邀请码接口
     */
    private void requestInviteLink() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appparam_inviteLink.action");
        // On success the raw JSON goes to sharePromotion; an HTTP error only dismisses the
        // progress dialog, and finish and no-network do nothing.
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject result) {
                sharePromotion(result);
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onError2(HttpException arg0) {
                DialogHelper.dismissDialog();
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onNoNetwork() {
            }
        });
    }

    // 分享
    private void sharePromotion(JSONObject obj) {
        // Dismissed first so the dialog closes on both the failure and the success path.
        DialogHelper.dismissDialog();
        // The success field is compared as the string "true"; any other value, a missing one
        // included, shows the server's msg in a one-button dialog and shares nothing.
        if (!"true".equals(obj.optString("success"))) {
            DialogHelper.showOneButtonFinishDialog(obj.optString("msg"), null);
            return;
        }
        BaseShareContent content;
        SHARE_MEDIA platform;
        // Each case registers its platform handler with the SDK before postShare uses it; with
        // shareChannel still -1, or any value outside 0 to 3, the default returns without sharing.
        switch (shareChannel) {
            case 0:     // 微信
                new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET").addToSocialSDK();
                content = new WeiXinShareContent();
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 1:     // 微信朋友圈
                UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
                wxCircleHandler.setToCircle(true);
                wxCircleHandler.addToSocialSDK();
                content = new CircleShareContent();
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 2:     // QQ
                new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
                content = new QQShareContent();
                platform = SHARE_MEDIA.QQ;
                break;
            case 3:     // QQ 空间
                new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
                content = new QZoneShareContent();
                platform = SHARE_MEDIA.QZONE;
                break;
            default:
                return;
        }
        // Only the text comes from the reply's inviteContent; title, link and picture come from
        // the extras read in onCreate, and optString gives an empty string when inviteContent is
        // absent.
        content.setShareContent(obj.optString("inviteContent"));
        content.setTitle(shareTitle);
        content.setTargetUrl(shareUrl);
        content.setShareImage(new UMImage(this, sharePic));
        socialService.setShareMedia(content);
        socialService.postShare(this, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                // 200 is a completed share; the sheet then closes.
                if (stCode == 200) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 根据requestCode获取对应的SsoHandler
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        // Null when no registered handler owns this request code; the result is then ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    /**
     * 点击屏幕关闭页面
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch not consumed by a child view, such as a tap outside the channel rows, closes
        // the sheet.
        finish();
        return true;
    }
}
