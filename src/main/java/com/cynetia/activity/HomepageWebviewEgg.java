/*
 * Shows the golden-egg H5 page in a WebView under a title bar whose left arrow finishes the
 * activity and whose right option opens MoreMessageNotice. initWebView builds the page URL, syncs
 * cookies for it through NetworkUtils before loading, and exposes JsBridge to the page's script as
 * "root". The page calls hybridProtocol with "1", "2" or "3": the first two open registration or
 * login when no user is logged in and then close this page, while the third opens
 * EggSharedActivity with this page's URL.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.WebProgressHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 砸金蛋: the golden-egg page in a WebView. Its "root" bridge opens registration, login, or the
 * egg share sheet (EggSharedActivity) for this page's link.
 */
public class HomepageWebviewEgg extends SwipeBackActivity {
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOption;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOption;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;
	@ViewInject(R.id.webview_more_activity_center)
	private WebView webView;
	@ViewInject(R.id.myProgressBar)
	private ProgressBar progressBar;

	private String url;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps repeated within StringUtils' fast-click window are ignored.
			if (!StringUtils.isFastClick()) {
				switch (v.getId()) {
					case R.id.tv_home_page_left_option:
						finish();
						break;
					case R.id.tv_home_page_right_option:
						Intent intent = new Intent();
						intent.setClass(HomepageWebviewEgg.this, MoreMessageNotice.class);
						startActivity(intent);
						break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity_center);
		x.view().inject(this);
		initWebView();
		leftOption.setBackgroundResource(R.drawable.left_arrows);
		leftOption.setOnClickListener(clickListener);
		rightOption.setOnClickListener(clickListener);
	}

	private void initWebView() {
		// Kept in the field so the share case of JsBridge passes this same address, query
		// included, to EggSharedActivity.
		url = AppConfig.BASE_URL + "/h5/h5Egg_index.action" + "?client=app";
		centerOption.setText("砸金蛋");

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each load fetch the page from the network rather than the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Cookies are synced before loadUrl so the first request already carries them.
		NetworkUtils.syncCookie(this, url);
		webView.addJavascriptInterface(new JsBridge(), "root");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load every navigation itself instead of
				// handing it to another app.
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// cancel() stops the load on any certificate error instead of proceeding with the
				// page.
				handler.cancel();
			}
		});
		WebProgressHelper.bindWebProgress(webView, progressBar);
		webView.loadUrl(url);
		adjustTitleHeight(titleLayout);
	}

	// Bridge exposed to the page's JavaScript as "root": "1" register, "2" login, "3" share.
	public class JsBridge {
		@JavascriptInterface
		public void hybridProtocol(String str) {
			Intent intent = new Intent();
			switch (str) {
				case "1":
					// When a user is already logged in, the page just closes without opening
					// registration; the login case below works the same way.
					if (!BaseAplication.getInstance().isLoggedIn()) {
						intent.setClass(HomepageWebviewEgg.this, RegisterActivity.class);
						startActivity(intent);
					}
					finish();
					break;
				case "2":
					if (!BaseAplication.getInstance().isLoggedIn()) {
						intent.setClass(HomepageWebviewEgg.this, LoginActivity.class);
						startActivity(intent);
					}
					finish();
					break;
				case "3":
					intent.setClass(HomepageWebviewEgg.this, EggSharedActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StringUtils.setRippleBackground(rightOption);
	}
}
