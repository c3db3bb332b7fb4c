/*
 * Two static helpers. One reads the active network from the system connectivity service. The other
 * writes the current login token into the WebView cookie store for a URL before a page loads.
 */
package com.cynetia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import com.cynetia.base.BaseAplication;
import com.cynetia.bean.UserInfo;

/**
 * 网络工具: 网络是否可用, WebView加载前同步登录cookie
 */
public class NetworkUtils {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseAplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network counts only when it is also connected.
        return info != null && info.isConnected();
    }

    /**
     * 把当前的access_token(未登录时为空)写入WebView的cookie(url所在的主机), 须在loadUrl之前调用
     */
    public static void syncCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String accessToken = UserInfo.getInstance().getAccess_token();
        if (!StringUtils.isEmpty2(url)) {
            // A null token still writes the cookie, with an empty access_token value.
            cookieManager.setCookie(url, "access_token=" + (accessToken == null ? "" : accessToken));
            // A URL that StringUtils.isEmpty2 rejects writes nothing. Otherwise flush pushes the
            // cookie to persistent storage before the page loads.
            cookieManager.flush();
        }
    }
}
