/*
 * Gathers the app's constants and its mutable shared state. Final values, such as the version
 * name, preference file and key names, database name and version, and page settings, sit next to
 * non-final static fields that any class can read and overwrite. The non-final fields are plain
 * statics with no locking. They get their shown defaults when the class loads and keep any changes
 * for the life of the process.
 */
package com.cynetia.constant;

public class AppConfig {
    public static final long INTERVAL_MILLIS = 500;

    public static final boolean FLAG_V = true;

    /**
     * 是否是调试模式
     */
    public static final boolean DEBUG_FLAG_P = false;
    /**
     * 是否是调试模式
     */
    public static final boolean DEBUG_FLAG_F = false;
    /**
     * app版本
     */
    public static final String VERSION_NAME = "2.00";
    public static String HTTP_PREFIX = "http://";
    public static String HTTPS_PREFIX = "https://";
    public static String TEST_HOST = "test.finance.example";
    public static String HOST = "www.finance.example";
    public static String BASE_URL = HTTPS_PREFIX + HOST;

    /**
     * These flags and counters are shared by the whole process. A change made by one screen is
     * seen by every other reader until something resets it.
     */
    public static boolean flagJ = false;
    public static boolean showCarLoanTab = false;
    public static boolean flagL = false;
    public static boolean productListLoaded = false;
    public static boolean justLoggedIn = false;
    public static int unreadNoticeCount = 0;
    public static boolean hasUnreadNotices = false;
    public static boolean flagD = false;
    public static int countE = 0;
    public static int countF = 0;
    public static int countG = 0;

    public static String USER_IMAGE_KEY = "userImage";

    public static final String CLIENT_ACCESS_TOKEN_KEY = "client_access_token";

    public static boolean flagI = false;
    /**
     * App应用标识
     */
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * Both start at 0, so the first comparison against them measures from the epoch.
     */
    public static long lastClickTime = 0;
    public static long processDialogShownAt = 0;

    public static final String USER_IMAGE_FILE = "user_image_file";//存储头的文件名
    /**
     * SharedPreferences文件名称
     */
    public static final String PREFS_FILE_NAME = "local_shared_file";
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String ACCOUNT_LOGIN_KEY = "acount_login";
    public static final String PASSWORD_KEY = "password";
    public static final String IS_LOGIN_KEY = "islogin";
    public static final String SLIDE_SWITCH_KEY = "slideSwitch";
    public static final String USER_PHONE_KEY = "userPhone";

    public static long timeM = 0;
    public static int countN = 0;
    public static String valueP = "";
    /**
     * Unlike the primitive flags, these boxed Booleans can hold null. Unboxing a null one in a
     * condition throws NullPointerException.
     */
    public static Boolean flagBoxedQ = false;
    public static Boolean flagBoxedR = false;
    public static Boolean flagBoxedS = false;
    /**
     * 数据库文件名称
     */
    public static final String MESSAGE_DB_NAME = "message.db";
    /**
     * 数据库版本
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * Stored as strings, "10" and "5", not numbers, so they must be parsed before any arithmetic.
     */
    public static final String PAGE_SIZE = "10";
    public static final String PAGE_START = "5";

    /**
     * 屏幕宽高(BaseAplication中设置)
     */
    public static int screenWidth = 0;
    /**
     * Both stay 0 until assigned, so code that divides by them must run after they are set.
     */
    public static int screenHeight = 0;
    /**
     * 最低充值金额(启动时由服务器下发)
     */
    public static int rechargeMin = 0;
    /**
     * 安卓最新版本(启动时由服务器下发)
     */
    public static String adAppVer = "";
    public static boolean hasLaunched = false;
    /**
     * 是否需要检查更新
     */
    public static boolean needCheckUpdate = true;
    public static boolean resetMyMoneyView = false;

}
