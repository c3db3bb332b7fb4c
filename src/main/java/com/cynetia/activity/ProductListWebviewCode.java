/*
 * Shows one product's investment records as a web page, built from the string passed in the
 * launching Intent's id extra. onCreate injects the views and calls initWebView, which builds the
 * URL, sets the title, configures the WebView and starts loading. initTitle and addClick then set
 * the back arrow and the header buttons. If the extra is absent, getStringExtra returns null and
 * string concatenation puts the text null into the URL.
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

/**
 * h5投资记录页面
 */
public class ProductListWebviewCode extends SwipeBackActivity {
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOptionView;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerTitleView;
	@ViewInject(R.id.tv_home_page_right_option) // 右边按钮
	private TextView rightOptionView;
	@ViewInject(R.id.webview_more_activity_center)
	private WebView webView;
	@ViewInject(R.id.myProgressBar)
	private ProgressBar progressBar;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_activity_code);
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
		leftOptionView.setBackgroundResource(R.drawable.left_arrows);
	}

	private void initWebView() {
		String id = getIntent().getStringExtra("id");
		String url = AppConfig.BASE_URL + "/h5/h5Product_appCarRec.action?id=" + id;
		centerTitleView.setText("投资记录");
		WebSettings settings = webView.getSettings();
		// JavaScript is enabled for the page. LOAD_NO_CACHE makes each visit fetch fresh content
		// instead of a cached copy.
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Cookies are synced for the URL before loadUrl, so they are in place for the first
		// request.
		NetworkUtils.syncCookie(this, url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView not to load tapped links itself. Nothing else
				// handles them here, so the page stays on the records URL.
				return true;
			}
		});
		// Ties progressBar to the WebView's loading progress.
		WebProgressHelper.bindWebProgress(webView,progressBar);
		webView.loadUrl(url);
		adjustTitleHeight(noticeLayout);
	}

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
				intent.setClass(ProductListWebviewCode.this, MoreMessageNotice.class);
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
