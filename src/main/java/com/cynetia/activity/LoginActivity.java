/*
 * Logs a user in with a phone number and password, then loads their account details before opening
 * gesture-password setup. Two text watchers keep the login button clickable only while both fields
 * are non-empty. A click validates the input, opens a progress dialog and posts an OAuth password
 * grant. A token response is stored in preferences and UserInfo, which triggers a second
 * authenticated request for user details; that response records the verification flags, marks the
 * app logged in and opens CreateGesturePasswordActivity. The phone and password fields are shared
 * between the watchers, validation and both response handlers, so each step reads the latest
 * trimmed input.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.StartPictureBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.lockview.gesture.CreateGesturePasswordActivity;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 根据输入的账号密码进行登录（校验）
 */
public class LoginActivity extends SwipeBackActivity {
    // UI references.
    @ViewInject(R.id.bt_user_login_button)
    private Button loginButton;
    @ViewInject(R.id.tv_user_login_forget_password)
    private TextView forgetPasswordText;
    @ViewInject(R.id.tv_title_right)
    private TextView registerText;
    @ViewInject(R.id.et_user_login_phone_number)
    private EditText phoneEdit;
    @ViewInject(R.id.et_user_login_password_number)
    private EditText passwordEdit;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleLayout;

    /**
     * Latest trimmed contents of the two edit fields. They are refreshed by each watcher, by
     * validateInput and by the click handler, and read by login() and onLoginResponse.
     */
    private String phone;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_activity);
        // Injection must run before initView and addClick, because both dereference the
        // @ViewInject fields, which are null until this call.
        x.view().inject(this);
        // 1.初始化
        initView();
        // 2.登录
        setupTitleBar();
        // Registers listeners last, after the title bar is set up.
        addClick();
    }

    /**
     * Fetches the start-up picture list with a GET and passes the parsed JSON to
     * onStartPictureLoaded. A body that is not valid JSON is only logged, while a network error or
     * cancellation shows a long toast on the application context.
     */
    private void loadStartPicture() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appparam_iosPic.action");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    onStartPictureLoaded(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Proceeds only when isEmpty2 finds the Rows value non-empty, maps the whole response onto
     * StartPictureBean with Gson and shows the path of the first row. This needs Rows to hold at
     * least one entry, since get(0) on an empty list throws IndexOutOfBoundsException.
     */
    protected void onStartPictureLoaded(JSONObject object) {
        if (!StringUtils.isEmpty2(object.optString("Rows"))) {
            new ArrayList<>();
            Gson gson = new Gson();
            StartPictureBean orderBean = gson.fromJson(object.toString(), StartPictureBean.class);
            String ImagePath = orderBean.Rows.get(0).picPath;
            showStartPicture(ImagePath);
        }
    }

    private void showStartPicture(String imagePath) {
    }

    private void addClick() {
        loginButton.setOnClickListener(clickListener);
        // Starts unclickable because both fields begin empty; the watchers below switch it as the
        // user types.
        loginButton.setClickable(false);
        registerText.setOnClickListener(clickListener);
        forgetPasswordText.setOnClickListener(clickListener);
        leftOption.setOnClickListener(clickListener);
        rightOption.setOnClickListener(clickListener);

        // Each watcher re-reads both fields, not just the one edited, so the button reflects the
        // pair. For example, a typed phone with a blank password keeps the button unclickable with
        // the not-selected background.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = phoneEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                if (StringUtils.isEmpty2(password) || StringUtils.isEmpty2(phone)) {
                    loginButton.setClickable(false);
                    loginButton.setBackgroundResource(R.drawable.button_confirm_not_select);
                } else {
                    loginButton.setClickable(true);
                    loginButton.setBackgroundResource(R.drawable.button_confirm_select);
                }
            }
        });
        // Same rule as the phone watcher, so editing either field re-evaluates the button.
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = phoneEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                if (StringUtils.isEmpty2(password) || StringUtils.isEmpty2(phone)) {
                    loginButton.setClickable(false);
                    loginButton.setBackgroundResource(R.drawable.button_confirm_not_select);
                } else {
                    loginButton.setClickable(true);
                    loginButton.setBackgroundResource(R.drawable.button_confirm_select);
                }
            }
        });
    }

    private void setupTitleBar() {
        centerTitle.setText("登录");
        leftOption.setBackgroundResource(R.drawable.left_arrows);
    }

    /**
     * Handles taps on the back arrow, the login button, forgot-password and register. When
     * isFastClick returns true, the tap is dropped before any branch runs.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (StringUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:// 取消
                    finish();
                    break;
                case R.id.bt_user_login_button:// 确认
                    // Input is checked again here even though the button is only clickable with
                    // both fields filled, because validation also enforces the 11-character phone
                    // length.
                    if (validateInput()) {
                        // 登录
                        // 1.显示loadingDialog
                        // 2.网络请求
                        phone = phoneEdit.getText().toString().trim();
                        password = passwordEdit.getText().toString().trim();
                        // The progress dialog stays open across both the token request and the
                        // user-details request. It is closed in onLoginResponse on an error body,
                        // or in onUserDetailsResponse.
                        DialogHelper.showProcessDialog();
                        // 请求登录
                        login();
                    }
                    break;
                case R.id.tv_user_login_forget_password:
                    // 找回密码
                    intent.setClass(LoginActivity.this, ForgetPassword.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.tv_title_right: // 注册
                    intent.setClass(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Posts an OAuth password-grant form to the token endpoint through
     * ApiRequest.postAuthenticated. The form holds the client credentials plus the phone and
     * password fields as they stand when this runs. A successful JSON body reaches onLoginResponse
     * via onSuccess2.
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
            public void onProgress(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess2(JSONObject object) {
                onLoginResponse(object);
            }

            @Override
            public void onError2(HttpException ex) {
                if (ex == null) {
                    DialogHelper.showOneButtonFinishDialog("登录失败，请稍后重试", null);
                }
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
            }
        });
    }

    /**
     * Treats the body as a success when its error field is empty per isEmpty2. On success it saves
     * the access token under client_access_token, then saves the passwordDigest result for the
     * password and the phone under local_shared_file, and mirrors both into the UserInfo singleton
     * before requesting user details. Otherwise it closes the progress dialog and shows
     * error_description. A success body without access_token, or an error body without
     * error_description, throws JSONException, which is only logged.
     */
    protected void onLoginResponse(JSONObject object) {
        try {
            if (StringUtils.isEmpty2(object.optString("error"))) {
                PreferencesHelper preferences = new PreferencesHelper();
                preferences.putString("client_access_token",
                        "access_token", object.getString("access_token"));
                preferences.putString("local_shared_file",
                        "password", preferences.passwordDigest(password));
                preferences.putString("local_shared_file",
                        "userPhone", phone);
                UserInfo.getInstance().setUserPhone(phone);
                UserInfo.getInstance().setAccess_token(object.getString("access_token"));
                onLoginSuccess();
            } else {
                DialogHelper.dismissDialog();
                DialogHelper.showOneButtonFinishDialog(object.getString("error_description"),
                        null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onLoginSuccess() {
        requestUserDetails();
    }

    /**
     * Final step of the login chain. It stores the islogin flag and the phone, flags both the
     * application and AppConfig.justLoggedIn, and opens gesture-password creation. It then asks
     * the application to finish its activities other than the main one.
     */
    private void saveLoginAndOpenGesture() {
        PreferencesHelper preferences = new PreferencesHelper();
        preferences.putString("local_shared_file",
                "islogin", "true");
        preferences.putString("local_shared_file", "userPhone",
                phone);
        BaseAplication.getInstance().setLoggedIn(true);
        AppConfig.justLoggedIn = true;
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, CreateGesturePasswordActivity.class);
        startActivity(intent);
        BaseAplication.getInstance().finishActivitiesExceptMain();
    }

    /**
     * Second authenticated POST. It is reached only from onLoginSuccess, so only after a token has
     * been stored; its success body goes to onUserDetailsResponse.
     */
    private void requestUserDetails() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appacc_userDetails" +
                ".action");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onProgress(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess2(JSONObject object) {
                onUserDetailsResponse(object);
            }

            @Override
            public void onError2(HttpException ex) {
                if (ex == null) {
                    DialogHelper.showOneButtonFinishDialog("获取用户信息失败，请稍后重试", null);
                }
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
            }
        });
    }

    /**
     * Closes the progress dialog, then copies the isRealName and isNewUser strings to preferences,
     * and picPath and inviteCode to UserInfo. optString yields an empty string for a missing key,
     * so absent fields are stored as empty.
     */
    protected void onUserDetailsResponse(JSONObject object) {
        DialogHelper.dismissDialog();
        PreferencesHelper preferences = new PreferencesHelper();
        preferences.putString("local_shared_file",
                "isRealName", object.optString("isRealName"));
        preferences.putString("local_shared_file",
                "isNewUser", object.optString("isNewUser"));
        UserInfo.getInstance().setUserImageAdrees(object.optString("picPath"));
        UserInfo.getInstance().setInviteCode(object.optString("inviteCode"));
        String isRealName = object.optString("isRealName");
        // The verification flag changes only when isRealName is present. "true" sets it, any other
        // non-empty value such as "false" clears it, and an empty value leaves the previous
        // setting unchanged.
        if (!StringUtils.isEmpty2(isRealName)) {
            if ("true".equals(isRealName)) {
                BaseAplication.getInstance().setRealNameVerified(true);
            } else {
                BaseAplication.getInstance().setRealNameVerified(false);
            }
        }
        // Navigation happens whatever the verification result.
        saveLoginAndOpenGesture();
    }

    /**
     * Returns true only when both trimmed fields are non-empty and the phone has exactly 11
     * characters; otherwise the first rule that fails shows its own dialog. For example, a
     * 10-character phone with a password passes the first two checks and shows
     * login_input_right_phone. The characters are not checked to be digits.
     */
    protected boolean validateInput() {
        boolean flag = false;
        phone = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (StringUtils.isEmpty2(phone)) {
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.login_phone_not_null),
                    null);
        } else if (StringUtils.isEmpty2(password)) {
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.login_password_not_null),
                    null);
        } else if (phone.length() != 11) {
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.login_input_right_phone),
                    null);
        } else {
            flag = true;
        }
        return flag;
    }

    private void initView() {
        // Registers this screen as the application's current activity before configuring the title
        // bar.
        BaseAplication.getInstance().setCurrentActivity(this);
        leftOption.setVisibility(View.VISIBLE);
        rightOption.setVisibility(View.GONE);
        // 根据Intent 将设置左侧是否显示返回箭头
        if (getIntent().getBooleanExtra("showArrows", false)) {
            leftOption.setVisibility(View.VISIBLE);
        } else {
            leftOption.setVisibility(View.VISIBLE);
        }
        // Applies the shared font to both input fields.
        FontManager.getInstance().applyFont(phoneEdit, passwordEdit);
        adjustTitleHeight(titleLayout);
    }

    /**
     * Passes every key, including back, to SwipeBackActivity unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
