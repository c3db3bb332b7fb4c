/*
 * Shows the user's investments ("我的投资") in three tabs, each backed by its own fragment in the
 * fl_my_money_indent container. On the first onResume it posts one authenticated request that asks
 * for at most one type-2 return record. It uses only whether Rows came back blank to check the
 * not-receivable tab or the non-payment tab. Checking a radio button fires checkedListener, which
 * calls showFragment and restyles the tabs. Each fragment is created once and afterwards only
 * hidden or shown. Strings passed to b are parsed and relayed through handler, which either calls
 * removeAlert on the callback registered by setListener or restarts this screen.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.constant.AppConfig;
import com.cynetia.constant.ErrorCodeMap;
import com.cynetia.fragment.AlreadyReceivableRecordsRragment;
import com.cynetia.fragment.NonPaymentFragment;
import com.cynetia.fragment.NotReceivableRecordsFragment;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.StringUtils;
import com.torsazo.b.b;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyMoneyReturnedQueryActivity1 extends SwipeBackActivity implements b {

    /**
     * leftOption works as the back button and rightOption opens MoreMessageNotice (see
     * clickListener); both are wired in addClick.
     */
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOption;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleLayout;
    @ViewInject(R.id.rb_my_money_indent_not_receivable)
    RadioButton notReceivableButton;
    @ViewInject(R.id.rb_my_money_indent_receivabled)
    RadioButton receivedButton;
    @ViewInject(R.id.rb_my_money_indent_non_payment)
    RadioButton nonPaymentButton;
    @ViewInject(R.id.rg_payment_state)
    RadioGroup paymentStateGroup;
    /**
     * 结果回调后用于刷新页面
     */
    NonPaymentFragment.RefreshCallback listener;
    /**
     * Set in initView, so it must exist before showFragment runs; that first happens when a tab is
     * checked after the load request answers.
     */
    private FragmentManager fragmentManager;
    /**
     * The three fragment fields stay null until their tab is first shown. showFragment uses null
     * to choose between add and show, and hideFragments skips the null ones.
     */
    NotReceivableRecordsFragment notReceivableFragment;
    AlreadyReceivableRecordsRragment receivedFragment;
    NonPaymentFragment nonPaymentFragment;
    /**
     * 进入页面切打开自动加载数据
     */
    public Boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_indent_activity1);
        // Injection must run before initView and addClick, because both dereference the
        // @ViewInject fields, which are null until then.
        x.view().inject(this);
        initView();
        addClick();
    }

    private void addClick() {
        // The listener is registered in onCreate, before onResume starts requestData, so the
        // setChecked call made from handleResponse fires it and shows the first fragment; until
        // that response arrives no fragment is shown.
        paymentStateGroup.setOnCheckedChangeListener(checkedListener);
        leftOption.setOnClickListener(clickListener);
        rightOption.setOnClickListener(clickListener);


    }

    private void requestData() {
        // start 0 with limit 1 asks for at most one record, because the result is only tested for
        // emptiness in handleResponse.
        RequestParams params = new RequestParams(AppConfig.BASE_URL+"/app/appacc_findReturn.action");
        params.addBodyParameter("start","0");
        params.addBodyParameter("limit","1");
        params.addBodyParameter("type","2");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long progress, long total, boolean isDownloading) {

            }

            @Override
            public void onSuccess2(JSONObject json) {
                // Closes the progress dialog opened in onResume or by the retry button before the
                // tab is chosen.
                DialogHelper.dismissDialog();
                handleResponse(json);
            }

            @Override
            public void onError2(HttpException e) {
                DialogHelper.dismissDialog();
                // No dialog is shown once the activity is finishing. Otherwise the user may retry,
                // which reopens the progress dialog and repeats the request, or cancel, which
                // closes this screen.
                if(!isFinishing()){
                    DialogHelper.showTwoButtonDialog(MyMoneyReturnedQueryActivity1.this, "加载失败，是否重新加载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.showProcessDialog();
                            requestData();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    private void handleResponse(JSONObject json) {
        // A missing Rows key gives an empty string from optString, so it lands in the
        // not-receivable branch like an explicitly empty value. Any non-blank Rows text, such as a
        // one-element array, selects the non-payment tab.
        if(StringUtils.isBlank(json.optString("Rows"))){
            selectNotReceivableTab();
        }else {
            selectNonPaymentTab();
        }
    }

    private void selectNonPaymentTab() {
        nonPaymentButton.setChecked(true);
    }

    private void selectNotReceivableTab() {
        notReceivableButton.setChecked(true);
    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        leftOption.setBackgroundResource(R.drawable.left_arrows);
        centerOption.setText("我的投资");
        adjustTitleHeight(titleLayout);
    }

    /**
     * 结果回调后用于刷新页面
     *
     */
    public void setListener(NonPaymentFragment.RefreshCallback listener) {
        // The callback is stored as given and replaced by each later call; handler message 0 calls
        // removeAlert on whichever one was set last.
        this.listener = listener;
    }

    /**
     * Positions 0, 1 and 2 map to not-receivable, received and non-payment; any other value only
     * hides all fragments. Example: the first showFragment(1) hides the existing fragments and
     * adds a new receivedFragment; a later showFragment(1) just shows it again.
     */
    public void showFragment(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (position) {
            case 0:
                if (notReceivableFragment != null) {
                    fragmentTransaction.show(notReceivableFragment);
                } else {
                    notReceivableFragment = new NotReceivableRecordsFragment();
                    fragmentTransaction.add(R.id.fl_my_money_indent, notReceivableFragment);
                }
                break;
            case 1:
                if (receivedFragment != null) {
                    fragmentTransaction.show(receivedFragment);
                } else {
                    receivedFragment = new AlreadyReceivableRecordsRragment();
                    fragmentTransaction.add(R.id.fl_my_money_indent, receivedFragment);
                }
                break;
            case 2:
                if (nonPaymentFragment != null) {
                    fragmentTransaction.show(nonPaymentFragment);
                } else {
                    nonPaymentFragment = new NonPaymentFragment();
                    fragmentTransaction.add(R.id.fl_my_money_indent, nonPaymentFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw when called after the activity state has been
        // saved. The cost is that this change can be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Each case shows its fragment, then resets all three tabs to the unselected look before
     * highlighting the checked one; highlighting first would be undone by resetTabColors.
     */
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_my_money_indent_not_receivable:
                    showFragment(0);
                    resetTabColors();
                    notReceivableButton.setTextColor(getResources().getColor(R.color.text_yellow));
                    notReceivableButton.setBackgroundResource(R.drawable.red_packet_unused);
                    break;
                case R.id.rb_my_money_indent_receivabled:
                    showFragment(1);
                    resetTabColors();
                    receivedButton.setTextColor(getResources().getColor(R.color.text_yellow));
                    receivedButton.setBackgroundResource(R.drawable.red_packet_unused);
                    break;
                case R.id.rb_my_money_indent_non_payment:
                    showFragment(2);
                    resetTabColors();
                    nonPaymentButton.setTextColor(getResources().getColor(R.color.text_yellow));
                    nonPaymentButton.setBackgroundResource(R.drawable.red_packet_unused);
                    break;
            }
        }
    };

    // 隐藏所有Fragment
    public void hideFragments(FragmentTransaction transaction) {
        // Every fragment already created is hidden in the same transaction, so only the one
        // showFragment then shows or adds stays visible.
        if (notReceivableFragment != null) {
            transaction.hide(notReceivableFragment);
        }
        if (receivedFragment != null) {
            transaction.hide(receivedFragment);
        }
        if (nonPaymentFragment != null) {
            transaction.hide(nonPaymentFragment);
        }
    }

    /**
     * 恢复Tab颜色
     */
    private void resetTabColors() {
        // The unselected look is grey text on a transparent background; checkedListener puts the
        // text_yellow colour and red_packet_unused background back on the checked tab.
        notReceivableButton.setTextColor(Color.parseColor("#646464"));
        notReceivableButton.setBackgroundResource(R.color.transparent);
        receivedButton.setTextColor(Color.parseColor("#646464"));
        receivedButton.setBackgroundResource(R.color.transparent);
        nonPaymentButton.setTextColor(Color.parseColor("#646464"));
        nonPaymentButton.setBackgroundResource(R.color.transparent);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    finish();
                    break;
                case R.id.tv_home_page_right_option:
                    Intent intent = new Intent();
                    // Opens MoreMessageNotice on top of this screen, leaving this activity and its
                    // chosen tab in place.
                    intent.setClass(MyMoneyReturnedQueryActivity1.this, MoreMessageNotice.class);
                    startActivity(intent);

                    break;
            }
        }
    };

    /**
     * A "result" of "1" is ignored. Otherwise the code in msg.result decides the message: "00000"
     * sends 0 (removeAlert), "00001" sends 1, and any other code sends 2 with its text from
     * ErrorCodeMap in obj. Going through handler moves the follow-up onto the thread that created
     * it.
     */
    @Override
    public void b(String result) {
        JSONObject json = null;
        try {
            // A string that is not valid JSON is logged and dropped, so no message reaches
            // handler.
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (!"1".equals(json.optString("result"))) {
            if ("00000".equals(json.optJSONObject("msg").optString("result"))) {
                handler.sendEmptyMessage(0);
            } else if ("00001".equals(json.optJSONObject("msg").optString("result"))) {
                handler.sendEmptyMessage(1);
            } else {
                // Example: a msg.result code other than "00000" or "00001" is looked up in
                // ErrorCodeMap.errorMessages, and the text found is carried in obj with what set
                // to 2.
                Message msg = Message.obtain();
                msg.obj = ErrorCodeMap.errorMessages.get(json.optJSONObject("msg").optString("result"));
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ripple background on rightOption is applied again on every resume, not only the
        // first.
        StringUtils.setRippleBackground(rightOption);
        // isFirstLoad is cleared after the first request, so returning from MoreMessageNotice does
        // not reload or switch tabs.
        if(isFirstLoad){
            DialogHelper.showProcessDialog();
            requestData();
            isFirstLoad = false;
        }
        // MobclickAgent.onResume here is paired with MobclickAgent.onPause in onPause so that the
        // analytics session tracks this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Message 0 calls removeAlert on the fragment that registered through setListener. Message 2 closes
     * every activity except the main one and opens this screen again from scratch. Message 1 and
     * msg.obj are not acted on here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    listener.removeAlert();
                    break;
                case 2:
                    BaseAplication.getInstance().finishActivitiesExceptMain();
                    Intent it = new Intent();
                    // The new instance starts with isFirstLoad true, so it sends the load request
                    // again and picks its tab from the response.
                    it.setClass(MyMoneyReturnedQueryActivity1.this, MyMoneyReturnedQueryActivity1.class);
                    startActivity(it);
                    break;
            }
        }
    };
}
