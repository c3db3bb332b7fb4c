/*
 * Shows the safety assurance plan as a web page in a WebView, loaded from a fixed h5 path that
 * carries a client=app query. onCreate injects the views and calls initWebView to configure and
 * start the page load. initTitle and addClick then set the header text and the two header buttons.
 * NetworkUtils.syncCookie runs for the URL before loadUrl, so whatever it sets is in place for the
 * first request.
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
import com.cynetia.utils.WebProgressHelper;
import com.cynetia.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 保障计划H5页面（天天赚）
 */
public class ProductListEverySecurityExplainActivity extends SwipeBackActivity {
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOptionView;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerTitleView;
	@ViewInject(R.id.tv_home_page_right_option) // 右边按钮
	private TextView rightOptionView;
	@ViewInject(R.id.wv_every_day_security_explain)
	private WebView webView;
	@ViewInject(R.id.myProgressBar)
	private ProgressBar progressBar;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_every_day_security_explain_activity);
		x.view().inject(this);
		initWebView();
		initTitle();
		addClick();
	}

	private void addClick() {
		leftOptionView.setOnClickListener(clickListener);
		rightOptionView.setOnClickListener(clickListener);
	}

	private void initTitle() {
		centerTitleView.setText("安全保障计划");
		leftOptionView.setBackgroundResource(R.drawable.left_arrows);
	}

	private void initWebView() {

		String url = AppConfig.BASE_URL+"/h5/h5Product_safetyAssurance.action?client=app";
		WebSettings settings = webView.getSettings();
		// JavaScript is enabled for the page. LOAD_NO_CACHE makes every visit fetch the page from
		// the network instead of showing a cached copy.
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		NetworkUtils.syncCookie(this, url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load any tapped link itself, so navigation
				// stays inside this screen.
				return false;
			}
		});
		// Ties progressBar to the WebView's loading progress.
		WebProgressHelper.bindWebProgress(webView,progressBar);
		webView.loadUrl(url);
		adjustTitleHeight(noticeLayout);
	}

	/*
	 * 点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Drops the tap when StringUtils.isFastClick reports a rapid repeat.
			if (StringUtils.isFastClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.tv_home_page_left_option:
				finish();
				break;
			// The right header button opens the MoreMessageNotice screen.
			case R.id.tv_home_page_right_option:
				Intent intent = new Intent();
				intent.setClass(ProductListEverySecurityExplainActivity.this, MoreMessageNotice.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The ripple background is applied to the right button again each time the screen resumes.
		StringUtils.setRippleBackground(rightOptionView);
	}
}
