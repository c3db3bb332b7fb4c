/*
 * Handles JPush broadcasts and, when the user opens a notification, picks a destination from the
 * JSON in the notification's extra data. A key of "1" starts a chain of authenticated requests for
 * a fixed product. The list and detail requests go out together, and only a successful detail
 * response triggers the investment-record request, whose handler opens
 * ProductListEveryDayActivity1. Any other key, or extra data that fails to parse, opens
 * MainActivity instead. The extras and productId fields are set in onReceive and read later by the
 * asynchronous callbacks, so those callbacks depend on the values the notification left there.
 */
package com.cynetia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.cynetia.MainActivity;
import com.cynetia.R;
import com.cynetia.activity.ProductListEveryDayActivity1;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.ProductListEveryDayBean;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.bean.ProductListEveryDayInvestRecordBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.ApiRequest.RequestCallback;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class PushReceiver1 extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private boolean pendingFlag;
	/**
	 * Bundle of the broadcast being handled; handleFinanceUser adds "index" to this same bundle
	 * and forwards it to the product activity.
	 */
	private Bundle extras;
	/**
	 * Product id sent by both the detail and the investment-record requests; assigned only in the
	 * key "1" branch.
	 */
	private String productId;
	// 投资日列表加载
	private ProductListEveryDayBean listBean;
	/**
	 * Rebuilt as a new list on each list response that has rows, then filled with those rows.
	 */
	private List<ProductListEveryDayBean.Rows> rows;
	/**
	 * Nothing here assigns it, so the list request always sends start "0".
	 */
	private int pageStart;

	@Override
	public void onReceive(final Context context, Intent intent) {
		extras = intent.getExtras();
		Log.d("aaa", "bbb");
		// Registration-ID broadcasts land in this empty branch and are ignored.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			System.out.println("收到了自定义消息。消息内容是："
					+ extras.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			System.out.println("收到了通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			System.out.println("用户点击打开了通知");
			String msgData = extras.getString(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject obj = new JSONObject(msgData);
				// A missing "key" makes getString throw JSONException, which the catch below turns
				// into opening MainActivity.
				String key = obj.getString("key");
				if (key.equals("1")) {
					productId = "ff8080813c9c0808013c9c56367d024c";
					// These two requests run independently with no order between them; only the
					// detail chain starts an activity, so the list response only fills rows or
					// shows a message.
					loadProducts();
					loadProductDetail(productId);

				} else {
					Intent intent2 = new Intent(context, MainActivity.class);
					// NEW_TASK is required because a receiver's context is not an Activity.
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Intent intent2 = new Intent(context, MainActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);

			}

		} else {
			Log.d("aaa", "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 投资日列表
	 * */
	private void loadProducts() {
		// Asks for up to ten rows from pageStart, with fixed type and isRecom values.
		RequestParams params = new RequestParams(AppConfig.BASE_URL
				+ "/app/appfina_findFinancePro.action");
		params.addBodyParameter("start", pageStart + "");
		params.addBodyParameter("limit", "10");
		params.addBodyParameter("type", "1");
		params.addBodyParameter("isRecom", "0");
		ApiRequest.postAuthenticated(params, new RequestCallback() {

			@Override
			public void onSuccess2(JSONObject result) {
				handleProductList(result);
			}

			@Override
			public void onError2(HttpException ex) {
				// Errors and a missing network only dismiss the progress dialog; nothing is
				// retried and no screen opens from this request.
				DialogHelper.dismissDialog();
			}

			@Override
			public void onFinished2() {
			}

			@Override
			public void onProgress(long total, long current, boolean isUploading) {
			}

			@Override
			public void onNoNetwork() {
				DialogHelper.dismissDialog();
			}

		});
	}

	protected void handleProductList(JSONObject result) {
		DialogHelper.dismissDialog();
		// The raw "Rows" text is checked before Gson runs, so an empty result shows the no-data
		// toast without parsing.
		if (StringUtils.isEmpty2(result.optString("Rows"))) {
			ToastUtils.showToast(BaseAplication.getInstance().getString(
					R.string.not_data));
		} else {
			rows = new ArrayList<ProductListEveryDayBean.Rows>();
			listBean = new Gson().fromJson(result.toString(),
					ProductListEveryDayBean.class);
			if ("true".equals(listBean.success)) {
				String total = listBean.Total;
				// A Total of "0" shows a one-button dialog instead of filling rows.
				if ("0".equals(total)) {
					DialogHelper.showOneButtonFinishDialog(BaseAplication
							.getInstance().getResources()
							.getString(R.string.not_chect_data), null);
				} else {
					List<ProductListEveryDayBean.Rows> rowsList = listBean.Rows;
					rows.addAll(rowsList);
				}
			} else {
				DialogHelper.showOneButtonFinishDialog(listBean.msg, null);
			}
		}

	}

	/**
	 * 产品详情
	 * */
	protected void loadProductDetail(String productId) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL
				+ "/app/appfina_findFinanceDetails.action");
		params.addBodyParameter("id", productId);
		ApiRequest.postAuthenticated(params, new RequestCallback() {
			@Override
			public void onFinished2() {
			}

			// Failures are dropped here, so the chain stops and no activity opens.
			@Override
			public void onError2(HttpException ex) {
			}

			@Override
			public void onSuccess2(JSONObject result) {
				handleProductDetail(result);
			}

			@Override
			public void onProgress(long total, long current, boolean isUploading) {
			}

			@Override
			public void onNoNetwork() {
			}
		});
	}

	protected void handleProductDetail(JSONObject result2) {
		if (StringUtils.isEmpty2(result2.optString("Rows"))) {
			ToastUtils.showToast(BaseAplication.getInstance().getResources()
					.getString(R.string.not_data));
		} else {

			ProductListEveryDayDetailBean bean = new Gson().fromJson(
					result2.toString(),
					ProductListEveryDayDetailBean.class);
			if ("true".equals(bean.success)) {
				String total = bean.Total;
				if ("0".equals(total)) {
					DialogHelper.dismissDialog();
					ToastUtils.showToast(BaseAplication.getInstance()
							.getResources().getString(R.string.not_chect_data));
				} else {
					// Only the first row's minAmount is kept below, so a successful response with
					// a nonzero Total must carry at least one row.
					AppDataStore.getInstance().setEveryDayDetail(bean);
					// The minimum amount, read by the confirm screens, as the list and home page store it.
					AppDataStore.getInstance().setPendingText(bean.Rows.get(0).minAmount);
					// Chained here so the record request runs only after a detail with rows is
					// stored; the progress dialog stays open until handleFinanceUser dismisses it.
					loadFinanceUser();
				}
			} else {
				DialogHelper.dismissDialog();
				DialogHelper.showOneButtonFinishDialog(bean.msg, null);
			}
		}

	}

	/**
	 * 投资记录！！！！！！
	 * */
	private void loadFinanceUser() {
		RequestParams params = new RequestParams(AppConfig.BASE_URL
				+ "/app/appfina_findFinanceUser.action");
		// Fetches a single record (start 0, limit 1) for the same productId used by the detail
		// request.
		params.addBodyParameter("id", productId);
		params.addBodyParameter("start", 0 + "");
		params.addBodyParameter("limit", "1");
		ApiRequest.postAuthenticated(params, new RequestCallback() {
			@Override
			public void onFinished2() {
			}

			@Override
			public void onError2(HttpException ex) {
			}

			@Override
			public void onSuccess2(JSONObject result) {
				// handleFinanceUser declares Exception, so any failure while parsing or starting
				// the activity is printed and the activity is not opened.
				try {
					handleFinanceUser(result);
				} catch (Exception e) {
				  e.printStackTrace();
				}
			}

			@Override
			public void onProgress(long total, long current, boolean isUploading) {
			}

			@Override
			public void onNoNetwork() {
			}

		});
	}

	protected void handleFinanceUser(JSONObject result3) throws Exception {
		DialogHelper.dismissDialog();
		if ("true".equals(result3.optString("success"))) {
			String total = result3.optString("Total");
			// Both branches open the same activity with index 1. They differ only in the stored
			// record: null when Total is "0", the parsed bean otherwise.
			if ("0".equals(total)) {
				AppDataStore.getInstance().setEveryDayInvestRecord(null);
				Intent intent = new Intent(BaseAplication.getInstance(),
						ProductListEveryDayActivity1.class);
				extras.putInt("index", 1);
				intent.putExtras(extras);
				// CLEAR_TOP brings an existing instance forward and removes the activities above
				// it; NEW_TASK is needed because the application context starts it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				BaseAplication.getInstance().startActivity(intent);
			} else {
				ProductListEveryDayInvestRecordBean bean = new Gson().fromJson(
						result3.toString(),
						ProductListEveryDayInvestRecordBean.class);
				AppDataStore.getInstance().setEveryDayInvestRecord(bean);
				Intent intent = new Intent(BaseAplication.getInstance(),
						ProductListEveryDayActivity1.class);
				extras.putInt("index", 1);
				intent.putExtras(extras);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				BaseAplication.getInstance().startActivity(intent);
			}
		} else {
			DialogHelper.showOneButtonFinishDialog(BaseAplication.getInstance()
					.getResources().getString(R.string.not_chect_data), null);
		}
	}

}
