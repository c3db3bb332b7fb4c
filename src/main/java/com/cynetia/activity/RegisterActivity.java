/*
 * Runs a phone-number registration screen. The register button only becomes clickable once phone,
 * picture code, verification code and password are all non-empty. Asking for a code first checks
 * with the server whether the phone is already registered, then sends an SMS or voice code
 * depending on codeMode, while a one-second Timer drives a Handler that counts the resend button
 * down from 60. A successful registration leads, once its dialog is acknowledged, into an OAuth
 * login, token storage and a user-details fetch, and ends in gesture-password setup. The uuid
 * shown in the picture-code URL is the same one sent with the code requests, so both must read the
 * current field.
 */
package com.cynetia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.lockview.gesture.CreateGesturePasswordActivity;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.ImageOptions;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegisterActivity extends SwipeBackActivity {

    @ViewInject(R.id.et_user_register_phone_number)
    private EditText phoneEdit;
    @ViewInject(R.id.et_user_register_auth_code_input)
    private EditText authCodeEdit;
    @ViewInject(R.id.et_user_register_password)
    private EditText passwordEdit;
    @ViewInject(R.id.et_user_register_invite_code)
    private EditText inviteCodeEdit;
    @ViewInject(R.id.cb_user_register_protocol)
    private CheckBox protocolCheck;
    @ViewInject(R.id.bt_user_register_auth_code_obtain)
    private TextView authCodeButton;
    @ViewInject(R.id.bt_user_register_accomplish)
    private Button registerButton;
    /**
     * Null whenever no countdown is running; stopCountdown cancels and clears it so startCountdown
     * always builds a new Timer, since a cancelled Timer cannot accept new tasks.
     */
    private Timer countdownTimer = null;

    @ViewInject(R.id.cb_user_password_gone)
    private CheckBox passwordToggle;

    @ViewInject(R.id.tv_user_register_protocol_description)
    private TextView protocolText;

    /**
     * These cached inputs are refreshed by the text watchers and click handlers; register, login
     * and goToGesturePasswordSetup read the cached values, not the EditTexts.
     */
    private String phone;
    private String authCode;
    private String password;
    private String inviteCode;

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout moreMessageNoticeTitle;

    /**
     * Created in initData and replaced each time the picture-code image is tapped; the same value
     * goes into the image URL and into the SMS and voice code request bodies.
     */
    String uuid;
    ImageLoader picCodeLoader;

    @ViewInject(R.id.bt_user_register_auth_code_obtain2)
    private ImageView picCodeImage;
    String picCode;
    @ViewInject(R.id.et_user_register_auth_code_input2)
    private EditText picCodeEdit;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOptionView;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOptionView;
    @ViewInject(R.id.tv_voice_code_user_register)
    private LinearLayout voiceCodeLayout;
    /**
     * Starts at 0; the code button sets 1 and the confirmed voice dialog sets 2, and
     * onPhoneRepeatResult sends nothing for any other value.
     */
    private int codeMode =0 ;
private void addClick(){
    leftOptionView.setOnClickListener(clickListener);
    registerButton.setOnClickListener(clickListener);
    // Must come after setOnClickListener, which makes a view clickable again; the button stays
    // disabled until a watcher sees all four required fields filled.
    registerButton.setClickable(false);
    authCodeButton.setOnClickListener(clickListener);
    protocolText.setOnClickListener(clickListener);
    voiceCodeLayout.setOnClickListener(clickListener);
    picCodeImage.setOnClickListener(clickListener);
    picCodeEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Every required field is re-read, not only the one that changed, because the button
            // state depends on all four; the optional invite code is not watched.
            phone = phoneEdit.getText().toString().trim();
            authCode = authCodeEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            picCode=picCodeEdit.getText().toString().trim();
            // Any empty field disables the button, e.g. phone "13800000000", picture code "ab12"
            // and an empty verification code leave it disabled with the not-selected background.
            if(StringUtils.isEmpty2(phone)||StringUtils.isEmpty2(picCode)||StringUtils.isEmpty2(authCode)||StringUtils.isEmpty2(password)) {
                registerButton.setClickable(false);
                registerButton.setBackgroundResource(R.drawable.button_confirm_not_select);
            }else{
                registerButton.setClickable(true);
                registerButton.setBackgroundResource(R.drawable.button_confirm_select);
            }
        }
    });
    // Same four-field check as the picture-code watcher, run after each edit of the phone field.
    phoneEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            phone = phoneEdit.getText().toString().trim();
            authCode = authCodeEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            picCode=picCodeEdit.getText().toString().trim();
            if(StringUtils.isEmpty2(phone)||StringUtils.isEmpty2(picCode)||StringUtils.isEmpty2(authCode)||StringUtils.isEmpty2(password)) {
                registerButton.setClickable(false);
                registerButton.setBackgroundResource(R.drawable.button_confirm_not_select);
            }else{
                registerButton.setClickable(true);
                registerButton.setBackgroundResource(R.drawable.button_confirm_select);
            }
        }
    });
    // Same four-field check, run after each edit of the verification-code field.
    authCodeEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            phone = phoneEdit.getText().toString().trim();
            authCode = authCodeEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            picCode=picCodeEdit.getText().toString().trim();
            if(StringUtils.isEmpty2(phone)||StringUtils.isEmpty2(picCode)||StringUtils.isEmpty2(authCode)||StringUtils.isEmpty2(password)) {
                registerButton.setClickable(false);
                registerButton.setBackgroundResource(R.drawable.button_confirm_not_select);
            }else{
                registerButton.setClickable(true);
                registerButton.setBackgroundResource(R.drawable.button_confirm_select);
            }
        }
    });
    // Same four-field check, run after each edit of the password field.
    passwordEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            phone = phoneEdit.getText().toString().trim();
            authCode = authCodeEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            picCode=picCodeEdit.getText().toString().trim();
            if(StringUtils.isEmpty2(phone)||StringUtils.isEmpty2(picCode)||StringUtils.isEmpty2(authCode)||StringUtils.isEmpty2(password)) {
                registerButton.setClickable(false);
                registerButton.setBackgroundResource(R.drawable.button_confirm_not_select);
            }else{
                registerButton.setClickable(true);
                registerButton.setBackgroundResource(R.drawable.button_confirm_select);
            }
        }
    });
}
    /**
     * The whole dispatch is skipped whenever StringUtils.isFastClick() returns true, so a tap it
     * flags has no effect at all.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!StringUtils.isFastClick()) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.bt_user_register_auth_code_obtain2:
                        // A new uuid changes the image URL, so the loader fetches a new picture
                        // code tied to the value the next code request will send.
                        uuid = generateUuid();
                        picCodeLoader = ImageLoader.getInstance();
                        picCodeLoader.displayImage(AppConfig.BASE_URL + "/app/appuser_picCode.action?uuid=" + uuid, picCodeImage, ImageOptions.getPlainDisplayOptions());
                        break;
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                    case R.id.bt_user_register_auth_code_obtain:
                        codeMode=1;
                        checkAndRequestAuthCode();
                        break;
                    case R.id.tv_voice_code_user_register:
                        // Phone and picture code are cached before the confirmation dialog; only
                        // its confirm button sets codeMode to 2 and starts the request, while
                        // cancelling does nothing.
                        phone = phoneEdit.getText().toString().trim();
                        picCode = picCodeEdit.getText().toString().trim();
                        DialogHelper.showTwoButtonDialog(RegisterActivity.this, "是否接收语音验证码？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                codeMode = 2;
                                checkAndRequestAuthCode();
                            }
                        }, null);
                        break;
                    case R.id.tv_user_register_protocol_description:
                        intent.setClass(RegisterActivity.this, UserRegisterProtocolActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.bt_user_register_accomplish:
                        // The invite code is read only here, on submit, since no watcher tracks
                        // it.
                        phone = phoneEdit.getText().toString().trim();
                        authCode = authCodeEdit.getText().toString().trim();
                        password = passwordEdit.getText().toString().trim();
                        inviteCode = inviteCodeEdit.getText().toString().trim();
                        // 检测输入是否正确
                        if (StringUtils.areAllNotEmpty(phone, authCode, password)) {
                            if (phone.length() != 11) {
                                DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.phone_error), null);
                            } else if (!isValidAuthCode(authCode)) {
                                DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.verification_code), null);
                            } else if (!isValidInviteCode(inviteCode)) {
                                DialogHelper.showOneButtonFinishDialog("请输入6位邀请码", null);
                            } else if (password.length() < 6) {
                                DialogHelper.showOneButtonFinishDialog("密码长度不能少于6位", null);
                            } else if (!protocolCheck.isChecked()) {
                                DialogHelper.showOneButtonFinishDialog("请确认同意天天理财用户协议", null);
                            } else {
                                // The progress dialog opened here is closed in onRegisterResult.
                                DialogHelper.showProcessDialog();
                                register();
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Set true only in goToGesturePasswordSetup, just before it is passed as an intent extra.
     */
    private boolean joinFinishActivity = false;


    /**
     * Seconds left on the resend button; each tick shows the value and then lowers it, and
     * resetCountdown restores 60.
     */
    private int countdownSeconds = 60;
    /**
     * Created on the main thread along with the activity, so the Timer's background ticks reach
     * the views through this Handler on the main thread.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            authCodeButton.setText("重新发送" + countdownSeconds);
            authCodeButton.setBackgroundResource(R.drawable.button_confirm_not_select);
            authCodeButton.setAlpha(0.5F);

            // The first tick shows 60 and the 61st shows 0 and then resets, so the button counts
            // 60 down to 0 over about 60 seconds before re-enabling.
            if (countdownSeconds == 0) {
                resetCountdown();
            } else {
                countdownSeconds--;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must precede initData, which touches injected views, and initData must create
        // the uuid before initViewState builds the picture-code URL from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_activity);
        x.view().inject(this);
        initData();
        initViewState();
        addClick();
    }

    /**
     * Checks the phone again and posts phone, uuid and picCode; picCode holds what
     * checkAndRequestAuthCode read just before, and network or HTTP failures unlock the code
     * buttons through resetCountdown.
     */
    private void sendVoiceCode() {
        phone = phoneEdit.getText().toString().trim();
        // 检测输入是否正确
        if (StringUtils.isEmpty2(phone) || phone.length() != 11) {
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.input_right_phone), null);
            return;
        }
        DialogHelper.showProcessDialog();
        RequestParams params;

        params = new RequestParams(AppConfig.BASE_URL + "/app/appuser_sendYYSMScodeNew.action");

        params.addBodyParameter("phoneNum", phone);
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("picCode", picCode);

        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                resetCountdown();
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                onVoiceCodeResult(result);
            }

            @Override
            public void onError2(HttpException ex) {
                resetCountdown();
            }
        });
    }

    /**
     * On success the countdown keeps running; a missing or false "success" stops it and shows the
     * server's "msg", which optString turns into an empty string when absent.
     */
    private void onVoiceCodeResult(JSONObject json) {
        DialogHelper.dismissDialog();
        if (!json.optBoolean("success")) {
            resetCountdown();

            DialogHelper.showOneButtonFinishDialog(json.optString("msg"), null);
        }
    }

    private void initViewState() {
        centerOptionView.setText(getResources().getString(R.string.register));
        leftOptionView.setBackgroundResource(R.drawable.left_arrows);
        BitmapFactory.decodeFile(AppConfig.BASE_URL + "/app/appuser_picCode.action?uuid=" + uuid);
        // Loads the first picture code for the uuid created in initData.
        picCodeLoader = ImageLoader.getInstance();
        picCodeLoader.displayImage(AppConfig.BASE_URL + "/app/appuser_picCode.action?uuid=" + uuid, picCodeImage, ImageOptions.getPlainDisplayOptions());
    }
    /**
     * Produces the 36-character hyphenated random UUID, upper-cased through StringUtils.toUpper.
     */
    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        return StringUtils.toUpper(uuid);
    }

    /**
     * Builds a name-less UUID from hashes: the high 64 bits come from the Android ID hash, the low
     * 64 from the device-id hash shifted left 32 and ORed with the SIM serial hash; a null from
     * any source becomes the text "null" through concatenation, so hashing still works.
     */
    private String generateDeviceId() {
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    /**
     * Empty passes because the invite code is optional; otherwise exactly 6 characters, so "abc"
     * fails and "123456" passes.
     */
    protected boolean isValidInviteCode(String code) {
        return StringUtils.isEmpty2(code) || code.length() == 6;
    }

    /**
     * Exactly 4 characters; callers reach this only after areAllNotEmpty, so code is never empty
     * here.
     */
    protected boolean isValidAuthCode(String code) {
        return code.length() == 4;
    }

    /**
     * Phone must be non-empty and the picture code at least 4 characters before anything is sent;
     * a phone of any length other than 11 ends in the input_right_phone dialog without starting a
     * request.
     */
    protected void checkAndRequestAuthCode() {
        phone = phoneEdit.getText().toString().trim();
        picCode = picCodeEdit.getText().toString().trim();
        // 检测号码输入是否正确
        if (StringUtils.isEmpty2(phone)) {
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.login_phone_not_null), null);
            return;
        } else if (StringUtils.isEmpty2(picCode)) {
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.verification_code1), null);
            return;
        } else if (picCode.length() < 4) {
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.verification_code2), null);
            return;
        }
        if (!StringUtils.isEmpty2(phone) && phone.length() == 11) {
            // 号码输入正确, 开始倒计时
            startCountdown();
            RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appuser_isPhoneRepeat.action");
            params.addBodyParameter("user.phoneNum", phone);
            ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
                @Override
                public void onNoNetwork() {
                    resetCountdown();
                }

                @Override
                public void onFinished2() {

                }

                @Override
                public void onProgress(long total, long current, boolean isDownloading) {
                }

                @Override
                public void onSuccess2(JSONObject result) {
                    onPhoneRepeatResult(result);

                }

                @Override
                public void onError2(HttpException ex) {
                    resetCountdown();
                }
            });
        } else {
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.input_right_phone), null);
        }
    }

    private void onPhoneRepeatResult(JSONObject result) {
        // optBoolean yields false when "isRepeat" is absent, so such a reply is treated as an
        // unregistered phone and the code is sent.
        if (result.optBoolean("isRepeat")) {
            //返回true手机号码已经被注册
            DialogHelper.dismissDialog();
            resetCountdown();
            DialogHelper.showOneButtonFinishDialog("手机号码已经被注册", null);
        } else {
            //返回false手机号码没有被注册
            if (codeMode == 1) sendSmsCode();
            else if (codeMode == 2) sendVoiceCode();

        }

    }

    /**
     * Uses the phone and picCode cached by checkAndRequestAuthCode plus the current uuid; the
     * fixed codeType value is sent as is, and failures reset the countdown.
     */
    private void sendSmsCode() {
        RequestParams params;

        params = new RequestParams(AppConfig.BASE_URL + "/app/appuser_sendSMScodeNew.action");
        params.addBodyParameter("codeType", "8046");
        params.addBodyParameter("phoneNum", phone);
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("picCode", picCode);

        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                resetCountdown();
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                onSendSmsResult(result);
            }

            @Override
            public void onError2(HttpException ex) {
                resetCountdown();
            }
        });
    }

    private void initData() {
        // Registers this screen as the current activity with the application, then hides the
        // unused right title option, applies the font and sizes the title bar.
        BaseAplication.getInstance().setCurrentActivity(this);
        rightOptionView.setVisibility(View.GONE);
        FontManager.getInstance().applyFont(phoneEdit,picCodeEdit, authCodeEdit, passwordEdit, inviteCodeEdit);
        adjustTitleHeight(moreMessageNoticeTitle);
        uuid = generateUuid();
        // Switches the password field between visible and masked text input types each time the
        // toggle changes.
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {// 如果选中，显示密码
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else { // 否则隐藏密码
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    /**
     * Posts the cached phone, password and verification code; the device field is taken from
     * UserInfo's IMEI.
     */
    private void register() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appuser_registerUser.action");
        params.addBodyParameter("user.phoneNum", phone);
        params.addBodyParameter("user.password", password);
        params.addBodyParameter("user.code", authCode);
        params.addBodyParameter("idfa", UserInfo.getInstance().getImei());
        // Mirrors isValidInviteCode, so an empty invite code is simply left out of the request.
        if (!StringUtils.isEmpty2(inviteCode) && inviteCode.length() == 6) {
            params.addBodyParameter("user.inviteCode", inviteCode);
        }

        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                onRegisterResult(result);
            }

            @Override
            public void onError2(HttpException ex) {
            }
        });
    }

    /**
     * A success dialog's button runs login and then finishes this screen; if "msg" is missing,
     * getString throws, the exception is only printed and no dialog appears.
     */
    protected void onRegisterResult(JSONObject json) {
        DialogHelper.dismissDialog();
        try {
            if (json.optBoolean("success")) {
                DialogHelper.showOneButtonFinishDialog(json.getString("msg"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login();
                        // finish runs right after login only starts its asynchronous request, so
                        // the rest of the chain runs in callbacks on a finishing activity.
                        finish();
                    }
                });
            } else {
                DialogHelper.showOneButtonFinishDialog(json.getString("msg"), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Success leaves the countdown running; only a failed reply stops it and shows the message.
     */
    protected void onSendSmsResult(JSONObject json) {
        DialogHelper.dismissDialog();
        try {

            if (!json.optBoolean("success")) {
                resetCountdown();
                DialogHelper.showOneButtonFinishDialog(json.getString("msg"), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests a token with the password grant, using the fixed client fields and the phone and
     * password just registered.
     */
    protected void login() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/oauth/token");
        params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
        params.addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
        params.addBodyParameter("grant_type", "password");
        params.addBodyParameter("username", phone);
        params.addBodyParameter("password", password);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                onLoginResult(result);
            }

            @Override
            public void onError2(HttpException ex) {
            }
        });
    }

    protected void onLoginResult(JSONObject json) {
        try {
            // An empty "error" marks success; a reply without "access_token" then throws inside
            // getString, and the catch stops the chain before any user details are fetched.
            if (StringUtils.isEmpty2(json.optString("error"))) {
                PreferencesHelper ph = new PreferencesHelper();
                ph.putString("client_access_token", "access_token", json.getString("access_token"));
                // Preferences keep PreferencesHelper's digest of the password, not the raw text,
                // next to the phone.
                ph.putString("local_shared_file", "password", ph.passwordDigest(password));
                ph.putString("local_shared_file", "userPhone", phone);
                UserInfo.getInstance().setUserPhone(phone);
                UserInfo.getInstance().setAccess_token(json.getString("access_token"));
                afterLogin();

            } else {
                DialogHelper.dismissDialog();
                DialogHelper.showOneButtonFinishDialog(json.getString("error_description"), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void afterLogin() {
        fetchUserDetails();
    }

    /**
     * Records the logged-in state, passes phone, password and joinFinishActivity to the
     * gesture-password screen, starts it, and then asks the application to close every activity
     * except its main one.
     */
    private void goToGesturePasswordSetup() {
        PreferencesHelper ph = new PreferencesHelper();
        ph.putString("local_shared_file", "islogin", "true");
        ph.putString("local_shared_file", "userPhone", phone);
        BaseAplication.getInstance().setLoggedIn(true);
        joinFinishActivity = true;
        Intent intent = new Intent();
        intent.putExtra("islogin",true);
        intent.putExtra("joinFinishActivity",joinFinishActivity);
        intent.putExtra("registerPhone",phone);
        intent.putExtra("registerPassword",password);
        intent.setClass(RegisterActivity.this, CreateGesturePasswordActivity.class);
        startActivity(intent);

        BaseAplication.getInstance().finishActivitiesExceptMain();
    }

    private void fetchUserDetails() {
        // Sent with no body parameters; the reply feeds onUserDetailsResult.
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appacc_userDetails.action");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess2(JSONObject result) {
                onUserDetailsResult(result);
            }

            @Override
            public void onError2(HttpException ex) {

            }
        });
    }

    /**
     * Stores the real-name flag, avatar path and invite code, then always moves on to
     * gesture-password setup, even when the fields are missing.
     */
    protected void onUserDetailsResult(JSONObject json) {
        DialogHelper.dismissDialog();
        PreferencesHelper preferences = new PreferencesHelper();
        preferences.putString("local_shared_file", "isRealName", json.optString("isRealName"));
        UserInfo.getInstance().setUserImageAdrees(json.optString("picPath"));
        UserInfo.getInstance().setInviteCode(json.optString("inviteCode"));

        String isRealName = json.optString("isRealName");
        //判断是否实名认证
        if (!StringUtils.isEmpty2(isRealName)) {
            if ("true".equals(isRealName)) {
                BaseAplication.getInstance().setRealNameVerified(true);
            } else {
                BaseAplication.getInstance().setRealNameVerified(false);
            }
        }


        goToGesturePasswordSetup();
    }

    /**
     * Stopping first guarantees a single ticking timer even when called twice; the daemon Timer
     * fires its first tick at once and then every 1000 ms.
     */
    private void startCountdown() {
        stopCountdown();

        if (countdownTimer == null) {
            countdownTimer = new Timer(true);
        }
        voiceCodeLayout.setClickable(false);
        authCodeButton.setClickable(false);
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    /**
     * Safe to call repeatedly; after the first call the null check makes it do nothing.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Restores the counter to 60 and unlocks both the code button and the voice-code row, so a
     * following request starts a full countdown.
     */
    private void resetCountdown() {
        // 停止倒计时
        stopCountdown();
        countdownSeconds = 60;
        // 按钮恢复
        voiceCodeLayout.setClickable(true);
        authCodeButton.setClickable(true);
        authCodeButton.setText("验证");
        authCodeButton.setBackgroundResource(R.drawable.button_confirm_select);
        authCodeButton.setAlpha(1.0F);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps the Timer from posting ticks that would update views of a
        // destroyed screen.
        stopCountdown();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
