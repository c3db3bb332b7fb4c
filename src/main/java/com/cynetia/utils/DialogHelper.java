/*
 * Builds and shows the app's modal dialogs: a shared loading dialog with an automatic timeout,
 * confirm/cancel prompts, one-button notices, an alert, exit and network-retry dialogs, and
 * password-entry dialogs. Each show method inflates a layout into a new non-cancelable Dialog,
 * passes the views to a private bind method that sizes the root and wires the clicks, then shows
 * it. Only the loading dialog lives in static state, with a Timer and a Handler: showProcessDialog
 * arms the timer, its task posts a message, and the handler calls dismissDialog. The password
 * dialogs compare a PreferencesHelper digest and, on a match, reset the gesture lock.
 */
package com.cynetia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.lockview.gesture.CreateGesturePasswordActivity;

import java.util.Timer;
import java.util.TimerTask;

public class DialogHelper {
    /**
     * The one loading dialog created by showProcessDialog; every other show method uses a local
     * dialog and never touches this field, so isDialogShowing and dismissDialog only see the
     * loading dialog.
     */
    private static Dialog dialog;

    /**
     * Timer for the loading dialog's timeout; dismissDialog cancels it and sets it to null, and
     * scheduleTimeout builds a new one when it is null, because a cancelled Timer cannot accept
     * new tasks.
     */
    private static Timer timer = null;
    // Dismisses the process dialog once the timeout fires
    private static Handler timeoutHandler = new Handler(){

        // Runs on the looper of the thread that initialized this class, so the dismissal triggered
        // from the timer's background thread happens there rather than on the timer thread.
        public void handleMessage(Message msg) {
            dismissDialog();
            timer = null;
        }
    };

    /**
     * Reports only on the loading dialog: true when the field passes the isBlank guard and the
     * dialog is currently on screen.
     */
    public static Boolean isDialogShowing(){
        if (!StringUtils.isBlank(dialog) && dialog.isShowing()) return true;
        else return  false;
    }

    /**
     * Replaces any current loading dialog, shows a new one on the activity BaseAplication reports
     * as current, arms the 17-second timeout and records the show time in AppConfig.
     */
    public static void showProcessDialog() {
        // Called first so the old dialog and its pending timeout are cleared; otherwise the
        // earlier timeout could fire and close this new dialog early.
        dismissDialog();
        dialog = new Dialog(BaseAplication.getInstance().getCurrentActivity(), R.style.ProcessThemeDialog1);
        View processDialog = LayoutInflater.from(BaseAplication.getInstance().getCurrentActivity()).inflate(R.layout.process_dialog, null);
        dialog.setContentView(processDialog);
        // Back press cannot close it; it goes away only through dismissDialog, called either by
        // the caller or by the timeout.
        dialog.setCancelable(false);
        dialog.show();
        scheduleTimeout();
        AppConfig.processDialogShownAt=System.currentTimeMillis();
    }

    /**
     * Schedules one task 17000 ms out that only posts message 1, leaving the dismissal to the
     * handler. Calling it again without dismissDialog adds a second task to the same timer, so
     * both would post a message.
     */
    public static void scheduleTimeout(){
        // The true flag makes the timer thread a daemon, so it does not keep the process alive.
        if(timer==null) timer=new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeoutHandler.sendEmptyMessage(1);
            }
        },17000);
    }

    /**
     * Shows a confirm/cancel prompt with the given text on the passed activity; either button
     * closes the dialog before running its listener.
     */
    public static void showTwoButtonDialog(Activity activity, String content, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(activity, R.style.ProcessThemeDialog);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.process_dialog_two_button, null);
        bindTwoButtonViews(linearLayout, content, confirmListener, cancelListener, dialog);
        dialog.setContentView(linearLayout);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Finds the confirm, cancel and text views in the two-button layout, applies the app font to
     * the text, widens the root to five sixths of the screen and attaches the click handlers.
     */
    private static void bindTwoButtonViews(View content, String tipStr, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener, final Dialog dialog) {
        TextView confirm = (TextView) content.findViewById(R.id.bt_process_dialog_confirm);
        TextView cancel = (TextView) content.findViewById(R.id.bt_process_dialog_cancel);
        TextView tip = (TextView) content.findViewById(R.id.tv_process_dialog_two_button_text);
        FontManager.getInstance().applyFont(tip);

        LinearLayout ll = (LinearLayout) content.findViewById(R.id.ll_process_dialog_two_button_root);
        LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams) ll.getLayoutParams();
        // Multiplication happens before integer division, so a 1000-pixel screen gives 5000 / 6 =
        // 833, where dividing first would give 166 * 5 = 830.
        llp.width= AppConfig.screenWidth*5/6;
        ll.setLayoutParams(llp);
        // 提示内容
        tip.setText(tipStr);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees the
                // prompt already closed; a listener for which isBlank is true is skipped and the
                // button then only closes the prompt.
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(confirmListener))
                    confirmListener.onClick(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(cancelListener))
                    cancelListener.onClick(v);
            }
        });
    }

    /**
     * Same prompt as showTwoButtonDialog, but the caller also supplies the confirm and cancel
     * button labels through sure and cancel.
     */
    public static void showTwoButtonDialogWithText(Activity activity, String message, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener, String sure, String cancel) {
        final Dialog dialog = new Dialog(activity, R.style.ProcessThemeDialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.process_dialog_two_button, null);
        bindTwoButtonViewsWithText(layout, message, confirmListener, cancelListener, dialog,sure,cancel);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void bindTwoButtonViewsWithText(View content, String tipStr, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener, final Dialog dialog, String sure, String cancel) {
        TextView confirm = (TextView) content.findViewById(R.id.bt_process_dialog_confirm);
        TextView cance = (TextView) content.findViewById(R.id.bt_process_dialog_cancel);
        TextView tip = (TextView) content.findViewById(R.id.tv_process_dialog_two_button_text);
        FontManager.getInstance().applyFont(tip);

        LinearLayout ll = (LinearLayout) content.findViewById(R.id.ll_process_dialog_two_button_root);
        // Labels come from the caller's strings here; the other two-button binder keeps the labels
        // from the layout file.
        confirm.setText(sure);
        cance.setText(cancel);
        LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.width= AppConfig.screenWidth*5/6;
        ll.setLayoutParams(llp);
        // 提示内容
        tip.setText(tipStr);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(confirmListener))
                    confirmListener.onClick(v);
            }
        });
        cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(cancelListener))
                    cancelListener.onClick(v);
            }
        });
    }

    /**
     * Closes the loading dialog and disarms its timeout; it can be called when nothing is showing,
     * since each step checks its own state first.
     */
    public static void dismissDialog() {
        if(timer!=null) {
            // Cancelling stops a timeout that has not fired yet; nulling the field lets
            // scheduleTimeout create a fresh timer next time.
            timer.cancel();
            timer=null;
        }
        // Drops a timeout message that was already posted but not yet handled, so it cannot close
        // a loading dialog shown after this call.
        timeoutHandler.removeMessages(1);
        // The field is cleared only when the dialog was showing; a dialog already hidden keeps its
        // reference until the next showProcessDialog replaces it.
        if(!StringUtils.isBlank(dialog) && dialog.isShowing()) {
            dialog.dismiss();
            dialog=null;
        }
    }

    /**
     * Shows a single-button notice on the current activity from BaseAplication; the password
     * dialogs use it with a null listener for their error messages.
     */
    public static void showOneButtonFinishDialog(String tipContent, final View.OnClickListener clickListener) {
        final Dialog dialog = new Dialog(BaseAplication.getInstance().getCurrentActivity(), R.style.ProcessThemeDialog);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(BaseAplication.getInstance().getCurrentActivity()).inflate(R.layout.process_dialog_one_button_finish, null);
        bindOneButtonView(linearLayout, tipContent, clickListener, dialog);
        dialog.setContentView(linearLayout);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Unlike the two-button binders, no custom font is applied to the text here.
     */
    private static void bindOneButtonView(View content, String tipStr, final View.OnClickListener confirmListener, final Dialog dialog) {
        TextView confirm = (TextView) content.findViewById(R.id.bt_process_dialog_confirm);
        TextView tip = (TextView) content.findViewById(R.id.tv_process_dialog_two_button_text);
        LinearLayout ll = (LinearLayout) content.findViewById(R.id.ll_process_dialog_two_button_root);
        LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.width= AppConfig.screenWidth*5/6;
        ll.setLayoutParams(llp);
        // 提示内容
        tip.setText(tipStr);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(confirmListener))
                    confirmListener.onClick(v);
            }
        });
    }

    /**
     * Shows a standard non-cancelable AlertDialog in the Holo light theme with one positive
     * button; clickListener receives that click, and the AlertDialog closes itself after a button
     * press.
     */
    public static void showAlertDialog(Context context, String text, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false); // 不能被取消
        builder.setMessage(text);
        builder.setPositiveButton("确定", clickListener);
        builder.show();
    }

    /**
     * Two-button prompt whose layout has a RelativeLayout root; the text goes into a title view
     * rather than the body text view used by the plain two-button prompt.
     */
    public static void showChangePayPasswordDialog(Activity activity, String content, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(activity, R.style.ProcessThemeDialog);
        RelativeLayout linearLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.process_dialog_change_pay_password, null);
        bindChangePayPasswordViews(linearLayout, content, confirmListener, cancelListener, dialog);
        dialog.setContentView(linearLayout);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void bindChangePayPasswordViews(View content, String tipStr, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener, final Dialog dialog) {
        TextView confirm = (TextView) content.findViewById(R.id.bt_process_dialog_confirm);
        TextView tip = (TextView) content.findViewById(R.id.tv_process_dialog_two_button_title);
        TextView cancel = (TextView) content.findViewById(R.id.bt_process_dialog_cancel);
        LinearLayout ll = (LinearLayout) content.findViewById(R.id.ll_process_dialog_two_button_root);
        // The root's params are cast to RelativeLayout.LayoutParams because its parent in this
        // layout is a RelativeLayout; no width is set, so the layout file's width applies.
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        ll.setLayoutParams(llp);
        // 提示内容
        tip.setText(tipStr);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(confirmListener))
                    confirmListener.onClick(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(cancelListener))
                    cancelListener.onClick(v);
            }
        });
    }


    /**
     * Password prompt whose confirm button checks the typed text against the stored login password
     * digest and, on a match, clears the gesture password and opens CreateGesturePasswordActivity.
     */
    public static void showPasswordInputDialog(Activity activity, String content, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(activity, R.style.ProcessThemeDialog);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.process_dialog_input, null);
        bindPasswordInputViews(linearLayout, content, confirmListener, cancelListener, dialog);
        dialog.setContentView(linearLayout);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void bindPasswordInputViews(View content, String tipStr, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener, final Dialog dialog) {
        TextView confirm = (TextView) content.findViewById(R.id.bt_process_dialog_confirm);
        final EditText et_input = (EditText) content.findViewById(R.id.et_input_dialog);
        TextView tip = (TextView) content.findViewById(R.id.tv_process_dialog_two_button_title);
        TextView cancel = (TextView) content.findViewById(R.id.bt_process_dialog_cancel);
        LinearLayout ll = (LinearLayout) content.findViewById(R.id.ll_process_dialog_two_button_root);
        LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.width= AppConfig.screenWidth*5/6;
        ll.setLayoutParams(llp);
        // 提示内容
        tip.setText(tipStr);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm the dialog closes and confirmListener runs before the input is
                // checked, so the listener cannot tell whether the password was right; the
                // EditText can still be read after dismissal.
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(confirmListener))
                    confirmListener.onClick(v);
                String enteredPassword = et_input.getText().toString();
                // Input flagged by isEmpty2 shows an error notice and stops there; no digest is
                // computed.
                if (StringUtils.isEmpty2(enteredPassword)) {
                    showOneButtonFinishDialog("输入不能为空", null);
                } else {
                    PreferencesHelper helper=new PreferencesHelper();
                    // Hashes the input with passwordDigest, which uses the salt kept in the same
                    // file, and compares the hex text with the value under "password" in
                    // "local_shared_file"; a mismatch shows an error notice.
                    if (!helper.passwordDigest(enteredPassword).equals(helper.getString2("local_shared_file", "password", ""))) {
                        showOneButtonFinishDialog("密码输入错误", null);
                    } else {
                        // On a match the existing gesture password is cleared before the creation
                        // screen opens, so the user has to set a new one.
                        BaseAplication.getInstance().getLockView().clearGesturePassword();

                        Intent intent = new Intent(BaseAplication.getInstance().getCurrentActivity(), CreateGesturePasswordActivity.class);
                        // Started from the activity BaseAplication reports as current, not from
                        // the activity the dialog was shown on.
                        BaseAplication.getInstance().getCurrentActivity().startActivity(intent);
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(cancelListener))
                    cancelListener.onClick(v);
            }
        });
    }

    /**
     * Same layout and same confirm logic as showPasswordInputDialog, including the gesture reset
     * on a correct password.
     */
    public static void showPasswordVerifyDialog(Activity activity, String content, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(activity, R.style.ProcessThemeDialog);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.process_dialog_input, null);
        bindPasswordVerifyViews(linearLayout, content, confirmListener, cancelListener, dialog);
        dialog.setContentView(linearLayout);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void bindPasswordVerifyViews(View content, String tipStr, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener, final Dialog dialog) {
        TextView confirm = (TextView) content.findViewById(R.id.bt_process_dialog_confirm);
        final EditText et_input = (EditText) content.findViewById(R.id.et_input_dialog);
        TextView tip = (TextView) content.findViewById(R.id.tv_process_dialog_two_button_title);
        TextView cancel = (TextView) content.findViewById(R.id.bt_process_dialog_cancel);
        LinearLayout ll = (LinearLayout) content.findViewById(R.id.ll_process_dialog_two_button_root);
        LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.width= AppConfig.screenWidth*5/6;
        ll.setLayoutParams(llp);
        // 提示内容
        tip.setText(tipStr);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(confirmListener))
                    confirmListener.onClick(v);
                String enteredPassword = et_input.getText().toString();
                if (StringUtils.isEmpty2(enteredPassword)) {
                    showOneButtonFinishDialog("输入不能为空", null);
                } else {
                    PreferencesHelper helper=new PreferencesHelper();
                    if (!helper.passwordDigest(enteredPassword).equals(helper.getString2("local_shared_file", "password", ""))) {
                        showOneButtonFinishDialog("密码输入错误", null);
                    } else {
                        BaseAplication.getInstance().getLockView().clearGesturePassword();

                        Intent intent = new Intent(BaseAplication.getInstance().getCurrentActivity(), CreateGesturePasswordActivity.class);
                        BaseAplication.getInstance().getCurrentActivity().startActivity(intent);
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(cancelListener))
                    cancelListener.onClick(v);
            }
        });
    }

    /**
     * Shows the exit dialog on the current activity; its button closes the dialog and then calls
     * clickListener.
     */
    public static void showExitDialog(View.OnClickListener clickListener) {
        Dialog dialog = new Dialog(BaseAplication.getInstance().getCurrentActivity(), R.style.ProcessThemeDialog);
        View processDialog = LayoutInflater.from(BaseAplication.getInstance().getCurrentActivity()).inflate(R.layout.process_exit_dialog, null);
        bindExitClick(processDialog, clickListener, dialog);
        dialog.setContentView(processDialog);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same pattern as showExitDialog with the network-connection layout, whose text view acts as
     * the button.
     */
    public static void showNetConnectDialog(View.OnClickListener clickListener) {
        Dialog dialog = new Dialog(BaseAplication.getInstance().getCurrentActivity(), R.style.ProcessThemeDialog);
        View processDialog = LayoutInflater.from(BaseAplication.getInstance().getCurrentActivity()).inflate(R.layout.isconnent_net_pop_item, null);
        bindNetRetryClick(processDialog, clickListener, dialog);
        dialog.setContentView(processDialog);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Unlike the other binders there is no isBlank guard here or in bindExitClick: clickListener
     * is called directly, so a caller must pass a non-null listener.
     */
    private static void bindNetRetryClick(View content, final View.OnClickListener clickListener, final Dialog dialog) {
        TextView confirm = (TextView) content.findViewById(R.id.tv_content_net);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clickListener.onClick(v);
            }
        });
    }
    private static void bindExitClick(View content, final View.OnClickListener clickListener, final Dialog dialog) {
        TextView confirm = (TextView) content.findViewById(R.id.tv_exit);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clickListener.onClick(v);
            }
        });
    }


    /**
     * Password prompt built on the process_dialog_input3 layout; its confirm logic matches
     * showPasswordInputDialog.
     */
    public static void showPasswordInputAltDialog(Activity activity, String content, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(activity, R.style.ProcessThemeDialog);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.process_dialog_input3, null);
        bindPasswordInputAltViews(linearLayout, content, confirmListener, cancelListener, dialog);
        dialog.setContentView(linearLayout);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void bindPasswordInputAltViews(View content, String tipStr, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener, final Dialog dialog) {
        TextView confirm = (TextView) content.findViewById(R.id.bt_process_dialog_confirm);
        final EditText et_input = (EditText) content.findViewById(R.id.et_input_dialog);
        TextView tip = (TextView) content.findViewById(R.id.tv_process_dialog_two_button_title);
        TextView cancel = (TextView) content.findViewById(R.id.bt_process_dialog_cancel);
        LinearLayout ll = (LinearLayout) content.findViewById(R.id.ll_process_dialog_two_button_root);
        LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.width= AppConfig.screenWidth*5/6;
        ll.setLayoutParams(llp);
        // 提示内容
        tip.setText(tipStr);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the other password binders, the dialog closes and confirmListener runs
                // before the typed text is checked.
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(confirmListener))
                    confirmListener.onClick(v);
                String enteredPassword = et_input.getText().toString();
                if (StringUtils.isEmpty2(enteredPassword)) {
                    showOneButtonFinishDialog("输入不能为空", null);
                } else {
                    PreferencesHelper helper=new PreferencesHelper();
                    if (!helper.passwordDigest(enteredPassword).equals(helper.getString2("local_shared_file", "password", ""))) {
                        showOneButtonFinishDialog("密码输入错误", null);
                    } else {
                        BaseAplication.getInstance().getLockView().clearGesturePassword();
                        Intent intent = new Intent(BaseAplication.getInstance().getCurrentActivity(), CreateGesturePasswordActivity.class);
                        BaseAplication.getInstance().getCurrentActivity().startActivity(intent);
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(dialog)&&dialog.isShowing()) dialog.dismiss();
                if (!StringUtils.isBlank(cancelListener))
                    cancelListener.onClick(v);
            }
        });
    }

}
