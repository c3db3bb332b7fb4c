/*
 * Shows a product's project details as a web page loaded from AppConfig.BASE_URL plus a fixed
 * path, with the "productID" intent extra as the id parameter. initWebView sets the title and back
 * icon, enables JavaScript, turns off caching, calls NetworkUtils.syncCookie for the URL, binds
 * the progress bar, and only then loads the page. Links open inside the same WebView.
 * showBigPicture opens a full-screen dialog showing an image URL, and handleImageMessage forwards
 * a Message's non-blank obj to it. The title bar's left option closes the screen and the right
 * option opens MoreMessageNotice.
 */
package com.cynetia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynetia.R;
import com.cynetia.adapter.ProductDetailAdapter;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.WebProgressHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 了解项目详情
 */
public class ProductProjectDetailActivity extends SwipeBackActivity {

	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeTitleLayout;

	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOptionView; // 左箭头 返回键

	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOptionView; // 【了解项目】

	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOptionView;

	@ViewInject(R.id.ll_product_project_detail_root)
	private LinearLayout rootLayout;

	@ViewInject(R.id.webview_product_project)
	private WebView webView;

	@ViewInject(R.id.myProgressBar)
	private ProgressBar progressBar;

	private ProductDetailAdapter projectDetail;

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_project_detail_activity);
		x.view().inject(this);
		initWebView();
		addClick();
		setupViews();
	}

	/**
	 * 实现点击事件
	 */
	private void addClick() {
		leftOptionView.setOnClickListener(clickListener);
		rightOptionView.setOnClickListener(clickListener);
	}

	private void setupViews() {
	}

	/**
	 * 初始化 WebView
	 */
	private void initWebView() {
		// The id is appended as-is to the query string.
		String productID = getIntent().getStringExtra("productID");
		String url = AppConfig.BASE_URL
				+ "/h5/h5Product_queryProductDetails.action?client=app&id="
				+ productID;
		// 设置内容
		centerOptionView.setText("了解项目");
		// 设置返回图标
		leftOptionView.setBackgroundResource(R.drawable.left_arrows);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load fetch the page from the network instead of any cached
		// copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Called before loadUrl, so whatever it sets up for this URL is in place for the first
		// request.
		NetworkUtils.syncCookie(this, url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the clicked link itself instead of handing
				// it to another app.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only delegates to the default handling; no error page or message is shown here.
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		// 进度条显示
		WebProgressHelper.bindWebProgress(webView, progressBar);
		webView.loadUrl(url);

		// 调整真实的title背景高度
		adjustTitleHeight(noticeTitleLayout);
	}

	/**
	 * 处理图片消息
	 */
	private void handleImageMessage(Message msg) {
		// Blank objects are ignored; anything else is turned into a string and treated as the
		// image URL.
		if (!StringUtils.isBlank(msg.obj)) {
			showBigPicture(msg.obj.toString());
		}
	}

	public void showBigPicture(String urlImage) {

		View viewBigPic = getLayoutInflater().inflate(
				R.layout.product_project_detail_big_pic, null);
		ImageView imageView = (ImageView) viewBigPic
				.findViewById(R.id.iv_product_project_detail_big_pic);
		// The dialog uses the full-screen style, and tapping the image dismisses it.
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(viewBigPic);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The image loader fills the view asynchronously, so the dialog is shown right away and
		// the picture appears when loaded.
		ImageLoader.getInstance().displayImage(urlImage, imageView);
		dialog.show();
	}

	/**
	 * Consumes clicks without taking any action.
	 */
	View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * 实现点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Repeated fast taps are dropped, and only the left and right title options are
			// handled.
			if (!StringUtils.isFastClick()) {
				switch (v.getId()) {
				case R.id.tv_home_page_left_option:
					finish();
					break;
				case R.id.tv_home_page_right_option:
					Intent intent = new Intent();
					intent.setClass(ProductProjectDetailActivity.this,
							MoreMessageNotice.class);
					startActivity(intent);
					break;
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The ripple background is reapplied on every resume, as in the other detail screen.
		StringUtils.setRippleBackground(rightOptionView);
	}

}
