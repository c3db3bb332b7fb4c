/*
 * Collects a real name and an ID number, checks them, posts them to the server and passes the
 * server's signed reply to the SDK object held by BaseAplication. Two text watchers keep the
 * confirm button clickable only while both fields are non-empty. The card field uses
 * SymbolKeyboardHelper's keyboard instead of the system one. A confirm click validates and calls
 * register(), whose reply goes to handleRegisterResult. The SDK's later answer arrives in
 * b(String), which posts to handler on the main thread; there code 0 stores the verified flags and
 * closes the screen.
 */
package com.cynetia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.constant.ErrorCodeMap;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.SymbolKeyboardHelper;
import com.torsazo.b.b;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyMoneyCertificationActivity extends SwipeBackActivity implements b{

	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOptionText;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOptionText;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOptionText;
	@ViewInject(R.id.et_my_money_certification_name)
	private EditText nameInput;
	@ViewInject(R.id.et_my_money_certification_card)
	private EditText cardInput;
	@ViewInject(R.id.bt_my_money_certification_confirm)
	private Button confirmButton;

	/**
	 * Trimmed copies of the two inputs, overwritten by both watchers, the confirm click and
	 * validateInput. register() reads them, so it depends on the confirm click having just
	 * refreshed them.
	 */
	private String realName;
	private String idNumber;
	/**
	 * Both are set to this in addClick before the touch listeners are attached, and the listeners
	 * hand them to SymbolKeyboardHelper.
	 */
	private Context context;
	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money_certification_activity);
		// Injection has to run before initInputs, initTitleBar and addClick, because those use the
		// @ViewInject fields.
		x.view().inject(this);
		initInputs();
		initTitleBar();
		addClick();
	}
	
	//初始化，添加监听
	private void addClick() {
		leftOptionText.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		// The button starts disabled because both fields start empty; only the watchers below
		// enable it.
		confirmButton.setClickable(false);
		rightOptionText.setOnClickListener(clickListener);
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher re-reads both fields instead of using s, so an edit to either field
				// rechecks the pair. For example, name "A" with an empty card keeps the button
				// disabled and grey.
				realName = nameInput.getText().toString().trim();
				idNumber = cardInput.getText().toString().trim();
				if (StringUtils.isEmpty2(idNumber) || StringUtils.isEmpty2(realName)) {
					confirmButton.setClickable(false);
					confirmButton.setBackgroundResource(R.drawable.button_confirm_not_select);
				}else {
					confirmButton.setClickable(true);
					confirmButton.setBackgroundResource(R.drawable.button_confirm_select);
				}
			}
		});
		cardInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				realName = nameInput.getText().toString().trim();
				idNumber = cardInput.getText().toString().trim();
				if (StringUtils.isEmpty2(idNumber) || StringUtils.isEmpty2(realName)) {
					confirmButton.setClickable(false);
					confirmButton.setBackgroundResource(R.drawable.button_confirm_not_select);
				}else {
					confirmButton.setClickable(true);
					confirmButton.setBackgroundResource(R.drawable.button_confirm_select);
				}
			}
		});
		// On API 10 and below, TYPE_NULL stops the system keyboard opening for the card field.
		// Newer versions hide the window's soft input and try, through reflection, to turn off the
		// keyboard on focus.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			cardInput.setInputType(InputType.TYPE_NULL);
		}else {
			this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Each method name is looked up in its own try, so a NoSuchMethodException for one
			// name is logged and does not skip the other attempt.
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(cardInput, false);	
			} catch (Exception e) {
				e.printStackTrace();
			} 
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(cardInput, false);	
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		context = this;
		activity = this;
		// A touch on the card field opens the custom keyboard bound to cardInput and hides the
		// system keyboard by the name field's window token. Returning false lets the EditText
		// still handle the touch, so it still takes focus.
		cardInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SymbolKeyboardHelper symbolKeyboardHelper = new SymbolKeyboardHelper(activity, context, cardInput);
				symbolKeyboardHelper.showKeyboard();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
				return false;
			}
		});
		// A fresh helper for cardInput is built only so that the symbol keyboard closes when the
		// user moves to the name field.
		nameInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SymbolKeyboardHelper symbolKeyboardHelper = new SymbolKeyboardHelper(activity, context, cardInput);
				symbolKeyboardHelper.hideKeyboard();
				return false;
			}
		});
	}

	//设置点击监听
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps that StringUtils.isFastClick reports as too quick are dropped before any
			// action.
			if (StringUtils.isFastClick()) {
				return;
			}
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_home_page_left_option:
				finish();
				break;
			case R.id.bt_my_money_certification_confirm:
				realName = nameInput.getText().toString().trim();
				idNumber = cardInput.getText().toString().trim();
				// These are the same rules as validateInput. An empty name or ID shows one dialog.
				// An ID whose length is neither 15 nor 18 (for example 17) shows another. In both
				// cases break leaves the switch without sending anything.
				if (StringUtils.isEmpty2(realName)
						|| StringUtils.isEmpty2(idNumber)) {
					DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.my_money_certification_name_card_not_null),null);
					break;
				}
				if (idNumber.length() != 15 && idNumber.length() != 18){
					DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.my_money_certification_IDIdentification_error),null);
					break;
				}
				// The progress dialog opened here is closed at the start of handleRegisterResult.
				DialogHelper.showProcessDialog();
				register();
				break;
			case R.id.tv_home_page_right_option:
				intent.setClass(MyMoneyCertificationActivity.this, MoreMessageNotice.class);
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	};

	//初始化头部
	private void initTitleBar() {
		centerOptionText.setText(getResources().getString(R.string.my_money_certification));
		leftOptionText.setBackgroundResource(R.drawable.left_arrows);
	}

	protected boolean validateInput() {
		realName = nameInput.getText().toString().trim();
		idNumber = cardInput.getText().toString().trim();
		boolean result = false;
		if (StringUtils.isEmpty2(realName)
				|| StringUtils.isEmpty2(idNumber)) {
			DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.my_money_certification_name_card_not_null),null);
		}else if (idNumber.length() != 15 && idNumber.length() != 18){
			DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.my_money_certification_IDIdentification_error),null);
		}else {
			result = true;
		}
		return result;
	}

	//实名认证请求
	protected void register() {
		// Sends the card number, a fixed request type, the name and UserInfo's IMEI through
		// ApiRequest.postAuthenticated. Only onSuccess2 acts on the reply, by passing it to
		// handleRegisterResult.
		RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appbiz_register.action");
		// Strings coming back are read as ISO-8859-1 and re-decoded as UTF-8 in handleRegisterResult.
		// For example, UTF-8 bytes E5 BC A0 read as Latin-1 become three chars; getBytes("iso8859-1")
		// restores E5 BC A0, which UTF-8 decodes as "张". Only userName and msg get this round
		// trip. The body goes out as ISO-8859-1 too, so realName is handed over the other way round.
		params.setCharset("iso8859-1");
		params.addBodyParameter("userCardNum", idNumber);
		params.addBodyParameter("requestType", "PFT0000");
		try {
			// For example, "张" becomes three chars here, which the iso8859-1 body turns back into
			// the bytes E5 BC A0.
			params.addBodyParameter("realName", new String(realName.getBytes("utf-8"), "iso8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("idfa", UserInfo.getInstance().getImei());
		ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
			
			@Override
			public void onSuccess2(JSONObject resultJsonObject) {
				handleRegisterResult(resultJsonObject);
			}
			
			@Override
			public void onProgress(long total, long current, boolean isDownloading) {
				
			}
			
			@Override
			public void onNoNetwork() {

			}
			
			@Override
			public void onFinished2() {
			}
			
			@Override
			public void onError2(HttpException ex) {
			}
		});
	}
	
	/**
	 * Closes the progress dialog, then branches on the reply's result text. Exactly "true" copies
	 * the fields below into a map for the SDK; any other value shows the server's msg in a dialog.
	 */
	protected void handleRegisterResult(JSONObject resultJsonObject) {
		DialogHelper.dismissDialog();
		// optString returns "" when the key is missing, so a reply without result takes the error
		// branch.
		String result = resultJsonObject.optString("result");
		if ("true".equals(result)) {
			HashMap<String,String> bundle = new HashMap<String, String>();
			// The request type is the same fixed value that register() sent.
			bundle.put("requestType", "PFT0000");
			bundle.put("requestId", resultJsonObject.optString("requestId"));
			bundle.put("merchantCode", resultJsonObject.optString("merchantCode"));
			bundle.put("userIdIdentity", resultJsonObject.optString("userIdIdentity"));
			bundle.put("payType", resultJsonObject.optString("payType"));
			try {
				// Only userName is re-decoded from the Latin-1 round trip; the other fields are
				// passed on as read.
				bundle.put("userName", new String(resultJsonObject.optString("userName").getBytes("iso8859-1"), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			bundle.put("idNumber", resultJsonObject.optString("idNumber"));
			bundle.put("mobileNo", resultJsonObject.optString("mobileNo"));
			bundle.put("realNameToken", resultJsonObject.optString("realNameToken"));
			bundle.put("noticeUrl", resultJsonObject.optString("noticeUrl"));
			bundle.put("successReturnUrl", resultJsonObject.optString("successReturnUrl"));
			bundle.put("failReturnUrl", resultJsonObject.optString("failReturnUrl"));
			bundle.put("signature", resultJsonObject.optString("signature"));

			// The SDK receives the server-signed fields unchanged. This activity is also the
			// callback, so the outcome comes back through b(String).
			BaseAplication.getInstance().getSdk().a(bundle, MyMoneyCertificationActivity.this, MyMoneyCertificationActivity.this, this);
		}else {
			try {
				DialogHelper.showOneButtonFinishDialog(new String(resultJsonObject.optString("msg").getBytes("iso8859-1"), "utf-8"), null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	//字体统一处理
	private void initInputs() {
		
		FontManager.getInstance().applyFont(nameInput, cardInput);
		adjustTitleHeight(titleLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StringUtils.setRippleBackground(rightOptionText);
	}

	/**
	 * The handler is built during field initialisation on the activity's thread, so b(String) can
	 * post UI work here whatever thread calls it. Message 0 saves isRealName and isNewUser as
	 * "true" in local_shared_file, marks BaseAplication verified and closes the screen. Message 2
	 * shows msg.obj unless it is null or StringUtils.isEmpty3 reports it empty. Other codes, 1
	 * included, do nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				PreferencesHelper preferencesHelper = new PreferencesHelper();
				preferencesHelper.putString("local_shared_file", "isRealName", "true");
				preferencesHelper.putString("local_shared_file", "isNewUser", "true");
				BaseAplication.getInstance().setRealNameVerified(true);
				finish();
				break;

			case 2:
				if (msg.obj != null && !StringUtils.isEmpty3(msg.obj.toString())) {
					DialogHelper.showOneButtonFinishDialog(msg.obj.toString(),null);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void b(String response) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (!"1".equals(jsonObject.optString("result"))) {
			if ("00000".equals(jsonObject.optJSONObject("msg").optString("result"))) {
				handler.sendEmptyMessage(0);
			}else if ("00001".equals(jsonObject.optJSONObject("msg").optString("result"))) {
				handler.sendEmptyMessage(1);
			}else {
				// Message.obtain takes a message from the system pool instead of allocating a new
				// one.
				Message message = Message.obtain();
				message.obj = ErrorCodeMap.errorMessages.get(jsonObject.optJSONObject("msg").optString("result"));
				message.what = 2;
				handler.sendMessage(message);
			}
		}
	}
}
