/*
 * Shows an amount-entry page for the first row of the every-day product detail held in
 * AppDataStore. It works out how much can still be invested, recomputes expected earnings as the
 * user types, and opens InvestConfirmActivity once the amount passes validation. onCreate reads
 * the product row into fields first, then binds views and listeners, then applies fonts, because
 * the later steps read the earlier results. The amount field is editable and the confirm button
 * responds only when the row status is "2". A recharge dialog posts the typed amount to the
 * recharge endpoint and hands the signed response fields to the application SDK object; the
 * callback b reloads the balance when the payment result is "1".
 */
package com.cynetia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.base.BaseActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.MyMoneyUserDataBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.SymbolKeyboardHelper;
import com.cynetia.utils.ToastUtils;
import com.torsazo.b.b;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

/**
 * Confirmation page for the first row of the every-day product detail. It implements
 * com.torsazo.b.b so the recharge payment can report back here.
 */
public class FirstInvestConfirmCarActivity extends BaseActivity implements b

{
	/**
	 * Starts as the product's total amount string, but the recharge dialog later overwrites it
	 * with the typed recharge amount, which submitRecharge then sends as "pay".
	 */
	private String totalAmount;
	/**
	 * Total minus sold, formatted to two decimals; for example "10000" and "2500" give "7500.00".
	 * It is also stored as the page key, which openInvestConfirm sends on as reAmount.
	 */
	private String availableAmount;
	private String bankTimes = "";

	/**
	 * Last value computed by updateExpectedEarnings, passed to the confirm screen unrounded.
	 */
	private double predictEarnings;
	/**
	 * When true, the confirm button also requires the stored isNewUser preference to be "true".
	 */
	private boolean newUserBid = false;
	private boolean useVoucher = false;// 是否可用抵押券

	private String lockPeriod;
	private String unit;
	private Context mContext;
	private Activity mActivity;
	private EditText amountEdit;
	private LinearLayout confirmButton;
	private LinearLayout noticeTitleLayout;
	private TextView earningsText;
	private TextView bankTimesText;

	/**
	 * A value of 0 is treated as no purchase cap, both in the prefill logic and in the text
	 * watcher.
	 */
	private double maxAmount;
	private TextView balanceText;
	private TextView rechargeText;
	String status;
	/**
	 * Latest amount text, set by the text watcher or by validateInvestAmount; it is sent as the
	 * "money" extra only when non-empty.
	 */
	String money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_confirm_activity);
		// Must run before addClick, which parses availableAmount and calls updateExpectedEarnings,
		// and that method needs lockPeriod.
		loadProductData();
		// 初始化视图
		addClick();
		// Runs after addClick because the views are looked up there and would still be null before
		// it.
		initInputHelper();
	}

	/**
	 * Every read assumes Rows has at least one element; an empty list throws
	 * IndexOutOfBoundsException here.
	 */
	private void loadProductData() {
		// US symbols force "." as the decimal separator, so later Double.parseDouble calls on
		// availableAmount also work on devices whose locale uses a comma.
		DecimalFormat decimalFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		totalAmount = AppDataStore.getInstance().getEveryDayDetail()
				.Rows.get(0).amount;
		String soldAmount = AppDataStore.getInstance().getEveryDayDetail()
				.Rows.get(0).soldAmount;
		// 判断记录已出售的项目总资金是否为空values(soldAmount)
		soldAmount = StringUtils.isEmpty2(soldAmount) ? "0" : soldAmount;
		// 计算可投金额availableAmount
		availableAmount = decimalFormat.format(Double
				.parseDouble(totalAmount)
				- Double.parseDouble(soldAmount));
		// Kept in the shared store so openInvestConfirm can read it back as reAmount.
		AppDataStore.getInstance().setPageKey(availableAmount);
		bankTimes = AppDataStore.getInstance().getEveryDayDetail().Rows
				.get(0).bankTimes;
		lockPeriod = AppDataStore.getInstance().getEveryDayDetail().Rows
				.get(0).lockPeriod;
		unit = AppDataStore.getInstance().getEveryDayDetail().Rows
				.get(0).unit;
		newUserBid = AppDataStore.getInstance().getEveryDayDetail().Rows
				.get(0).newUserBid;
		useVoucher = AppDataStore.getInstance().getEveryDayDetail().Rows
				.get(0).useVou;
	
	}

	private void initInputHelper() {
		FontManager.getInstance().applyFont(amountEdit, balanceText, earningsText,
				bankTimesText);
	}
	@Override
	public void adjustTitleHeight(LinearLayout lockProductTitle) {

		// Only devices below KitKat get the shorter low_title_height; on newer versions the layout
		// params are left unchanged.
		if (!StringUtils.isBlank(lockProductTitle)) {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion < android.os.Build.VERSION_CODES.KITKAT) {
				ViewGroup.LayoutParams linearParams = lockProductTitle
						.getLayoutParams(); // 取控件当前的布局参数
				linearParams.height = (int) getResources().getDimension(
						R.dimen.low_title_height);// 低版本下使用较低的标题高度
				lockProductTitle.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
			}
		}
	}

	/**
	 * 按钮的点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Clicks that arrive inside the fast-click window are dropped entirely, with no
			// feedback.
			if (!StringUtils.isFastClick()) {
				Intent intent = new Intent();
				switch (view.getId())

				{

				case R.id.bt_product_list_every_day_Confirm:// 确认按钮的监听
					if (BaseAplication.getInstance().isLoggedIn()) {
						// New-user-only products need the local isNewUser flag; the preference
						// defaults to "false", so a missing entry blocks the purchase.
						if (newUserBid) {
							boolean isNewUser = "true".equals(PreferencesHelper
									.getInstance().getString2("local_shared_file",
											"isNewUser", "false"));// 获取配置文件中判断是否新用户的参数
							if (isNewUser) {
								if (validateInvestAmount()) {
									openInvestConfirm();
								}
							} else {
								DialogHelper.showOneButtonFinishDialog(
										"产品仅限新手购买", null);
							}
						} else {
							if (validateInvestAmount()) {
								openInvestConfirm();
							}
						}
					} else {
						// When not logged in, the page goes straight to login and skips amount
						// validation.
						intent.putExtra("showArrows", true);
						intent.setClass(FirstInvestConfirmCarActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.tv_product_list_show_money_recharge:// 充值按钮的监听
					if (BaseAplication.getInstance().isLoggedIn()) {
						if (!BaseAplication.getInstance()
								.isRealNameVerified()) {
							// Recharging needs both a login and real-name verification; the dialog
							// gets null listeners, so only its own validation and submit logic
							// runs.
							promptCertification();
						} else {
							showRechargeDialog(FirstInvestConfirmCarActivity.this,
									"请输入充值金额", null, null);
							
						}
					} else {
						promptLogin();
					}
					break;

				}
			}
		}

	};
	/**
	 * Binds the views, prefills the amount, sets the input rules for the product status,
	 * suppresses the system keyboard and finally requests the balance.
	 */
	private void addClick() {
		mContext = FirstInvestConfirmCarActivity.this;
		mActivity = FirstInvestConfirmCarActivity.this;
		amountEdit = (EditText) findViewById(R.id.et_product_list_input_money);
		confirmButton = (LinearLayout) findViewById(R.id.bt_product_list_every_day_Confirm);
		noticeTitleLayout = (LinearLayout) findViewById(R.id.ll_more_message_notice_title);
		earningsText = (TextView) findViewById(R.id.tv_product_list_show_money);
		bankTimesText = (TextView) findViewById(R.id.tv_product_list_show_money_2);
		balanceText = (TextView) findViewById(R.id.tv_product_list_show_money_balance);
		rechargeText = (TextView) findViewById(R.id.tv_product_list_show_money_recharge);
		// The recharge link is always bound, but the confirm button is bound only in the status
		// "2" branch below.
		rechargeText.setOnClickListener(clickListener);
		// 有购买上限且可投金额超过上限时，默认填入上限
		if (maxAmount == 0) {
			amountEdit.setText(availableAmount);
			updateExpectedEarnings(availableAmount);
		} else if (Double.parseDouble(availableAmount) > maxAmount) {
			amountEdit.setText("" + maxAmount);
			updateExpectedEarnings("" + maxAmount);
		} else {
			amountEdit.setText(availableAmount);
			updateExpectedEarnings(availableAmount);
		}
		// Later replaced by TYPE_NULL on API 10 and below.
		amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		adjustTitleHeight(noticeTitleLayout);
		status = AppDataStore.getInstance().getEveryDayDetail().Rows
				.get(0).status;

		if ("2".equals(status)) {
			confirmButton.setOnClickListener(clickListener);
			amountEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each edit that goes over a limit drops the last character and calls setText,
					// which fires this watcher again. For example, with 7500.00 available, typing
					// "75001" becomes "7500", and the second pass updates the earnings. A long
					// pasted value is trimmed one character per pass until it fits.
					money = amountEdit.getText().toString().trim();
					// An empty or partial field is treated as 0 so parseDouble does not throw.
					money = StringUtils.isNumber(money) ? money : "0";
					// The cap branch only applies when maxAmount is non-zero; it checks the cap
					// before the available amount, so the cap message wins when both are exceeded.
					if (!StringUtils.isBlank(maxAmount) && 0 != maxAmount) {
						if (Double.parseDouble(money)>maxAmount) {
							money = money.substring(0,
									money.length() - 1);
							amountEdit.setText(money);
							amountEdit.setSelection(amountEdit.getText().length());
							ToastUtils
									.showToast("输入金额不能大于新手标购买上限");
						} else if (Double.parseDouble(money) > Double
								.parseDouble(availableAmount)) {
							money = money.substring(0,
									money.length() - 1);
							amountEdit.setText(money);
							amountEdit.setSelection(amountEdit.getText().length());
							ToastUtils.showToast("输入金额不能大于剩余金额");
						} else {
							updateExpectedEarnings(money);
						}
					} else {
						if (Double.parseDouble(money) > Double
								.parseDouble(availableAmount)) {
							money = money.substring(0,
									money.length() - 1);
							amountEdit.setText(money);
							amountEdit.setSelection(amountEdit.getText().length());
							ToastUtils.showToast("输入金额不能大于剩余金额");

						} else {
							updateExpectedEarnings(money);
						}
					}

				}
			});
		} else {
			// Without status "2" the confirm button gets no listener, so taps do nothing; the
			// earnings lines are hidden and the field is disabled.
			confirmButton.setBackgroundResource(R.drawable.button_confirm_not_select);
			earningsText.setVisibility(View.GONE);
			bankTimesText.setVisibility(View.GONE);
			amountEdit.setEnabled(false);
		}
		// 设置不调出系统键盘
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {

			// Replaces the TYPE_CLASS_NUMBER set above, so the system keyboard is never bound to
			// the field.
			amountEdit.setInputType(InputType.TYPE_NULL);

		} else {

			getWindow().setSoftInputMode(

					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			try {

				Method setShowSoftInputOnFocus = EditText.class

						.getMethod("setSoftInputShownOnFocus",
								boolean.class);

				setShowSoftInputOnFocus.setAccessible(true);

				setShowSoftInputOnFocus.invoke(amountEdit, false);

			} catch (Exception e) {

				e.printStackTrace();

			}

			try {

				Method setShowSoftInputOnFocus = EditText.class

						.getMethod("setShowSoftInputOnFocus",
								boolean.class);

				setShowSoftInputOnFocus.setAccessible(true);

				setShowSoftInputOnFocus.invoke(amountEdit, false);

			} catch (Exception e) {

				e.printStackTrace();

			}

		}
		// 点击事件显示软键盘
		amountEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A new helper is built on every touch; returning false lets the EditText still
				// handle the touch itself, for example to place the cursor.
				SymbolKeyboardHelper inputHelper3 = new SymbolKeyboardHelper(
						mActivity, mContext, amountEdit);
				inputHelper3.showKeyboard();
				return false;
			}
		});
		// The balance request is made last, after all views exist, because its callback writes to
		// balanceText.
		loadUserAccount();// 加载用户余额
					
	}


	private void loadUserAccount() {
		// Errors and missing network only dismiss the loading dialog; the balance text is then
		// left as the layout default.
		String requestURL = AppConfig.BASE_URL
				+ "/app/appacc_findUserAccount.action";
		RequestParams params = new RequestParams(requestURL);
		ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
			@Override
			public void onSuccess2(JSONObject jsonObject) {
				showAccountBalance(jsonObject);
			}

			@Override
			public void onError2(HttpException e) {
				DialogHelper.dismissDialog();// 关闭加载等待的dialog
			}

			@Override
			public void onNoNetwork() {
				DialogHelper.dismissDialog();// 关闭加载等待的dialog
			}

			@Override
			public void onFinished2() {
			}

			@Override
			public void onProgress(long total, long current, boolean isUploading) {
			}

		});

	}

	/**
	 * 显示账户余额
	 * 
	 * @param result
	 */
	protected void showAccountBalance(JSONObject result) {
		// The whole response is mapped with Gson and stored for other screens. The color span
		// starts at 4, the length of "账户余额", and covers only the balance digits; for example
		// "100.00" spans 4 to 10.
		DialogHelper.dismissDialog();// 关闭加载等待的dialog
		Gson gson = new Gson();
		MyMoneyUserDataBean userData = gson.fromJson(
				result.toString(), MyMoneyUserDataBean.class);

		AppDataStore.getInstance().setUserData(userData);// 设置用户信息
		String balance = userData.reAmount;
		balanceText.setText(StringUtils.colorSpan("账户余额" + balance + "元，",
				4, balance.length() + 4,getResources().getColor(R.color.black6)));
	}

	/**
	 * 登录提示
	 */
	private void promptLogin() {
		// The dialog's single button opens LoginActivity.
		View.OnClickListener confirmListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(FirstInvestConfirmCarActivity.this,
						LoginActivity.class);
				FirstInvestConfirmCarActivity.this
						.startActivity(intent);

			}
		};
		String message = "请先登录";
		DialogHelper.showOneButtonFinishDialog(message,
				confirmListener);
	}

	/**
	 * 显示充值窗口
	 * 
	 * @param context
	 * @param title
	 * @param confirmListener
	 * @param cancelListener
	 */
	public void showRechargeDialog(Activity context, String title,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		// setCancelable(false) means the back key does not close it; only the dialog's own confirm
		// and cancel paths dismiss it.
		Dialog dialog = new Dialog(context, R.style.ProcessThemeDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.process_dialog_input3, null);
		// The content is configured on the inflated layout before it is attached to the dialog.
		setupRechargeDialog(layout, title, confirmListener, cancelListener,
				dialog);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();

	}

	private void promptCertification() {
		View.OnClickListener confirmListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(FirstInvestConfirmCarActivity.this,
						MyMoneyCertificationActivity.class);
				FirstInvestConfirmCarActivity.this
						.startActivity(intent);
			
			}
			
		};

		String message = getResources().getString(
				R.string.choose_certification);
		DialogHelper.showOneButtonFinishDialog(message,
				confirmListener);

	}

	/**
	 * 设置充值窗口
	 * 
	 * @param layout
	 * @param title
	 * @param confirmListener
	 * @param cancelListener
	 * @param dialog
	 */
	private void setupRechargeDialog(View layout, String title,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener,
			Dialog dialog) {

		// The local names confirmButton and titleText shadow the activity's fields of the same
		// names only inside this method.
		TextView confirmButton = (TextView) layout
				.findViewById(R.id.bt_process_dialog_confirm1);
		final EditText inputEdit = (EditText) layout
				.findViewById(R.id.et_input_dialog);
		TextView titleText = (TextView) layout
				.findViewById(R.id.tv_process_dialog_two_button_title);
		TextView cancelButton = (TextView) layout
				.findViewById(R.id.bt_process_dialog_cancel);
		TextView Withdraw_hint = (TextView) layout
				.findViewById(R.id.Withdraw_hint);
		TextView Withdraw_min = (TextView) layout
				.findViewById(R.id.recharge_min_process_dialog_input3);
		LinearLayout lLProcessDialogTwoButtonRoot = (LinearLayout) layout
				.findViewById(R.id.ll_process_dialog_two_button_root);
		LinearLayout.LayoutParams para;
		para = (LinearLayout.LayoutParams) lLProcessDialogTwoButtonRoot.getLayoutParams();
		// The dialog root is sized to five sixths of the stored screen width; for example 1080
		// gives 900.
		para.width = AppConfig.screenWidth * 5 / 6;
		lLProcessDialogTwoButtonRoot.setLayoutParams(para);

		titleText.setText(title);
		inputEdit.setHint("充值手续费由平台承担。");
		Withdraw_hint.setText("若遇充值高峰，将稍有延时，请谅解。");
		// rechargeMin 0 means no minimum, and the hint stays hidden.
		if (AppConfig.rechargeMin != 0) {
			Withdraw_min.setVisibility(View.VISIBLE);
			Withdraw_min.setText("充值金额最低" + AppConfig.rechargeMin + "元");
		}
		// 设置默认提示内容和颜色
		inputEdit.setHintTextColor(getResources().getColor(R.color.gray13));
		// This hint line is always shown, while the minimum line above appears only when a minimum
		// is set.
		Withdraw_hint.setVisibility(View.VISIBLE);
		inputEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {

				// A second "." is removed by dropping the last character, which assumes it was
				// typed at the end. Each setText re-runs this watcher on the shortened text.
				if (inputEdit.getText().toString().indexOf(".") >= 0) {
					if (inputEdit.getText()
							.toString()
							.indexOf(".",
									inputEdit.getText().toString()
											.indexOf(".") + 1) > 0) {
						inputEdit.setText(inputEdit.getText().toString()
								.substring(0,
										inputEdit.getText().toString().length() - 1));
						inputEdit.setSelection(inputEdit.getText().toString()
								.length());
					}
				}
				// A leading "." is dropped, so the amount must start with a digit.
				if (inputEdit.getText().toString().indexOf(".") == 0) {
					inputEdit.setText(inputEdit.getText().toString().substring(
							0, inputEdit.getText().toString().length() - 1));
				}
				// A leading zero not followed by a dot loses the last character; for example "05"
				// becomes "0", while "0.5" is kept.
				if (inputEdit.getText().toString().length() > 1
						&& inputEdit.getText().toString().indexOf("0") == 0
						&& inputEdit.getText().toString().indexOf(".") != 1) {
					inputEdit.setText(inputEdit.getText().toString().substring(
							0, inputEdit.getText().toString().length() - 1));
					inputEdit.setSelection(inputEdit.getText().toString()
							.length());
				}
				// Keeps at most two decimals by deleting the third one; for example "12.345"
				// becomes "12.34".
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				if (posDot > 0) {
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}

			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The caller's listener runs before validation, whether or not the input later
				// passes.
				if (!StringUtils.isBlank(confirmListener)) {
					// 如果方法传入参数确认按钮监听非空,执行参数中的点击事件
					confirmListener.onClick(view);
				}
				// 获取输入框中字符串
				totalAmount = (inputEdit.getText().toString());
				// Checks run in order: empty, then non-numeric or not positive, then below the
				// minimum when a minimum is set. Any failure leaves the dialog open.
				if (StringUtils.isEmpty2(totalAmount)) {
					DialogHelper.showOneButtonFinishDialog(
							"输入不能为空", null);

				} else if (!StringUtils.isNumber(totalAmount) || Double.parseDouble(totalAmount) <= 0) {
					DialogHelper.showOneButtonFinishDialog("金额输入错误",
							null);

				} else if (((Double.parseDouble(totalAmount)) < AppConfig.rechargeMin)
						&& (AppConfig.rechargeMin != 0)) {
					DialogHelper.showOneButtonFinishDialog(
							"充值金额最低" + AppConfig.rechargeMin + "元", null);
				} else {
					// The request is started before the dialog is dismissed; a failed network
					// check shows its own message after the dialog closes.
					submitRecharge();
					if (!StringUtils.isBlank(dialog)) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel closes the dialog first, then calls the caller's listener if there is
				// one.
				if (!StringUtils.isBlank(dialog)) {
					// 当dialog非空时，取消对话框
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				if (!StringUtils.isBlank(cancelListener)) {
					// 如果方法传入参数取消按钮监听非空,执行参数中的点击事件
					cancelListener.onClick(view);
				}
			}
		});

	}
	/**
	 * 提交充值请求
	 */
	private void submitRecharge() {
		// When offline, only a message is shown and no loading dialog is opened.
		if (!NetworkUtils.isNetworkAvailable()) {
			DialogHelper.showOneButtonFinishDialog(
					getResources().getString(R.string.network_exception),
					null);
		} else {
			// The same request type is repeated in the parameter map built by
			// handleRechargeResponse.
			String requestType = "PFT0001";
			DialogHelper.showProcessDialog();// 加载等待的dialog
			String requestURL = AppConfig.BASE_URL
					+ "/app/appbiz_recharge.action";
			RequestParams params = new RequestParams(requestURL);
			params.addBodyParameter("pay", totalAmount);
			params.addBodyParameter("bankCode", "cz");
			params.addBodyParameter("requestType", requestType);// 请求类型
			// The device identifier from UserInfo is sent under the "idfa" key.
			params.addBodyParameter("idfa", UserInfo.getInstance().getImei());
			ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
				@Override
				public void onSuccess2(JSONObject jsonObject) {
					handleRechargeResponse(jsonObject);
				}

				@Override
				public void onError2(HttpException e) {
					// A message appears only when e is null; onNoNetwork and non-null errors take
					// no action here.
					if (e == null) {
						DialogHelper.showOneButtonFinishDialog(
								getResources().getString(R.string.network_exception),
								null);
					}
				}

				@Override
				public void onNoNetwork() {
				}

				@Override
				public void onFinished2() {
				}

				@Override
				public void onProgress(long total, long current, boolean isUploading) {
				}
			});
		}
	}

	/**
	 * 充值请求网络成功后的处理
	 * 
	 * @param result
	 */
	private void handleRechargeResponse(JSONObject result) {
		// A result of "true" as a string counts as success; any other value, including a missing
		// one, takes the failure branch.
		DialogHelper.dismissDialog();
		String resultString = result.optString("result");
		if ("true".equals(resultString)) {
			HashMap<String, String> details = new HashMap<String, String>();
			details.put("requestType", "PFT0001");
			details.put("requestId", result.optString("requestId"));
			details.put("merchantCode", result.optString("merchantCode"));
			details.put("userIdIdentity",
					result.optString("userIdIdentity"));
			details.put("sum", result.optString("sum"));
			details.put("payType", result.optString("payType"));
			details.put("subledgerList",
					result.optString("subledgerList"));
			// Only payType "0" carries the main account fields; otherwise both keys are still
			// added with empty strings, so the map always has the same keys.
			if ("0".equals(result.optString("payType"))) {
				details.put("mainAccountType",
						result.optString("mainAccountType"));
				details.put("mainAccountCode",
						result.optString("mainAccountCode"));
			} else {
				details.put("mainAccountType", "");
				details.put("mainAccountCode", "");
			}
			details.put("passThrough",
					result.optString("passThrough"));
			details.put("noticeUrl", result.optString("noticeUrl"));
			details.put("successReturnUrl",
					result.optString("successReturnUrl"));
			details.put("failReturnUrl",
					result.optString("failReturnUrl"));
			details.put("signature", result.optString("signature"));
			// The map is passed to a on the object from getSdk, with this activity as each of the
			// other three arguments.
			BaseAplication.getInstance().getSdk().a(details, this, this,
					this);

		} else {
			DialogHelper.showOneButtonFinishDialog(
					result.optString("msg"), null);
			// If the server returns a minimum, it is stored globally, so the next recharge dialog
			// shows and enforces it; optInt gives 0 for a non-integer value, which counts as no
			// minimum.
			if (!StringUtils.isEmpty2(result.optString("rechargeMin"))) {
			
				AppConfig.rechargeMin = result.optInt("rechargeMin");
			}
		}

	}

	/**
	 * 跳转投标确认界面
	 */

	private void openInvestConfirm() {
		// Builds the hand-off to InvestConfirmActivity from the stored product, the page key, the
		// minimum amount in getPendingText and the local fields.
		Intent intent = new Intent();
		String productID = AppDataStore.getInstance()
				.getEveryDayDetail().Rows.get(0).id;
		intent.putExtra("reAmount", AppDataStore.getInstance().getPageKey());
		intent.putExtra("minAmount", AppDataStore.getInstance().getPendingText());
		intent.putExtra("productID", productID);
		intent.putExtra("predictEarnings", predictEarnings);
		intent.putExtra("backMultiple", bankTimes);
		intent.putExtra("productType", "everyday");
		intent.putExtra("useVou", useVoucher);
		// money stays null until the watcher or validation has run, so the extra may be missing.
		if (!StringUtils.isEmpty2(money)) {
			intent.putExtra("money", money);
		}

		intent.putExtra("maxAmount", maxAmount);
		intent.putExtra("newuserBid", newUserBid);
		intent.setClass(FirstInvestConfirmCarActivity.this,
				InvestConfirmActivity.class);
		startActivity(intent);
	}

	/**
	 * 根据规则校验输入金额是否有效
	 * 
	 */
	private boolean validateInvestAmount() {
		// 投标金额
		money = amountEdit.getText().toString().trim();
		if (StringUtils.isNumber(money)) {
			// getPendingText holds the minimum investment amount.
			if (Double.parseDouble(availableAmount) > Double
					.parseDouble(AppDataStore
							.getInstance().getPendingText())) {
				if (Double.parseDouble(money) < Double
						.parseDouble(AppDataStore
								.getInstance().getPendingText())) {
					DialogHelper
							.showOneButtonFinishDialog(
									"输入金额不能低于"
											+ "起投金额"
											+ AppDataStore
													.getInstance()
													.getPendingText() + "元",
									null);
					// Clearing the field fires the text watcher, which treats the empty text as
					// "0" and shows zero earnings.
					amountEdit.getText().clear();
					return false;

				} else if ((Double.parseDouble(money)) % 50 != 0) {
					DialogHelper.showOneButtonFinishDialog(
							"投标金额必须是50的整数倍！", null);

					return false;
				}
			} else {
				if (Double.parseDouble(money) != Double
						.parseDouble(availableAmount)) {
					DialogHelper.showOneButtonFinishDialog(
							"当可投金额小于起投金额时，投标金额必须等于可投金额",
							null);
					return false;
				}
			}
			// The upper bound is checked after the minimum and step rules, so a low value fails on
			// those first.
			if (Double.parseDouble(money) > Double
					.parseDouble(availableAmount)) {
				DialogHelper
						.showOneButtonFinishDialog("输入金额不能大于剩余金额", null);
				return false;
			}
		}
		return true;
	}

	/**
	 * 更新预期收益
	 * 
	 * @param money
	 */
	protected void updateExpectedEarnings(String money) {
		// Rows with a positive rate add addYield to yield (when positive) and spread it over 365
		// per lockPeriod unit. Otherwise the divisor is 365 when unit is "天" and 12 for any other
		// unit. For example, amount 10000, yield 0.06, lockPeriod 30, unit "天" and rate 0 give
		// 10000*0.06/365*30, about 49.32.
		double amount = Double.parseDouble(money);
		double backCashRate = AppDataStore.getInstance()
				.getEveryDayDetail().Rows.get(0).rate;
		// No locale is given, so this display format follows the device locale, unlike the
		// US-locale format used for availableAmount.
		DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
		float YearRate = Float.parseFloat(AppDataStore
				.getInstance().getEveryDayDetail().Rows.get(0).yield);

		float addYearRate = Float.parseFloat(AppDataStore
				.getInstance()
				.getEveryDayDetail()
				.Rows
				.get(0).addYield);
		if (backCashRate > 0) {
			if (addYearRate > 0) {
				YearRate = addYearRate + YearRate;
			}

			predictEarnings = amount * YearRate / 365
					* Integer.parseInt(lockPeriod);

		} else {
			if ("天".equals(
					AppDataStore
							.getInstance()
							.getEveryDayDetail()
							.Rows
							.get(0).unit)) {
				predictEarnings = amount * YearRate / 365
						* Integer.parseInt(lockPeriod);

			} else {
				predictEarnings = amount * YearRate / 12
						* Integer.parseInt(lockPeriod);

			}

		}

		// Only the number is colored; the span runs from the end of "预计收益:" to the end of the
		// digits.
		String tipsString = decimalFormat.format(predictEarnings);
		String expectedProfitText = "预计收益:" + tipsString + "元";
		earningsText
				.setText(StringUtils.colorSpan(
						expectedProfitText,
						"预计收益:".length(),
						("预计收益:" + tipsString).length(),
						getResources()
								.getColor(R.color.text_yellow)));
		// bankTimes is refreshed and its line shown only when the row has a value; otherwise the
		// text view keeps its previous content.
		if (!StringUtils.isBlank(AppDataStore
				.getInstance().getEveryDayDetail().Rows.get(0).bankTimes)) {
			bankTimes = AppDataStore
					.getInstance().getEveryDayDetail().Rows.get(0).bankTimes;
			String bankTimesString = "，是银行的" + bankTimes + "倍";
			bankTimesText
					.setText(StringUtils.colorSpan(
							bankTimesString,
							"，是银行的".length(),
							("，是银行的" + bankTimes).length(),
							getResources()
									.getColor(R.color.text_yellow)));
		}

	}

	/**
	 * 触摸屏幕关闭页面
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a child view closes the page; returning true consumes the
		// event.
		finish();
		return true;
	}

	// 页面恢复时显示输入键盘
	@Override
	protected void onResume() {
		super.onResume();
		// The activity registers itself with the application under index 2 on each resume.
		BaseAplication.getInstance().setCurrentFragmentActivity(this,2);
		// mActivity and mContext are set in addClick during onCreate, so they are non-null by the
		// time onResume runs.
		SymbolKeyboardHelper inputHelper3 = new SymbolKeyboardHelper(mActivity, mContext,
				amountEdit);
		inputHelper3.showKeyboard();

	}
	/**
	 * 接收支付返回的结果
	 */

	@Override
	public void b(String payResult) {
		// If parsing fails, result stays null, resultString is null and nothing else happens; only
		// "1" triggers a balance reload, and every other value is ignored.
		JSONObject result = null;
		try {
			result = new JSONObject(payResult);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		String resultString = result != null ? result.optString("result") : null;

		if ("1".equals(resultString)) {
			// 加载余额
			loadUserAccount();
		}

	}
}
