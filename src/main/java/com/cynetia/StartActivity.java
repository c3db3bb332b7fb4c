/*
 * Runs the splash screen and the startup request chain. onCreate copies the login flag, access
 * token and phone from preferences into BaseAplication and UserInfo, fires a notice check and,
 * when logged in, a user-details fetch, then bindViews starts checkForUpdate. A successful version
 * reply replaces AppConfig.BASE_URL and leads to requestStartData, whose reply handleStartResponse
 * turns into one of three outcomes: closing with a server message, a forced APK download, or a
 * server-supplied splash image followed by goToNextScreen. The download runs on a worker thread
 * and reports to updateHandler through the shared fields apkFile, totalSize and downloadedSize;
 * installation starts only for an archive signed like the running app.
 */
package com.cynetia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cynetia.activity.GuidancePageActivity;
import com.cynetia.activity.LoginActivity;
import com.cynetia.base.BaseActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.AppStartInfo;
import com.cynetia.bean.MyMoneyNoticeListBean;
import com.cynetia.bean.NotificationsDatabaseBean;
import com.cynetia.bean.StartPictureBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.lockview.gesture.CreateGesturePasswordActivity;
import com.cynetia.customview.lockview.gesture.UnlockGesturePasswordActivity;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FileUtils;
import com.cynetia.utils.ForegroundChecker;
import com.cynetia.utils.ImageOptions;
import com.cynetia.utils.NetworkStateMonitor;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.NotificationDbManager;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.RoundProgressBar;
import com.cynetia.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 应用启动界面
 */
public class StartActivity extends BaseActivity {

    private TextView statusText;
    private ImageView splashImage;
    /**
     * Both are filled from a forced-update reply by handleStartResponse; startApkDownload appends
     * downloadUrl to AppConfig.BASE_URL, so a value like /apk/x.apk yields BASE_URL followed by
     * that path.
     */
    private String updateDescription;
    private String downloadUrl;
    private ProgressBar progressBar;
    /**
     * updateHandler makes this visible and feeds it a percentage on each download progress
     * message.
     */
    private RoundProgressBar roundProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        // Registered first so the 401 handlers, which build their login intent from
        // getCurrentActivity, use this activity.
        BaseAplication.getInstance().setCurrentActivity(this);

        // Local state is loaded before any request: loadAccessToken must precede loadSiteNotices
        // and loadUserDetails because both attach UserInfo's token, and restoreLoginState must
        // precede the isLoggedIn check below.
        restoreLoginState();
        loadAccessToken();
        // The notice request uses whatever AppConfig.BASE_URL holds now, before
        // handleUpdateResponse may replace it with the server-sent address.
        loadSiteNotices();
        // Besides finding the views, bindViews starts checkForUpdate, the first request of the
        // startup chain.
        bindViews();
        loadUserPhone();
        if (BaseAplication.getInstance().isLoggedIn()) {
            loadUserDetails();
        }
    }

    /**
     * Posts the token to the user-details endpoint and passes the parsed reply to saveUserDetails;
     * network errors and cancellation are ignored and malformed JSON is only logged, so the
     * startup chain does not depend on this call.
     */
    private void loadUserDetails() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL+"/app/appacc_userDetails.action");
        String access_token = UserInfo.getInstance().getAccess_token();
        // The token is attached only when StringUtils.isEmpty2 does not report it empty;
        // loadAccessToken stores an empty string when none was saved.
        if (!StringUtils.isEmpty2(access_token)){
            params.addBodyParameter("access_token",access_token);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject json = new JSONObject(arg0);
                    saveUserDetails(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

        });
    }
    /**
     * Writes isRealName and isNewUser into local_shared_file as strings; optString turns a missing
     * key into an empty string, so an absent flag is stored as empty rather than left untouched.
     */
    protected void saveUserDetails(JSONObject jsonObject) {
        DialogHelper.dismissDialog();
        // 还原用户身份 – 是否身份验证
        PreferencesHelper preferencesHelper = new PreferencesHelper();
        preferencesHelper.putString("local_shared_file", "isRealName", jsonObject.optString("isRealName"));
        preferencesHelper.putString("local_shared_file", "isNewUser", jsonObject.optString("isNewUser"));

        UserInfo.getInstance().setUserImageAdrees(jsonObject.optString("picPath"));
        // 用户是否进行过身份验证
        String value = jsonObject.optString("isRealName");
        // Only the exact string "true" marks the user verified; any other non-empty value such as
        // "TRUE" or "1" clears it, and an empty value leaves BaseAplication's flag as it was.
        if (!StringUtils.isEmpty2(value)) {
            if ("true".equals(value)) {
                BaseAplication.getInstance().setRealNameVerified(true);
            } else {
                BaseAplication.getInstance().setRealNameVerified(false);
            }
        }
    }

    private void restoreLoginState() {
        // A missing key defaults to "false"; only the exact stored value "true" counts as logged
        // in, and anything else resets the in-memory flag.
        String isLogin = PreferencesHelper.getInstance().getString2("local_shared_file", "islogin", "false");
        if ("true".equals(isLogin)) {
            BaseAplication.getInstance().setLoggedIn(true);
        } else {
            BaseAplication.getInstance().setLoggedIn(false);
        }
    }

    /**
     * Registers a connectivity listener whose only action is on regained connectivity: it reruns
     * the startup chain when the user is logged in, the app is in the foreground and no restart is
     * already marked.
     */
    private void watchNetworkState() {
        NetworkStateMonitor monitor = new NetworkStateMonitor(BaseAplication.getInstance());
        monitor.registerListener(new NetworkStateMonitor.ConnectivityListener() {
            @Override
            public void onNetworkChanged() {

            }

            @Override
            public void onNetworkAvailable() {
                if (BaseAplication.getInstance().isRestarting() == false
                        && BaseAplication.getInstance().isLoggedIn()
                        && ForegroundChecker.isAppInForeground(StartActivity.this)) {
                    // The restart flag is set before rerunning so later availability events are
                    // skipped; goToNextScreen also reads it to bypass the gesture-unlock screen
                    // during a restart.
                    BaseAplication.getInstance().setRestarting(true);
                    StartActivity.this.onNetworkReconnected();
                }
            }

            @Override
            public void onNetworkLost() {

            }
        });
    }

    /**
     * 网络恢复后重新走启动流程
     */
    private void onNetworkReconnected() {
        // Rerunning from checkForUpdate re-fetches the server address before the start data
        // request.
        checkForUpdate();
    }

    private void checkWelcomeBackFiles() {
        String workingDir = FileUtils.getCacheDirectory(this, "welcomeback");
        List<File> files = FileUtils.collectFiles(workingDir);
        if (files.isEmpty() == false) {
            File file = files.get(0);
        }
    }


    private void bindViews() {
        splashImage = (ImageView) findViewById(R.id.iv_start);
        statusText = (TextView) findViewById(R.id.tv_start_activty);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
        checkForUpdate();
    }

    // 显示服务器地址
    private void showServerAddressDialog() {
        // Builds a non-cancelable themed dialog with a text field, so back cannot dismiss it and
        // the user must pick a button; confirm points the app at the entered server, cancel
        // returns to the normal version check.
        AlertDialog.Builder dialog2 = new AlertDialog.Builder(new ContextThemeWrapper(StartActivity.this, R.style.ErrorInfoThemeDialog));

        LinearLayout inputServerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.input_dialog_service_adrees, null); // 转载自定义View对象
        dialog2.setView(inputServerLayout); // 设置自定义布局样式
        dialog2.setCancelable(false);
        dialog2.setTitle("请输入服务器地址");

// 最简单的输入框alertdialog
        final EditText url = (EditText) inputServerLayout.findViewById(R.id.et_input_dialog);
        url.setInputType(InputType.TYPE_CLASS_TEXT);
        // 按下确认键后的动作
        dialog2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String activity = url.getText().toString();
                // AlertDialog buttons close the dialog on any press, so an empty entry ends at the
                // message without prompting again.
                if (StringUtils.isEmpty2(activity)) {
                    DialogHelper.showOneButtonFinishDialog("输入不能为空", null);
                    return;
                }
                // The text becomes the prefix of every later endpoint path in the process, and the
                // version request then runs against it.
                AppConfig.BASE_URL = activity;
                requestAndroidVersion();
            }
        });
        dialog2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkForUpdate();
            }
        });
        dialog2.show();
    }

    /**
     * Routes out of the splash screen. A launch counter in the acount_login preferences sends the
     * very first launch to the guidance pages; later launches go to gesture unlock when a gesture
     * password exists and no network restart is marked, otherwise to gesture creation for a
     * logged-in user or to the main screen.
     */
    private void goToNextScreen() {
        AppConfig.hasLaunched = true;
        SharedPreferences pref = getSharedPreferences("acount_login", MODE_PRIVATE);
        // Example: a fresh install reads 0, stores 1 and shows guidance; the next launch reads 1
        // and takes the else branch. commit writes synchronously, so the count is saved before
        // this activity finishes.
        int i = pref.getInt("acountLogin", 0);
        Intent intent = new Intent();
        if (i < 1) {
            i++;
            pref.edit().putInt("acountLogin", i).commit();
            intent.setClass(StartActivity.this, GuidancePageActivity.class);
            startActivity(intent);
        } else {
            // With no lock view nothing is started, but the activity still finishes below.
            if (BaseAplication.getInstance().getLockView() != null) {
                if (BaseAplication.getInstance().getLockView().hasGesturePassword() && !BaseAplication.getInstance().isRestarting()) {
                    intent.setClass(StartActivity.this, UnlockGesturePasswordActivity.class);
                    // The "from" extra tells the unlock screen it was opened at startup.
                    intent.putExtra("from", "StartActivity");
                    startActivity(intent);
                } else {
                    if (BaseAplication.getInstance().isLoggedIn()) {
                        intent.setClass(StartActivity.this, CreateGesturePasswordActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(StartActivity.this, MainActivity.class);
                        startActivity(intent);
                    }

                }

            }
        }
        // Runs on every path, so the splash screen leaves the back stack whichever screen was
        // chosen.
        finish();
    }

    //根据从服务器返回来的信息设置更新、提示框
    private void requestAndroidVersion() {
        // Same request shape as checkForUpdate but against the parameter endpoint, and a success
        // is handled like start data by handleStartResponse; it is reached from the server-address
        // dialog.
        if (NetworkUtils.isNetworkAvailable() == false) {
            DialogHelper.showOneButtonFinishDialog(StartActivity.this.getResources().getString(R.string.network_exception), null);
        } else {
            RequestParams params = new RequestParams(AppConfig.BASE_URL+"/app/appparam_androidVersion.action");
            params.addBodyParameter("androidVersion", "2.00");
            String access_token = UserInfo.getInstance().getAccess_token();
            if (!StringUtils.isEmpty2(access_token)){
                params.addBodyParameter("access_token",access_token);
            }
            params.addBodyParameter("phoneType", UserInfo.getInstance().getPhoneType());
            params.addBodyParameter("imei", UserInfo.getInstance().getImei());
            params.addBodyParameter("manufacturersType", UserInfo.getInstance().getManufacturersType());
            params.addBodyParameter("channel", UserInfo.getInstance().getChannel());
            params.addBodyParameter("appversion", UserInfo.getInstance().getAppVersion());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String arg0) {
                    DialogHelper.dismissDialog();
                    try {
                        JSONObject json = new JSONObject(arg0);
                        handleStartResponse(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    DialogHelper.dismissDialog();
                    // Throwables that are not HttpException keep code 1 and an empty message, so
                    // here they fall through every branch and show nothing; only HttpException
                    // supplies the real HTTP status and server text.
                    int errorCode = 1;//默认是服务器返回错误
                    String errorJson = "";
                    if (arg0 instanceof HttpException) { // 获取服务器返回的错误代码和错误详细信息
                        HttpException httpEx = (HttpException) arg0;
                        errorCode = httpEx.getCode();
                        errorJson = httpEx.getMessage();
                        httpEx.getResult();
                    }
                    // A 401 means the stored session is rejected: the whole token file, the login
                    // flag, avatar, phone and password keys are cleared, the in-memory user is
                    // reset, the gesture password is removed and the login screen opens.
                    if (401 == errorCode) {
                        PreferencesHelper preferencesHelper = new PreferencesHelper();
                        preferencesHelper.clearAll("client_access_token");
                        preferencesHelper.removeKey("local_shared_file", "islogin");
                        preferencesHelper.removeKey("user_image_file", AppConfig.USER_IMAGE_KEY);
                        preferencesHelper.removeKey("local_shared_file", "userPhone");
                        preferencesHelper.removeKey("local_shared_file", "password");
                        BaseAplication.getInstance().setLoggedIn(false);
                        UserInfo.getInstance().setUserImage(null);
                        UserInfo.getInstance().setUserPhone(null);
                        UserInfo.getInstance().setAccess_token(null);
                        BaseAplication.getInstance().getLockView().clearGesturePassword();
                        Intent intent = new Intent();
                        intent.setClass(BaseAplication.getInstance().getCurrentActivity(), LoginActivity.class);
                        StartActivity.this.startActivity(intent);
                    } else if (0 == errorCode) {//处理本地错误 链接异常
                    } else if (!StringUtils.isBlank(errorJson)) {
                        DialogHelper.showOneButtonFinishDialog(errorJson, null);
                    }
                }

                @Override
                public void onCancelled(CancelledException arg0) {

                }

            });
        }

    }

    /**
     * Interprets a start-data reply in priority order: appisopen equal to "false" closes the app
     * after showing msg; otherwise isMust triggers the forced update, a blank Rows goes straight
     * on, and anything else shows the first row's picture. A missing appisopen reads as an empty
     * string and counts as open.
     */
    private void handleStartResponse(JSONObject json) {
        String isNewVersion = json.optString("appisopen");
        // Example: appisopen "false" with a msg shows that message and finishes when the button is
        // tapped; appisopen "true" with isMust true never reaches the splash image.
        if ("false".equals(isNewVersion)) {
            DialogHelper.showOneButtonFinishDialog(json.optString("msg"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            // optBoolean accepts a boolean true or the string "true"; a missing key reads as
            // false.
            if (json.optBoolean("isMust")) { //强制更新
                updateDescription = json.optString("description");
                downloadUrl = json.optString("appAdd");
                showForceUpdateDialog();
            } else if (StringUtils.isBlank(json.optString("Rows"))) {
                goToNextScreen();
            } else {
                AppStartInfo appStartInfo = new Gson().fromJson(json.toString(), AppStartInfo.class);
                AppStartInfo.RowsEntity rowsEntity = appStartInfo.getRows().get(0);
                String picPath = rowsEntity.getPicPath();
                showSplashImage(picPath);
            }
            // Stored for every reply that does not close the app; optInt yields 0 and optString an
            // empty string when the key is missing.
            AppConfig.rechargeMin = json.optInt("rechargeMin");
            AppConfig.adAppVer = json.optString("adAppVer");
        }
    }

    private void showSplashImage(String picPath) {
        // An empty path skips the image; otherwise the path is treated as relative and prefixed
        // with AppConfig.BASE_URL.
        if (StringUtils.isEmpty2(picPath)) {
            goToNextScreen();
        } else {
            List<String> picPathList = new ArrayList<>();
            String imageUrl = AppConfig.BASE_URL + picPath;
            loadSplashImage(imageUrl);
        }
    }

    /**
     * Posts to the picture endpoint and hands the reply to handleSplashPictureResponse; a network
     * error goes straight to the next screen so the splash does not wait on an image that will not
     * come.
     */
    private void requestSplashPicture() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL +"/app/appparam_iosPic.action");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject json = new JSONObject(arg0);
                    handleSplashPictureResponse(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                goToNextScreen();
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

        });
    }

    protected void handleSplashPictureResponse(JSONObject json) {
        // Same outcome rules as the Rows branch of handleStartResponse: no rows moves on at once,
        // otherwise the first row's picPath is loaded under AppConfig.BASE_URL.
        if (StringUtils.isEmpty2(json.optString("Rows"))) {
            goToNextScreen();
        } else {
            List<String> picPathList = new ArrayList<>();
            StartPictureBean data = new Gson().fromJson(json.toString(), StartPictureBean.class);
            String imageUrl = AppConfig.BASE_URL + data.Rows.get(0).picPath;
            loadSplashImage(imageUrl);
        }

    }

    /**
     * Every terminal outcome leads to goToNextScreen: cancel and failure immediately, success
     * after the image has been shown for 2.5 seconds.
     */
    private void loadSplashImage(String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, splashImage, ImageOptions.getPlainDisplayOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        goToNextScreen();
                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        goToNextScreen();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                        // Dropping the view's padding lets the loaded picture cover the whole
                        // view.
                        splashImage.setPadding(0, 0, 0, 0);// 去掉imageview的padding属性

                        // Posted on updateHandler, which runs on the main thread, so
                        // goToNextScreen and its startActivity happen on the UI thread.
                        updateHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToNextScreen();
                            }
                        }, 2500L);
                    }
                });
    }

    private void showForceUpdateDialog() {
        // The dialog's single button starts the background download instead of moving past the
        // splash screen.
        DialogHelper.showOneButtonFinishDialog(updateDescription, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 后台下载
                startApkDownload();
            }
        });
    }

    private void startApkDownload() {
        // The download runs off the main thread because downloadApk does blocking network and file
        // I/O; results come back through updateHandler messages.
        Thread downloadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                apkFile = downloadApk(AppConfig.BASE_URL+downloadUrl);
                // downloadApk returns a File object even after a failed transfer, so installApk
                // repeats the existence check and adds the signer check before installing.
                if (StringUtils.isBlank(apkFile) == false) {
                    updateHandler.sendEmptyMessage(2);
                }
            }
        });
        downloadThread.start();
    }

    /**
     * Written by the download thread just before message 2 is sent and read when updateHandler
     * handles that message.
     */
    File apkFile = null;
    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so it
     * is bound to the main looper; message 1 is a progress tick and message 2 means the download
     * finished.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    roundProgressBar.setVisibility(View.VISIBLE);
                    // The 100L multiplier keeps the product in long range: with int math, counts
                    // above about 21.4 MB would overflow. Example: 500,000 of 2,000,000 bytes
                    // gives 50,000,000 / 2,000,000 = 25 percent; an unknown length of -1 shows 0.
                    int progress = totalSize > 0 ? (int) (downloadedSize * 100L / totalSize) : 0;
                    roundProgressBar.setCurrentProcess(progress);
                    roundProgressBar.setProgress(progress);
                    // Text size and status text are reapplied on each tick.
                    roundProgressBar.setTextSize(100.0F);
                    statusText.setText("正在升级中，请稍后...");
                    break;
                case 2:
                    installApk(apkFile);
                    break;
            }
        }
    };

    public File downloadApk(String apkUrl) { // 该方法会在非主线程被调用
        // Saves to a fixed path under external storage, creating only the one tiantianlicai
        // directory level; FileOutputStream truncates any earlier cynetia.apk, so each download
        // replaces the previous file.
        File cynetiaDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tiantianlicai/");
        if (cynetiaDirectory.exists() == false) {
            cynetiaDirectory.mkdir();
        }
        File versionContentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tiantianlicai/cynetia.apk");
        try {
            URL url = new URL(apkUrl);
            HttpURLConnection con = null;
            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            try {
                con = (HttpURLConnection) url.openConnection();
                is = con.getInputStream();
                // getContentLength returns -1 when the server sends no length, which the progress
                // formula maps to 0.
                totalSize = con.getContentLength();
                fileOutputStream = new FileOutputStream(versionContentFile);
                byte[] buffer = new byte[1024];

                int readsize = 0;
                // getInputStream has already opened the connection, so this connect call is
                // ignored; the status check then gates the copy.
                con.connect();
                if (con.getResponseCode() < 400) {
                    while (0 <= 100 && is != null) {
                        // Copies in 1024-byte chunks until read reports end of stream; each chunk
                        // adds to downloadedSize and posts a progress message, so a 2,000,000-byte
                        // file sends at least 1954 messages.
                        readsize = is.read(buffer);
                        if (readsize <= 0)
                            break;

                        fileOutputStream.write(buffer, 0, readsize);
                        downloadedSize += readsize;
                        updateHandler.sendEmptyMessage(1);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Output, input and connection are released in that order on every path; a failed
                // close is only logged so the remaining releases still run.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        // The file is returned whether or not the copy succeeded, so it may be partial or absent.
        return versionContentFile;
    }

    /**
     * Written by the download thread and read by updateHandler on the main thread while computing
     * the percentage.
     */
    int totalSize = 0;
    int downloadedSize = 0;

    private void installApk(File file) {
        // Returns silently unless the file exists and hasSameSigner accepts it; otherwise hands
        // the archive to the system package installer through ACTION_VIEW with the APK MIME type.
        if (file == null || !file.exists() || !hasSameSigner(file)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private boolean hasSameSigner(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // The archive must parse, carry at least one signature and declare this app's own package
        // name before signatures are compared.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element, so the count and
            // order must match; a failed lookup of the installed package yields false.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean isLoggedIn() {
        PreferencesHelper preferencesHelper = new PreferencesHelper();
        // Empty default; only the stored string "true" counts as logged in.
        String value = preferencesHelper.getString2("local_shared_file", "islogin", "");
        return "true".equals(value);
    }

    /**
     * First link of the startup chain. Without a connection it shows the network dialog, whose tap
     * closes the activity; otherwise it posts the device fields to the version endpoint, here
     * under the key "version" rather than "androidVersion".
     */
    private void checkForUpdate() {
        if (NetworkUtils.isNetworkAvailable() == false) {
            DialogHelper.showNetConnectDialog(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        } else {
            RequestParams params =new RequestParams(AppConfig.BASE_URL + "/app/appver_androidVersion.action");
            params.addBodyParameter("version", "2.00");
            String access_token=UserInfo.getInstance().getAccess_token();
            if (!StringUtils.isEmpty2(access_token)){
                params.addBodyParameter("access_token",access_token);
            }
            params.addBodyParameter("phoneType", UserInfo.getInstance().getPhoneType());
            params.addBodyParameter("imei", UserInfo.getInstance().getImei());
            params.addBodyParameter("manufacturersType", UserInfo.getInstance().getManufacturersType());
            params.addBodyParameter("channel", UserInfo.getInstance().getChannel());
            params.addBodyParameter("appversion", UserInfo.getInstance().getAppVersion());

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String arg0) {
                    DialogHelper.dismissDialog();
                    try {
                        JSONObject json = new JSONObject(arg0);
                        handleUpdateResponse(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply surfaces as the network error dialog, since
                        // handleUpdateResponse is not reached and the chain stops here.
                        DialogHelper.showOneButtonFinishDialog(StartActivity.this.getResources().getString(R.string.network_exception), null);
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    DialogHelper.dismissDialog();
                    // Errors are ranked: 401 logs out, code 0 and non-HTTP failures show the
                    // generic network message, and any other HTTP error shows the server's text
                    // when it is non-blank. Example: a timeout exception keeps code 1 with empty
                    // text and ends in the final else.
                    int errorCode = 1;//默认是服务器返回错误
                    String errorJson = "";
                    if (arg0 instanceof HttpException) { // 获取服务器返回的错误代码和错误详细信息
                        HttpException httpEx = (HttpException) arg0;
                        errorCode = httpEx.getCode();
                        errorJson = httpEx.getMessage();
                        httpEx.getResult();
                    }
                    if (401 == errorCode) {
                        PreferencesHelper preferencesHelper = new PreferencesHelper();
                        preferencesHelper.clearAll("client_access_token");
                        preferencesHelper.removeKey("local_shared_file", "islogin");
                        preferencesHelper.removeKey("user_image_file", AppConfig.USER_IMAGE_KEY);
                        preferencesHelper.removeKey("local_shared_file", "userPhone");
                        preferencesHelper.removeKey("local_shared_file", "password");
                        BaseAplication.getInstance().setLoggedIn(false);
                        UserInfo.getInstance().setUserImage(null);
                        UserInfo.getInstance().setUserPhone(null);
                        UserInfo.getInstance().setAccess_token(null);
                        BaseAplication.getInstance().getLockView().clearGesturePassword();
                        Intent intent = new Intent();
                        intent.setClass(BaseAplication.getInstance().getCurrentActivity(), LoginActivity.class);
                        StartActivity.this.startActivity(intent);
                    } else if (0 == errorCode) {//处理本地错误 链接异常
                        DialogHelper.showOneButtonFinishDialog(StartActivity.this.getResources().getString(R.string.network_exception), null);
                    } else if (!StringUtils.isBlank(errorJson)) {
                        DialogHelper.showOneButtonFinishDialog(errorJson, null);
                    } else {
                        DialogHelper.showOneButtonFinishDialog(StartActivity.this.getResources().getString(R.string.network_exception), null);
                    }
                }

                @Override
                public void onCancelled(CancelledException arg0) {
                }

            });
        }
    }

    private void handleUpdateResponse(JSONObject json) {
        // Only success true continues: the reply's address replaces AppConfig.BASE_URL for every
        // later request, then start data is fetched from it. A missing address reads as an empty
        // string and becomes the prefix as is.
        boolean flag = json.optBoolean("success");
        if (flag) {
            AppConfig.BASE_URL = json.optString("address");
            requestStartData();
        } else {
            DialogHelper.showOneButtonFinishDialog(StartActivity.this.getResources().getString(R.string.network_exception), null);
        }
    }
    /**
     * Posts the same device fields as the version request to the start-load endpoint and hands the
     * reply to handleStartResponse; its error handling matches checkForUpdate.
     */
    private void requestStartData(){
        if (NetworkUtils.isNetworkAvailable() == false) {
            DialogHelper.showOneButtonFinishDialog(StartActivity.this.getResources().getString(R.string.network_exception), null);
        } else {
            RequestParams params =new RequestParams(AppConfig.BASE_URL + "/app/appparam_startLoad.action");
            params.addBodyParameter("androidVersion", "2.00");
            String access_token=UserInfo.getInstance().getAccess_token();
            if (!StringUtils.isEmpty2(access_token)){
                params.addBodyParameter("access_token",access_token);
            }
            params.addBodyParameter("phoneType", UserInfo.getInstance().getPhoneType());
            params.addBodyParameter("imei", UserInfo.getInstance().getImei());
            params.addBodyParameter("manufacturersType", UserInfo.getInstance().getManufacturersType());
            params.addBodyParameter("channel", UserInfo.getInstance().getChannel());
            params.addBodyParameter("appversion", UserInfo.getInstance().getAppVersion());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String arg0) {
                    DialogHelper.dismissDialog();
                    try {
                        JSONObject json = new JSONObject(arg0);
                        handleStartResponse(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogHelper.showOneButtonFinishDialog(StartActivity.this.getResources().getString(R.string.network_exception), null);
                    }
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    DialogHelper.dismissDialog();
                    int errorCode = 1;//默认是服务器返回错误
                    String errorJson = "";
                    if (arg0 instanceof HttpException) { // 获取服务器返回的错误代码和错误详细信息
                        HttpException httpEx = (HttpException) arg0;
                        errorCode = httpEx.getCode();
                        errorJson = httpEx.getMessage();
                        httpEx.getResult();
                    }
                    DialogHelper.dismissDialog();
                    if (401 == errorCode) {
                        PreferencesHelper preferencesHelper = new PreferencesHelper();
                        preferencesHelper.clearAll("client_access_token");
                        preferencesHelper.removeKey("local_shared_file", "islogin");
                        preferencesHelper.removeKey("user_image_file", AppConfig.USER_IMAGE_KEY);
                        preferencesHelper.removeKey("local_shared_file", "userPhone");
                        preferencesHelper.removeKey("local_shared_file", "password");
                        BaseAplication.getInstance().setLoggedIn(false);
                        UserInfo.getInstance().setUserImage(null);
                        UserInfo.getInstance().setUserPhone(null);
                        UserInfo.getInstance().setAccess_token(null);
                        BaseAplication.getInstance().getLockView().clearGesturePassword();
                        Intent intent = new Intent();
                        intent.setClass(BaseAplication.getInstance().getCurrentActivity(), LoginActivity.class);
                        StartActivity.this.startActivity(intent);
                    } else if (0 == errorCode) {//处理本地错误 链接异常
                        DialogHelper.showOneButtonFinishDialog(StartActivity.this.getResources().getString(R.string.network_exception), null);
                    } else if (!StringUtils.isBlank(errorJson)) {
                        DialogHelper.showOneButtonFinishDialog(errorJson, null);
                    } else {
                        DialogHelper.showOneButtonFinishDialog(StartActivity.this.getResources().getString(R.string.network_exception), null);
                    }
                }

                @Override
                public void onCancelled(CancelledException arg0) {

                }

            });
        }

    }

    private void loadAccessToken() {
        PreferencesHelper preferencesHelper = new PreferencesHelper();
        // A missing token becomes an empty string in UserInfo, which each request checks with
        // StringUtils.isEmpty2 before attaching.
        String value = preferencesHelper.getString2("client_access_token",
                "access_token", "");
        UserInfo.getInstance().setAccess_token(value);
    }

    private void loadSiteNotices() {
        // Fetches the first page of site notices, start 1 and limit 10, by GET; the channel goes
        // under a different key than in the other requests. Nothing is sent while offline, and
        // errors are ignored.
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appabo_findSiteNotice.action");
        params.addBodyParameter("start", "1");
        params.addBodyParameter("limit", "10");
        String access_token = UserInfo.getInstance().getAccess_token();
        if (!StringUtils.isEmpty2(access_token)) {
            params.addBodyParameter("access_token", access_token);
        }
        params.addBodyParameter("phoneType", UserInfo.getInstance().getPhoneType());
        params.addBodyParameter("imei", UserInfo.getInstance().getImei());
        params.addBodyParameter("manufacturersType", UserInfo.getInstance().getManufacturersType());
        params.addBodyParameter("UMENG_CHANNEL", UserInfo.getInstance().getChannel());
        params.addBodyParameter("appversion", UserInfo.getInstance().getAppVersion());
        if (NetworkUtils.isNetworkAvailable()) {
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String arg0) {
                    try {
                        JSONObject json = new JSONObject(arg0);
                        checkUnreadNotices(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                }

                @Override
                public void onCancelled(CancelledException arg0) {

                }

            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with JPushInterface.onResume in onResume so the push library sees this activity's
        // pause and resume.
        JPushInterface.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    /**
     * Sets AppConfig.hasUnreadNotices when any fetched notice is missing from the local
     * notification table; it only ever sets the flag to true and never clears it. It needs a
     * non-empty Rows and a success value of "true"; an empty local table or an empty parsed list
     * also sets the flag.
     */
    private void checkUnreadNotices(JSONObject json) {
        String rows = json.optString("Rows");
        if (StringUtils.isEmpty2(rows)) {
            return;
        }
        if ("true".equals(json.optString("success"))) {
            MyMoneyNoticeListBean myMessageListBean = new Gson().fromJson(json.toString(), MyMoneyNoticeListBean.class);
            List<MyMoneyNoticeListBean.Rows> arrayList = myMessageListBean.Rows;
            List<NotificationsDatabaseBean> notificationList = NotificationDbManager.getInstance().loadAll();
            if (StringUtils.isBlank(notificationList) || StringUtils.isBlank(arrayList)) {
                AppConfig.hasUnreadNotices = true;
                return;
            } else {
                // Nested scan by id, stopping at the first unmatched notice. Example: server ids a
                // and b against a local table holding a: a matches, b does not, so the flag is set
                // and the method returns. Notices or rows with blank ids never match and so count
                // as unread.
                for (int i = 0; i < arrayList.size(); i++) {
                    int j = 0;
                    boolean isRead = false;
                    for (j = 0; j < notificationList.size(); j++) {
                        if (!StringUtils.isBlank(arrayList.get(i).id) && !StringUtils.isBlank(notificationList) && !StringUtils.isBlank(notificationList.get(j))
                                && !StringUtils.isBlank(notificationList.get(j).getMessageID())) {
                            if (arrayList.get(i).id.equals(notificationList.get(j).getMessageID())) {
                                isRead = true;
                                break;
                            }
                        }
                    }
                    if (isRead == false) {
                        AppConfig.hasUnreadNotices = true;
                        return;
                    }
                }
            }
        }
    }

    private void loadUserPhone() {
        // A missing phone is stored as an empty string.
        String phone = PreferencesHelper.getInstance().getString2("local_shared_file",
                "userPhone", "");
        UserInfo.getInstance().setUserPhone(phone);
    }


}
