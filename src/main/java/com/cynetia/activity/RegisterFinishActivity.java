/*
 * Shows the screen after registration, where the user can start real-name verification or skip it,
 * and holds a login chain for the new account. onCreate injects the annotated views, reads the
 * phone and password extras, then sets up the title bar and click handlers. The chain runs
 * loginWithToken, handleLoginResponse, fetchUserDetails, handleUserDetails and then
 * openGesturePasswordSetup, and each step after the first starts from a network success callback.
 * The isRealName field is shared state: the click handler sets it, and openGesturePasswordSetup
 * passes it on to the gesture screen.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.lockview.gesture.CreateGesturePasswordActivity;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @描述: 注册完成页面
 */
public class RegisterFinishActivity extends SwipeBackActivity {

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOptionView;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOptionView;
   //实名认证
    @ViewInject(R.id.tv_ensure_finish_static)
    private TextView ensureFinishView;
    //暂不实名认证
    @ViewInject(R.id.tv_skip_realname_ensure)
    private TextView skipRealnameView;
    //加入认证
    @ViewInject(R.id.tv_join_realname_ensure_two)
    private TextView joinRealnameView;

    /**
     * Filled by initExtras from the launching intent, and used as the token request's username and
     * the stored phone.
     */
    String registerPhone="";
    String registerPassword="";

    /**
     * Starts true, and the click handler sets it false only for the skip option.
     * openGesturePasswordSetup forwards its current value as the isRealName extra.
     */
    private boolean isRealName=true;//判断是否实名认证


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_finish_activity);
        // Injection must come after setContentView so the annotated fields find their views, and
        // before initExtras, which hides rightOptionView.
        x.view().inject(this);
        initExtras();
        initTitleBar();
        addClick();
    }

    /**
     * The right option gets no listener here because initExtras hides it.
     */
    private void addClick() {
        leftOptionView.setOnClickListener(clickListener);
        ensureFinishView.setOnClickListener(clickListener);
        skipRealnameView.setOnClickListener(clickListener);
        joinRealnameView.setOnClickListener(clickListener);
    }


    /**
     * 用注册的手机号和密码获取token
     */
    protected void loginWithToken() {
        // Sends a password-grant request to /oauth/token using the phone and password read by
        // initExtras. Only a success response continues the chain; errors, no network and progress
        // are all ignored.
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/oauth/token");
        //参数验证
        params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
        params.addBodyParameter("client_secret","YOUR_CLIENT_SECRET"  );
        params.addBodyParameter("grant_type", "password");
        params.addBodyParameter("username", registerPhone);
        params.addBodyParameter("password", registerPassword);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject object) {
                handleLoginResponse(object);
            }
            @Override
            public void onError2(HttpException error) {
            }
            @Override
            public void onNoNetwork() {
            }
            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }
        });
    }

    /**
     * Any non-empty error text means login failed, so the pending dialog is closed and the
     * server's error_description is shown. On success the token is saved in the
     * client_access_token file, the password is kept only as a digest, the phone is stored and
     * mirrored into UserInfo, and the details request follows. A missing access_token or
     * error_description throws JSONException, which is printed and ends the chain at that point.
     */
    protected void handleLoginResponse(JSONObject object) {
        try {
            String loginMessage = object.optString("error");
            if (!StringUtils.isEmpty2(loginMessage)) {
                DialogHelper.dismissDialog();
                DialogHelper.showOneButtonFinishDialog(object.getString("error_description"), null);
            } else {
                //登录成功
                PreferencesHelper ph = new PreferencesHelper();
                ph.putString("client_access_token", "access_token", object.getString("access_token"));
                ph.putString("local_shared_file", "password", ph.passwordDigest(registerPassword));
                ph.putString("local_shared_file", "userPhone", registerPhone);
                UserInfo.getInstance().setUserPhone(registerPhone);
                //赋值
                UserInfo.getInstance().setAccess_token(object.getString("access_token"));
                onLoginSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 登录成功
     */
    private void onLoginSuccess() {
        // A successful login leads straight to loading the account details.
        fetchUserDetails();
    }

    /**
     * Records the logged-in state in preferences and in the application object before starting the
     * gesture screen. It then calls finishActivitiesExceptMain on the application object, after
     * startActivity.
     */
    private void openGesturePasswordSetup() {
        PreferencesHelper ph = new PreferencesHelper();
        ph.putString("local_shared_file", "islogin", "true");
        ph.putString("local_shared_file", "userPhone", registerPhone);
        BaseAplication.getInstance().setLoggedIn(true);



        Intent intent = new Intent();
        //保存登录状态;
        intent.putExtra("islogin", true);
        intent.setClass(RegisterFinishActivity.this, CreateGesturePasswordActivity.class);
        // Both branches amount to passing isRealName directly: the extra is true after a verify
        // choice and false after skip.
        if(isRealName)
        {
            intent.putExtra("isRealName", true);
        } else
        {
            intent.putExtra("isRealName",false);
        }
        startActivity(intent);

        BaseAplication.getInstance().finishActivitiesExceptMain();
    }

    /**
     * Posts to the user details action with no body parameters, and only a success response
     * reaches handleUserDetails.
     */
    private void fetchUserDetails() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appacc_userDetails.action");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject object) {
                handleUserDetails(object);
            }
            @Override
            public void onError2(HttpException error) {
            }
            @Override
            public void onNoNetwork() {
            }
            @Override
            public void onFinished2() {
            }
            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }
        });
    }

    /**
     * Closes the dialog left open during login, stores the raw isRealName string, and updates the
     * avatar path and invite code. The verified flag becomes true only for the exact text true;
     * any other non-empty value sets it false, and an empty or missing value leaves it unchanged.
     * The gesture screen opens in every case.
     */
    protected void handleUserDetails(JSONObject object) {
        DialogHelper.dismissDialog();

        PreferencesHelper ph = new PreferencesHelper();
        ph.putString("local_shared_file", "isRealName", object.optString("isRealName"));

        //用户头像地址
        UserInfo.getInstance().setUserImageAdrees(object.optString("picPath"));

        UserInfo.getInstance().setInviteCode(object.optString("inviteCode"));

        //判断是否实名认证
        String isRealName=object.optString("isRealName");
        if(!StringUtils.isEmpty2(isRealName)) {


            if ("true".equals(isRealName)) {
                BaseAplication.getInstance().setRealNameVerified(true);
            }else
                BaseAplication.getInstance().setRealNameVerified(false);
        }


        openGesturePasswordSetup();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Taps that come too soon after a previous one are dropped before any branch runs.
            if (StringUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    finish();
                    break;
                //实名认证
                case R.id.tv_ensure_finish_static:
                    // Both verify options act the same way: they mark verification as chosen, open
                    // MyMoneyCertificationActivity and close this screen.
                    isRealName=true;
                    intent.setClass(RegisterFinishActivity.this, MyMoneyCertificationActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                //认证跳过
                case R.id.tv_skip_realname_ensure:
                    // Skipping only clears the flag and closes the screen; no next screen is
                    // started.
                    isRealName=false;
                    finish();
                    break;
                //加入认证
                case R.id.tv_join_realname_ensure_two:
                    isRealName=true;
                    intent.setClass(RegisterFinishActivity.this, MyMoneyCertificationActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        centerOptionView.setText(getResources().getString(R.string.register));
        // 设置左侧选项-返回功能
        leftOptionView
                .setBackgroundResource(R.drawable.left_arrows);

    }
    /**
     * The starting intent must carry extras with registerPhone and registerPassword. getExtras
     * returns null when there are none, and the following getString call would then throw.
     */
    private void initExtras(){
        // Registers this screen as the application's current activity.
        BaseAplication.getInstance().setCurrentActivity(this);
        rightOptionView.setVisibility(View.GONE);
        Bundle bundle=getIntent().getExtras();
        registerPhone=bundle.getString("registerPhone");
        registerPassword=bundle.getString("registerPassword");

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
