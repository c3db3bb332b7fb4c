/*
 * Shows the user's cached account balance, fund assets and account assets, and lets the user start
 * a recharge or a withdrawal or reload the figures with pull-to-refresh. A button click sets
 * dialogType, and showAmountDialog() stores the typed amount in enteredAmount. recharge() or
 * withdraw() then posts that amount, and submitRecharge() or submitWithdraw() turns the server
 * reply into a parameter map for the object returned by getSdk(). b() turns a JSON result string
 * into a map for handleSdkResult(), which posts messages to handler; handler later calls
 * queryUserAccount(), and onUserDataResponse() stores the fresh data in AppDataStore and redraws.
 * dialogType, enteredAmount and amountInput are shared by the click handler, the dialog and the
 * requests, so dialogType must be set before the dialog opens.
 */
package com.cynetia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cynetia.R;
import com.cynetia.base.BaseActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.MyMoneyUserDataBean;
import com.cynetia.constant.ErrorCodeMap;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.RequestUtils;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金管理界面
 */
public class MyMoneyFundManageActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, com.torsazo.b.b {

	/**
	 * Set by the button click before showAmountDialog() runs; it picks the dialog title and
	 * whether recharge() or withdraw() follows. It stays -1 until a button is pressed, and any
	 * value other than 0 takes the withdrawal path.
	 */
	int dialogType = -1;// 弹框标记位 0表示充值 1 表示提现

	@ViewInject(R.id.tv_title_arrows)
	private TextView titleArrows;

	@ViewInject(R.id.tv_title)
	private TextView titleText;

	@ViewInject(R.id.refresh_root)
	SwipeRefreshLayout refreshLayout;

	@ViewInject(R.id.bt_my_money_withdraw)
	private Button withdrawButton;// 提现

	@ViewInject(R.id.bt_my_money_recharge)
	private Button rechargeButton;// 去充值

	@ViewInject(R.id.tv_my_money_fund_manage_account_balance)
	private TextView accountBalanceText;// 账户余额

	@ViewInject(R.id.tv_my_money_fund_asset)
	private TextView fundAssetText;// 基金资产

	@ViewInject(R.id.tv_my_money_account_asset)
	private TextView accountAssetText;// 账户资产

	/**
	 * Reassigned each time showAmountDialog() inflates a new layout, so the confirm button reads
	 * the field of the dialog just shown.
	 */
	EditText amountInput;// 金额输入框

	/**
	 * 点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Both money buttons set dialogType before the network check, so an offline press
			// still changes it even though no amount dialog opens.
			switch (v.getId()) {
			case R.id.tv_title_arrows:
				MyMoneyFundManageActivity.this.finish();
				break;
			case R.id.bt_my_money_withdraw:
				dialogType = 1;
				if (NetworkUtils.isNetworkAvailable()) {
					showAmountDialog();
				} else {
					DialogHelper
							.showOneButtonFinishDialog(MyMoneyFundManageActivity.this
									.getResources().getString(
											R.string.network_exception), null);
				}
				break;
			case R.id.bt_my_money_recharge:
				dialogType = 0;
				if (NetworkUtils.isNetworkAvailable()) {
					showAmountDialog();
				} else {
					DialogHelper
							.showOneButtonFinishDialog(MyMoneyFundManageActivity.this
									.getResources().getString(
											R.string.network_exception), null);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds the raw text of the amount field, set only when it is not blank; this class sends it
	 * unchanged as the "draw" or "pay" body parameter, with no numeric check.
	 */
	String enteredAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money_fund_manage_activity);
		// Fills the @ViewInject fields from the layout set just above, so setContentView must come
		// first and every later step that touches those fields must follow.
		ViewUtils.inject(this);

		initRefreshLayout();

		// Shows the cached balances at once; they are reloaded only on pull-to-refresh or after a
		// result code reaches handleSdkResult().
		updateBalanceViews();

		bindClickListeners();

	}

	/**
	 * 初始化SwipeRefresh布局
	 */
	private void initRefreshLayout() {

		refreshLayout.setOnRefreshListener(this);

		// These four colours are cycled by the pull-to-refresh spinner.
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	/**
	 * 设定点击事件
	 */
	private void bindClickListeners() {

		titleArrows.setOnClickListener(clickListener);
		withdrawButton.setOnClickListener(clickListener);
		rechargeButton.setOnClickListener(clickListener);

	}

	/**
	 * 更新资金余额等相关信息
	 */
	private void updateBalanceViews() {

		titleText.setText(this.getResources().getString(
				R.string.my_money_fund_manage));

		// getUserData() must return a bean whose amount, productAssert and userAssert are numeric
		// strings; Double.parseDouble throws on null or non-numeric text.
		MyMoneyUserDataBean userData = AppDataStore.getInstance().getUserData();

		// "#0.00" keeps at least one integer digit and exactly two decimals: "1234.5" becomes
		// "1234.50" and ".3" becomes "0.30".
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");

		String amount = decimalFormat.format(Double.parseDouble(userData.amount));
		String productAssert = decimalFormat.format(Double
				.parseDouble(userData.productAssert));
		String userAssert = decimalFormat.format(Double
				.parseDouble(userData.userAssert));

		accountBalanceText.setText(amount);
		fundAssetText.setText(productAssert);
		accountAssetText.setText(userAssert);

	}

	/**
	 * 输入金额弹框
	 */
	final void showAmountDialog() {

		// 生成一个AlertDialog的构造器
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(MyMoneyFundManageActivity.this,
						R.style.ErrorInfoThemeDialog));
		// 添加自定义布局
		LinearLayout inputDialogLayout = (LinearLayout) LayoutInflater.from(
				MyMoneyFundManageActivity.this).inflate(R.layout.input_dialog,
				null);
		builder.setView(inputDialogLayout);
		// Back key and outside taps do not close the dialog; only its two buttons do.
		builder.setCancelable(false);
		if (dialogType == 0) {
			builder.setTitle("请输入充值金额");
		} else {
			builder.setTitle("请输入提现金额");
		}
		// 获取组件
		amountInput = (EditText) inputDialogLayout
				.findViewById(R.id.et_input_dialog);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Appending "" turns the Editable into a String.
				String amount = amountInput.getText() + "";
				// AlertDialog buttons close the dialog by default, so blank input only shows a
				// toast and the user must press a money button again.
				if (!StringUtils.isBlank(amount)) {
					// 已经输入了金额
					enteredAmount = amount;
					// This progress dialog is closed by the request callbacks in recharge() and
					// withdraw(), which call dismissDialog() in both onFailure and onSuccess.
					DialogHelper.showProcessDialog();
					if (dialogType == 0) {
						if (NetworkUtils.isNetworkAvailable()) {
							recharge();
						} else {
							DialogHelper.showOneButtonFinishDialog(MyMoneyFundManageActivity.this
									.getResources().getString(
											R.string.network_exception), null);
						}

					} else {
						if (NetworkUtils.isNetworkAvailable()) {
							withdraw();
						} else {
							DialogHelper.showOneButtonFinishDialog(MyMoneyFundManageActivity.this
									.getResources().getString(
											R.string.network_exception), null);
						}
					}

				} else {
					ToastUtils.showToast("请输入金额");
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();

	}

	/**
	 * 提现
	 */
	final void withdraw() {

		RequestParams params = new RequestParams();

		String url = "/app/appbiz_withdraw.action";
		// The amount goes under the key "draw" here and under "pay" in recharge().
		params.addBodyParameter("draw", enteredAmount);

		RequestUtils.sendRequest(params, url, HttpMethod.POST,
				new RequestCallBack<JSONObject>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogHelper.dismissDialog();
						DialogHelper
								.showOneButtonFinishDialog(MyMoneyFundManageActivity.this
										.getResources().getString(
												R.string.network_exception), null);
					}

					@Override
					public void onSuccess(ResponseInfo<JSONObject> responseInfo) {
						DialogHelper.dismissDialog();
						JSONObject result = responseInfo.result;
						submitWithdraw(result);
					}
				});
	}

	/**
	 * 充值
	 */
	final void recharge() {

		// recharge() repeats the network check on its own, so it also stops with the error dialog
		// when called from any other path.
		if (!NetworkUtils.isNetworkAvailable()) {

			DialogHelper.showOneButtonFinishDialog(MyMoneyFundManageActivity.this.getResources()
					.getString(R.string.network_exception), null);
			return;
		}

		RequestParams params = new RequestParams();

		String url = "/app/appbiz_recharge.action";
		params.addBodyParameter("pay", enteredAmount);
		// bankCode is always the literal "cz".
		params.addBodyParameter("bankCode", "cz");

		RequestUtils.sendRequest(params, url, HttpMethod.POST,
				new RequestCallBack<JSONObject>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogHelper.dismissDialog();
						DialogHelper
								.showOneButtonFinishDialog(MyMoneyFundManageActivity.this
										.getResources().getString(
												R.string.network_exception), null);
					}

					@Override
					public void onSuccess(ResponseInfo<JSONObject> responseInfo) {
						DialogHelper.dismissDialog();
						JSONObject result = responseInfo.result;
						submitRecharge(result);
					}
				});
	}

	/**
	 * 查询用户账户信息
	 */
	final void queryUserAccount() {

		RequestParams params = new RequestParams();

		String url = "/app/appacc_findUserAccount.action";

		// The request has no body parameters. On success, closing the dialog and stopping the
		// spinner are left to onUserDataResponse(); onFailure does both itself.
		RequestUtils.sendRequest(params, url, HttpMethod.POST,
				new RequestCallBack<JSONObject>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogHelper.dismissDialog();
						refreshLayout.setRefreshing(false);
						DialogHelper
								.showOneButtonFinishDialog(MyMoneyFundManageActivity.this
										.getResources().getString(
												R.string.network_exception), null);
					}

					@Override
					public void onSuccess(ResponseInfo<JSONObject> responseInfo) {

						JSONObject result = responseInfo.result;

						onUserDataResponse(result);
					}
				});
	}

	/**
	 * 用户未认证提示
	 */
	final void showCertificationDialog() {

		// 生成一个AlertDialog的构造器
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(MyMoneyFundManageActivity.this,
						R.style.ErrorInfoThemeDialog));

		builder.setCancelable(false);
		builder.setMessage(this.getResources().getString(
				R.string.choose_certification));
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();

	}

	/**
	 * The SDK's result {"result": R, "msg": {"result": CODE}} as the map handleSdkResult() reads; R
	 * "1" is the user's cancel.
	 */
	@Override
	public void b(String result) {
		try {
			JSONObject json = new JSONObject(result);
			Map<String, String> map = new HashMap<String, String>();
			// Stores the string "true" or "false", which handleSdkResult() compares with "true"; a
			// "result" of "1" gives "true".
			map.put("isUserCancel", "" + "1".equals(json.optString("result")));
			// "msg" must be a JSON object: if it is absent, optJSONObject returns null and the
			// chained call throws NullPointerException, which the JSONException catch does not
			// handle.
			map.put("result", json.optJSONObject("msg").optString("result"));
			handleSdkResult(map);
		} catch (JSONException e) {
			// For malformed JSON, only the stack trace is printed and handleSdkResult() is not
			// called.
			e.printStackTrace();
		}
	}

	/**
	 * A cancel ("true") posts nothing. Code "00000" posts message 0, "00001" posts message 1, and
	 * any other code posts message 2 carrying its text from ErrorCodeMap.errorMessages; for a code
	 * with no entry, obj is null.
	 */
	public void handleSdkResult(Map<String, String> sdkResult) {
		if (!"true".equals(sdkResult.get("isUserCancel"))) {
			if ("00000".equals(sdkResult.get("result"))) {
				// Work goes through handler, so the view updates run on the thread that created
				// the activity, whichever thread calls handleSdkResult().
				handler.sendEmptyMessage(0);
			} else if ("00001".equals(sdkResult.get("result"))) {
				handler.sendEmptyMessage(1);
			} else {
				// Message.obtain() takes a message from the shared pool instead of allocating a
				// new one.
				Message message = Message.obtain();
				message.obj = ErrorCodeMap.errorMessages.get(sdkResult
						.get("result"));
				message.what = 2;
				handler.sendMessage(message);
			}
		}

	}

	/**
	 * 处理 充值/提现资质认证 返回
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				// Codes 0 and 1 are handled alike: after 8000 ms the account is queried again and
				// the progress dialog is closed, and onUserDataResponse() later refreshes the
				// views from the new data.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						queryUserAccount();
						DialogHelper.dismissDialog();
					}
				}, 8000);

				break;
			case 1:
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						queryUserAccount();
						DialogHelper.dismissDialog();
					}
				}, 8000);

				break;
			case 2:
				DialogHelper.dismissDialog();
				// msg.obj + "" turns a null obj, from a code missing in ErrorCodeMap, into the
				// text "null".
				ToastUtils.showToast(msg.obj + "");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 根据充值信息，提交相关参数
	 */
	final void submitRecharge(JSONObject result) {
		
		DialogHelper.dismissDialog();
		
		// optString also turns a JSON boolean true into "true", so either form passes; any other
		// value shows the server's "msg" text instead.
		if ("true".equals(result.optString("result"))) {
			HashMap<String, String> params = new HashMap<String, String>();
			// requestType is "1" for recharge and "2" in submitWithdraw(); optString puts "" for
			// any key missing from the reply, so every key is present in the map.
			params.put("requestType", "1");
			params.put("requestId", result.optString("requestId"));
			params.put("merchantCode", result.optString("merchantCode"));// 商户号
			params.put("userIdIdentity", result.optString("userIdIdentity"));
			params.put("sum", result.optString("sum"));
			params.put("payType", result.optString("payType"));
			params.put("subledgerList", result.optString("subledgerList"));

			params.put("passThrough", result.optString("passThrough"));
			// Only payType "0" copies the main account fields; any other payType sends both keys
			// as empty strings.
			if ("0".equals(result.optString("payType"))) {
				params.put("mainAccountType",
						result.optString("mainAccountType"));
				params.put("mainAccountCode",
						result.optString("mainAccountCode"));
			} else {
				params.put("mainAccountType", "");
				params.put("mainAccountCode", "");
			}

			params.put("noticeUrl", result.optString("noticeUrl"));// 返回通知地址
			params.put("signature", result.optString("signature"));// 签名参数
			// The map is passed to a() with this activity as each of the remaining three
			// arguments.
			BaseAplication.getInstance().getSdk().a(params, this, this, this);
		} else {
			DialogHelper.showOneButtonFinishDialog(result.optString("msg"), null);
		}

	}

	/**
	 * 根据提现信息，提交相关参数
	 */
	final void submitWithdraw(JSONObject result) {

		DialogHelper.dismissDialog();

		if ("true".equals(result.optString("result"))) {

			HashMap<String, String> params = new HashMap<String, String>();

			// Unlike submitRecharge(), no passThrough entry is added here; the other keys are
			// built the same way.
			params.put("requestType", "2");
			params.put("requestId", result.optString("requestId"));
			params.put("merchantCode", result.optString("merchantCode"));
			params.put("userIdIdentity", result.optString("userIdIdentity"));
			params.put("sum", result.optString("sum"));
			params.put("payType", result.optString("payType"));
			params.put("subledgerList", result.optString("subledgerList"));

			if ("0".equals(result.optString("payType"))) {
				params.put("mainAccountType",
						result.optString("mainAccountType"));
				params.put("mainAccountCode",
						result.optString("mainAccountCode"));
			} else {
				params.put("mainAccountType", "");
				params.put("mainAccountCode", "");
			}

			params.put("noticeUrl", result.optString("noticeUrl"));// 返回通知地址
			params.put("signature", result.optString("signature"));// 签名参数
			BaseAplication.getInstance().getSdk().a(params, this, this, this);
		} else {
			DialogHelper.showOneButtonFinishDialog(result.optString("msg"), null);
		}

	}

	/**
	 * 处理 查询 用户资金数据 返回
	 */
	protected void onUserDataResponse(JSONObject responseInfo) {
		DialogHelper.dismissDialog();
		Gson gson = new Gson();
		// Gson maps the whole reply into the bean, and any field absent from the JSON stays null.
		MyMoneyUserDataBean userData = gson.fromJson(responseInfo.toString(),
				MyMoneyUserDataBean.class);
		String success = userData.success;
		// This check keeps updateBalanceViews() from calling Double.parseDouble on null: a reply
		// missing any of the three figures stops the spinner, shows the server's "msg" and leaves
		// the cached data as it was.
		if (userData.amount == null || userData.productAssert == null
				|| userData.userAssert == null) {
			refreshLayout.setRefreshing(false);
			DialogHelper.showOneButtonFinishDialog(responseInfo.optString("msg"), null);
			return;
		}

		// The data must be stored first, because updateBalanceViews() reads from AppDataStore, not
		// from this bean.
		AppDataStore.getInstance().setUserData(userData);
		updateBalanceViews();
		refreshLayout.setRefreshing(false);

	}

	@Override
	public void onRefresh() {

		// The progress dialog opens at once and the query starts 1000 ms later;
		// onUserDataResponse() or onFailure stops the spinner.
		DialogHelper.showProcessDialog();

		// 更新用户数据
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				queryUserAccount();
			}

		}, 1000L);
	}

}
