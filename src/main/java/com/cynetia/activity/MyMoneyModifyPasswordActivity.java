/*
 * Lets the user change the login password from three inputs: old, new and confirmation. Text
 * watchers keep the confirm button clickable and highlighted only while all three fields hold
 * text. A tap on it runs validateInput, shows a progress dialog and posts the old and new
 * passwords through ApiRequest.postAuthenticated. The three password fields are shared state: each
 * watcher and validateInput refresh them from the inputs, and handleResetResult later reads
 * newPassword. handleResetResult dismisses the progress dialog and shows the server's message; on
 * success, that dialog's listener finishes the activity.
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
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyMoneyModifyPasswordActivity extends SwipeBackActivity {

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;

    // view
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;
    @ViewInject(R.id.et_my_money_old_password_input)
    private EditText oldPasswordInput;
    @ViewInject(R.id.et_my_money_new_password_input)
    private EditText newPasswordInput;
    @ViewInject(R.id.et_my_money_new_password_input_confirm)
    private EditText confirmPasswordInput;
    @ViewInject(R.id.bt_my_money)
    private Button confirmButton;

    /**
     * Trimmed copies of the three inputs, overwritten on every edit and again in validateInput;
     * requestResetPassword and handleResetResult read them rather than the views.
     */
    private String oldPassword,newPassword,confirmPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_modify_password_activity);
        // The injected views are null until this call, so it must come before initView, initTitle
        // and addClick, which all dereference them.
        x.view().inject(this);
        initView();
        initTitle();
        addClick();
    }

    private void addClick() {
        leftOption.setOnClickListener(clickListener);
        rightOption.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        // setOnClickListener marks a view clickable, so this must follow the listener registration
        // above or the button would start out enabled with empty fields.
        confirmButton.setClickable(false);

        // Each of the three watchers re-reads all three fields, because an edit to any one can
        // change whether all are filled; clearing only the confirmation field disables the button
        // even though the other two still hold text.
        oldPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                oldPassword = oldPasswordInput.getText().toString().trim();
                newPassword = newPasswordInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString().trim();

                boolean hasOldInput = !StringUtils.isEmpty2(oldPassword);
                boolean hasNewInput = !StringUtils.isEmpty2(newPassword);
                boolean hasConfirmInput = !StringUtils.isEmpty2(confirmPassword);
                // The non-short-circuit & evaluates all three flags, but the result is the same as
                // with &&.
                if (hasOldInput & hasNewInput & hasConfirmInput) {
                    confirmButton.setClickable(true);
                    confirmButton.setBackgroundResource(R.drawable.button_confirm_select);
                } else {
                    confirmButton.setClickable(false);
                    confirmButton.setBackgroundResource(R.drawable.button_confirm_not_select);
                }
            }
        });

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                oldPassword = oldPasswordInput.getText().toString().trim();
                newPassword = newPasswordInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString().trim();

                boolean hasOldInput = !StringUtils.isEmpty2(oldPassword);
                boolean hasNewInput = !StringUtils.isEmpty2(newPassword);
                boolean hasConfirmInput = !StringUtils.isEmpty2(confirmPassword);
                if (hasOldInput & hasNewInput & hasConfirmInput) {
                    confirmButton.setClickable(true);
                    confirmButton.setBackgroundResource(R.drawable.button_confirm_select);
                } else {
                    confirmButton.setClickable(false);
                    confirmButton.setBackgroundResource(R.drawable.button_confirm_not_select);
                }
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                oldPassword = oldPasswordInput.getText().toString().trim();
                newPassword = newPasswordInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString().trim();

                boolean hasOldInput = !StringUtils.isEmpty2(oldPassword);
                boolean hasNewInput = !StringUtils.isEmpty2(newPassword);
                boolean hasConfirmInput = !StringUtils.isEmpty2(confirmPassword);
                if (hasOldInput & hasNewInput & hasConfirmInput) {
                    confirmButton.setClickable(true);
                    confirmButton.setBackgroundResource(R.drawable.button_confirm_select);
                } else {
                    confirmButton.setClickable(false);
                    confirmButton.setBackgroundResource(R.drawable.button_confirm_not_select);
                }
            }
        });
    }

    private void initTitle() {
        centerTitle.setText("修改登录密码");
    }

    // 重设密码的请求
    protected void requestResetPassword() {
        // confirmPassword is not sent: validateInput has already required it to equal newPassword
        // before this request is made.
        String url = AppConfig.BASE_URL+"/app/appacc_resetPassword.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("pwd_old", oldPassword);
        params.addBodyParameter("pwd_new", newPassword);

        // Only onSuccess2 acts on the reply; the error, finished, progress and no-network
        // callbacks are empty.
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject json) {
                handleResetResult(json);
            }

            @Override
            public void onError2(HttpException e) {
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownload) {
            }

            @Override
            public void onNoNetwork() {
            }
        });
    }

    /**
     * optBoolean yields false when "success" is missing, so a reply without it takes the failure
     * branch; optString yields an empty message when "msg" is absent.
     */
    protected void handleResetResult(JSONObject json) {
        DialogHelper.dismissDialog();
        boolean isSuccess = json.optBoolean("success");
        if (isSuccess) {
            DialogHelper.showOneButtonFinishDialog(json.optString("msg"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyMoneyModifyPasswordActivity.this.finish();
                }
            });
            // 保存新密码
            PreferencesHelper.getInstance().putString("local_shared_file", "password",
                    PreferencesHelper.getInstance().passwordDigest(newPassword));
        } else {
            // No listener is passed, so the activity is not finished here and the fields stay
            // filled for another attempt.
            DialogHelper.showOneButtonFinishDialog(json.optString("msg"), null);
        }
    }

    /**
     * Returns true only when every check passes; the checks run in order and the first failure
     * shows its single dialog. Example: old "abc123", new "abc12", confirm "abc12" fails the
     * length check with the new-password message. Old "abcdef" with new and confirm both "abcdef"
     * passes both length checks and fails on equality with the old password.
     */
    protected boolean validateInput() {
        boolean isValidate = false;
         oldPassword = oldPasswordInput.getText().toString().trim();
         newPassword = newPasswordInput.getText().toString().trim();
         confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (!StringUtils.isEmpty2(oldPassword) && !StringUtils.isEmpty2(newPassword) &&
                !StringUtils.isEmpty2(confirmPassword)) {
            if(oldPassword.length()<6){
                DialogHelper.showOneButtonFinishDialog("原登录密码不能低于6位", null);
            }else if(newPassword.length()<6||confirmPassword.length()<6){
                DialogHelper.showOneButtonFinishDialog("新密码不能低于6位", null);
            }else if(oldPassword.equals(newPassword)){
                DialogHelper.showOneButtonFinishDialog("新密码不能和旧密码相同", null);
            }else if(!newPassword.equals(confirmPassword)){
                DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.two_input_different), null);
            }else{
                isValidate = true;
            }
        } else
            DialogHelper.showOneButtonFinishDialog(
                    getResources().getString(R.string.input_not_null), null);
        return isValidate;
    }

    private void initView() {
        leftOption.setBackgroundResource(R.drawable.left_arrows);
        //设置字体
        FontManager.getInstance().applyFont(oldPasswordInput,newPasswordInput,confirmPasswordInput);
        adjustTitleHeight(titleLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightOption);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When StringUtils.isFastClick returns true, the tap is dropped before any branch
            // runs.
            if (StringUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    finish();
                    break;
                case R.id.tv_home_page_right_option:
                    Intent intent = new Intent();
                    intent.setClass(MyMoneyModifyPasswordActivity.this, MoreMessageNotice.class);
                    startActivity(intent);
                    break;
                case R.id.bt_my_money:
                    // The progress dialog is shown only once validation passes, so a failed check
                    // leaves just the validation dialog on screen.
                    if (validateInput()) {
                        DialogHelper.showProcessDialog();
                        requestResetPassword();
                    }
                    break;

                default:
                    break;
            }

        }
    };
}
