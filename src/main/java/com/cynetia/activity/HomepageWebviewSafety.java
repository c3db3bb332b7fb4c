/*
 * Shows a fixed web page in a WebView, the same way as the other page screens, but its bridge
 * takes JSON commands from the page. A "pcontent" command starts a chain of two authenticated
 * POSTs: first the product detail, then only the first record for that product. Each step stores
 * its result in the AppDataStore singleton, and the product screen opens only after both have been
 * stored. The finance and car-loan chains have the same shape and differ in endpoints, target
 * activity and failure handling. A "plist" command sets shared flags and returns to MainActivity.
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

import com.google.gson.Gson;
import com.cynetia.MainActivity;
import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.bean.ProductListEveryDayInvestRecordBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.constant.AppFlags;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.NoOpUtils;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;
import com.cynetia.utils.WebProgressHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomepageWebviewSafety extends SwipeBackActivity {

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
			// Taps that StringUtils.isFastClick flags are dropped, so a double tap cannot open
			// MoreMessageNotice twice.
			if (!StringUtils.isFastClick()) {
				switch (v.getId()) {
					case R.id.tv_home_page_left_option:
						finish();
						break;
					case R.id.tv_home_page_right_option:
						Intent intent = new Intent();
						intent.setClass(HomepageWebviewSafety.this, MoreMessageNotice.class);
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
		// Fills the @ViewInject fields. It must come after setContentView and before initWebView,
		// which uses them.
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
		String url = AppConfig.BASE_URL + "/h5/h5Abou_security.action"+"?client=app";
		centerOption.setText("安全保障");

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Runs before loadUrl so cookies set for this url apply to the first request.
		NetworkUtils.syncCookie(this, url);
		webView.addJavascriptInterface(new JsBridge(this), "root");

		WebViewClient webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// A certificate error cancels the page load.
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
			// The page passes one JSON string. For example,
			// {"type":"pcontent","carLoanPro":"1","productID":"42"} leads to
			// loadCarLoanDetails("42"). A missing type reads as "" through optString and matches
			// no branch. Malformed JSON is only logged.
			try {
				JSONObject jObject = new JSONObject(str);
				if (jObject.optString("type").equals("reg")) {
					if (!BaseAplication.getInstance().isLoggedIn()) {
						Intent intent = new Intent(HomepageWebviewSafety.this, RegisterActivity.class);
						startActivity(intent);
					}
					finish();
				} else if (jObject.optString("type").equals("login")) {
					if (!BaseAplication.getInstance().isLoggedIn()) {
						Intent intent = new Intent(HomepageWebviewSafety.this, LoginActivity.class);
						startActivity(intent);
					}
					finish();
				} else if (jObject.optString("type").equals("plist")) {
					// A param of "1" or "2" sets the AppConfig and AppFlags flags for the first or second
					// product list before MainActivity starts. Any other value only closes this
					// screen.
					if (jObject.optString("param").equals("1")) {
						AppConfig.showCarLoanTab = false;
						AppFlags.refreshProductList = true;
						Intent intent = new Intent(HomepageWebviewSafety.this, MainActivity.class);
						startActivity(intent);
					} else if (jObject.optString("param").equals("2")) {
						AppConfig.showCarLoanTab = true;
						AppFlags.refreshProductList = true;
						Intent intent = new Intent(HomepageWebviewSafety.this, MainActivity.class);
						startActivity(intent);
					} else {
						finish();
					}
					// Runs for every param, so this screen closes whether or not MainActivity was
					// started.
					finish();
				} else if (jObject.optString("type").equals("pcontent")) {
					// "0" chooses the finance chain and "1" the car-loan chain. Any other value
					// does nothing, and the screen stays open.
					if (jObject.optString("carLoanPro").equals("0")) {
						loadFinanceDetails(jObject.optString("productID"));
					} else if (jObject.optString("carLoanPro").equals("1")) {
						loadCarLoanDetails(jObject.optString("productID"));
					}
				} else if (jObject.optString("type").equals("share")) {
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Passes the page's four arguments, plus a fixed "1", to NoOpUtils.doNothing in the order
		 * nonce, timestamp, signature, couponArgument.
		 */
		@JavascriptInterface
		public void hybridProtocol(String signature,String timestamp, String nonce, String couponArgument) {
			NoOpUtils.doNothing(HomepageWebviewSafety.this,nonce,timestamp,signature,couponArgument,"1");
		}

	}


	/**
	 * First step of the finance chain. Only a successful response does anything; errors and a
	 * missing network end the chain with no message to the user.
	 */
	protected void loadFinanceDetails(String id) {
		RequestParams requestParams1 = new RequestParams(AppConfig.BASE_URL
				+ "/app/appfina_findFinanceDetails.action");
		requestParams1.addBodyParameter("id", id);
		ApiRequest.postAuthenticated(requestParams1, new ApiRequest.RequestCallback() {
			@Override
			public void onSuccess2(JSONObject jsonObject) {
				// The same id is passed on so the follow-up record request asks about the same
				// product.
				handleDetailResponse(jsonObject, id);
			}

			@Override
			public void onError2(HttpException e) {
			}

			@Override
			public void onFinished2() {
			}

			@Override
			public void onNoNetwork() {
			}

			@Override
			public void onProgress(long total, long current, boolean isDownloading) {
			}
		});
	}

	protected void handleDetailResponse(JSONObject jsonObject, String id) {
		// When StringUtils.isEmpty2 reports no Rows, a toast is shown and the chain stops there.
		if (StringUtils.isEmpty2(jsonObject.optString("Rows"))) {
			ToastUtils.showToast(getResources().getString(R.string.not_data));
		} else {
			Gson gson = new Gson();
			ProductListEveryDayDetailBean productListEveryDayDetailBean = gson.fromJson(jsonObject.toString(),
					ProductListEveryDayDetailBean.class);
			// success is compared as the text "true". A missing success field fails the check and
			// leads to the dialog with the server's msg.
			if ("true".equals(productListEveryDayDetailBean.success)) {
				if ("0".equals(productListEveryDayDetailBean.Total)) {
					DialogHelper.dismissDialog();
					ToastUtils.showToast(getResources().getString(R.string.not_chect_data));
				} else {
					// The first row's reAmount and minAmount are stored before loadInvestRecord
					// runs, so they are in AppDataStore before ProductListXDActivity starts.
					AppDataStore.getInstance().setPageKey(productListEveryDayDetailBean.Rows.get(0).reAmount);
					AppDataStore.getInstance().setPendingText(productListEveryDayDetailBean.Rows.get(0).minAmount);
					AppDataStore.getInstance().setEveryDayDetail(productListEveryDayDetailBean);
					loadInvestRecord(id);
				}
			} else {
				DialogHelper.dismissDialog();
				DialogHelper.showOneButtonFinishDialog(productListEveryDayDetailBean.msg, null);
			}
		}
	}
	/**
	 * Second step of the finance chain. start 0 and limit 1 ask for only the first record of the
	 * product.
	 */
	private void loadInvestRecord(String id) {
		RequestParams requestParams = new RequestParams(AppConfig.BASE_URL
				+ "/app/appfina_findFinanceUser.action");
		requestParams.addBodyParameter("id", id);
		requestParams.addBodyParameter("start", "0");
		requestParams.addBodyParameter("limit", "1");
		ApiRequest.postAuthenticated(requestParams, new ApiRequest.RequestCallback() {
			@Override
			public void onSuccess2(JSONObject jsonObject) {
				try {
					// An exception from parsing or starting the activity is caught and printed, so
					// a bad response does not escape the callback.
					handleInvestRecord(jsonObject);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onError2(HttpException e) {
			}

			@Override
			public void onFinished2() {
			}

			@Override
			public void onNoNetwork() {
			}

			@Override
			public void onProgress(long total, long current, boolean isDownloading) {
			}
		});
	}

	protected void handleInvestRecord(JSONObject jsonObject) throws Exception {
		// The loading dialog is dismissed first, on every response that reaches here.
		DialogHelper.dismissDialog();
		if ("true".equals(jsonObject.optString("success"))) {
			// When Total is "0", the stored record is set to null so no record from an earlier
			// product remains in AppDataStore. The activity opens in either case.
			if ("0".equals(jsonObject.optString("Total"))) {
				AppDataStore.getInstance().setEveryDayInvestRecord(null);
				Intent intent = new Intent();
				intent.setClass(this, ProductListXDActivity.class);
				startActivity(intent);
			} else {
				Gson gson = new Gson();
				ProductListEveryDayInvestRecordBean productListEveryDayInvestRecordBean = gson.fromJson(
						jsonObject.toString(), ProductListEveryDayInvestRecordBean.class);
				AppDataStore.getInstance().setEveryDayInvestRecord(productListEveryDayInvestRecordBean);
				Intent intent = new Intent();
				intent.setClass(this, ProductListXDActivity.class);
				startActivity(intent);
			}
		} else {
			// A response whose success is not "true" shows a one-button dialog, and no product
			// screen opens.
			DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.not_chect_data),
					null);
		}
	}

	/**
	 * First step of the car-loan chain. It mirrors loadFinanceDetails with car-loan endpoints, and
	 * its errors are likewise dropped.
	 */
	protected void loadCarLoanDetails(String id) {
		RequestParams requestParams1 = new RequestParams(AppConfig.BASE_URL
				+ "/app/appcar_findCarLoanDetails.action");
		requestParams1.addBodyParameter("id", id);
		ApiRequest.postAuthenticated(requestParams1, new ApiRequest.RequestCallback() {
			@Override
			public void onSuccess2(JSONObject jsonObject) {
				handleCarLoanDetails(jsonObject, id);
			}

			@Override
			public void onError2(HttpException e) {
			}

			@Override
			public void onFinished2() {
			}

			@Override
			public void onNoNetwork() {
			}

			@Override
			public void onProgress(long total, long current, boolean isDownloading) {
			}
		});
	}

	/**
	 * Follows the same checks as handleDetailResponse. The difference is that when success is not
	 * "true", it only dismisses the dialog and shows no message.
	 */
	protected void handleCarLoanDetails(JSONObject jsonObject, String id) {
		if (StringUtils.isEmpty2(jsonObject.optString("Rows"))) {
			ToastUtils.showToast(getResources().getString(R.string.not_data));
		} else {
			Gson gson = new Gson();
			ProductListEveryDayDetailBean productListEveryDayDetailBean = gson.fromJson(jsonObject.toString(),
					ProductListEveryDayDetailBean.class);
			if ("true".equals(productListEveryDayDetailBean.success)) {
				if ("0".equals(productListEveryDayDetailBean.Total)) {
					DialogHelper.dismissDialog();
					ToastUtils.showToast(getResources().getString(R.string.not_chect_data));
				} else {
					AppDataStore.getInstance().setEveryDayDetail(productListEveryDayDetailBean);
					AppDataStore.getInstance().setPageKey(productListEveryDayDetailBean.Rows.get(0).reAmount);
					AppDataStore.getInstance().setPendingText(
							productListEveryDayDetailBean.Rows.get(0).minAmount);
					// Runs only after the detail bean and the first row's amounts are stored.
					loadCarLoanRecord(id);
				}
			} else {
				DialogHelper.dismissDialog();
			}
		}
	}

	/**
	 * Asks for only the first car-loan record (start 0, limit 1). Exceptions in handling are
	 * caught and printed.
	 */
	private void loadCarLoanRecord(String id) {
		RequestParams requestParams = new RequestParams(AppConfig.BASE_URL
				+ "/app/appcar_findCarLoanRecord.action");
		requestParams.addBodyParameter("id", id);
		requestParams.addBodyParameter("start", "0");
		requestParams.addBodyParameter("limit", "1");
		ApiRequest.postAuthenticated(requestParams, new ApiRequest.RequestCallback() {
			@Override
			public void onSuccess2(JSONObject jsonObject) {
				try {
					handleCarLoanRecord(jsonObject);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onError2(HttpException e) {
			}

			@Override
			public void onFinished2() {
			}

			@Override
			public void onNoNetwork() {
			}

			@Override
			public void onProgress(long total, long current, boolean isDownloading) {
			}
		});
	}

	protected void handleCarLoanRecord(JSONObject jsonObject) throws Exception {
		// Dismissed before branching, so the dialog closes whether the request succeeded or not.
		DialogHelper.dismissDialog();
		if ("true".equals(jsonObject.optString("success"))) {
			if ("0".equals(jsonObject.optString("Total"))) {
				// Car-loan records use the same AppDataStore slot as finance records, and it is
				// cleared when Total is "0".
				AppDataStore.getInstance().setEveryDayInvestRecord(null);
				Intent intent = new Intent();
				intent.setClass(this, ProductListDiyaActivity.class);
				startActivity(intent);
			} else {
				Gson gson = new Gson();
				ProductListEveryDayInvestRecordBean productListEveryDayInvestRecordBean = gson.fromJson(
						jsonObject.toString(), ProductListEveryDayInvestRecordBean.class);
				AppDataStore.getInstance().setEveryDayInvestRecord(productListEveryDayInvestRecordBean);
				Intent intent = new Intent();
				intent.setClass(this, ProductListDiyaActivity.class);
				startActivity(intent);
			}
		} else {
			// A failed response shows the one-button dialog instead of opening
			// ProductListDiyaActivity.
			DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.not_chect_data),
					null);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the ripple to the right-hand button each time the screen resumes.
		StringUtils.setRippleBackground(rightOption);
	}
}
