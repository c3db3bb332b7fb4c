/*
 * Lets the user type feedback, pick a reply time slot in a modal dialog, and post both to the
 * server. onCreate injects the views and wires the listeners. The text watcher enables the commit
 * button only for non-empty trimmed input, the commit click opens the slot dialog, and that
 * dialog's confirm button shows a progress dialog and calls postFeedback. The dialog's checkboxes
 * share timeSlotBoxes and the timeSlot field, which postFeedback reads when it builds the request.
 * Server text is decoded from ISO-8859-1 bytes as UTF-8, and a 401 error logs the user out and
 * opens the login screen.
 */
package com.cynetia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.constant.AppFlags;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 和CEO对话
 * 
 */
public class MoreDialogueCEO extends SwipeBackActivity {
	/**
	 * The annotated fields below are filled by x.view().inject in onCreate and stay null until
	 * then, so all later setup and every listener depend on that call having run.
	 */
	@ViewInject(R.id.iv_more_input)
	private ImageView inputClearIcon;
	@ViewInject(R.id.tv_more_dialogue_ceo_commit)
	private TextView commitButton;
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOption;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置输入法显示模式：弹出输入法时平移页面内容
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.more_dialogue_ceo_activity);
		// Injection must come after setContentView, because the annotated ids are looked up in the
		// inflated layout, and before the three calls below, which use the injected fields.
		x.view().inject(this);

		initTitleBar();
		initViews();
		addClick();
	}

	/**
	 * The title arrow, the right option and the commit button share headerClickListener, which
	 * switches on the view id; the watcher keeps the counter and the commit button in step with
	 * the input.
	 */
	private void addClick() {
		leftOption.setOnClickListener(headerClickListener);
		rightOption.setOnClickListener(headerClickListener);
		commitButton.setOnClickListener(headerClickListener);
		feedbackInput.addTextChangedListener(inputWatcher);
	}

	/**
	 * 选择回复时间对话框
	 */
	public void showChooseDialog(Activity context, String saveTitle,
			View.OnClickListener commitClick, View.OnClickListener cancelClick) {
		// A new dialog is built on every call, and bindDialogButtons replaces timeSlotBoxes with
		// this dialog's six checkboxes.
		Dialog dialog = new Dialog(context, R.style.ProcessThemeDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.process_dialog_choose, null);
		bindDialogButtons(layout, saveTitle, commitClick, cancelClick, dialog);
		dialog.setContentView(layout);
		// Because the dialog is not cancelable, back or an outside tap does not close it; only the
		// confirm or cancel button dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 选择时间段
	 */
	String timeSlot;
	/**
	 * The list order matches the indexes used by timeSlotClickListener, so selectTimeSlot(i) acts
	 * on box i+1. timeSlot keeps the label of the last box tapped and is not cleared when a new
	 * dialog is built.
	 */
	ArrayList<CheckBox> timeSlotBoxes;

	/**
	 * Makes the checkboxes act as a single choice: the box at index choose is checked and every
	 * other box is unchecked. For example, choose 2 checks the third box and clears the other
	 * five, and a value outside 0 to size-1 unchecks them all.
	 */
	public void selectTimeSlot(int choose) {
		for (int i = 0; i < timeSlotBoxes.size(); i++) {
			if (choose == i) {
				timeSlotBoxes.get(choose).setChecked(true);
			} else {
				timeSlotBoxes.get(i).setChecked(false);
			}
		}
	}

	private void bindDialogButtons(View layout, String title,
			View.OnClickListener confirmListener,
			View.OnClickListener cancelListener, Dialog dialog) {
		TextView confirm = (TextView) layout
				.findViewById(R.id.bt_process_dialog_confirm);
		TextView dialogTitle = (TextView) layout
				.findViewById(R.id.tv_process_dialog_two_button_title);
		TextView cancel = (TextView) layout
				.findViewById(R.id.bt_process_dialog_cancel);
		CheckBox dialog_choose_1 = (CheckBox) layout
				.findViewById(R.id.process_dialog_choose_1);
		CheckBox dialog_choose_2 = (CheckBox) layout
				.findViewById(R.id.process_dialog_choose_2);
		CheckBox dialog_choose_3 = (CheckBox) layout
				.findViewById(R.id.process_dialog_choose_3);
		CheckBox dialog_choose_4 = (CheckBox) layout
				.findViewById(R.id.process_dialog_choose_4);
		CheckBox dialog_choose_5 = (CheckBox) layout
				.findViewById(R.id.process_dialog_choose_5);
		CheckBox dialog_choose_6 = (CheckBox) layout
				.findViewById(R.id.process_dialog_choose_6);
		timeSlotBoxes = new ArrayList<CheckBox>();
		timeSlotBoxes.add(dialog_choose_1);
		timeSlotBoxes.add(dialog_choose_2);
		timeSlotBoxes.add(dialog_choose_3);
		timeSlotBoxes.add(dialog_choose_4);
		timeSlotBoxes.add(dialog_choose_5);
		timeSlotBoxes.add(dialog_choose_6);
		dialog_choose_1.setOnClickListener(timeSlotClickListener);
		dialog_choose_2.setOnClickListener(timeSlotClickListener);
		dialog_choose_3.setOnClickListener(timeSlotClickListener);
		dialog_choose_4.setOnClickListener(timeSlotClickListener);
		dialog_choose_5.setOnClickListener(timeSlotClickListener);
		dialog_choose_6.setOnClickListener(timeSlotClickListener);
		LinearLayout root = (LinearLayout) layout
				.findViewById(R.id.ll_process_dialog_two_button_root);

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) root
				.getLayoutParams();
		// The dialog width is five sixths of the stored screen width, using integer math; a
		// 1080-pixel screen gives 1080*5/6 = 900.
		linearParams.width = AppConfig.screenWidth * 5 / 6;
		root.setLayoutParams(linearParams);

		dialogTitle.setText(title);
		/**
		 * 确定按钮
		 */
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first and then the caller's listener runs, so the
				// progress dialog opened by submitFeedback's listener appears after this dialog is
				// gone.
				if (!StringUtils.isBlank(dialog) && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (!StringUtils.isBlank(confirmListener)) {
					confirmListener.onClick(v);
				}
			}
		});
		/**
		 * 取消按钮
		 */
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.isBlank(dialog) && dialog.isShowing()) {
					dialog.dismiss();
				}
				// submitFeedback passes null here, so cancel only closes the dialog.
				if (!StringUtils.isBlank(cancelListener)) {
					cancelListener.onClick(v);
				}
			}
		});
	}

	/**
	 * Each case first syncs the checkboxes through selectTimeSlot and then stores the slot label
	 * that postFeedback sends.
	 */
	View.OnClickListener timeSlotClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.process_dialog_choose_1:
				selectTimeSlot(0);
				timeSlot = "09:00-11:00";
				break;
			case R.id.process_dialog_choose_2:
				selectTimeSlot(1);
				timeSlot = "11:00-13:00";
				break;
			case R.id.process_dialog_choose_3:
				selectTimeSlot(2);
				timeSlot = "13:00-15:00";
				break;
			case R.id.process_dialog_choose_4:
				selectTimeSlot(3);
				timeSlot = "15:00-17:00";
				break;
			case R.id.process_dialog_choose_5:
				selectTimeSlot(4);
				timeSlot = "17:00-18:00";
				break;
			case R.id.process_dialog_choose_6:
				selectTimeSlot(5);
				timeSlot = "";
				break;
			}
		}
	};

	/**
	 * 初始化
	 */
	@ViewInject(R.id.tv_more_dialogue_textchange)
	private TextView wordCountText;
	@ViewInject(R.id.et_more_dialogue_ceo_input)
	private EditText feedbackInput;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;

	private void initViews() {
		leftOption.setBackgroundResource(R.drawable.left_arrows);
		centerOption.setText("意见反馈");
	}

	/**
	 * Refreshes the remaining-count hint and the commit button state after every edit of the
	 * input.
	 */
	TextWatcher inputWatcher = new TextWatcher() {
		private int changeCount;
		private int startIndex;
		private CharSequence previousText;
		private String currentText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Android calls beforeTextChanged before afterTextChanged for each edit, so
			// previousText is already set when the counter below reads it.
			previousText = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			currentText = feedbackInput.getText().toString().trim();
			inputClearIcon.setVisibility(View.GONE);
			// The remaining count is 200 minus the length of previousText; with 15 characters the
			// hint shows 185.
			wordCountText.setText("您还可以输入" + (200 - previousText.length()) + "字");
			// The commit button is clickable with the active background only while isEmpty2
			// reports the trimmed text as not empty; otherwise it is disabled with the inactive
			// background.
			if (!StringUtils.isEmpty2(currentText)) {
				commitButton.setClickable(true);
				commitButton.setBackgroundResource(R.drawable.bg_edittext_ceo);
			} else {
				commitButton.setClickable(false);
				commitButton.setBackgroundResource(R.drawable.bg_edittext_ceo_no);
			}
		}
	};

	/**
	 * 标题栏按钮及提交按钮点击
	 */
	View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any click for which StringUtils.isFastClick returns true is ignored before an action
			// runs.
			if (StringUtils.isFastClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.tv_home_page_left_option:
				finish();
				break;
			case R.id.tv_more_dialogue_ceo_commit:
				submitFeedback();
				break;
			case R.id.tv_home_page_right_option:
				Intent intent = new Intent();
				intent.setClass(MoreDialogueCEO.this, MoreMessageNotice.class);
				startActivity(intent);
				break;
			}
		}
	};

	private void submitFeedback() {
		final String feedback = feedbackInput.getText().toString().trim();
		// The empty check is repeated here on the trimmed text, so an empty message shows the
		// input_not_null dialog instead of the slot chooser.
		if (StringUtils.isEmpty2(feedback)) {
			DialogHelper.showOneButtonFinishDialog(MoreDialogueCEO.this
					.getResources().getString(R.string.input_not_null), null);
		} else {
			showChooseDialog(MoreDialogueCEO.this, "请选择回复时间",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogHelper.showProcessDialog();
							// feedback is the trimmed text captured when commit was tapped; the
							// progress dialog stays up until a reply, an error or a missing
							// network dismisses it.
							postFeedback(feedback);
						}
					}, null);
		}

	}

	private void postFeedback(String feedbackMsg) {
		RequestParams params = new RequestParams(AppConfig.BASE_URL
				+ "/app/appfeb_saveFeedback.action");
		// Server text coming back is read as ISO-8859-1 and decoded below by taking its ISO-8859-1
		// bytes and reading them as UTF-8. Body parameters go out as ISO-8859-1 too, so the typed
		// text is handed over as its UTF-8 bytes, one char per byte, and reaches the server as typed.
		params.setCharset("iso8859-1");
		try {
			params.addBodyParameter("feedbackMsg", new String(feedbackMsg.getBytes("utf-8"), "iso8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This sends whatever the last tapped box stored; if no box was tapped, the field's
		// initial null is passed.
		params.addBodyParameter("timeSlot", timeSlot);
		String access_token = UserInfo.getInstance().getAccess_token();
		// The token is attached only when isEmpty2 reports it as non-empty.
		if (!StringUtils.isEmpty2(access_token)) {
			params.addBodyParameter("access_token", access_token);
		}
		params.addBodyParameter("phoneType", UserInfo.getInstance()
				.getPhoneType());
		params.addBodyParameter("imei", UserInfo.getInstance().getImei());
		params.addBodyParameter("manufacturersType", UserInfo.getInstance()
				.getManufacturersType());
		params.addBodyParameter("UMENG_CHANNEL", UserInfo.getInstance()
				.getChannel());
		params.addBodyParameter("appversion", UserInfo.getInstance()
				.getAppVersion());
		// Without a network the request is skipped: the progress dialog opened by the confirm
		// listener is dismissed and the network_exception message is shown.
		if (NetworkUtils.isNetworkAvailable()) {
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DialogHelper.dismissDialog();
					// responseCode stays 0 for any error that is not an HttpException, and in that
					// case the only effect is that the progress dialog is dismissed, with no
					// message shown.
					int responseCode = 0;
					String mess = "";
					if (ex instanceof HttpException) { // 网络错误
						HttpException httpEx = (HttpException) ex;
						responseCode = httpEx.getCode();
						mess = httpEx.getMessage();
						httpEx.getResult();
					}
					if (401 == responseCode) {
						// A 401 clears the stored token and saved login data and resets the shared
						// UserInfo. It also sets the global refresh flag, clears the gesture
						// password, calls finishActivitiesExceptMain and opens LoginActivity from
						// whichever activity is current.
						PreferencesHelper preferences = new PreferencesHelper();
						preferences.clearAll("client_access_token");
						preferences.removeKey("local_shared_file", "islogin");
						preferences
								.removeKey("user_image_file",
										AppConfig.USER_IMAGE_KEY);
						preferences.removeKey("local_shared_file", "userPhone");
						preferences.removeKey("local_shared_file", "password");

						BaseAplication.getInstance().setLoggedIn(false);
						UserInfo.getInstance().setUserImage(null);
						UserInfo.getInstance().setUserImageAdrees(null);
						UserInfo.getInstance().setUserPhone(null);
						UserInfo.getInstance().setAccess_token(null);
						UserInfo.getInstance().setIsSalesman(false);
						AppFlags.refreshAllPages = true;
						BaseAplication.getInstance().getLockView().clearGesturePassword();
						BaseAplication.getInstance()
								.finishActivitiesExceptMain();
						Intent intent = new Intent();
						intent.setClass(BaseAplication.getInstance()
								.getCurrentActivity(), LoginActivity.class);
						BaseAplication.getInstance().getCurrentActivity()
								.startActivity(intent);

					} else if (400 == responseCode) {
						// A 400 is reported with the login_user_or_password_error string, not with
						// the server's message.
						DialogHelper.showOneButtonFinishDialog(
								BaseAplication.getInstance().getResources()
										.getString(R.string.login_user_or_password_error), null);
					} else if (0 != responseCode) {
						String errorResult = "";
						try {
							if (!StringUtils.isBlank(mess)) {
								// Any other non-zero code shows the server message, re-decoded the
								// same way as reply text; a blank message leaves errorResult
								// empty.
								errorResult = new String(mess
										.getBytes("iso8859-1"), "utf-8");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						DialogHelper.showOneButtonFinishDialog(errorResult,
								null);
					}
				}

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onSuccess(String result) {
					JSONObject jsonResult;
					try {
						// The reply must parse as a JSON object; if parsing fails, the exception
						// is only printed.
						jsonResult = new JSONObject(result);
						showResult(jsonResult);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinished() {
				}
			});
		} else {
			DialogHelper.dismissDialog();
			DialogHelper.showOneButtonFinishDialog(BaseAplication.getInstance()
					.getResources().getString(R.string.network_exception), null);
		}
	}

	private void showResult(JSONObject result) {
		DialogHelper.dismissDialog();
		String msg = "";
		try {
			// A Chinese character sent as three UTF-8 bytes arrives as three ISO-8859-1 chars;
			// getBytes("iso8859-1") restores those three bytes, and the UTF-8 decode turns them
			// back into one character. A missing msg key gives an empty string from optString.
			msg = new String(result.optString("msg").getBytes("iso8859-1"),
					"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Confirming the result dialog closes this screen.
		DialogHelper.showOneButtonFinishDialog(msg, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initTitleBar() {
		adjustTitleHeight(titleLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ripple background is applied again on every resume, not only once in onCreate.
		StringUtils.setRippleBackground(rightOption);
	}
}
