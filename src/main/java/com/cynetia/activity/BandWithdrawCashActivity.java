/*
 * Shows the withdrawal screen: it posts an authenticated query for the user's bank cards, caches
 * and displays the result, shows the balance passed in the launching Intent, and checks the typed
 * amount before posting a withdrawal request. The bind-card request and the withdrawal request are
 * handled the same way: on a "true" result, server fields are copied into a HashMap and handed to
 * the application's SDK object together with this activity. A TextWatcher keeps inputMoney current
 * for validation, while maxAmount and operateType come from the Intent extras "reAmount" and
 * "operate". The progress dialog opened in onCreate is closed by the card-query callbacks.
 */
package com.cynetia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.ActivityCenterAdapter;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.BandWithCardBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.BankLogoSetter;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BandWithdrawCashActivity extends SwipeBackActivity {
    //绑定银行卡布局
    @ViewInject(R.id.rl_root_more_activity)
    private RelativeLayout rootLayout;
    @ViewInject(R.id.iv_bank_icon)
    private ImageView bankIcon;
    @ViewInject(R.id.tv_bank_name)
    private TextView bankNameText;
    @ViewInject(R.id.tv_goto_band_card)
    private TextView bindCardText;
    @ViewInject(R.id.tv_bank_number)
    private TextView bankNumberText;
    @ViewInject(R.id.tv_user_all_money)
    private TextView userAllMoneyText;
    @ViewInject(R.id.et_user_bank_change_money)
    private EditText changeMoneyInput;//输入要提现的金额
    @ViewInject(R.id.tv_ensure_finish_submit)
    private TextView submitButton;
    /**
     * Trimmed text of the amount field. It is first set in initData, refreshed after every edit,
     * and read by validateAndWithdraw and requestWithdraw.
     */
    private String inputMoney;//输入的提现金额
    /**
     * Balance string from the "reAmount" extra. It is shown as-is and parsed with
     * Double.parseDouble during validation, so it must hold a number.
     */
    private String maxAmount;//用户余额
    private Context context;
    //说明资费四条信息
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout noticeTitleLayout;
    @ViewInject(R.id.tv_detail_text4)
    private TextView detailText4;
    @ViewInject(R.id.tv_detail_text3)
    private TextView detailText3;
    @ViewInject(R.id.tv_detail_text2)
    private TextView detailText2;
    @ViewInject(R.id.tv_detail_text1)
    private TextView detailText1;
    //标题部分
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOption;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;
    private ActivityCenterAdapter withdrawHelper;
    /**
     * Stays -1 until initData reads the "operate" extra; Bundle.getInt gives 0 when that key is
     * absent. Only the value 1 lets a validated amount reach requestWithdraw.
     */
    private int operateType = -1;//默认是不提现不充值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.band_withdraw_cash_activity);
        // The injection must run before initData, initTitleBar and addClick, because all three use
        // the annotated view fields, which are null until then.
        x.view().inject(this);
        // Opened before the card query starts. parseCardResult, onError2 and onNoNetwork close it;
        // onFinished2 leaves it alone.
        DialogHelper.showProcessDialog();
        initData();//加载数据
        initTitleBar();
        addClick();//点击事件
    }

    /**
     *请求数据并解析数据
     */
    private void loadUserCards() {
        String access_token = UserInfo.getInstance().getAccess_token();
        // The access token is appended to the URL as a query parameter rather than added as a body
        // parameter.
        RequestParams param = new RequestParams(AppConfig.BASE_URL +"/app/appacc_queryUserCards.action?access_token="+access_token);
        ApiRequest.postAuthenticated(param, new ApiRequest.RequestCallback() {

            @Override
            public void onSuccess2(JSONObject obj) {
                parseCardResult(obj);
            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onError2(HttpException arg0) {
                DialogHelper.dismissDialog();
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }


            @Override
            public void onNoNetwork() {
                DialogHelper.dismissDialog();
            }

        });
    }

    /**
     * 解析数据
     * @param user_data
     */
    protected void parseCardResult(JSONObject user_data) {
        DialogHelper.dismissDialog();
        Gson gson = new Gson();
        // Gson maps the whole response onto BandWithCardBean, so field names in the JSON must
        // match the bean for the values to be filled.
        BandWithCardBean bandWithCardBean = gson.fromJson(user_data.toString(), BandWithCardBean.class);//解析获取的数据
        // Concatenating with an empty string turns the success flag into text, so only a flag that
        // prints as true takes the display branch; anything else shows the not-found dialog.
        if ("true".equals("" + bandWithCardBean.isSuccess())) {
            // The parsed bean is stored in the app-wide AppDataStore singleton before the views
            // are filled.
            AppDataStore.getInstance().setBankCard(bandWithCardBean);
            showBankCard(bandWithCardBean);

        } else {
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.not_chect_data), null);
        }
    }

    /**
     * 显示银行卡的数量
     */
    private void showBankCard(BandWithCardBean bandWithCardBean) {
        // getInfo() and the recharge protocol list must be non-null here, otherwise size() throws
        // before any view is updated.
        List<BandWithCardBean.InfoEntity.RechargeProtocolListEntity> rechargeProtocolListEntityList = bandWithCardBean.getInfo().getRechargeProtocolList();
        BankLogoSetter bankLogoSetter = new BankLogoSetter();
        int bankCardNumber = rechargeProtocolListEntityList.size();
        if (bankCardNumber != 0) {
            // Every pass writes to the same three views, so after the loop the bank name and logo
            // come from the last list entry. For example, with entries A then B, the screen shows
            // B's name.
            for(int i=0;i<rechargeProtocolListEntityList.size();i++){
                String bankName = rechargeProtocolListEntityList.get(i).getBankName();
                // A bank name of "" shows the bind-card prompt instead of a name. equals is called
                // on the name itself, so the name must be non-null.
                if (bankName.equals("")) {
                    bankNameText.setText("");
                    bindCardText.setText("去绑定银行卡");
                } else {
                    bankNameText.setText(bankName);
                    bindCardText.setText("");
                    bankLogoSetter.setBankLogo(bankName, bankIcon);
                }
                String bankAccount = rechargeProtocolListEntityList.get(0).getBankAccount();
                if (bankAccount.equals("")) {
                    bankNumberText.setText("");
                } else {
                    bankNumberText.setText(bankAccount);
                }
            }
        } else {
            // With zero cards, an empty name still goes to the logo setter, and the bind prompt
            // replaces the name and number.
            bankLogoSetter.setBankLogo("", bankIcon);
            bankNameText.setText("");
            bindCardText.setText("去绑定银行卡");
            bankNumberText.setText("");
        }
    }

    //点击时间处理
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every tap on all four registered views passes this debounce first, so a rapid second
            // tap is dropped before the switch.
            if (StringUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_home_page_left_option://返回
                    finish();
                    break;
                case R.id.tv_home_page_right_option://交易释义和规则
                    Intent intent = new Intent();
                    intent.setClass(BandWithdrawCashActivity.this, MoreMessageNotice.class);
                    startActivity(intent);

                    break;
                case R.id.rl_root_more_activity://去绑定银行卡
                    // Card management needs real-name verification. Verified users get a progress
                    // dialog, which startBindCardPayment closes; everyone else gets the
                    // certification prompt instead.
                    if (BaseAplication.getInstance().isRealNameVerified()) {
                        DialogHelper.showProcessDialog();
                        requestManageBankCard();
                    } else {
                        showCertificationDialog();//实名认证
                    }

                    break;
                case R.id.tv_ensure_finish_submit://提现
                    validateAndWithdraw();
                    break;
            }
        }
    };

    /**
     * 添加点击事件
     */
    private void addClick() {
        leftOption.setOnClickListener(clickListener);
        rightOption.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        // This must follow setOnClickListener, because Android's setOnClickListener makes a view
        // clickable again. The TextWatcher below turns it back on once the field has text.
        submitButton.setClickable(false);//默认不能点
        rootLayout.setOnClickListener(clickListener);
        changeMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The value is read from the EditText rather than from the Editable argument and
                // trimmed, so surrounding spaces never reach validation or the request body.
                inputMoney = changeMoneyInput.getText().toString().trim();//赋值
                // Clickability and background change together, so a greyed-out button never
                // accepts taps. For example, clearing the field back to empty turns both off.
                if (!StringUtils.isEmpty2(inputMoney)) {
                    submitButton.setClickable(true);
                    submitButton.setBackgroundResource(R.drawable.button_confirm_select);
                } else {
                    submitButton.setClickable(false);
                    submitButton.setBackgroundResource(R.drawable.button_confirm_not_select);
                }
            }
        });
    }

    //银行卡管理接口

    /**
     * 请求银行卡管理接口
     */
    private void requestManageBankCard() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL +"/app/appbiz_manageBankCard.action");
        // The request type sent here is the same code that startBindCardPayment puts into the SDK
        // map.
        params.addBodyParameter("requestType", "PFT0013");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject user_data) {
                BandWithdrawCashActivity.this.startBindCardPayment(user_data);

            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onError2(HttpException arg0) {


            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }


            @Override
            public void onNoNetwork() {

            }

        });
    }

    protected void startBindCardPayment(JSONObject user_data) {
        // Closes the progress dialog opened in the click handler before the root layout starts
        // this request.
        DialogHelper.dismissDialog();
        //state: result
        if ("true".equals(user_data.optString("result"))) {
            String  requesttype = "PFT0013";
            // Every value except requestType is copied verbatim from the server response,
            // including the signature, so the server decides the whole payload.
            HashMap<String, String> map = new HashMap<>();
            map.put("requestType", requesttype);
            map.put("requestId", user_data.optString("requestId"));
            map.put("merchantCode", user_data.optString("merchantCode"));
            map.put("userIdIdentity", user_data.optString("userIdIdentity"));
            map.put("successReturnUrl", user_data.optString("successReturnUrl"));
            map.put("failReturnUrl", user_data.optString("failReturnUrl"));
            map.put("signature", user_data.optString("signature"));
            //调出支付控件资源
            BaseAplication.getInstance().getSdk().a(map, this,
                    this, new com.torsazo.b.b() {

                        @Override
                        public void b(String result) {
                        }
                    });
        } else {
            DialogHelper.showOneButtonFinishDialog(user_data.optString("msg"), null);
        }
    }

    //执行提现操作

    /**
     * 显示是否有中实名认证对话框
     */
    private void showCertificationDialog() {
        // Only the confirming button has an action, which opens MyMoneyCertificationActivity; the
        // other button gets a null listener.
        DialogHelper.showTwoButtonDialog(BandWithdrawCashActivity.this, getResources().getString(R.string.choose_certification), new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳往实名认证
                Intent intent = new Intent();
                intent.setClass(BandWithdrawCashActivity.this, MyMoneyCertificationActivity.class);
                startActivity(intent);
            }
        }, null);
    }

    /**
     * 验证输入内容，一区分提现和充值操作
     */
    private void validateAndWithdraw() {
        // The checks run in order: empty, not a number or not positive, then above the balance.
        // isNumber comes before parseDouble so that a non-numeric string never gets parsed. For
        // example, with a balance of "100", "0" fails the second check, "150" fails the third, and
        // "50" passes.
        if (StringUtils.isEmpty2(inputMoney)) {
            DialogHelper.showOneButtonFinishDialog("输入不能为空",null);
        } else if (!StringUtils.isNumber(inputMoney) || Double.parseDouble(inputMoney) <= 0) {//金额输入错误
            DialogHelper.showOneButtonFinishDialog("金额输入错误",null);

        } else if(Double.parseDouble(inputMoney)>Double.parseDouble(maxAmount)){//提现金额大于用户余额
            DialogHelper.showOneButtonFinishDialog("提取金额不能超过用户余额",null);
        }else {
            // A valid amount reaches the server only when operateType is 1; any other value leaves
            // the click with no effect and no message.
            if ( operateType == 1) {//1 提现
                requestWithdraw();
            }
        }
    }

    /**
     * 请求提现接口
     */
    private void requestWithdraw() {
        // The dialog opened here is closed in handleWithdrawResult once a response arrives.
        DialogHelper.showProcessDialog();
        RequestParams params = new RequestParams(AppConfig.BASE_URL +"/app/appbiz_withdraw.action");
        // The trimmed input is sent as the raw string the user typed, not the parsed double.
        params.addBodyParameter("draw", inputMoney);
        params.addBodyParameter("requestType", "PFT0002");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject user_data) {
                BandWithdrawCashActivity.this.handleWithdrawResult(user_data);

            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onError2(HttpException arg0) {
                if (arg0 == null) {
                    DialogHelper.showOneButtonFinishDialog("提现失败", null);
                }
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }


            @Override
            public void onNoNetwork() {

            }

        });
    }

    private void handleWithdrawResult(JSONObject user_data) {
        DialogHelper.dismissDialog();
        if ("true".equals(user_data.optString("result"))) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("requestType", "PFT0002");
            paramMap.put("requestId", user_data.optString("requestId"));
            paramMap.put("merchantCode", user_data.optString("merchantCode"));
            paramMap.put("userIdIdentity", user_data.optString("userIdIdentity"));
            paramMap.put("sum", user_data.optString("sum"));//金额
            paramMap.put("payType", user_data.optString("payType"));
            // optString returns the JSON text of the value, so a nested array or object is passed
            // to the SDK as a string.
            paramMap.put("subledgerList", user_data.optString("subledgerList"));
            // When payType is "0", the server's main account fields are copied. For any other
            // payType, both keys are still filled with empty strings, so the map always holds
            // them.
            if ("0".equals(user_data.optString("payType"))) {
                paramMap.put("mainAccountType",
                        user_data.optString("mainAccountType"));
                paramMap.put("mainAccountCode",
                        user_data.optString("mainAccountCode"));
            } else {
                paramMap.put("mainAccountType", "");
                paramMap.put("mainAccountCode", "");
            }
            paramMap.put("noticeUrl", user_data.optString("noticeUrl"));
            paramMap.put("successReturnUrl", user_data.optString("successReturnUrl"));
            paramMap.put("failReturnUrl", user_data.optString("failReturnUrl"));
            paramMap.put("signature", user_data.optString("signature"));
            // The stored context and this activity are handed over with the map, and the callback
            // ignores its result string, as in startBindCardPayment.
            BaseAplication.getInstance().getSdk().a(paramMap, context, this,
                    new com.torsazo.b.b() {

                        @Override
                        public void b(String resultStr) {
                        }
                    });
        } else {

            DialogHelper.showOneButtonFinishDialog(user_data.optString("msg"), null);
        }
    }

    //初始化成员变量
    private void initTitleBar() {
        centerOption.setText("提现");
        leftOption.setBackgroundResource(R.drawable.left_arrows);
    }

    //加载页面的数据
    private void initData() {
        loadUserCards();//显示用户的银行卡数量和用户余额
        adjustTitleHeight(noticeTitleLayout);//该标题所有说明注意事项
        Intent intent = getIntent();
        // getExtras() must be non-null, so this activity has to be started with an Intent carrying
        // extras.
        maxAmount = intent.getExtras().getString("reAmount");//用户余额
        operateType = intent.getExtras().getInt("operate");//操作代码，1为提现
        // The balance text is shown exactly as received, with no formatting.
        userAllMoneyText.setText(maxAmount);
        // Seeding inputMoney here means validation sees the field's starting text even if the user
        // never edits it.
        inputMoney = changeMoneyInput.getText().toString().trim();
        //设置显示的字体
        FontManager.getInstance().applyFont(bankNumberText,userAllMoneyText,changeMoneyInput,detailText1,detailText2,detailText3,detailText4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, not just once at creation.
        StringUtils.setRippleBackground(rightOption);
    }
}
