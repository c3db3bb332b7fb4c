/*
 * Shows a confirmation screen for investing in the first product row held by AppDataStore, lets
 * the user enter an amount on a custom keyboard, and passes a checked amount on to
 * InvestConfirmActivity. onCreate reads the intent type, then copies product fields into instance
 * fields, then builds the views, because the limits worked out in the second step drive the
 * watcher and checks set up in the third. A text watcher keeps the typed amount within the limits
 * and refreshes the predicted earnings, which are later sent on as an extra. A recharge dialog
 * posts an amount to the server and hands the signed reply to the object from getSdk(), and the
 * callback b reloads the account balance shown on screen.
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
import org.xutils.http.HttpMethod;

public class FirstInvestConfirmActivity extends BaseActivity implements b {

	private TextView balanceText;
	private TextView bankTimesText;
	private TextView incomeText;
	private TextView rechargeView;
	private EditText amountInput;
	private LinearLayout noticeTitleLayout;
	private LinearLayout confirmButton;
	/**
	 * Remaining investable amount as a "#0.00" string, already capped at maxAmount; the watcher,
	 * checkInputAmount and the initial text all compare against it.
	 */
	private String availableAmount;
	private double maxAmount;
	private boolean useVoucher = false;
	private String bankTimes = "";
	private boolean newUserBid = false;
	/**
	 * Product status; only "2" makes the amount editable and the confirm button clickable.
	 */
	String status;
	private Context context;
	private Activity activity;
	/**
	 * Filled with the product's total amount, but the recharge dialog's confirm button later
	 * overwrites it with the typed recharge amount, which requestRecharge sends as "pay".
	 */
	private String productAmount;
	private String lockPeriod;
	/**
	 * Written by updateIncome on every accepted amount and read by gotoInvestConfirm, so it always
	 * matches the last value the watcher accepted.
	 */
	private double predictedEarnings;
	private String unit;
	/**
	 * Shared by the watcher, checkInputAmount and gotoInvestConfirm; checkInputAmount rereads it
	 * from the field just before gotoInvestConfirm runs, so the extra carries what is on screen.
	 */
	String inputAmount;
    /**
     * Default that initData replaces with the "type" intent extra before loadProductData reads it.
     */
    String type = "1";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_confirm_activity);
		// Must run first: loadProductData branches on type, and addClick needs availableAmount,
		// maxAmount and lockPeriod to be set before it calls updateIncome.
		initData();
		loadProductData();//添加数据
		addClick();
	}
	
	/**
	 * 读取产品数据
	 */
	private void loadProductData() {
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		productAmount = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).amount;
		maxAmount = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).maxAmount;
		String soldAmount = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).soldAmount;
		if (StringUtils.isEmpty2(soldAmount)) {
			soldAmount = "0";
		}
		// Type "2" takes the remaining amount straight from reAmount; other types compute amount
		// minus soldAmount, e.g. 10000 - 2500 gives "7500.00".
		if(type.equals("2")){
			availableAmount = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).reAmount;
		}else{
		availableAmount = df.format(Double.parseDouble(productAmount) - Double.parseDouble(soldAmount));
		}
		// The remaining amount is capped at maxAmount: 7500 available with a maximum of 5000
		// becomes "5000.00". A maxAmount of 0 means no cap.
		if (maxAmount != 0 && Double.parseDouble(availableAmount) > maxAmount) {
			availableAmount = df.format(maxAmount);
		} else {
			availableAmount = availableAmount + "";
		}
		// Stored so gotoInvestConfirm can pass it on as the "reAmount" extra.
		AppDataStore.getInstance().setPageKey(availableAmount);
		bankTimes = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).bankTimes;
		lockPeriod = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).lockPeriod;
		unit = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).unit;
		newUserBid = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).newUserBid;
		useVoucher = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).useVou;
	}
	
	private void initData() {
		Intent i = getIntent();
		type = i.getStringExtra("type");
	}

	@Override
	public void adjustTitleHeight(LinearLayout titleLayout) {
		// Older platforms get a fixed lower title height; newer ones keep the layout's own height.
		if (!StringUtils.isBlank(titleLayout) && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
			params.height =(int) getResources().getDimension(R.dimen.low_title_height);
			titleLayout.setLayoutParams(params);
		}
	}

	private void addClick() {
		// These fields are set here and not in onCreate's first line, so onResume, which runs
		// after onCreate, can safely build SymbolKeyboardHelper with them.
		this.context = this;
		this.activity = this;
		amountInput = ((EditText) findViewById(R.id.et_product_list_input_money));
		confirmButton = ((LinearLayout) findViewById(R.id.bt_product_list_every_day_Confirm));

		noticeTitleLayout= ((LinearLayout) findViewById(R.id.ll_more_message_notice_title));
		incomeText = ((TextView) findViewById(R.id.tv_product_list_show_money));
		bankTimesText = ((TextView) findViewById(R.id.tv_product_list_show_money_2));
		balanceText = ((TextView) findViewById(R.id.tv_product_list_show_money_balance));
		rechargeView = ((TextView) findViewById(R.id.tv_product_list_show_money_recharge));
		FontManager.getInstance().applyFont(amountInput, balanceText, incomeText, bankTimesText);
		
		rechargeView.setOnClickListener(clickListener);
		
		/** 设置最大投资金额*/
		if(maxAmount == 0){
			amountInput.setText(availableAmount+"");
			updateIncome(availableAmount+"");
		}else {
			if(Double.parseDouble(availableAmount)>maxAmount){
				amountInput.setText(maxAmount+"");
				updateIncome(maxAmount+"");
			}else{
				amountInput.setText(availableAmount+"");
				updateIncome(availableAmount+"");
			}
		}
			// Puts the cursor at the end of the prefilled amount so typing appends digits.
			amountInput.setSelection(availableAmount.length());
			amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			
		adjustTitleHeight(noticeTitleLayout);

		status = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).status;
		// For any status other than "2", the confirm button gets no click listener and the input
		// is disabled, so only the recharge link stays active.
		if ("2".equals(status)) {
			confirmButton.setOnClickListener(clickListener);
			amountInput.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {

				    inputAmount = amountInput.getText().toString().trim();
					if (!StringUtils.isNumber(inputAmount)) {
						inputAmount = "0";
					}
					// Empty or partial input counts as "0" so parsing cannot fail. When the amount
					// exceeds maxAmount, the last typed character is dropped. The setText call
					// fires this watcher again, and each pass shortens the text, so 50001 with a
					// maximum of 5000 settles at 5000.
					if (!StringUtils.isBlank(maxAmount) && 0 !=maxAmount && Double.parseDouble(inputAmount)>maxAmount) {
						inputAmount = inputAmount.substring(0,inputAmount.length() - 1);
						amountInput.setText(inputAmount);
						amountInput.setSelection(amountInput.getText().length());
						ToastUtils.showToast("投资金额不能超过可投金额");
					} else if (Double.parseDouble(inputAmount) > Double.parseDouble(availableAmount)) {
						inputAmount = inputAmount.substring(0,inputAmount.length() - 1);
						amountInput.setText(inputAmount);
						amountInput.setSelection(amountInput.getText().length());
						ToastUtils.showToast("输入金额不能大于剩余金额");
					} else {
						updateIncome(inputAmount);
					}
				}
			});
		} else {
			// Greys the button and hides the earnings lines, since no amount can be invested.
			confirmButton.setBackgroundResource(R.drawable.button_confirm_not_select);
			incomeText.setVisibility(View.GONE);
			bankTimesText.setVisibility(View.GONE);
			amountInput.setEnabled(false);
		}
		
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// On the oldest platforms the system keyboard is suppressed by removing the input
			// type, which also overrides the number type set above.
			amountInput.setInputType(InputType.TYPE_NULL);
		} else {
			// Keeps the system keyboard hidden so only the SymbolKeyboardHelper keyboard appears.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Two reflective calls are tried because the platform names this method differently
			// across releases; each failure is caught and logged, so whichever method exists is
			// the one that takes effect.
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(amountInput, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(amountInput, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		amountInput.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// A new helper is built on every touch; returning false lets the EditText still
				// take focus and place the cursor.
				new SymbolKeyboardHelper(activity,context, amountInput).showKeyboard();
				return false;
			}
		});
		
		//获取用户可用余额
		loadUserAccount();
	}
	
	/**
	 * Posts an authenticated account lookup; success renders the balance, while errors and no
	 * network only dismiss any open dialog. It is called again from b after a successful recharge.
	 */
	private void loadUserAccount() {
		RequestParams params = new RequestParams(AppConfig.BASE_URL 
				+ "/app/appacc_findUserAccount.action");
		ApiRequest.requestAuthenticated(params, null, HttpMethod.POST, new ApiRequest.RequestCallback() {
			@Override
			public void onSuccess2(JSONObject jObject) {
				showUserAccount(jObject);
			}

			@Override
			public void onError2(HttpException ex) {
				DialogHelper.dismissDialog();
			}

			@Override
			public void onProgress(long l, long l2, boolean b) {

			}

			@Override
			public void onNoNetwork() {
				DialogHelper.dismissDialog();
			}

			@Override
			public void onFinished2() {

			}

		});
	}

	protected void showUserAccount(JSONObject jObject) {
		DialogHelper.dismissDialog();
		Gson gson = new Gson();
		MyMoneyUserDataBean bean = gson.fromJson(jObject.toString(), MyMoneyUserDataBean.class);
		// Cached globally so other screens can read the same account data.
		AppDataStore.getInstance().setUserData(bean);
		String balance = bean.reAmount;

		// "账户余额" is four characters, so the span from 4 to balance.length()+4 colours just the
		// number, e.g. balance "120.50" colours characters 4 to 10.
		balanceText.setText(StringUtils.colorSpan(
				"账户余额" + balance + "元，", 4, balance.length() + 4,
				getResources().getColor(R.color.black6)));
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View hView) {

		// Taps that come too quickly after the previous one are ignored, so a double tap cannot
		// open two screens or two dialogs.
		if (!StringUtils.isFastClick()){
			Intent login_hIntent = new Intent();
			switch (hView.getId()) {
			case R.id.bt_product_list_every_day_Confirm:
				// 判断是否登陆
				if (!BaseAplication.getInstance().isLoggedIn()) {
					login_hIntent.putExtra("showArrows", true);
					login_hIntent.setClass(FirstInvestConfirmActivity.this, LoginActivity.class);
						startActivity(login_hIntent);
				} else {
					// Products for new users only proceed when the stored "isNewUser" flag is
					// "true"; a missing flag defaults to "false" and shows the refusal dialog.
					if (newUserBid) {
						if ("true".equals(PreferencesHelper.getInstance()
								.getString2("local_shared_file", "isNewUser","false"))) {
							if (checkInputAmount()) {
								gotoInvestConfirm();
							}
						} else {
							DialogHelper.showOneButtonFinishDialog("产品仅限新手购买",null);
						}
					} else {
						if (checkInputAmount()) {
							gotoInvestConfirm();
						}
					}
				}
				break;
				
			// 账户充值
			case R.id.tv_product_list_show_money_recharge:
				if (!BaseAplication.getInstance().isLoggedIn()) {
					showLoginPrompt();
				}else {
					if (!BaseAplication.getInstance().isRealNameVerified()) {
						gotoCertification();
					} else {
						// 充值
						showRechargeDialog(FirstInvestConfirmActivity.this, "请输入充值金额", null,null);
					}
				}
				break;
			}
		}
	}
	};
		
	private void showLoginPrompt(){
		DialogHelper.showOneButtonFinishDialog("请先登录",
				new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						Intent LoginIntent = new Intent();
							LoginIntent.setClass(FirstInvestConfirmActivity.this, LoginActivity.class);
						FirstInvestConfirmActivity.this.startActivity(LoginIntent);
					}
				});
	}
	
	// 充值
	public void showRechargeDialog(Activity context,String title,View.OnClickListener confirmListener,View.OnClickListener cancelListener) {
		Dialog dialog = new Dialog(context,R.style.ProcessThemeDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.process_dialog_input3, null);
		setupDialogViews(layout, title, confirmListener,cancelListener, dialog);
		dialog.setContentView(layout);
		// Not cancelable, so the dialog closes only through its confirm or cancel button.
		dialog.setCancelable(false);
		dialog.show();
	}	
	
	private void gotoCertification() {
		DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.choose_certification),
			new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					Intent certification_hIntent = new Intent();
					certification_hIntent.setClass(FirstInvestConfirmActivity.this, MyMoneyCertificationActivity.class);
					FirstInvestConfirmActivity.this.startActivity(certification_hIntent);
				}
			});
	}
	
	// 充值弹窗点击
	private void setupDialogViews(View view, String title,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener,
			Dialog dialog) {
		
		TextView InputDialogConfirm = ((TextView)view.findViewById(R.id.bt_process_dialog_confirm1));
		EditText priceView = (EditText)view.findViewById(R.id.et_input_dialog);
		TextView InputDialogTitle = (TextView) view.findViewById(R.id.tv_process_dialog_two_button_title);
		TextView InputDialogCancel = (TextView) view.findViewById(R.id.bt_process_dialog_cancel);
		TextView txHint = (TextView) view.findViewById(R.id.Withdraw_hint);
		TextView minText = (TextView) view.findViewById(R.id.recharge_min_process_dialog_input3);
		LinearLayout middleLayout = ((LinearLayout)view.findViewById(R.id.ll_process_dialog_two_button_root));

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();
		// Dialog body is five sixths of the screen width, e.g. 1080 px gives 900 px.
		param.width = AppConfig.screenWidth * 5 / 6;
		middleLayout.setLayoutParams(param);
		
		InputDialogTitle.setText(title);
		// 充值手续费由平台承担
		priceView.setHint("充值手续费由平台承担。");
		txHint.setText("若遇充值高峰，将稍有延时，请谅解。");
		// A rechargeMin of 0 means no minimum, so the hint line stays hidden.
		if (0!=AppConfig.rechargeMin) {
			minText.setVisibility(View.VISIBLE);
			minText.setText("充值金额最低"+AppConfig.rechargeMin+"元");
		}
		priceView.setHintTextColor(getResources().getColor(R.color.gray13));
		txHint.setVisibility(View.VISIBLE);
		priceView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
					}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}

			@Override
			public void afterTextChanged(Editable arg0) {
				// A second decimal point removes the last character, e.g. "1.2." becomes "1.2".
				if (priceView.getText().toString().indexOf(".") >= 0
						&& priceView.getText().toString().indexOf(".", priceView.getText().toString().indexOf(".")+ 1) > 0) {
					priceView.setText(priceView.getText().toString().substring(0,
									priceView.getText().toString().length() - 1));
					priceView.setSelection(priceView.getText().toString().length());
				}

				// A leading point is removed, so "." becomes empty.
				if (priceView.getText().toString().indexOf(".") == 0) {
					priceView.setText(priceView.getText().toString().substring(0,
									priceView.getText().toString().length() - 1));
				}

				// A leading zero may only be followed by a point, e.g. "05" becomes "0" while
				// "0.5" stays.
				if (priceView.getText().toString().length() > 1
						&& priceView.getText().toString().indexOf("0") == 0
						&& priceView.getText().toString().indexOf(".") != 1) {
					priceView.setText(priceView.getText().toString().substring(0,
									priceView.getText().toString().length() - 1));
					priceView.setSelection(priceView.getText().toString().length());
				}
				String indexPrice = arg0.toString();
				int PricePosition = indexPrice.indexOf(".");
				// More than two decimals deletes the third one, e.g. "12.345" becomes "12.34";
				// this edits the Editable directly instead of calling setText.
				if (PricePosition > 0 && indexPrice.length() - PricePosition - 1 > 2) {
					arg0.delete(PricePosition + 3, PricePosition + 4);
			}
			}
		});
		
		InputDialogConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if (!StringUtils.isBlank(confirmListener)) {
					confirmListener.onClick(paramView);
				}
				// Checks run in order: empty, not a positive number, below the minimum; on any
				// failure the dialog stays open so the user can correct the value.
				productAmount = priceView.getText().toString();
				if (StringUtils.isEmpty2(productAmount)) {
					DialogHelper.showOneButtonFinishDialog("输入不能为空", null);
				} else if (!StringUtils.isNumber(productAmount) || Double.parseDouble(productAmount) <= 0) {
					DialogHelper.showOneButtonFinishDialog("金额输入错误", null); 
				} else if (Double.parseDouble(productAmount) < AppConfig.rechargeMin && 0 != AppConfig.rechargeMin) {
					DialogHelper.showOneButtonFinishDialog("充值金额最低"+AppConfig.rechargeMin+"元", null);
				} else {
					// The dialog is dismissed only after the request has started; the progress
					// dialog shown there is dismissed in handleRechargeResult.
					requestRecharge();
					if (!StringUtils.isBlank(dialog)&& dialog.isShowing()) {
						dialog.dismiss();
				}
			}
			}
		});
		
		InputDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if (!StringUtils.isBlank(dialog)&& dialog.isShowing()) {
					dialog.dismiss();
				}
				if (!StringUtils.isBlank(cancelListener)) {
					cancelListener.onClick(paramView);
				}
			}
		});

	}
	/**
	 * 充值
	 */
	private void requestRecharge() { 
		// Without a network, an error dialog is shown and no request is sent.
		if (!NetworkUtils.isNetworkAvailable()) {
			DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.network_exception), null);
		} else {
			DialogHelper.showProcessDialog();
			RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appbiz_recharge.action");
			params.addBodyParameter("pay", productAmount);
			params.addBodyParameter("bankCode", "cz");//充值渠道
			params.addBodyParameter("requestType", "PFT0001");
			// The device id from UserInfo is sent under the "idfa" key.
			params.addBodyParameter("idfa", UserInfo.getInstance().getImei());
			ApiRequest.requestAuthenticated(params, null, HttpMethod.POST, new ApiRequest.RequestCallback() {
				@Override
				public void onSuccess2(JSONObject jObject) {
					handleRechargeResult(jObject);
				}

				@Override
				public void onError2(HttpException ex) {
					DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.network_exception), null);
				}

				@Override
				public void onProgress(long l, long l2, boolean b) {

				}

				@Override
				public void onNoNetwork() {
					DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.network_exception), null);
				}

				@Override
				public void onFinished2() {

				}
			});
		}
	}
	
	private void handleRechargeResult(JSONObject jObject) {
		DialogHelper.dismissDialog();
		// On success, every signed field from the reply is copied into the map unchanged, so the
		// values passed on match what the server signed.
		if ("true".equals(jObject.optString("result"))) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("requestType", "PFT0001");
			params.put("requestId", jObject.optString("requestId"));
			params.put("merchantCode", jObject.optString("merchantCode"));
			params.put("userIdIdentity", jObject.optString("userIdIdentity"));
			params.put("sum", jObject.optString("sum"));
			params.put("payType", jObject.optString("payType"));
			params.put("subledgerList", jObject.optString("subledgerList"));
			// Main account fields are filled only for payType "0"; other pay types send empty
			// strings for both.
			if ("0".equals(jObject.optString("payType"))) {
				params.put("mainAccountType", jObject.optString("mainAccountType"));
				params.put("mainAccountCode", jObject.optString("mainAccountCode"));
			} else {
				params.put("mainAccountType", "");
				params.put("mainAccountCode", "");
			}
			params.put("passThrough", jObject.optString("passThrough"));
			params.put("noticeUrl", jObject.optString("noticeUrl"));
			params.put("successReturnUrl", jObject.optString("successReturnUrl"));
			params.put("failReturnUrl", jObject.optString("failReturnUrl"));
			params.put("signature", jObject.optString("signature"));
			// This activity is the result listener, so the payment outcome arrives later in
			// b(String).
			BaseAplication.getInstance().getSdk().a(params, FirstInvestConfirmActivity.this, FirstInvestConfirmActivity.this, FirstInvestConfirmActivity.this);
		} else {
			DialogHelper.showOneButtonFinishDialog(jObject.optString("msg"),null);
			// A failed reply may carry a new minimum, which updates the global rechargeMin used by
			// the next dialog's hint and validation.
			if (!StringUtils.isEmpty2(jObject.optString("rechargeMin"))) {
				AppConfig.rechargeMin = jObject.optInt("rechargeMin");
			}
		}
	}
	
	// 进入投资确认
	private void gotoInvestConfirm() {
		Intent i = new Intent();
		// All product extras come from the same first row that loadProductData read.
		String productID = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
		i.putExtra("reAmount", AppDataStore.getInstance().getPageKey());
		// The pending text serves as the minimum investment and is also what checkInputAmount
		// tests against.
		i.putExtra("minAmount", AppDataStore.getInstance().getPendingText());
		i.putExtra("productID", productID);
		i.putExtra("predictEarnings",predictedEarnings);
		i.putExtra("backMultiple", bankTimes);
		i.putExtra("productType","everyday");
		i.putExtra("useVou", useVoucher);
		// The "money" extra is left out when the input is empty, which checkInputAmount lets
		// through.
		if(!StringUtils.isEmpty2(inputAmount)){
			i.putExtra("money", inputAmount);
		} 
		i.putExtra("maxAmount", maxAmount);
		i.putExtra("newuserBid", newUserBid);
		i.putExtra("type", type);
		i.setClass(FirstInvestConfirmActivity.this, InvestConfirmActivity.class);
		startActivity(i);
	}

	/**
	 * Empty or partial input passes this check.
	 */
	private boolean checkInputAmount() {
		inputAmount = amountInput.getText().toString().trim();

		if (StringUtils.isNumber(inputAmount)) {
			// When the remaining amount is above the minimum, the input must be at least the
			// minimum and a multiple of 50, e.g. with 5000 remaining and a minimum of 100, 80 is
			// rejected and the field cleared, 120 is rejected because 120 % 50 = 20, and 150
			// passes.
			if (Double.parseDouble(availableAmount)>Double.parseDouble(AppDataStore.getInstance().getPendingText())) {
				if (Double.parseDouble(inputAmount)<Double.parseDouble(AppDataStore.getInstance().getPendingText())) {
					DialogHelper.showOneButtonFinishDialog("输入金额不能低于起投金额"+AppDataStore.getInstance().getPendingText()+"元", null);
					amountInput.getText().clear();
					return false;
					
				}
				if (Double.parseDouble(inputAmount)%50!=0) {
					DialogHelper.showOneButtonFinishDialog("投标金额必须是50的整数倍！", null);
					return false;
				}
			}else {
				// When the remaining amount is at or below the minimum, only the exact remaining
				// amount is allowed, e.g. 30 remaining with a minimum of 100 means exactly 30 must
				// be entered.
				if (Double.parseDouble(inputAmount) != Double.parseDouble(availableAmount)) {
					DialogHelper.showOneButtonFinishDialog("当可投金额小于起投金额时，投标金额必须等于可投金额", null);
					return false;
				}
			}
			// Applies in both cases above; the watcher already blocks this while typing, so it
			// mainly covers text that was set another way.
			if (Double.parseDouble(inputAmount) > Double.parseDouble(availableAmount)) {
				DialogHelper.showOneButtonFinishDialog("输入金额不能大于剩余金额", null);
				return false;
			}
		}
		return true;
	}

	/*
	 * 预计收益
	 * rate > 0：输入金额*(年化利率+加息)/365*锁定期
	 * 否则按天：输入金额*年化利率/365*锁定期；按月：输入金额*年化利率/12*锁定期
	 */
	protected void updateIncome(String inputAmount) {
		double myAmount;
		// Empty text or "0" counts as zero earnings, so Double.parseDouble never sees an empty
		// string.
		if (!inputAmount.isEmpty() && !inputAmount.equals("0")) {
			myAmount = Double.parseDouble(inputAmount);
		} else {
			myAmount = 0;
		}

		double  myrate = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).rate;
		DecimalFormat myDf = new DecimalFormat("#####0.00");
		float beforeAddYield = Float.parseFloat(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).yield);
		float extraYield = Float.parseFloat(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).addYield);
		// rate only chooses the branch; its value is not used in the result. Example with rate >
		// 0: 10000 at yield 0.08 plus addYield 0.01 for a lock period of 30 gives 0.09 × 10000 /
		// 365 × 30 = 73.97.
		if (myrate > 0) {
			if (extraYield >0.0) {
				predictedEarnings = (beforeAddYield + extraYield) * myAmount/ 365 * Integer.parseInt(lockPeriod);
			}else{
				predictedEarnings = beforeAddYield * myAmount/ 365 * Integer.parseInt(lockPeriod);
			}
		} else {
			// Any unit other than "天" is treated as months, e.g. 10000 at 0.08 for 3 gives 0.08 ×
			// 10000 / 12 × 3 = 200.00.
			if ("天".equals(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).unit)) {
				predictedEarnings = beforeAddYield * myAmount/ 365 * Integer.parseInt(lockPeriod);				
			} else {
				predictedEarnings = (beforeAddYield) * myAmount
						/ 12 * Integer.parseInt(lockPeriod);
			}
		}
		String expectedProfit = myDf.format(predictedEarnings);
		String incomeTextData = "预计收益:" + expectedProfit + "元";
		// The span starts after "预计收益:" and ends after the number, so only the figure is coloured.
		incomeText.setText(StringUtils
						.colorSpan(
								incomeTextData,
								"预计收益:".length(),
								("预计收益:" + expectedProfit).length(),
								getResources().getColor(R.color.text_yellow)));
		// The bank multiple line is updated only when bankTimes is present, and the field is
		// refreshed too so gotoInvestConfirm sends the same value.
		if (!StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).bankTimes)) {
			String strBankTimes = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).bankTimes;
			bankTimes = strBankTimes;
			String bankTimesTextData = "，是银行的" + strBankTimes + "倍";
			bankTimesText.setText(StringUtils
							.colorSpan(bankTimesTextData,("，是银行的").length(),("，是银行的" + bankTimes).length(),getResources().getColor(R.color.text_yellow)));
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent mEvent) {
		finish();
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the current one with code 2, then opens the custom keyboard
		// again each time the screen resumes, e.g. when returning from login or recharge.
		BaseAplication.getInstance().setCurrentFragmentActivity(this, 2);
		new SymbolKeyboardHelper(activity, context, amountInput).showKeyboard();
	}

	@Override
	public void b(String str) {

		JSONObject json=null;
		try {
			json = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only result "1" refreshes the balance. An unparseable string leaves json null, and
		// nothing happens.
		if (json != null && "1".equals(json.optString("result"))) {
			loadUserAccount();//充值成功返回商户时刷新余额
		}
	}

}
