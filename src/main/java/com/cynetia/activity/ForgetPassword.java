/*
 * Lets a user start password recovery by entering a phone number. The number is checked locally,
 * posted to a lookup endpoint and, on success, handed to ForgetPasswordConfirm. The phone field is
 * shared state: the text watcher refreshes it, and isPhoneValid refreshes it again just before
 * checkPhoneRegistered sends it. The progress dialog opened on confirm is closed in
 * handleQueryResult, and a result code of 1 from the confirm screen closes this screen too.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ForgetPassword extends SwipeBackActivity {
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView tvLeftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView tvCenterOption;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView tvRightOption;
	@ViewInject(R.id.et_forget_password_phone)
	private EditText etPhone;
	@ViewInject(R.id.bt_forget_password_button)
	private Button btnConfirm;

	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout llNoticeTitle;

	/**
	 * Holds the last trimmed text of the phone box, rewritten on every edit and again just before
	 * the request, so the posted value matches what was validated.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_activity);
		// Injection must run after setContentView so the annotated fields are bound before
		// initView and addClick use them.
		x.view().inject(this);
		initView();
		/**
		 * 初始化TitleBar
		 */
		initTitleBar();
		addClick();
	}

	private void addClick() {
		tvLeftOption.setOnClickListener(clickListener);
		// Registering a click listener makes the button clickable again, so the
		// setClickable(false) that follows has to come after it; the button stays inert until the
		// watcher sees non-empty text.
		btnConfirm.setOnClickListener(clickListener);

		/**
		 * 设置button的点击与背景色设置
		 */
		btnConfirm.setClickable(false);
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Toggles clickability and background together on every edit. Once the trimmed
				// text is non-empty the button can be pressed even if the text is not yet 11
				// characters; the length is checked on click.
				phone = etPhone.getText().toString().trim();
				if (!StringUtils.isEmpty2(phone)) {
					btnConfirm.setClickable(true);
					btnConfirm.setBackgroundResource(R.drawable.button_confirm_select);
				} else {
					btnConfirm.setClickable(false);
					btnConfirm.setBackgroundResource(R.drawable.button_confirm_not_select);
				}
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		tvLeftOption.setBackgroundResource(R.drawable.left_arrows);
		tvCenterOption.setText(getResources().getString(R.string.forget_password));
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Clicks are ignored whenever StringUtils.isFastClick() returns true, for both the
			// back arrow and the confirm button.
			if (!StringUtils.isFastClick()) {
				switch (view.getId()) {
				case R.id.tv_home_page_left_option:
					finish();
					break;
				case R.id.bt_forget_password_button:
					if (!isPhoneValid()) {
						//判断手机号不正确
						DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.login_input_right_phone), null);
					} else { // 请求网络查询手机号是否注册过
						DialogHelper.showProcessDialog();
						checkPhoneRegistered();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	private void checkPhoneRegistered() {
		// Posts the validated number as the user.phoneNum form field through the authenticated
		// request helper; only the success callback reacts.
		RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appuser_queryForPhone.action");
		params.addBodyParameter("user.phoneNum", phone);
		ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
			@Override
			public void onFinished2() {
			}

			@Override
			public void onSuccess2(JSONObject result) {
				handleQueryResult(result);
			}

			@Override
			public void onError2(HttpException ex) {
			}

			@Override
			public void onProgress(long total, long current, boolean isDownloading) {
			}

			@Override
			public void onNoNetwork() {
			}
		});
	}

	private void handleQueryResult(JSONObject result) {
		DialogHelper.dismissDialog();
		// optString turns either a JSON boolean true or the string "true" into "true", so both
		// forms count as success; any other value shows the server's msg text in a dialog.
		if("true".equals(result.optString("success"))){
            String isRealName = result.optString("isRealName");
            Intent intent = new Intent();
            intent.putExtra("isRealName",isRealName);
            intent.putExtra("phone",phone);
            intent.setClass(ForgetPassword.this, ForgetPasswordConfirm.class);
            // Request code 1 pairs with onActivityResult, which only inspects the result code.
            startActivityForResult(intent,1);
        }else{
            DialogHelper.showOneButtonFinishDialog(result.optString("msg"), null);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child that returns result code 1 closes this
		// screen as well.
		if (resultCode == 1) {
			finish();
		}
	}

	/**
	 * 判断手机号是否合法
	 */
	private boolean isPhoneValid() {
		phone = etPhone.getText().toString().trim();
		// Counts characters after trimming only the ends. For example, " 13800000000 " passes with
		// 11 characters, while a 10-character entry shows the re-enter dialog; digits are not
		// checked here.
		return !StringUtils.isEmpty2(phone) && phone.length() == 11;
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Hides the right title slot, applies the shared font to the input and sizes the title bar
		// through the inherited adjustTitleHeight.
		tvRightOption.setVisibility(View.GONE);
		/**
		 * 给全局输入框设置字体
		 */
		FontManager.getInstance().applyFont(etPhone);
		/**
		 * 初始化标题栏
		 */
		adjustTitleHeight(llNoticeTitle);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
