/*
 * Serves as the Application object for the whole process: onCreate records the singleton, sets up
 * the image loader, xUtils and a_2 and, when the stored switch allows, JPush, then fills UserInfo
 * and AppConfig with device, channel, version and screen data. It also keeps an ordered list of
 * open FragmentActivity objects that callers add to and remove from, plus the current screen,
 * login and real-name flags that other code reads through getInstance(). As the c callback,
 * a(String) parses a JSON reply and, when its "result" is the string "1", posts message 1 so the
 * handler calls a_2 again, bounded by retryCount.
 */
package com.cynetia.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.lockview.view.LockView;
import com.cynetia.utils.AppInitHelper;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;
import com.torsazo.b.c;
import com.torsazo.sdk.a_2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class BaseAplication extends Application implements c {
    /**
     * Set at the start of onCreate; getInstance() returns null before that.
     */
    protected static BaseAplication instance = null;

    private FragmentActivity currentActivity;// 当前页面
    private LockView lockView;// 默认手势密码
    private boolean loggedIn;// 是否登录了

    private boolean realNameVerified = false;//用户是否已实名认证
    private boolean restarting = false;//是否重新启动

    public boolean isRestarting() {
        return restarting;
    }

    public void setRestarting(boolean restarting) {
        this.restarting = restarting;
    }

    /**
     * Holds activities in the order addActivity received them; duplicates are kept and
     * removeActivity drops only the first match.
     */
    private ArrayList<FragmentActivity> activityStack = new ArrayList<FragmentActivity>();

    public void removeActivity(FragmentActivity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes each non-null tracked activity in insertion order, then empties the list.
     */
    public void finishAllActivities() {
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Finishes every tracked activity whose local class name is not exactly "MainActivity". The
     * list is then cleared as a whole, so a surviving MainActivity is no longer tracked until it
     * is added again.
     */
    public void finishActivitiesExceptMain() {
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i) && !"MainActivity".equals(activityStack.get(i).getLocalClassName())) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Appends without checking for duplicates, so each add should be paired with removeActivity to
     * keep finished screens out of the list.
     */
    public void addActivity(FragmentActivity activity) {
        activityStack.add(activity);
    }

    //    用户是否已实名认证
    public boolean isRealNameVerified() {
        return realNameVerified;
    }

    public void setRealNameVerified(boolean realNameVerified) {
        this.realNameVerified = realNameVerified;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so getInstance() already returns this object during the
        // calls below.
        instance = this;
        AppInitHelper.getInstance().init(getApplicationContext(), BaseAplication.this);
        // Uses the library's default configuration; ImageLoader must be initialized like this
        // before it can display images.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);//初始化
        x.Ext.init(this);
        x.Ext.setDebug(false); //发布的时候将log关闭
        // Restores the login flag from preferences before anything reads isLoggedIn().
        loggedIn = this.readLoginState();
        lockView = new LockView(this);
        // This also sets the screen size, because initDeviceInfo ends by calling initScreenSize.
        this.initDeviceInfo();
        this.initAppVersion();
//      初始化SDK
        sdk = a_2.a();
        // Same call and arguments that the handler repeats for message 1, so the two must be kept
        // in step.
        sdk.a(this, "YOUR_APP_ID", productNames, "0");
        // The push switch is read from the "slideSwitch" key with a default of "true". Push
        // therefore starts on a fresh install and is skipped only when some other value has been
        // stored.
        String pushEnabled = PreferencesHelper.getInstance().getString2("local_shared_file", "slideSwitch", "true");
        if ("true".equals(pushEnabled)) {
            //初始化极光推送
            JPushInterface.init(getApplicationContext());
            JPushInterface.getRegistrationID(getApplicationContext());
        }
    }

    private a_2 sdk;

    public a_2 getSdk() {
        return sdk;
    }

    public void setSdk(a_2 sdk) {
        this.sdk = sdk;
    }

    /**
     * Stores the result of getAppVersion() in UserInfo, which is the exception text if the package
     * lookup failed.
     */
    private void initAppVersion() {
        UserInfo.getInstance().setAppVersion(getAppVersion());
    }

    /**
     * 初始化设备信息
     */
    private void initDeviceInfo() {
        // IMEI, model and channel are collected here and written to UserInfo together.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        String imei = tm.getDeviceId();

        String typeManufacture = Build.MODEL;
        // Stays empty when the package lookup throws NameNotFoundException.
        String channel = "";
        // 获取Manifest中的渠道号
        ApplicationInfo appInfo;
        try {
            appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // The channel comes from the "UMENG_CHANNEL" meta-data entry of the manifest.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UserInfo.getInstance().setImei(imei);
        UserInfo.getInstance().setManufacturersType(typeManufacture);
        UserInfo.getInstance().setChannel(channel);

        this.initScreenSize();

    }

    /**
     * 初始化屏幕的宽和高
     */
    public void initScreenSize() {
        // Copies the default display size in pixels into the static AppConfig fields, so readers
        // see the values from the most recent call.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        // 得到屏幕的宽度
        AppConfig.screenWidth = outSize.x;
        // 得到屏幕的高度
        AppConfig.screenHeight = outSize.y;
    }

    /**
     * Returns true only for the exact stored string "true" under "islogin"; a missing key yields
     * "" and therefore false.
     */
    private boolean readLoginState() {
        PreferencesHelper prefs = new PreferencesHelper();
        String state = prefs.getString2("local_shared_file", "islogin", "");

        if ("true".equals(state))
            return true;
        else
            return false;

    }

    public static BaseAplication getInstance() {
        return instance;
    }

    /**
     * 当前页面
     *
     * @param activity
     */
    public void setCurrentActivity(BaseActivity activity) {
        // Replaced only when StringUtils.isBlank reports the activity as not blank, so a rejected
        // value leaves the previous screen in place.
        if (!StringUtils.isBlank(activity))
            this.currentActivity = activity;
    }

    /**
     * 当前页面
     */
    public void setCurrentFragmentActivity(FragmentActivity activity, int aa) {
        // Follows the same rule as setCurrentActivity, but accepts any FragmentActivity.
        if (!StringUtils.isBlank(activity))
            this.currentActivity = activity;
    }


    public FragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    public LockView getLockView() {
        return lockView;
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        // Finishes every tracked activity, empties the list, then ends the process with exit code
        // 0, so code after a call to exitApp does not run.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
        System.exit(0);
    }

    /**
     * 获取当前版本
     */
    public String getAppVersion() {
        // On any exception the returned version is the exception's text, not "0".
        String version = "0";
        try {
            version = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = e.toString();
        }
        return version;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        System.exit(0);
    }

    /**
     * Allows four re-runs: the handler checks >= 0 before decrementing, so the values 3, 2, 1 and
     * 0 each let one retry through and -1 stops them.
     */
    int retryCount = 3;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this object. Retries run there, not on the thread that calls a(String).
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 重新初始化SDK
                case 1:
                    // Checked again here because several messages can be queued before any of them
                    // decrements the counter.
                    if (retryCount >= 0) {
                        retryCount--;
                        sdk = a_2.a();
                        sdk.a(BaseAplication.this, "YOUR_APP_ID",
                                productNames, "0");
                    }
                    break;


                default:
                    break;
            }
        }

    };

    /**
     * Passed unchanged on the first call and on every retry.
     */
    private final String[] productNames = new String[]{"p2pMobile",
            "quickpayMobile"};//参数的集合
    public static Typeface typeface;

    @Override
    public void a(String result) {
        Message msg = null;
        // Replies that StringUtils.isEmpty2 treats as empty are ignored.
        if (StringUtils.isEmpty2(result))
            return;
        try {
            JSONObject json = new JSONObject(result);
            // opt returns the raw value, so only a JSON string matches: {"result":"1"} posts a
            // retry while {"result":1} does not.
            if ("1".equals(json.opt("result")) && retryCount >= 0) {
                msg = Message.obtain();
                msg.what = 1;
                messageHandler.sendMessage(msg);
            }
        } catch (JSONException e) {

            // Malformed JSON is only printed, and no retry is posted.
            e.printStackTrace();
        }

    }

}
