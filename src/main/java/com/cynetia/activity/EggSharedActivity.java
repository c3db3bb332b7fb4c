/*
 * Shares an invite through one of four social channels. A tap records the channel in shareChannel
 * and posts an authenticated request for the invite text, title and image, while the link target
 * comes from the "url" Intent extra. When the share callback reports status 200, it posts to the
 * egg-share endpoint; if that also succeeds, it finishes every activity except the main one and
 * opens HomepageWebviewEgg. onActivityResult passes login results back to the share service's SSO
 * handler, and any touch that no child view handles closes the screen.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cynetia.R;
import com.cynetia.base.BaseActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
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

public class EggSharedActivity extends BaseActivity{
    private String shareContent;
    /**
     * Starts as "" but is replaced by the "url" extra in readIntentUrl; getStringExtra returns
     * null if that extra is missing.
     */
    private String shareUrl = "";
    @ViewInject(R.id.ll_img_weixin)
    private LinearLayout weixinLayout;
    @ViewInject(R.id.ll_img_weixin_quan)
    private LinearLayout weixinCircleLayout;
    @ViewInject(R.id.ll_img_qq_kongjian)
    private LinearLayout qqZoneLayout;
    @ViewInject(R.id.ll_img_qq)
    private LinearLayout qqLayout;
    /**
     * 0 is WeChat, 1 WeChat Moments, 2 QQ, 3 QZone. It stays -1 until a tap, and shareInvite has
     * no case for -1.
     */
    int shareChannel = -1;      // 分享渠道
    /**
     * One service instance is shared by all four share paths and by onActivityResult, which looks
     * up SSO handlers through its config.
     */
    final UMSocialService socialService = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.egg_shaper);

        x.view().inject(this);
        // Runs before any listener is set, so shareUrl is filled before a share can be requested.
        readIntentUrl();
        initLayout();//加载页面编控件
        addClick();//添加监听事件

    }

    //添加点击时间
    private void addClick() {

        weixinLayout.setOnClickListener(clickListener);     // 微信
        weixinCircleLayout.setOnClickListener(clickListener);     // 微信朋友圈
        qqZoneLayout.setOnClickListener(clickListener);     // QQ 空间
        qqLayout.setOnClickListener(clickListener);     // QQ

    }

    /**
     * 点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped, so one press starts at most one invite request.
            if( StringUtils.isFastClick() ){
                return;
            }
            switch (v.getId()) {

                case R.id.ll_img_weixin:     // 微信
                    // The channel is stored in a field and read only when the response arrives. A
                    // second tap before the first reply therefore changes which platform that
                    // reply is shared to.
                    shareChannel = 0;
                    requestInviteLink();
                    break;
                case R.id.ll_img_weixin_quan://微信朋友圈
                    shareChannel = 1;
                    requestInviteLink();
                    break;
                case R.id.ll_img_qq://qq
                    shareChannel = 2;
                    requestInviteLink();
                    break;
                case R.id.ll_img_qq_kongjian://QQ 空间
                    shareChannel = 3;

                    requestInviteLink();
                    break;
            }
        }

    };

    //加载页面编控件
    private void initLayout() {

    }

    /**
     * 获取传过来的参数
     */
    private void readIntentUrl() {
        shareUrl = getIntent().getStringExtra("url");
    }

    /**
     * 请求邀请码接口
     */
    private void requestInviteLink() {
        // No body parameters are added; the request relies only on what postAuthenticated
        // attaches.
        String url = AppConfig.BASE_URL +"/app/appparam_inviteLink.action";
        RequestParams params = new RequestParams(url);

        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject user_data) {
                EggSharedActivity.this.shareInvite(user_data);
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
    private void shareInvite(JSONObject obj) {
        // Runs for both success and failure, before the success flag is checked.
        DialogHelper.dismissDialog();
        // Only the text "true" in "success" starts a share; otherwise the server's "msg" is shown.
        // For example, a missing key gives "" and lands in the else branch.
        if ("true".equals(obj.optString("success"))) {
            switch(shareChannel) {
                case 0:     // 微信
                    // A new platform handler is created and registered on every share, so repeated
                    // shares register it again each time.
                    UMWXHandler wxHandler = new UMWXHandler(EggSharedActivity.this,
                            "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
                    wxHandler.addToSocialSDK();
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(obj.optString("inviteContent"));
                    weixinContent.setTitle(obj.optString("inviteTitle"));
                    weixinContent.setTargetUrl(shareUrl);
                    UMImage wxImage =new UMImage(EggSharedActivity.this, obj.optString("invitePicLink"));
                    weixinContent.setShareImage(wxImage);
                    // The media is set on the shared service right before postShare, and each
                    // channel replaces whatever content the previous share left there.
                    socialService.setShareMedia(weixinContent);

                    socialService.postShare(EggSharedActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

                            // Only status code 200 triggers the follow-up request; any other code
                            // ends the share silently.
                            if (stCode == 200) {
                                String access_token = UserInfo.getInstance().getAccess_token();
                                String url =AppConfig.BASE_URL + "/h5/h5Egg_share.action";
                                recordShareAndOpen(url );
                            }
                        }
                    });


                    break;
                case 1:     // 微信朋友圈
                    UMWXHandler wxCircleHandler = new UMWXHandler(
                            EggSharedActivity.this, "YOUR_WECHAT_APP_ID",
                            "YOUR_WECHAT_APP_SECRET");
                    // Setting the circle flag is what separates this handler from the plain WeChat
                    // handler in case 0.
                    wxCircleHandler.setToCircle(true);
                    wxCircleHandler.addToSocialSDK();

                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setShareContent(obj.optString("inviteContent"));
                    circleMedia.setTitle(obj.optString("inviteTitle"));

                    UMImage circleImage =new UMImage(EggSharedActivity.this, obj.optString("invitePicLink"));
                    circleMedia.setShareImage(circleImage);
                    circleMedia.setTargetUrl(shareUrl);
                    // Unlike case 0, the target URL is set after the image, but the same three
                    // response fields plus shareUrl make up the content.
                    socialService.setShareMedia(circleMedia);
                    socialService.postShare(EggSharedActivity.this,
                            SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(
                                        SHARE_MEDIA platform, int stCode,
                                        SocializeEntity entity) {

                                    // Same follow-up as the other channels: the egg-share endpoint
                                    // is called only on status 200.
                                    if (stCode == 200) {
                                        String access_token = UserInfo.getInstance().getAccess_token();
                                        String url=AppConfig.BASE_URL + "/h5/h5Egg_share.action";
                                        recordShareAndOpen(url);

                                    }
                                }


                            });

                    break;

                case 2://QQ
                    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(EggSharedActivity.this,
                            "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                    qqSsoHandler.addToSocialSDK();
                    QQShareContent qqContent = new QQShareContent();
                    qqContent.setShareContent(obj.optString("inviteContent"));//要显示的内容
                    qqContent.setTitle(obj.optString("inviteTitle"));//要显示的标题
                    // The image is loaded from the invitePicLink string in the response, so an
                    // empty link gives an image with no source.
                    qqContent.setShareImage(new UMImage(EggSharedActivity.this, obj.optString("invitePicLink")));//要显示的图片
                    qqContent.setTargetUrl(shareUrl);//要打开的地址
                    socialService.setShareMedia(qqContent);
                    socialService.postShare(EggSharedActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

                            // The QQ path uses the same success rule and follow-up URL as the
                            // WeChat paths.
                            if (stCode == 200) {
                                String access_token = UserInfo.getInstance().getAccess_token();
                                String url=AppConfig.BASE_URL + "/h5/h5Egg_share.action";
                                recordShareAndOpen(url);
                            }
                        }
                    });

                    break;
                case 3:     // QQ 空间
                    // QZone uses its own SSO handler type but the same app credentials as the QQ
                    // handler in case 2.
                    QZoneSsoHandler qzoneSsoHandler = new QZoneSsoHandler(EggSharedActivity.this, "YOUR_QQ_APP_ID"  , "YOUR_QQ_APP_KEY");
                    qzoneSsoHandler.addToSocialSDK();
                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent(obj.optString("inviteContent"));
                    qzone.setTargetUrl(shareUrl);
                    qzone.setTitle(obj.optString("inviteTitle"));
                    qzone.setShareImage(new UMImage(EggSharedActivity.this, obj.optString("invitePicLink")));
                    socialService.setShareMedia(qzone);

                    socialService.postShare(EggSharedActivity.this, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

                            // As in the other three cases, only 200 leads on to
                            // recordShareAndOpen.
                            if (stCode == 200) {
                                String access_token = UserInfo.getInstance().getAccess_token();

                                String url=AppConfig.BASE_URL + "/h5/h5Egg_share.action";
                                recordShareAndOpen(url);
                            }
                        }
                    });

                    break;
            }
        } else {
            DialogHelper.showOneButtonFinishDialog(obj.optString("msg"), null);

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 根据requestCode获取对应的SsoHandler
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }

    }

    /**
     * 分享成功后请求分享接口
     * @param url
     */
    private void recordShareAndOpen(String url) {
        // Posted with no extra parameters; the endpoint path alone says which action is recorded.
        RequestParams params = new RequestParams(url);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject user_data) {
                EggSharedActivity.this.openShareSuccessPage(user_data);
            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onError2(HttpException arg0) {
                if (arg0 == null) {
                    DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.network_exception), null);
                }
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }


            @Override
            public void onNoNetwork() {

            }

        });

    }

    /**
     * 请求成功，显示H5界面
     * @param obj
     */
    private void openShareSuccessPage(JSONObject obj) {
        if ("true".equals(obj.optString("success"))) {
            // Every activity except the main one is finished first, so the web page opens directly
            // above the main screen, with this one gone from the stack.
            BaseAplication.getInstance().finishActivitiesExceptMain();
            Intent intent = new Intent();
            intent.setClass(EggSharedActivity.this, HomepageWebviewEgg.class);
            startActivity(intent);

        } else {
            DialogHelper.showOneButtonFinishDialog(obj.optString("msg"), null);
        }
    }

    /**
     * 点击屏幕关闭页面
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent runs only for touches no child view consumed, so taps outside the
        // share buttons close the screen, and returning true consumes the event.
        finish();//返回的方法
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
