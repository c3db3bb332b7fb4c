/*
 * Shows the help center web page inside the app and lets scripts on that page open the register or
 * login screen. loadHelpPage builds the url, sets up the WebView and its JavaScript bridge, then
 * loads the page. The WebViewClient records each started page in pageUrl, and both bridge methods
 * ignore a call unless isAppPage accepts that url.
 */
package com.cynetia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.NoOpUtils;
import com.cynetia.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 帮助中心页面
 */
public class MoreActivityCenter1 extends SwipeBackActivity {

    //左侧返回按钮
    @ViewInject(R.id.tv_home_page_left)
    private TextView backButton;

    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;

    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;

    //当前页面地址
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.more_help_center1);

        //注入控件
        x.view().inject(this);

        //加载web页面
        loadHelpPage();

        //返回按钮
        setBackArrow();

        addClick();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (StringUtils.isFastClick()) return;
            switch (v.getId()) {

                case R.id.tv_home_page_right_option:
                    Intent intent = new Intent();
                    intent.setClass(MoreActivityCenter1.this, MoreMessageNotice.class);
                    startActivity(intent);
                    break;
                case R.id.tv_home_page_left:
                    finish();
                    break;
            }
        }
    };

    private void addClick() {
        backButton.setOnClickListener(clickListener);
    }

    //设置返回按钮
    private void setBackArrow() {
        backButton.setBackgroundResource(R.drawable.left_arrows);
    }


    private void loadHelpPage() {

        getIntent().getStringExtra("currentPosition");
        long currentTime = System.currentTimeMillis();
        // t carries the current time in milliseconds, so each opening requests a different url;
        // two openings one second apart differ by 1000 in t.
        String url = AppConfig.BASE_URL + "/mobile/v2/helpCenter.html?t=" + currentTime;

        //首选项
        WebSettings setting = webView.getSettings();
        //允许访问js
        setting.setJavaScriptEnabled(true);
        //不使用缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        NetworkUtils.syncCookie(this, url);

        //注册js接口
        webView.addJavascriptInterface(new WebJsInterface(this), "root");
        //载入在APP内部打开
        webView.setWebViewClient(new WebViewClient() {
            // Returning false keeps followed links inside this WebView, and each one then updates
            // pageUrl in onPageStarted.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });

        //加载Url
        webView.loadUrl(url);
    }

    /**
     * Same check as in MoreActivityCenter: the started page's scheme, host and port must equal
     * those of AppConfig.BASE_URL, and a null pageUrl is refused. Bridge calls arrive on a WebView
     * thread, so pageUrl is volatile and is read once into a local.
     */
    private boolean isAppPage() {
        String current = pageUrl;
        if (current == null) return false;
        Uri page = Uri.parse(current);
        Uri base = Uri.parse(AppConfig.BASE_URL);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightOption);
    }

    public class WebJsInterface {
        Context context;

        WebJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void hybridProtocol(String args) {
            if (!isAppPage()) return;

            // args is a plain code, not JSON. "1" opens register and "2" opens login, each only
            // for a logged-out user, and both close the page; "3" and any other value do nothing.
            switch (args) {
                case "1":
                    //跳转到注册界面
                    if (!BaseAplication.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(MoreActivityCenter1.this, RegisterActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;

                case "2":
                    //跳转到登录界面
                    if (!BaseAplication.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(MoreActivityCenter1.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;

                case "3":

                    break;
            }
        }

        @JavascriptInterface
        public void hybridProtocol(String titleAfterSLD, String content, String shareUrl, String argument1) {
            if (!isAppPage()) return;
            // Forwards shareUrl, content, titleAfterSLD and argument1, in that order, plus the
            // constant "1" to NoOpUtils.doNothing.
            NoOpUtils.doNothing(MoreActivityCenter1.this, shareUrl, content, titleAfterSLD, argument1, "1");
        }
    }
}
