/*
 * Runs the invite-sharing screen. On open it chains three authenticated requests: the share base
 * URL, then the user details, then the invite link. The user's invite code is appended to the base
 * URL and shown as a QR image and, for some user types, as red text. Tapping a share icon stores a
 * platform index in platform and requests the invite link content. shareByPlatform then posts it
 * through the single UMeng service to WeChat, WeChat Moments, QQ or QZone. onActivityResult
 * forwards SSO authorization results to that same service.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynetia.R;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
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

/**
 * 分享
 */
public class MoreSharedActivity extends SwipeBackActivity {

    @ViewInject(R.id.img_weixin)
    private ImageView weixinImage;
    @ViewInject(R.id.img_weixin_quan)
    private ImageView weixinCircleImage;
    @ViewInject(R.id.img_qq_kongjian)
    private ImageView qzoneImage;
    @ViewInject(R.id.img_qq)
    private ImageView qqImage;
    @ViewInject(R.id.shared_activity_1)
    private TextView  sharedText1;
    @ViewInject(R.id.shared_activity_2)
    private TextView  sharedText2;
    @ViewInject(R.id.iv_shared_avtivity_scan_image)
    private ImageView scanImage;
    @ViewInject(R.id.tv_invite_code_shared_activity)
    private TextView  inviteCodeText;
    /**
     * Injected in onCreate before initViews passes it to adjustTitleHeight.
     */
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;

    /**
     * Empty until the base URL arrives, then extended with the invite code; each share uses
     * whatever value it holds at that moment.
     */
    private String shareUrl = "";

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftButton;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;

    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightButton;

    /**
     * Invite code text is shown for every userType except "1".
     */
    private String userType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shared_activity);
        x.view().inject(this);
        initViews();
        initTitle();
        addClick();
        DialogHelper.showProcessDialog();
        loadShareUrl();
    }

    private void addClick() {
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        weixinImage.setOnClickListener(clickListener);
        weixinCircleImage.setOnClickListener(clickListener);
        qzoneImage.setOnClickListener(clickListener);
        qqImage.setOnClickListener(clickListener);
    }

    private void initTitle() {
        titleText.setText("好友分享");
    }

    private void initViews() {
        leftButton.setBackgroundResource(R.drawable.left_arrows);
        adjustTitleHeight(titleLayout);
        FontManager.getInstance().applyFont(sharedText1, sharedText2, inviteCodeText);
    }

    /**
     * Share target chosen by the click handler: 0 WeChat, 1 WeChat Moments, 2 QQ, 3 QZone, and -1
     * before any tap; shareByPlatform reads it when the invite-link reply arrives, and any other
     * value matches no case.
     */
    int platform = -1;

    private void loadInviteLink() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appparam_inviteLink.action");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long current, long total, boolean isUploading) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                // The reply supplies inviteContent, inviteTitle and invitePicLink, which become
                // the text, title and image of the share.
                shareByPlatform(result);
            }

            @Override
            public void onError2(HttpException e) {
                DialogHelper.dismissDialog();
            }
        });
    }

    private void shareByPlatform(JSONObject json) {
        // The dialog is closed before the success check, so it goes away on both paths.
        DialogHelper.dismissDialog();
        if ("true".equals(json.optString("success"))) {
            switch (platform) {
                case 0:
                    // Each case registers its platform handler with the SDK before posting, then
                    // sets the content on shareService and posts with the matching SHARE_MEDIA
                    // value.
                    UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                    wxHandler.addToSocialSDK();
                    WeiXinShareContent content = new WeiXinShareContent();
                    // 设置分享文字
                    content.setShareContent(json.optString("inviteContent"));
                    // 设置点击消息的跳转
                    content.setTitle(json.optString("inviteTitle"));
                    content.setTargetUrl(shareUrl);
                    content.setShareImage(new UMImage(this, json.optString("invitePicLink")));
                    // setShareMedia replaces the content held by the shared service, so the next
                    // postShare sends exactly this WeChat content.
                    shareService.setShareMedia(content);
                    shareService.postShare(MoreSharedActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                        @Override
                        public void onStart() {
                            Toast.makeText(MoreSharedActivity.this, "分享开始", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int i, SocializeEntity socializeEntity) {
                            Toast.makeText(MoreSharedActivity.this, "分享完成", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case 1://微信朋友圈分享
                    UMWXHandler wxHandler1 = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                    // Same WeChat handler type as case 0, but flagged with setToCircle before
                    // registering, paired with CircleShareContent and WEIXIN_CIRCLE.
                    wxHandler1.setToCircle(true);
                    wxHandler1.addToSocialSDK();
                    // 支持微信朋友圈
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setShareContent(json.optString("inviteContent"));
                    circleMedia.setTitle(json.optString("inviteTitle"));
                    circleMedia.setShareImage(new UMImage(this, json.optString("invitePicLink")));
                    circleMedia.setTargetUrl(shareUrl);
                    shareService.setShareMedia(circleMedia);
                    shareService.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                        }
                    });
                    break;
                case 2: // 添加QQ支持, 并且设置QQ分享内容的target url
                    // QQ and QZone register separate SSO handlers, each with its own content class
                    // and SHARE_MEDIA target.
                    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                    qqSsoHandler.addToSocialSDK();
                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareContent(json.optString("inviteContent"));
                    qqShareContent.setTitle(json.optString("inviteTitle"));
                    qqShareContent.setShareImage(new UMImage(this, json.optString("invitePicLink")));
                    qqShareContent.setTargetUrl(shareUrl);
                    shareService.setShareMedia(qqShareContent);
                    shareService.postShare(this, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

                        }
                    });
                    break;
                case 3:// 支持qq空间
                    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                    qZoneSsoHandler.addToSocialSDK();

                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent(json.optString("inviteContent"));
                    qzone.setTargetUrl(shareUrl);
                    qzone.setTitle(json.optString("inviteTitle"));
                    qzone.setShareImage(new UMImage(this, json.optString("invitePicLink")));
                    shareService.setShareMedia(qzone);
                    shareService.postShare(this, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

                        }
                    });
                    break;
            }
        } else {
            // Any reply whose success is not "true" shows a one-button dialog, and its button
            // closes this screen.
            DialogHelper.showOneButtonFinishDialog("网速不给力，请重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreSharedActivity.this.finish();
                }
            });
        }
    }

    /**
     * One UMSocialService for the "com.umeng.share" descriptor, created with the activity so it
     * exists for both posting and onActivityResult.
     */
    final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        // The SSO handler is looked up by request code; null means the result did not come from an
        // SSO login and nothing more is done.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isFastClick filters out rapid repeat taps.
            if (!StringUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.img_weixin:
                        // platform must be set before loadInviteLink, because the reply is routed
                        // by its value.
                        platform = 0;
                        loadInviteLink();
                        break;
                    case R.id.img_weixin_quan:
                        platform = 1;
                        loadInviteLink();
                        break;
                    case R.id.img_qq:
                        platform = 2;
                        loadInviteLink();
                        break;
                    case R.id.img_qq_kongjian:
                        platform = 3;
                        loadInviteLink();
                        break;
                    case R.id.tv_home_page_left_option:
                        MoreSharedActivity.this.finish();
                        break;
                    case R.id.tv_home_page_right_option:
                        // The right button opens the notice list screen.
                        Intent intent = new Intent();
                        intent.setClass(MoreSharedActivity.this, MoreMessageNotice.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }
    };


    /**
     * 获取分享链接
     */
    private void loadShareUrl() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/share_url.action");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long current, long total, boolean isUploading) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                onShareUrlLoaded(result);
            }

            @Override
            public void onError2(HttpException e) {
                // A toast appears only when no exception object is passed; a non-null error
                // produces no message.
                if (e == null) {
                    Toast.makeText(MoreSharedActivity.this, "网速不给力，请重新加载", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onShareUrlLoaded(JSONObject result) {
        DialogHelper.dismissDialog();
        // opt returns the raw value; if it is blank per StringUtils.isBlank, shareUrl stays empty
        // and user details are never requested, so no invite code or image appears.
        Object obj = result.opt("baseurl");
        if (!StringUtils.isBlank(obj)) {
            shareUrl = obj.toString();
            // User details are requested only after the base URL is stored, so the code is
            // appended to the right prefix.
            loadUserDetails();
        }
    }


    /**
     * 查询用户详情
     */
    private void loadUserDetails() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appacc_userDetails.action");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long current, long total, boolean isUploading) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                handleUserDetails(result);
            }

            @Override
            public void onError2(HttpException e) {
            }
        });
    }

    /**
     * 处理用户详情
     */
    private void handleUserDetails(JSONObject result) {
        // optString returns an empty string when inviteCode is missing.
        String inviteCode = result.optString("inviteCode");
        userType = result.optString("userType");
        // The code is stored in the UserInfo singleton even when blank.
        UserInfo.getInstance().setInviteCode(inviteCode);
        if (!StringUtils.isBlank(inviteCode)) {
            // Plain concatenation: a base "X" with code "AB12" gives "XAB12"; a blank code leaves
            // the base URL unchanged.
            shareUrl = shareUrl + inviteCode;
        }
        if (!StringUtils.isEmpty2(UserInfo.getInstance().getInviteCode())) {
            // The QR image URL carries the code as the "code" query parameter.
            ImageLoader.getInstance().displayImage(AppConfig.BASE_URL + "/app/share_urlImg.action?code=" + inviteCode, scanImage);
        }

        if (!"1".equals(userType)) {
            inviteCodeText.setVisibility(View.VISIBLE);
            String prefix = "您的邀请码:";
            String code = prefix + inviteCode;
            // Red covers the code after the prefix: the prefix is 6 characters, so code "AB12"
            // colours indices 6 to 10.
            CharSequence spannableString = StringUtils.colorSpan(code, prefix.length(), (prefix + inviteCode).length(),
                    Color.RED);
            inviteCodeText.setText(spannableString);
        }
        // Called only while no share button has been pressed, so platform is still -1 and the
        // reply only closes the dialog.
        if (platform == -1) {
            loadInviteLink();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightButton);
    }
}
