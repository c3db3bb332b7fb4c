/*
 * Shows the newbie guide as a web page inside a WebView under a title bar. onCreate injects views,
 * then loadGuidePage builds the address from AppConfig.BASE_URL, turns on JavaScript and no-cache
 * loading, syncs cookies for that address, binds the progress bar and starts the load. The title
 * text and back arrow are set after that. Links followed inside the page stay in the WebView. The
 * left option closes the screen and the right one opens MoreMessageNotice, both guarded against
 * fast repeated clicks.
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

public class NoviceRaidersActivity extends SwipeBackActivity {

	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOption;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOption;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;
	@ViewInject(R.id.wv_every_day_security_explain)
	private WebView guideWebView;
	@ViewInject(R.id.myProgressBar)
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_every_day_security_explain_activity);
		x.view().inject(this);
		// loadGuidePage also calls adjustTitleHeight, so the title bar is set up there rather than in
		// initTitleAndBack.
		loadGuidePage();
		initTitleAndBack(); 
		addClick();
	}
	
	/**标题点击事件*/
	private void addClick() {
		leftOption.setOnClickListener(clickListener);  
		rightOption.setOnClickListener(clickListener);
	}
	
	/**头部控件初始化*/
	private void initTitleAndBack() {
		centerOption.setText("新手攻略");
		leftOption.setBackgroundResource(R.drawable.left_arrows);
	}
	  
	  
	/**加载新手攻略页面*/
	private void loadGuidePage() {
		// Only BASE_URL varies here; the action path and the client=app query are fixed. The same
		// string is used both for the cookie sync and for the load, so they always refer to the
		// same address.
		String loadURL =AppConfig.BASE_URL+"/h5/h5Product_safetyAssurance.action?client=app";
		WebSettings settings = guideWebView.getSettings();
		//允许WebView使用JavaScript--Android默认是false
		settings.setJavaScriptEnabled(true);
		//不使用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// This runs before loadUrl so that whatever NetworkUtils.syncCookie prepares for this
		// address is in place for the very first request.
		NetworkUtils.syncCookie(this, loadURL);
		//设置不跳转至系统浏览器而自己处理所有WebView的逻辑
		guideWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false, rather than calling loadUrl again, lets the WebView carry on
				// with the requested URL itself.
				return false;
			}
		});
		// The progress bar is bound before loadUrl so it can follow the very first page load from
		// its start.
		WebProgressHelper.bindWebProgress(guideWebView, progressBar);
		guideWebView.loadUrl(loadURL);//加载要显示的Url(本地或网络)
		adjustTitleHeight(titleLayout);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!StringUtils.isFastClick()) {
				switch(v.getId()){
					//左上角返回按钮点击事件
					case R.id.tv_home_page_left_option:
						finish();
						break;
					//更多按钮点击事件
					case R.id.tv_home_page_right_option:
						Intent intent = new Intent(); 
						intent.setClass(NoviceRaidersActivity.this,MoreMessageNotice.class);
						startActivity(intent);
						break;
					default:
						break;
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on each resume, as in the sibling screens, so the right option's ripple
		// background is restored whenever the screen comes back.
		StringUtils.setRippleBackground(rightOption);
	}
}
