/*
 * Sends HTTP requests through xUtils and reports the outcome to a RequestCallback. Each of the
 * three request methods first adds the access token, when present, and device and app fields from
 * UserInfo to the caller's params. It then checks connectivity, sends the request, and parses the
 * response body into a JSONObject. The two post methods also handle failures themselves: offline
 * they show a dialog whose button exits the app, on 401 they wipe the stored and in-memory login
 * and open LoginActivity, and on other HTTP codes they show a dialog. The static notify methods
 * forward to the listener of the latest request.
 */
package com.cynetia.utils;

import android.content.Intent;
import android.view.View;

import com.cynetia.R;
import com.cynetia.activity.LoginActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.constant.AppFlags;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 请求数据
 */
public class ApiRequest {
    /**
     * Set by every request method to its listener, so the notify methods reach only the newest
     * listener, and calling one before any request throws NullPointerException.
     */
    private static RequestCallback callback;

    /**
     * @param params
     *            请求参数
     */
    public static void postAuthenticated(RequestParams params, final RequestCallback listener)
    {
        // Stored before the network check so that notifyNoNetwork below reaches this listener.
        callback = listener;

        // 添加access_token
        String access_token = UserInfo.getInstance().getAccess_token();
        // The token is only sent when StringUtils.isEmpty2 says it is non-empty, so requests made
        // before login go out without it.
        if (!StringUtils.isEmpty2(access_token))
        {
            // These fields are written into the caller's own params object, not a copy made here.
            params.addBodyParameter("access_token", access_token);
        }

        // 添加手机版本号
        params.addBodyParameter("phoneType", UserInfo.getInstance().getPhoneType());
        // 添加imei
        params.addBodyParameter("imei", UserInfo.getInstance().getImei());
        // 添加手机制造商
        params.addBodyParameter("manufacturersType", UserInfo.getInstance().getManufacturersType());
        //添加 渠道
        params.addBodyParameter("UMENG_CHANNEL", UserInfo.getInstance().getChannel());
        //添加版本
        params.addBodyParameter("appversion",  UserInfo.getInstance().getAppVersion());

        // When offline, no request is sent, and the listener gets onNoNetwork, not onError2.
        if (!NetworkUtils.isNetworkAvailable())
        {
            DialogHelper.dismissDialog();
            DialogHelper.showNetConnectDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog's button ends the whole process rather than retrying.
                    System.exit(0);
                }
            });

            notifyNoNetwork();
            return;
        }

        // Only onError and onSuccess do anything, so onFinished2 is never called from this
        // request.
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            public void onCancelled(Callback.CancelledException arg0) {
            }

            // A failure that is not an HttpException, such as a timeout, leaves errorCode at 0, so
            // the listener gets onError2(null) and no dialog is shown.
            public void onError(Throwable arg0, boolean arg1) {
                DialogHelper.dismissDialog();
                String message = "";
                HttpException e = null;
                int errorCode = 0;

                if (arg0 instanceof HttpException)
                {
                    e = (HttpException) arg0;
                    errorCode = e.getCode();
                    message = e.getMessage();
                    e.getResult();
                }

                // The listener runs before the status handling below, so its code sees the login
                // state as it was before any 401 wipe.
                listener.onError2(e);

                switch (errorCode)
                {
                    // For 401, the persisted login data is cleared first, then the in-memory
                    // state, and then every activity except the main one is closed before the
                    // login screen is opened.
                    case HttpURLConnection.HTTP_UNAUTHORIZED:// 没有权限
                        // 清空用户相关的数据
                        PreferencesHelper preferencesHelper = new PreferencesHelper();
                        preferencesHelper.clearAll("client_access_token");
                        // 清空登录信息
                        preferencesHelper.removeKey("local_shared_file", "islogin");
                        // 清空用户头像信息
                        preferencesHelper.removeKey("user_image_file", AppConfig.USER_IMAGE_KEY);
                        // 清空用户名
                        preferencesHelper.removeKey("local_shared_file", "userPhone");
                        // 清空密码
                        preferencesHelper.removeKey("local_shared_file", "password");

                        // Clears the application's flag as well as the stored "islogin" key, so
                        // both places agree that the user is logged out.
                        BaseAplication.getInstance().setLoggedIn(false);

                        // 清空用户头像路径
                        UserInfo.getInstance().setUserImage(null);
                        UserInfo.getInstance().setUserImageAdrees(null);
                        // 清空用户名
                        UserInfo.getInstance().setUserPhone(null);
                        // 清空access_token
                        UserInfo.getInstance().setAccess_token(null);
                        //清空业务员标识
                        UserInfo.getInstance().setIsSalesman(false);
                        // Signals the app's pages to reload their data once the user logs in
                        // again.
                        AppFlags.refreshAllPages = true;

                        // The gesture lock is reset too, so the next user does not meet the old
                        // gesture password.
                        BaseAplication.getInstance().getLockView().clearGesturePassword();
                        BaseAplication.getInstance().finishActivitiesExceptMain();
                        Intent intent = new Intent();
                        // The login screen is started from whichever activity is current after
                        // finishActivitiesExceptMain has run.
                        intent.setClass(BaseAplication.getInstance().getCurrentActivity(), LoginActivity.class);
                        BaseAplication.getInstance().getCurrentActivity().startActivity(intent);
                        break;
                    // For 400, the fixed resource string is shown, whatever the server's message
                    // says.
                    case HttpURLConnection.HTTP_BAD_REQUEST:// 用户名或密码错误
                        DialogHelper.showOneButtonFinishDialog(BaseAplication.getInstance().getResources().getString(R.string.login_user_or_password_error), null);
                        break;
                    default:
                        // Any other HTTP status, for example 500, shows e.getMessage() in a
                        // one-button dialog; 0 means the failure was not an HTTP one, so nothing
                        // is shown.
                        if (errorCode != 0)
                        {
                            DialogHelper.showOneButtonFinishDialog(message, null);
                        }
                        break;
                }
            }

            public void onFinished() {
            }

            // When the body parses, the progress dialog is left open for the listener to close.
            public void onSuccess(String arg0) {
                try {
                    // A body that is not a JSON object is logged and handled as a failure: the
                    // dialog is closed and the listener gets onError2 with null.
                    listener.onSuccess2(new JSONObject(arg0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.dismissDialog();
                    listener.onError2(null);
                }
            }
        });
    }

    /**
     * 需要鉴权的接口，POST
     * @param params
     *            请求参数
     */
    public static void postAuthenticatedRedirect(RequestParams params, final RequestCallback listener)
    {
        // Takes the same steps as postAuthenticated, in the same order, so a change to one usually
        // needs the same change to the other.
        callback = listener;

        // 添加access_token
        String access_token = UserInfo.getInstance().getAccess_token();
        if (!StringUtils.isEmpty2(access_token))
        {
            params.addBodyParameter("access_token", access_token);
        }

        // 添加手机版本号
        params.addBodyParameter("phoneType", UserInfo.getInstance().getPhoneType());
        // 添加imei
        params.addBodyParameter("imei", UserInfo.getInstance().getImei());
        // 添加手机制造商
        params.addBodyParameter("manufacturersType", UserInfo.getInstance().getManufacturersType());
        //添加channel
        params.addBodyParameter("UMENG_CHANNEL", UserInfo.getInstance().getChannel());
        //添加appversion
        params.addBodyParameter("appversion",  UserInfo.getInstance().getAppVersion());

        if (!NetworkUtils.isNetworkAvailable())
        {
            DialogHelper.dismissDialog();
            DialogHelper.showNetConnectDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.exit(0);
                }
            });
            // Offline handling matches postAuthenticated: no request is sent, and only onNoNetwork
            // reaches the listener.
            notifyNoNetwork();
            return;
        }

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            public void onCancelled(Callback.CancelledException arg0) {
            }

            public void onError(Throwable arg0, boolean arg1) {
                DialogHelper.dismissDialog();
                String message = "";
                HttpException e = null;
                int errorCode = 0;

                if (arg0 instanceof HttpException)
                {
                    e = (HttpException) arg0;
                    errorCode = e.getCode();
                    message = e.getMessage();
                    e.getResult();
                }

                listener.onError2(e);

                switch (errorCode)
                {
                    // Same logout sequence as in postAuthenticated: persisted data, then in-memory
                    // state, then activities, then the login screen.
                    case HttpURLConnection.HTTP_UNAUTHORIZED:// 没有权限
                        // 清空用户相关的数据
                        PreferencesHelper preferencesHelper = new PreferencesHelper();
                        preferencesHelper.clearAll("client_access_token");
                        // 清空登录信息
                        preferencesHelper.removeKey("local_shared_file", "islogin");
                        // 清空用户头像信息
                        preferencesHelper.removeKey("user_image_file", AppConfig.USER_IMAGE_KEY);
                        // 清空用户名
                        preferencesHelper.removeKey("local_shared_file", "userPhone");
                        // 清空密码
                        preferencesHelper.removeKey("local_shared_file", "password");

                        BaseAplication.getInstance().setLoggedIn(false);

                        // 清空用户头像路径
                        UserInfo.getInstance().setUserImage(null);
                        UserInfo.getInstance().setUserImageAdrees(null);
                        // 清空用户名
                        UserInfo.getInstance().setUserPhone(null);
                        // 清空access_token
                        UserInfo.getInstance().setAccess_token(null);
                        //清空业务员标识
                        UserInfo.getInstance().setIsSalesman(false);
                        AppFlags.refreshAllPages = true;

                        BaseAplication.getInstance().getLockView().clearGesturePassword();
                        BaseAplication.getInstance().finishActivitiesExceptMain();
                        Intent intent = new Intent();
                        intent.setClass(BaseAplication.getInstance().getCurrentActivity(), LoginActivity.class);
                        BaseAplication.getInstance().getCurrentActivity().startActivity(intent);
                        break;
                    case HttpURLConnection.HTTP_BAD_REQUEST:// 用户名或密码错误
                        DialogHelper.showOneButtonFinishDialog(BaseAplication.getInstance().getResources().getString(R.string.login_user_or_password_error), null);
                        break;
                    default:
                        if (errorCode != 0)
                        {
                            DialogHelper.showOneButtonFinishDialog(message, null);
                        }
                        break;
                }
            }

            public void onFinished() {
            }

            public void onSuccess(String arg0) {
                try {
                    // A body that is not a JSON object closes the dialog and gives the listener
                    // onError2(null).
                    listener.onSuccess2(new JSONObject(arg0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.dismissDialog();
                    listener.onError2(null);
                }
            }
        });
    }
    /**
     * 请求接口，需鉴权
     * 
     * @param params
     *            参数
     * @param listener
     */
    public static void requestAuthenticated(RequestParams params, String path, HttpMethod method, final RequestCallback listener)
    {
        // Unlike the two post methods, this shows no offline dialog and no error dialog and never
        // logs out. The caller reacts to everything through the listener. The request is sent
        // with the given method.
        callback = listener;

        // 添加access_token
        String access_token = UserInfo.getInstance().getAccess_token();
        if (!StringUtils.isEmpty2(access_token))
        {
            params.addBodyParameter("access_token", access_token);
        }

        // 添加手机版本号
        params.addBodyParameter("phoneType", UserInfo.getInstance().getPhoneType());
        // 添加imei
        params.addBodyParameter("imei", UserInfo.getInstance().getImei());
        // 添加手机制造商
        params.addBodyParameter("manufacturersType", UserInfo.getInstance().getManufacturersType());
        //添加channel
        params.addBodyParameter("UMENG_CHANNEL", UserInfo.getInstance().getChannel());
        //添加appversion
        params.addBodyParameter("appversion",  UserInfo.getInstance().getAppVersion());
        // When offline, only the progress dialog is dismissed and onNoNetwork is called; no exit
        // dialog is shown here.
        if (!NetworkUtils.isNetworkAvailable())
        {
            DialogHelper.dismissDialog();
            notifyNoNetwork();
            return;
        }

        // Sent with the caller's HttpMethod instead of always POST; the same common fields are
        // still attached to params.
        org.xutils.x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    listener.onSuccess2(new JSONObject(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.dismissDialog();
                    listener.onError2(null);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String message = "";
                HttpException e = null;
                int errorCode = 0;

                if (ex instanceof HttpException)
                {
                    e = (HttpException) ex;
                    errorCode = e.getCode();
                    message = e.getMessage();
                    e.getResult();
                }
                // The dialog is dismissed whatever the status was, and the listener gets the
                // HttpException, or null for failures that are not HTTP ones.
                DialogHelper.dismissDialog();
                listener.onError2(e);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    /**
     * Nothing in this class calls notifyFinished; it lets other code raise onFinished2 on the
     * latest listener.
     */
    public static void notifyFinished() {
        callback.onFinished2();
    }

    public static void notifyError(HttpException e) {
        callback.onError2(e);
    }

    public static void notifySuccess(JSONObject body) {
        callback.onSuccess2(body);
    }

    /**
     * Passes the byte counts through unchanged; this class itself never reports progress.
     */
    public static void notifyProgress(long total, long current, boolean isUploading) {
        callback.onProgress(total, current, isUploading);
    }

    /**
     * Also used by all three request methods when the device is offline at send time.
     */
    public static void notifyNoNetwork() {
        callback.onNoNetwork();
    }

    /**
     * Does nothing: the static callback stays set until the next request replaces it.
     */
    public static void release() {

    }

    /**
     * 成功，失败，完成，进度
     */
    public interface RequestCallback {

        /**
         * Receives the response body already parsed as a JSON object.
         */
        void onSuccess2(JSONObject body);

        /**
         * Receives null both for failures that are not HTTP ones and for bodies that fail to parse
         * as JSON.
         */
        void onError2(HttpException e);

        /**
         * Called only through notifyFinished, never by the request methods themselves.
         */
        void onFinished2();

        void onProgress(long total, long current, boolean isUploading);

        /**
         * Called when NetworkUtils reports no connection before sending, in place of any request.
         */
        void onNoNetwork();
    }
}
