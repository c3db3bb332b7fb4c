/*
 * Shows the registration user agreement in a WebView, with a back arrow and a right option that
 * opens MoreMessageNotice. onCreate sets the layout, injects the annotated fields, adjusts the
 * title height, sets the title and loads the page, then attaches the click handler. onResume
 * reapplies the right option's ripple background on each return.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.WebProgressHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @描述 注册用户协议
 */

public class UserRegisterProtocolActivity extends SwipeBackActivity {

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOptionView;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitleView;
    @ViewInject(R.id.wv_user_register_protocol)
    private WebView webView;
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_protocol);
        x.view().inject(this);
        initTitleBar();
        initWebView();
        addClick();
    }
    private void addClick(){
        leftOptionView.setOnClickListener(clickListener);
        rightOptionView.setOnClickListener(clickListener);
    }
    /**
     * Taps that come too fast are ignored. With no default branch, clicks from any other view do
     * nothing.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isFastClick()) {
                return;
            }
            switch (v.getId()){
                case R.id.tv_home_page_left_option:
                      UserRegisterProtocolActivity.this.finish();
                      break;
                case R.id.tv_home_page_right_option:
                    Intent messageNotice=new Intent();
                    messageNotice.setClass(UserRegisterProtocolActivity.this,MoreMessageNotice.class);
                    startActivity(messageNotice);
                    break;
            }
        }
    };
    /**
     * 初始化webview
     */
    private void initWebView(){
        String url= AppConfig.BASE_URL +"/h5/h5User_registAgreements.action?client=app";
        // The title text and back arrow are set here rather than in initTitleBar, which only
        // adjusts the layout height.
        centerTitleView.setVisibility(View.VISIBLE);
        centerTitleView.setText(getResources().getString(R.string.user_register_protocol));
        leftOptionView.setBackgroundResource(R.drawable.left_arrows);
        WebSettings settings=webView.getSettings();
        // JavaScript is on and caching is off, so the agreement is fetched again on every visit.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Cookies are synced for this URL before loadUrl, so the first request sends them.
        NetworkUtils.syncCookie(this,url);
        webView.setWebViewClient(new WebViewClient(){
            // Returning false makes followed links open within this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // Links the load progress to the progress bar shown above the page.
        WebProgressHelper.bindWebProgress(webView,progressBar);
        webView.loadUrl(url);


    }
    /**
     * 初始化标题
     */
    private void initTitleBar(){

        adjustTitleHeight(titleLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightOptionView);
    }
}
