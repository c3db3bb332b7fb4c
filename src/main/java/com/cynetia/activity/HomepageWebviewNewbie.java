/*
 * Shows a fixed web page from AppConfig.BASE_URL in a WebView under a title bar. onCreate inflates
 * the layout, has xUtils fill the annotated view fields, then sets up and loads the page before
 * wiring the two title buttons. The page's script can call hybridProtocol to send a guest to
 * registration or login, and this screen then closes. The right-hand button opens
 * MoreMessageNotice.
 */
package com.cynetia.activity;

import android.content.Context;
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

public class HomepageWebviewNewbie extends SwipeBackActivity {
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
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps that StringUtils.isFastClick flags are dropped, so a quick double tap cannot
			// start MoreMessageNotice twice.
			if (!StringUtils.isFastClick()) {
				switch (v.getId()) {
					case R.id.tv_home_page_left_option:
						finish();
						break;
					case R.id.tv_home_page_right_option:
						Intent intent = new Intent();
						intent.setClass(HomepageWebviewNewbie.this, MoreMessageNotice.class);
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
		// Must run after setContentView and before initWebView, because every @ViewInject field
		// stays null until this fills it from the inflated layout.
		x.view().inject(this);
		initWebView();
		setLeftArrowBackground();
		addClick();
	}

	private void addClick() {
		leftOption.setOnClickListener(clickListener);
		rightOption.setOnClickListener(clickListener);
	}

	private void setLeftArrowBackground() {
		leftOption.setBackgroundResource(R.drawable.left_arrows);
	}

	private void initWebView() {
		Intent getIntent = getIntent();
		String currentPosition = getIntent.getStringExtra("currentPosition");

			String url = AppConfig.BASE_URL + "/h5/h5Abou_novice.action"+"?client=app";
			centerOption.setText("新手攻略");

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE the page is fetched from the server on each visit, not from the
		// WebView cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Runs before loadUrl so whatever cookies it sets for this url are in place for the first
		// page request.
		NetworkUtils.syncCookie(this, url);
		webView.addJavascriptInterface(new JsBridge(this), "root");

		WebViewClient webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link the page follows inside this WebView instead of
				// passing it to another app.
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so the page is not shown.
				handler.cancel();
			}
		};
		webView.setWebViewClient(webViewClient);
		WebProgressHelper.bindWebProgress(webView, progressBar);
		webView.loadUrl(url);
		adjustTitleHeight(titleLayout);
	}
	// Bridge exposed to the page's JavaScript as "root"
	public class JsBridge {
		Context context;
		JsBridge(Context context) {
			this.context = context;
		}
		@JavascriptInterface
		public void hybridProtocol(String str) {
			// For "1" and "2" the screen always closes, and only a user who is not logged in is
			// first sent to registration or login. "3" and any other value do nothing.
			switch (str) {
				case "1":
					if (!BaseAplication.getInstance().isLoggedIn()) {
						Intent intent = new Intent(HomepageWebviewNewbie.this, RegisterActivity.class);
						startActivity(intent);
					}
					finish();
					break;
				case "2":
					if (!BaseAplication.getInstance().isLoggedIn()) {
						Intent intent = new Intent(HomepageWebviewNewbie.this, LoginActivity.class);
						startActivity(intent);
					}
					finish();
					break;
				case "3":

					break;

			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the foreground, so the right-hand button's ripple
		// is applied again.
		StringUtils.setRippleBackground(rightOption);
	}

}
