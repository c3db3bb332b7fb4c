/*
 * Drives the second step of a password reset: the user enters a new password twice, a picture
 * code, a phone verification code and, when the launching intent says so, a real name and ID card
 * number, then the form is posted to the server. onCreate injects the views, then initView,
 * initData and addClick run in that order, because later steps read the uuid and isRealName values
 * that earlier ones set. Text watchers keep the commit button enabled only while the required
 * fields are filled. Requesting an SMS code starts a shared Timer countdown that locks both code
 * buttons, and any failed request resets it.
 */
package com.cynetia.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynetia.R;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.ImageOptions;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.SymbolKeyboardHelper;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity that handles password reset, including optional identity verification.
 */
public class ForgetPasswordConfirm extends SwipeBackActivity {

	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOption;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOption;
	@ViewInject(R.id.et_forget_password_confirm_name)
	private EditText realNameInput;
	@ViewInject(R.id.et_forget_password_confirm_identity)
	private EditText idCardInput;
	@ViewInject(R.id.et_forget_password_confirm_set)
	private EditText passwordInput;
	@ViewInject(R.id.et_forget_password_confirm_affirm)
	private EditText confirmPasswordInput;
	@ViewInject(R.id.et_forget_password_confirm_verification)
	private EditText verificationInput;
	@ViewInject(R.id.et_user_register_auth_code_input2)
	private EditText picCodeInput;
	@ViewInject(R.id.ll_forget_password_confirm_verification)
	private LinearLayout verificationLayout;
	@ViewInject(R.id.bt_forget_password_confirm_commit)
	private Button commitButton;
	@ViewInject(R.id.bt_forget_password_confirm_auth_code_obtain)
	private TextView smsCodeButton;
	@ViewInject(R.id.bt_forget_password_confirm_voice_code)
	private TextView voiceCodeButton;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleLayout;
	@ViewInject(R.id.bt_user_register_auth_code_obtain2)
	private ImageView picCodeImage;

	/** Whether real-name verification is required ("true" if so). */
	private String isRealName;

	/** Phone number. */
	private String phone;

	/** Real name. */
	private String realName;
	/** ID card number. */
	private String idCardNumber;
	/** password. */
	private String password;
	/** Confirm password. */
	private String confirmPassword;
	/** Verification code. */
	private String verificationCode;
	/** Countdown timer for requesting a new verification code. */
	private Timer countdownTimer = null;

	/** Seconds left before a new verification code can be requested. */
	private int countdown = 60;

	/** Verification code type: 1 for SMS, 2 for voice. */
	private int smsType = 0;
	
	/** Pic verification code. */
	String picCode;
	
	/**
	 * Shared loader instance; it is fetched again each time the picture code is reloaded, in
	 * initData and in the click handler.
	 */
	ImageLoader imageLoader;
	/**
	 * Random id created in initView and replaced on each tap of the picture-code image; the same
	 * value goes into the image URL and into the SMS and voice code requests, so the server can
	 * pair the typed picCode with the image that was shown.
	 */
	String uuid;
	
	/**
	 * Assigned in addClick just before the ID card touch listener is installed, which hands both
	 * to SymbolKeyboardHelper.
	 */
	private Context context;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView creates uuid, initData reads the intent extras and loads the
		// picture code with that uuid, and addClick checks isRealName to decide which watchers to
		// add.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_confirm);
		x.view().inject(this);
		initView();
		initData();
		addClick();
	}

	/**
	 * Wires every click to the one shared listener and installs text watchers that turn the commit
	 * button on or off after each edit.
	 */
	private void addClick() {
		leftOption.setOnClickListener(clickListener);
		smsCodeButton.setOnClickListener(clickListener);
		commitButton.setOnClickListener(clickListener);
		voiceCodeButton.setOnClickListener(clickListener);
		// Commit starts disabled; only a watcher below can enable it, once the required fields
		// hold text.
		commitButton.setClickable(false);
		picCodeImage.setOnClickListener(clickListener);
		
		// Name and ID watchers exist only in real-name mode; because initData has already run,
		// isRealName holds the intent value here.
		if ("true".equals(isRealName)) {
			realNameInput.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				// Re-reads every field and enables commit only when password, confirmation, name,
				// ID, picture code and verification code are all non-empty by
				// StringUtils.isEmpty2; any gap sets the disabled background and makes the button
				// unclickable.
				@Override
				public void afterTextChanged(Editable arg0) {
					password = passwordInput.getText().toString().trim();
					confirmPassword = confirmPasswordInput.getText().toString().trim();
					verificationCode = verificationInput.getText().toString().trim();
					realName = realNameInput.getText().toString().trim();
					idCardNumber = idCardInput.getText().toString().trim();
					picCode = picCodeInput.getText().toString().trim();

					if (!StringUtils.isEmpty2(password) && !StringUtils.isEmpty2(confirmPassword)
							&& !StringUtils.isEmpty2(realName)
							&& !StringUtils.isEmpty2(idCardNumber)
							&& !StringUtils.isEmpty2(picCode)
							) {
						if (!StringUtils.isEmpty2(verificationCode)) {
							commitButton.setClickable(true);
							commitButton.setBackgroundResource(R.drawable.button_confirm_select);
						} else {
							commitButton.setClickable(false);
							commitButton.setBackgroundResource(R.drawable.button_confirm_not_select);	
						}
					} else {
						commitButton.setClickable(false);
						commitButton.setBackgroundResource(R.drawable.button_confirm_not_select);
					}
				}
			});
			
			// Applies the same rule as the name watcher, so an edit in either real-name field
			// re-evaluates the whole set.
			idCardInput.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					password = passwordInput.getText().toString().trim();
					confirmPassword = confirmPasswordInput.getText().toString().trim();
					verificationCode = verificationInput.getText().toString().trim();
					realName = realNameInput.getText().toString().trim();
					idCardNumber = idCardInput.getText().toString().trim();
					picCode = picCodeInput.getText().toString().trim();

					if (!StringUtils.isEmpty2(password) && !StringUtils.isEmpty2(confirmPassword)
							&& !StringUtils.isEmpty2(realName)
							&& !StringUtils.isEmpty2(idCardNumber)
							&& !StringUtils.isEmpty2(picCode)
							) {
						if (!StringUtils.isEmpty2(verificationCode)) {
							commitButton.setClickable(true);
							commitButton.setBackgroundResource(R.drawable.button_confirm_select);
						} else {
							commitButton.setClickable(false);
							commitButton.setBackgroundResource(R.drawable.button_confirm_not_select);	
						}
					} else {
						commitButton.setClickable(false);
						commitButton.setBackgroundResource(R.drawable.button_confirm_not_select);
					}
				}
			});
		}
		// The watchers on the password, confirmation, verification and picture-code fields check
		// only those four fields, not name and ID; validateForm re-checks the real-name fields
		// when commit is pressed.
		passwordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				password = passwordInput.getText().toString().trim();
				confirmPassword = confirmPasswordInput.getText().toString().trim();
				verificationCode = verificationInput.getText().toString().trim();
				picCode = picCodeInput.getText().toString().trim();

				if (!StringUtils.isEmpty2(password) && !StringUtils.isEmpty2(confirmPassword)
						&& !StringUtils.isEmpty2(picCode)
						) {
					if (!StringUtils.isEmpty2(verificationCode)) {
						commitButton.setClickable(true);
						commitButton.setBackgroundResource(R.drawable.button_confirm_select);
					} else {
						commitButton.setClickable(false);
						commitButton.setBackgroundResource(R.drawable.button_confirm_not_select);	
					}
				} else {
					commitButton.setClickable(false);
					commitButton.setBackgroundResource(R.drawable.button_confirm_not_select);
				}
			}
		});
		confirmPasswordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				password = passwordInput.getText().toString().trim();
				confirmPassword = confirmPasswordInput.getText().toString().trim();
				realName = realNameInput.getText().toString().trim();
				picCode = picCodeInput.getText().toString().trim();

				if (!StringUtils.isEmpty2(password) && !StringUtils.isEmpty2(confirmPassword)
						&& !StringUtils.isEmpty2(picCode)
						) {
					// This watcher does not re-read verificationInput, so the test uses whatever
					// verificationCode value another watcher or validation stored last.
					if (!StringUtils.isEmpty2(verificationCode)) {
						commitButton.setClickable(true);
						commitButton.setBackgroundResource(R.drawable.button_confirm_select);
					} else {
						commitButton.setClickable(false);
						commitButton.setBackgroundResource(R.drawable.button_confirm_not_select);	
					}
				} else {
					commitButton.setClickable(false);
					commitButton.setBackgroundResource(R.drawable.button_confirm_not_select);
				}
			}
		});
		verificationInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				password = passwordInput.getText().toString().trim();
				confirmPassword = confirmPasswordInput.getText().toString().trim();
				verificationCode = verificationInput.getText().toString().trim();
				picCode = picCodeInput.getText().toString().trim();

				if (!StringUtils.isEmpty2(password) && !StringUtils.isEmpty2(confirmPassword)
						&& !StringUtils.isEmpty2(picCode)
						) {
					if (!StringUtils.isEmpty2(verificationCode)) {
						commitButton.setClickable(true);
						commitButton.setBackgroundResource(R.drawable.button_confirm_select);
					} else {
						commitButton.setClickable(false);
						commitButton.setBackgroundResource(R.drawable.button_confirm_not_select);	
					}
				} else {
					commitButton.setClickable(false);
					commitButton.setBackgroundResource(R.drawable.button_confirm_not_select);
				}
			}
		});
		picCodeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				password = passwordInput.getText().toString().trim();
				confirmPassword = confirmPasswordInput.getText().toString().trim();
				verificationCode = verificationInput.getText().toString().trim();
				picCode = picCodeInput.getText().toString().trim();

				if (!StringUtils.isEmpty2(password) && !StringUtils.isEmpty2(confirmPassword)
						&& !StringUtils.isEmpty2(picCode)
						) {
					if (!StringUtils.isEmpty2(verificationCode)) {
						commitButton.setClickable(true);
						commitButton.setBackgroundResource(R.drawable.button_confirm_select);
					} else {
						commitButton.setClickable(false);
						commitButton.setBackgroundResource(R.drawable.button_confirm_not_select);	
					}
				} else {
					commitButton.setClickable(false);
					commitButton.setBackgroundResource(R.drawable.button_confirm_not_select);
				}
			}
		});

		// On API 10 and below, TYPE_NULL on the ID field keeps the system keyboard from opening
		// for it.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			idCardInput.setInputType(InputType.TYPE_NULL);
		} else {
			// Keep the system keyboard hidden; the ID card field uses its own keyboard
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// The two reflective calls run independently: if one method name is absent on the
			// running platform, its exception is caught and printed and the other attempt still
			// runs, and either one that exists turns off the soft keyboard on focus for the ID
			// field.
			try {
				Class<EditText> cls = EditText.class;
				Method method;
				method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(idCardInput, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Class<EditText> cls = EditText.class;
				Method method;
				method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(idCardInput, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		context = this;
		activity = this;
		// Each touch on the ID field builds a SymbolKeyboardHelper that shows the custom keyboard
		// and then hides the system input method; realNameInput's window token works because both
		// fields share this window.
		idCardInput.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SymbolKeyboardHelper skh = new SymbolKeyboardHelper(activity, context, idCardInput);
				skh.showKeyboard();
				//关闭本系统软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(realNameInput.getWindowToken(), 0); //强制隐藏键盘
				// Returning false leaves the event unconsumed, so the EditText still handles the
				// touch itself, for example to take focus and place the cursor.
				return false;
			}
		});
	}

	/**
	 * The click method of the activity.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Clicks go through only when StringUtils.isFastClick returns false, which gates every
			// button handled in the switch below.
			if (!StringUtils.isFastClick()) {

				switch (view.getId()) {
				// Tapping the picture code makes a new uuid and loads a fresh image for it, so the
				// uuid sent later always belongs to the latest image.
				case R.id.bt_user_register_auth_code_obtain2:
					uuid = generateUuid();
					imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(AppConfig.BASE_URL + "/app/appuser_picCode.action?uuid="
							+ uuid, picCodeImage, ImageOptions.getPlainDisplayOptions());
					break;
				// Request an SMS verification code
				case R.id.bt_forget_password_confirm_auth_code_obtain:
					// The progress dialog is shown before validation; on a failed check the case
					// breaks and shows a message dialog, and requestSmsCodeWithPic is never
					// reached.
					DialogHelper.showProcessDialog();
					smsType = 1;
					 password = passwordInput.getText().toString().trim();
					 confirmPassword = confirmPasswordInput.getText().toString().trim();
					 picCode = picCodeInput.getText().toString().trim();

					if (StringUtils.isEmpty2(picCode)) {
						DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.verification_code1),
								null);
						break;
					}
					
					// The picture code must be at least 4 characters after trimming; for example
					// "ab1" (3) is rejected here.
					if (picCode.length() < 4) {
						DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.verification_code2),
								null);
						break;
					}
					// Only the two password fields are compared here; validateForm applies the
					// length rules at commit time.
					if (!password.equals(confirmPassword)) {
						DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.two_input_different), null);
						break;
					}
					// Send request SMS verification code
					requestSmsCodeWithPic();
					break;
				case R.id.bt_forget_password_confirm_voice_code:
					 password = passwordInput.getText().toString().trim();
					 confirmPassword = confirmPasswordInput.getText().toString().trim();
					 picCode = picCodeInput.getText().toString().trim();
					
					if (StringUtils.isEmpty2(picCode)) {
						DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.verification_code1),
								null);
						break;
					}

					if (picCode.length() < 4) {
						DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.verification_code2),
								null);
						break;
					}
					if (!password.equals(confirmPassword)) {
						DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.two_input_different), null);
						break;
					}
					// Uses the same checks as the SMS case, then asks for confirmation; smsType
					// becomes 2 and the voice request goes out only if the user confirms.
					DialogHelper.showTwoButtonDialog(ForgetPasswordConfirm.this, "是否接收语音验证码？",
							new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							smsType = 2;
							// Request voice Verify Code
							requestVoiceCode();
						}

					}, null);
					break;
				case R.id.bt_forget_password_confirm_commit:
					// The progress dialog and the reset request start only if validateForm passes;
					// validateForm shows its own message on most failures.
					if (validateForm()) {
						DialogHelper.showProcessDialog();
						submitPasswordReset();
					}
					break;
				case R.id.tv_home_page_left_option:
					ForgetPasswordConfirm.this.finish();
					break;
				default:
					break;
				}

			}
		}

	};
	/**
	 * Returns a random UUID in its 36-character hyphenated text form, passed through
	 * StringUtils.toUpper.
	 */
	public static String generateUuid() {
		UUID uuid = UUID.randomUUID();
		return StringUtils.toUpper(uuid.toString());
	}
	/**
	 * Process the data.
	 */
	private void initData() {
		// Sets up the title bar, reads isRealName and phone from the launching intent and loads
		// the first picture code; a missing isRealName extra is null, which counts as not "true",
		// so the name and ID fields are hidden.
		leftOption.setBackgroundResource(R.drawable.left_arrows);
		centerOption.setText(this.getResources().getString(
				R.string.forget_password));
		isRealName = this.getIntent().getStringExtra("isRealName");
		phone = this.getIntent().getStringExtra("phone");

		if (!"true".equals(isRealName)) {
			realNameInput.setVisibility(View.GONE);
			idCardInput.setVisibility(View.GONE);
		}
		BitmapFactory.decodeFile(AppConfig.BASE_URL + "/app/appuser_picCode.action?uuid=" + uuid);
		// uuid was set by initView, so this first image and the first code request use the same
		// id.
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(AppConfig.BASE_URL + "/app/appuser_picCode.action?uuid="
				+ uuid, picCodeImage, ImageOptions.getPlainDisplayOptions());


	}

	/**
	 * Submit data change to the server side.
	 */
	private void submitPasswordReset() {
		// Posts the phone number from the intent, the new password and the verification code; ID
		// number and real name are added only in real-name mode.
		RequestParams params = new RequestParams(AppConfig.BASE_URL
				+ "/app/appuser_updateUserPass.action");
		params.addBodyParameter("user.phoneNum", phone);
		params.addBodyParameter("user.password", password);
		params.addBodyParameter("user.code", verificationCode);
		if ("true".equals(isRealName)) {
			params.addBodyParameter("user.idCarNum", idCardNumber);
			params.addBodyParameter("user.relname", realName);
		}
		// Only onSuccess2 does work, passing the JSON body to onResetResult; the other callbacks
		// are empty.
		ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
			@Override
			public void onNoNetwork() {
			}

			@Override
			public void onSuccess2(JSONObject data) {
                ForgetPasswordConfirm.this.onResetResult(data);
			}

			@Override
			public void onError2(HttpException exception) {
			}

			@Override
			public void onFinished2() {
			}

			@Override
			public void onProgress(long total, long current, boolean isUploading) {
			}
		});
	}

	protected void onResetResult(JSONObject resultJasonObject) {
		DialogHelper.dismissDialog();
		// optBoolean yields false when "success" is missing or not a boolean, so such a reply
		// takes the failure branch.
		boolean success = resultJasonObject.optBoolean("success");
		if (success) {
			// Result code 1 tells the calling activity the reset succeeded; the activity closes
			// only when the user taps the dialog button.
			setResult(1);
			DialogHelper.showOneButtonFinishDialog(resultJasonObject.optString("msg"), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ForgetPasswordConfirm.this.finish();
				}
			});
		} else {
			DialogHelper.showOneButtonFinishDialog(resultJasonObject.optString("msg"), null);
		}
	}

	/**
	 * Determine that the input information is valid.
	 * @return true, input information are valid, otherwise false
	 */
	private boolean validateInputs() {

		// Applies the real-name and ID checks of validateForm but does not require a verification
		// code or check password length or equality; outside real-name mode it always returns
		// true.
		boolean validateStatus = false;
		password = passwordInput.getText().toString().trim();
		confirmPassword = confirmPasswordInput.getText().toString().trim();
		verificationCode = verificationInput.getText().toString().trim();
		if ("true".equals(isRealName)) {
			realName = realNameInput.getText().toString().trim();
			idCardNumber = idCardInput.getText().toString().trim();
			if (!StringUtils.areAllNotEmpty(realName, idCardNumber,
					password, confirmPassword)) {
				return validateStatus;
			}
			// Together with the next check this accepts only lengths 15 and 18: 14 fails here, 16
			// fails here, 17 passes here but fails the next test, and 15 or 18 pass both.
			if (idCardNumber.length() <= 16 && idCardNumber.length() != 15) {
				DialogHelper.showOneButtonFinishDialog(getResources().getString(
						R.string.my_money_certification_IDIdentification_error), null);
				return validateStatus;
			}
			if (idCardNumber.length() > 16 && idCardNumber.length() != 18) {
				DialogHelper.showOneButtonFinishDialog(getResources().getString(
						R.string.my_money_certification_IDIdentification_error), null);
				return validateStatus;
			}
		}
		validateStatus = true;
		return validateStatus;
	}

	/**
	 * Reads all fields into the shared state and returns true only if every rule passes; empty
	 * required fields fail silently with no dialog, and the later rules each show a message before
	 * returning false.
	 */
	private boolean validateForm() {
		boolean validateStatus = false;
		password = passwordInput.getText().toString().trim();
		confirmPassword = confirmPasswordInput.getText().toString().trim();
		verificationCode = verificationInput.getText().toString().trim();

		if ("true".equals(isRealName)) {
			realName = realNameInput.getText().toString().trim();
			idCardNumber = idCardInput.getText().toString().trim();
			if (!StringUtils.areAllNotEmpty(realName, idCardNumber,
					password, confirmPassword, verificationCode)) {
				return validateStatus;
			}

			if (idCardNumber.length() <= 16 && idCardNumber.length() != 15) {
				DialogHelper.showOneButtonFinishDialog(getResources().getString(
						R.string.my_money_certification_IDIdentification_error), null);
				return validateStatus;
			}
			if (idCardNumber.length() > 16 && idCardNumber.length() != 18) {
				DialogHelper.showOneButtonFinishDialog(getResources().getString(
						R.string.my_money_certification_IDIdentification_error), null);
				return validateStatus;
			}
		} else {
			// Outside real-name mode only the two passwords and the verification code must be
			// non-empty.
			if (!StringUtils.areAllNotEmpty(password, confirmPassword, verificationCode)) {
				return validateStatus;
			}
		}

		// Both entries need at least 6 characters after trimming; for example, "12345" (5) is
		// rejected before the equality check.
		if (password.length() < 6 || confirmPassword.length() < 6) {
			DialogHelper.showOneButtonFinishDialog("密码长度不能少于6位", null);
			return validateStatus;
		}
		if (!password.equals(confirmPassword)) {
			DialogHelper.showOneButtonFinishDialog(getResources().getString(
					R.string.two_input_different), null);
			return validateStatus;
		}
		// The verification code must be exactly 4 characters, so "123" and "12345" both fail.
		if (verificationCode.length() != 4) {
			DialogHelper.showOneButtonFinishDialog(getResources().getString(
					R.string.verification_code), null);
			return validateStatus;
		}
		validateStatus = true;
		return validateStatus;
	}

	/**
	 * View initialization.
	 */
	private void initView() {
		// Creates the uuid before initData needs it for the picture-code URL.
		rightOption.setVisibility(View.GONE);
		FontManager.getInstance().applyFont(realNameInput, idCardInput, picCodeInput, passwordInput, confirmPasswordInput,
                verificationInput);
		adjustTitleHeight(titleLayout);
		uuid = generateUuid();
	}

	/**
	 * The countdown starts before the request so both code buttons are locked at once; no network,
	 * an HTTP error or a reply with success false each call resetCountdown to unlock them.
	 */
	protected void requestSmsCodeWithPic() {
		startCountdown();
		RequestParams params = new RequestParams(AppConfig.BASE_URL
				+ "/app/appuser_sendSMScodeNew.action");
		params.addBodyParameter("codeType", "8051");
		params.addBodyParameter("phoneNum", phone);
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("picCode", picCode);
		ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
			@Override
			public void onNoNetwork() {
				resetCountdown();
			}

			@Override
			public void onSuccess2(JSONObject data) {
				onPicSmsCodeResult(data);
			}

			@Override
			public void onError2(HttpException exception) {
				resetCountdown();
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
	 * A successful reply does nothing, so the countdown keeps running; on failure the countdown is
	 * reset first, so even if getString throws for a missing "msg" the buttons are still unlocked,
	 * though no dialog appears.
	 */
	private void onPicSmsCodeResult(JSONObject resultJsonObject) {
		DialogHelper.dismissDialog();
		DialogHelper.dismissDialog();
		try {
			Boolean success = resultJsonObject.optBoolean("success");
			if (!success) {
				resetCountdown();
				DialogHelper.showOneButtonFinishDialog(
						resultJsonObject.getString("msg"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request SMS verification code.
	 */
	private void requestSmsCode() {
		// Unlike requestSmsCodeWithPic this sends no uuid or picCode and does not start the
		// countdown itself; failures still call resetCountdown.
		RequestParams params = new RequestParams(AppConfig.BASE_URL
				+ "/app/appuser_sendSMScode.action");
		params.addBodyParameter("codeType", "8046");
		params.addBodyParameter("phoneNum", phone);
		ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
			@Override
			public void onNoNetwork() {
				resetCountdown();
			}

			@Override
			public void onSuccess2(JSONObject data) {
				onSmsCodeResult(data);
			}

			@Override
			public void onError2(HttpException exception) {
				resetCountdown();
			}

			@Override
			public void onFinished2() {
			}

			@Override
			public void onProgress(long total, long current, boolean isUploading) {
			}
		});
	}

	protected void onSmsCodeResult(JSONObject resultJsonObject) {
		DialogHelper.dismissDialog();
		try {
			Boolean success = resultJsonObject.optBoolean("success");
			if (!success) {
				resetCountdown();
				DialogHelper.showOneButtonFinishDialog(
						resultJsonObject.getString("msg"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send voiceCode.
	 */
	private void requestVoiceCode() {
		// The voice request shows its own progress dialog and starts no countdown, but any failure
		// still calls resetCountdown.
		DialogHelper.showProcessDialog();
		RequestParams params = new RequestParams(AppConfig.BASE_URL
				+ "/app/appuser_sendYYSMScodeNew.action");
		params.addBodyParameter("phoneNum", phone);
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("picCode", picCode);
		ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
			@Override
			public void onNoNetwork() {
				resetCountdown();
			}

			@Override
			public void onSuccess2(JSONObject data) {
				onVoiceCodeResult(data);
			}

			@Override
			public void onError2(HttpException exception) {
				resetCountdown();

			}

			@Override
			public void onFinished2() {
			}

			@Override
			public void onProgress(long total, long current, boolean isUploading) {
			}
		});
	}

	private void onVoiceCodeResult(JSONObject resultJasonObject) {
		DialogHelper.dismissDialog();
		boolean success = resultJasonObject.optBoolean("success");
		if (!success) {
			resetCountdown();
			DialogHelper.showOneButtonFinishDialog(resultJasonObject.optString("msg"), null);
		}
	}

	/**
	 * Created on the main thread as a field, so handleMessage runs there and may update views
	 * while the timer ticks on its own thread. Each tick shows the current count, then decrements:
	 * the first tick shows 60, the 61st shows 0 and resets, about 60 seconds after the start.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			smsCodeButton.setText("重新发送" + countdown);
			if (countdown == 0) {
				resetCountdown();
				return;
			}
			countdown--;
		}
	};

	private void startCountdown() {

		// A new daemon Timer is created only when none exists; stopCountdown nulls the field after
		// cancel because a cancelled Timer cannot schedule again.
		if (countdownTimer == null) {
			countdownTimer = new Timer(true);
		}
		voiceCodeButton.setClickable(false);
		smsCodeButton.setClickable(false);
		smsCodeButton.setBackgroundResource(R.drawable.button_confirm_not_select);
		smsCodeButton.setAlpha(0.5f);
		// The first tick fires at once (delay 0) and then every 1000 ms until the timer is
		// cancelled.
		countdownTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				countdownHandler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}

	/**
	 * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
	 */
	private void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so no further ticks reach the handler after the activity is destroyed.
		stopCountdown();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Restores the idle state: the timer is gone, countdown is back to 60 for the next run, and
	 * both code buttons are clickable again with full opacity and the enabled background.
	 */
	private void resetCountdown() {
		stopCountdown();
		countdown = 60;
		voiceCodeButton.setClickable(true);
		smsCodeButton.setClickable(true);
		smsCodeButton.setText("验证");
		smsCodeButton.setBackgroundResource(R.drawable.button_confirm_select);
		smsCodeButton.setAlpha(1f);
	}
}
