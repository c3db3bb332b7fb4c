/*
 * Shows a financial deal agreement page in a WebView inside this screen, with a progress bar bound
 * to the page load. The URL comes from the intent: when extra "tp" is "1", extra "id" is appended
 * as a query parameter; otherwise the page loads without an id. Cookies are synced for the final
 * URL before loading. The title bar's left option closes the screen and the right one opens
 * MoreMessageNotice.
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

public class MyMoneyProtocolActivity extends SwipeBackActivity {

	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;

	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerTitle;
	@ViewInject(R.id.wv_user_register_protocol)
	private WebView protocolWebView;
	@ViewInject(R.id.myProgressBar)
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_protocol);
		x.view().inject(this);
		initTitleBar();
		initWebView();
		addClick();
	}

	private void addClick() {
		leftOption.setOnClickListener(clickListener);
		rightOption.setOnClickListener(clickListener);
	}

	private void initWebView() {
		Intent intent = getIntent();
		String tp = intent.getStringExtra("tp");
		String id = intent.getStringExtra("id");
		String url;
		// Comparing from the literal side avoids a NullPointerException when "tp" is absent.
		// Example: tp "1" and id "42" give ".../h5/h5Order_financialDeal.action?from=app&id=42".
		if ("1".equals(tp)) {
			url = AppConfig.BASE_URL+"/h5/h5Order_financialDeal.action?from=app&id="+id;

		} else {
			url = AppConfig.BASE_URL+"/h5/h5Order_financialDeal.action?from=app";
		}
		centerTitle.setVisibility(View.VISIBLE);
		centerTitle.setText(getResources().getString(R.string.my_money_protocol));
		leftOption.setBackgroundResource(R.drawable.left_arrows);
		WebSettings settings = protocolWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// syncCookie runs with the final URL before loadUrl, so whatever it sets up for that URL
		// is in place when the page is requested.
		NetworkUtils.syncCookie(MyMoneyProtocolActivity.this, url);
		protocolWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		WebProgressHelper.bindWebProgress(protocolWebView, progressBar);
		protocolWebView.loadUrl(url);
	}

	private void initTitleBar() {
		adjustTitleHeight(titleLayout);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightOption);
    }

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (StringUtils.isFastClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.tv_home_page_left_option:
				finish();
				break;
			case R.id.tv_home_page_right_option:
				Intent intent = new Intent();
				intent.setClass(MyMoneyProtocolActivity.this,MoreMessageNotice.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
