/*
 * Confirms an investment in the product held in row 0 of AppDataStore's every-day detail plus the
 * intent extras: it shows yield, term, labels and amount limits, and recomputes the payment and
 * expected income as the user types or picks a red packet. Confirming runs a chain: the protocol
 * check, an unpaid-order query, a real-name check, amount validation, and then a bid request whose
 * endpoint depends on type and productType. A successful bid, or a recharge offered when the
 * server returns code 2, has its response fields packed into a map and passed to getSdk().a. JSON
 * result strings arrive in b, where rechargeStep separates recharge results from purchase results,
 * and resultHandler performs the follow-up screen changes.
 */
package com.cynetia.activity;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.MyMoneyRedPacketListBean;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.constant.ErrorCodeMap;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.NumberFormatUtils;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;
import com.torsazo.b.b;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InvestConfirmActivity extends SwipeBackActivity implements b {
    /**
     * Taken from the "productID" extra; sent as "id" in the bid request and passed to the red
     * packet chooser.
     */
    private String productId;
    /**
     * Trimmed text of moneyInput. It is rewritten by the text watcher and by validateInvestAmount,
     * and read by submitInvest, the red packet chooser and onActivityResult, so validation
     * refreshes it before those uses.
     */
    private String investMoney;
    /**
     * Set by the recharge dialog's confirm button and sent by submitRecharge as the "pay"
     * parameter.
     */
    private String rechargeMoney;
    /**
     * Amount still open for investment, kept as the string from the "reAmount" extra and parsed
     * with Double.parseDouble wherever it is compared.
     */
    private String reAmount;
    /**
     * Minimum purchase amount; initFromIntent turns a missing or empty extra into "0" so that
     * validation can parse it.
     */
    private String minAmount;
    /**
     * Purchase cap for new-user products. The value 0, which is also the extra's default, is
     * treated as "no cap" by the text watcher and by validateInvestAmount.
     */
    private double maxAmount;
    /**
     * The value "2" selects the car-loan bid endpoint, the interest-first repayment text and the 押
     * label; any other value gets the other wording. The initial "1" is replaced by the intent
     * extra.
     */
    private String type = "1";
    private String productType;
    private boolean newUserBid;
    /**
     * Starts as the caller's estimate and is replaced by showPredictIncome. Branches there that
     * compute nothing leave the previous value on screen.
     */
    private double predictEarnings;
    /**
     * True from a red packet pick (result code 1) until the amount is edited or the packet is
     * cleared. It decides whether voucherid is sent and whether a rate-type packet adds to the
     * income.
     */
    private boolean voucherSelected = false;
    private String backMultiple = "";
    /**
     * From the "useVou" extra; when it is false the red packet row gets no click listener.
     */
    private boolean hasVoucher = false;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;//左边箭头

    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;//标题

    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;

    @ViewInject(R.id.et_invest_corfirm_money)
    private EditText moneyInput;//输入投资金额

    @ViewInject(R.id.tv_product_list_invest_deadline_show)
    private TextView deadlineText;//投资期限

    @ViewInject(R.id.product_invest_list_name)
    private TextView productNameText;//产品名称

    @ViewInject(R.id.iv_state_product_list_one_item)
    private TextView circleLabelText;//圆形标签

    @ViewInject(R.id.iv_state_product_list_three_item)
    private TextView labelText;//普通标签

    @ViewInject(R.id.bt_invest_confirm_button)
    private Button confirmButton;//确认交易

    @ViewInject(R.id.tv_product_list_mark_year_earnings_number)
    private TextView yearEarningsText;//年化收益

    @ViewInject(R.id.cb_invest_confirm_protocol)
    private CheckBox protocolCheckBox;

    @ViewInject(R.id.rl_invest_confirm_edit)
    private RelativeLayout editLayout;//确认金额

    @ViewInject(R.id.tv_invest_confirm_income)
    private TextView incomeText;//预计收益

    @ViewInject(R.id.rl_invest_confirm_income_hint)
    private RelativeLayout incomeHintLayout;

    @ViewInject(R.id.tv_invest_confirm_fact_pay)
    private TextView factPayText;//实际支付

    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout moreMessageTitleLayout;//更多

    @ViewInject(R.id.tv_inverst_confirm_item)
    private TextView repayMethodText;//还款方式

    @ViewInject(R.id.tv_invest_confirm_protocol_description)
    private TextView protocolDescriptionText;//理财认购协议

    @ViewInject(R.id.add_interest_detail)
    private TextView addInterestText;//年化收益加息值

    @ViewInject(R.id.tv_invest_confirm_bank_multiple)
    private TextView bankMultipleText;//同期银行的（）倍文本

    @ViewInject(R.id.rl_invest_confirm_red_packet)
    private RelativeLayout redPacketLayout;//是否使用红包

    @ViewInject(R.id.tv_invest_confirm_red_packet)
    private TextView redPacketText;//红包金额文本

    @ViewInject(R.id.tv_invest_confirm_check_red_packet)
    private TextView checkRedPacketText;//选择红包

    @ViewInject(R.id.tv_invest_confirm_prompt)
    private TextView minAmountPromptText;//提示投资的最小金额

    @ViewInject(R.id.tv_invest_confirm_prompt_1)
    private TextView maxAmountPromptText;//提示投资的最大金额

    private Handler resultHandler;//处理sdk回调的结果
    /**
     * Saved from the bid response in submitInvestPayment and sent by refreshOrderStatus, so a
     * refresh depends on an earlier successful bid.
     */
    private String projectCode;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * handleRechargeResponse sets this to "2" just before handing over the recharge map, and a
     * success result in b resets it to "1". This is how b tells a recharge result from a purchase
     * result.
     */
    private String rechargeStep="1"; //充值的步骤  1.填写金额   2.已调起充值，等待返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_confirm_activity1);
        // Fills the @ViewInject fields; this has to run before initView and initFromIntent touch
        // any view.
        x.view().inject(this);
        // Built in onCreate with no looper argument, so messages posted by b are handled on the
        // main thread. Message 0 refreshes the order status behind a progress dialog; message 2
        // clears the stack and opens the order query screen.
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        //刷新订单状态
                        DialogHelper.showProcessDialog();
                        refreshOrderStatus();
                        break;
                    case 2:
                        // All activities except the main one are finished before the order query
                        // screen is started.
                        BaseAplication.getInstance().finishActivitiesExceptMain();
                        Intent intent = new Intent();
                        intent.setClass(InvestConfirmActivity.this, MyMoneyReturnedQueryActivity1.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };
        // initView calls finish() when no product detail is stored. The isFinishing check stops
        // onCreate before initFromIntent, which reads that detail.
        initView();
        if (isFinishing()) {
            return;
        }
        //初始化方法，传递上个界面的信息
        initFromIntent();
        // addClick runs after initFromIntent, so the default amount set into moneyInput there does
        // not go through the text watcher. initFromIntent shows the payment and the caller's
        // income estimate itself.
        addClick();
    }

    /**
     * 给控制添加点击事件方法
     */
    private void addClick() {
        //返回上个界面
        leftOption.setOnClickListener(clickListener);
        //跳转消息通知界面
        rightOption.setOnClickListener(clickListener);
        //理财协议
        protocolDescriptionText.setOnClickListener(clickListener);
        //提交
        confirmButton.setOnClickListener(clickListener);
        //输入投资金额，使用监听方法
        moneyInput.setOnClickListener(clickListener);

        // Each edit is checked against reAmount and the new-user cap. The payment and income are
        // recomputed only for accepted numbers.
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //监测输入投资金额
                investMoney = moneyInput.getText().toString().trim();
                // Empty or partial input (a lone decimal point) shows a payment of 0.00 and hides
                // the income line rather than computing it.
                if (!StringUtils.isNumber(investMoney)) {
                    showActualPayment("0");
                    incomeHintLayout.setVisibility(View.INVISIBLE);
                } else if (Double.parseDouble(investMoney) > Double.parseDouble(reAmount)) {
                    //输入的金额大于可投资金额，删除最后输入的字符
                    investMoney = investMoney.substring(0, investMoney.length() - 1);
                    // Setting the shortened text re-enters afterTextChanged, so the value is
                    // checked again. For example, with reAmount "1000", typing "10000" drops the
                    // last digit back to "1000".
                    moneyInput.setText(investMoney);
                    moneyInput.setSelection(investMoney.length());
                    ToastUtils.showToast("投标金额不能大于可投金额！");
                } else if (newUserBid && maxAmount != 0 && maxAmount < Double.parseDouble(reAmount)
                        && Double.parseDouble(investMoney) > maxAmount) {
                    // The cap applies only when maxAmount is non-zero and below reAmount;
                    // otherwise the reAmount check above already bounds the input. The
                    // last-character removal and re-entry work as in the branch above.
                    investMoney = investMoney.substring(0, investMoney.length() - 1);
                    moneyInput.setText(investMoney);
                    moneyInput.setSelection(investMoney.length());
                    ToastUtils.showToast("输入金额不能大于新手标购买上限");
                } else {
                    // Any accepted change drops a chosen red packet (only its flag and label). The
                    // payment shown is then the full amount, and no voucherid is sent until a
                    // packet is picked again.
                    if (voucherSelected) {
                        cancelRedPacket();
                    }
                    showActualPayment(investMoney);
                    showPredictIncome(investMoney);
                }
            }
        });
    }

    //显示预计收益
    private void showPredictIncome(String investMoney) {
        //中间计算的结果
        double earnings;

        //如果没有显示，显示预计收益
        if (!incomeHintLayout.isShown()) {
            // Undoes the INVISIBLE state that the text watcher sets for non-numeric input.
            incomeHintLayout.setVisibility(View.VISIBLE);
        }

        float yield;//年化收益
        float addYield;//加息值
        String lockPeriod;//投资期限

        // Every input comes from row 0 of the stored product detail. yield and addYield are
        // fraction strings (initFromIntent shows them multiplied by 100 as percentages), and
        // lockPeriod is parsed as an integer.
        ProductListEveryDayDetailBean everyDayDetailBean = AppDataStore.getInstance().getEveryDayDetail();
        yield = Float.parseFloat(everyDayDetailBean.Rows.get(0).yield);
        addYield = Float.parseFloat(everyDayDetailBean.Rows.get(0).addYield);
        lockPeriod = everyDayDetailBean.Rows.get(0).lockPeriod;

        //定义数字显示的格式
        DecimalFormat myformat = new DecimalFormat("#####0.00");
        //匹配加息值
        double rate = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).rate;


        // Worked example for the daily formula: yield 0.08, addYield 0.01, amount 10000 and
        // lockPeriod 30 give 0.09 × 10000 / 365 × 30 ≈ 73.97.
        if (rate > 0) {
            if (voucherSelected) {
                // If a voucher is flagged but no red packet is stored, nothing is computed and
                // predictEarnings keeps its earlier value.
                if (StringUtils.isBlank(AppDataStore.getInstance().getRedPacket())) {
                } else {
                    // A type 3 red packet's amount is added to the rate instead of being
                    // subtracted from the payment. For example, amount "0.01" on top of yield 0.08
                    // gives 0.09 before addYield is added.
                    if (AppDataStore.getInstance().getRedPacket().getType() == 3) {
                        if (addYield > 0) {
                            //预计收益（年化+加息+加息率）*预计金额/365*期限
                            earnings = (yield + addYield + Float.parseFloat(AppDataStore.getInstance().getRedPacket().getAmount())) * Double.parseDouble(investMoney) / 365 * Integer.parseInt(lockPeriod);
                        } else {
                            earnings = (Float.parseFloat(AppDataStore.getInstance().getRedPacket().getAmount()) + yield) * Double.parseDouble(investMoney) / 365 * Integer.parseInt(lockPeriod);
                        }
                    } else {
                        if (addYield > 0) {
                            //预计收益（年化+加息）*预计金额/365*期限
                            earnings = (yield + addYield) * Double.parseDouble(investMoney) / 365 * Integer.parseInt(lockPeriod);
                        } else {
                            //没有加息值，计算公式(年化)*预计金额/365*期限
                            earnings = yield * Double.parseDouble(investMoney) / 365 * Integer.parseInt(lockPeriod);
                        }
                    }
                    predictEarnings = earnings;
                }
            } else {
                if (addYield > 0) {
                    //如果有加息值，计算公式（年化+加息）*预计金额/365*期限
                    earnings = (yield + addYield) * Double.parseDouble(investMoney) / 365 * Integer.parseInt(lockPeriod);
                } else {
                    //没有加息值，计算公式(年化)*预计金额/365*期限
                    earnings = yield * Double.parseDouble(investMoney) / 365 * Integer.parseInt(lockPeriod);
                }
                predictEarnings = earnings;
            }
        } else {
            // With the unit "天" the formula divides by 365; any other unit divides by 12. For
            // example, yield 0.08, amount 10000 and lockPeriod 3 give 0.08 × 10000 / 12 × 3 =
            // 200.00.
            if ("天".equals(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).unit)) {
                // When no red packet is stored, nothing is computed here and predictEarnings keeps
                // its previous value.
                if (StringUtils.isBlank(AppDataStore.getInstance().getRedPacket())) {

                } else {
                    if (AppDataStore.getInstance().getRedPacket().getType() == 3) {
                        double temp = Double.parseDouble(investMoney);
                        float amount = Float.parseFloat(AppDataStore.getInstance().getRedPacket().getAmount());
                        earnings = (amount + yield) * temp / 365 * Integer.parseInt(lockPeriod);
                    } else {
                        earnings = yield * Double.parseDouble(investMoney) / 365 * Integer.parseInt(lockPeriod);
                    }
                    predictEarnings = earnings;
                }
            } else {
                earnings = yield * Double.parseDouble(investMoney) / 12 * Integer.parseInt(lockPeriod);
                predictEarnings = earnings;
            }
        }
        // Rounded to exactly two decimals with at least one integer digit, e.g. 73.9726 → "73.97".
        // Only the number part of the line is coloured.
        String predictResult = myformat.format(predictEarnings);
        String income = "预计收益:" + predictResult + "元";
        incomeText.setText(StringUtils.colorSpan(income, "预计收益:".length(), ("预计收益:" + predictResult).length(), getResources().getColor(R.color.text_yellow)));
    }

    /**
     * 查询是否有未支付订单，有则弹框提示，无则校验实名后提交投资
     */

    private void checkUnpaidOrder() {
        // Asks for a single record (start 0, limit 1) of type 2. handleUnpaidOrderResult only
        // tests whether the Rows text is blank.
        String checkOrderUrl = AppConfig.BASE_URL + "/app/appacc_findReturn.action";

        RequestParams params = new RequestParams(checkOrderUrl);
        params.addBodyParameter("start", "0");
        params.addBodyParameter("limit", "1");
        params.addBodyParameter("type", "2");

        // The progress dialog was shown by the confirm click. The error and no-network callbacks
        // only dismiss it, which ends the purchase attempt at this point.
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onError2(HttpException ex) {
                //网络请求失败
                DialogHelper.dismissDialog();
            }

            @Override
            public void onSuccess2(JSONObject responseJson) {
                handleUnpaidOrderResult(responseJson);
            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onNoNetwork() {
                //未联网的代码逻辑处理
                DialogHelper.dismissDialog();
            }
        });
    }

    private void handleUnpaidOrderResult(JSONObject responseJson) {
        // The dialog is dismissed before either branch, so the real-name prompt or submitInvest
        // runs without the progress dialog.
        DialogHelper.dismissDialog();
        String unorder = responseJson.optString("Rows");
        // Only whether the Rows text is blank is tested, not what it contains.
        if (StringUtils.isBlank(unorder)) {
            //没有未支付订单，请求对应的校验方法
            dispatchInvest();
        } else {
            //有未支付订单，弹出提示框
            DialogHelper.showTwoButtonDialogWithText(InvestConfirmActivity.this,
                    "您有未支付订单",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Continuing the purchase runs the same real-name check and submission
                            // as the path with no unpaid order.
                            dispatchInvest();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The other button opens the order query screen and leaves this screen
                            // on the stack.
                            Intent intent = new Intent();
                            intent.setClass(InvestConfirmActivity.this, MyMoneyReturnedQueryActivity1.class);
                            startActivity(intent);
                        }
                    }, "继续购买", "去支付");
        }
    }

    //先校验用户的实名状态，在提交购买
    private void dispatchInvest() {
        //未实名的状态
        if (!BaseAplication.getInstance().isRealNameVerified()) {
            // Unverified users get the certification prompt. submitInvest, and with it amount
            // validation, runs only for verified users.
            promptCertification();
        } else {
            //实名的状态
            submitInvest();
        }
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        DecimalFormat myformat = new DecimalFormat("#####0.00");
        productId = intent.getStringExtra("productID");// 产品信息ID传递过来
        type = intent.getStringExtra("type");//判断车贷抵押和信用贷的类型
        productType = intent.getStringExtra("productType");
        reAmount = intent.getStringExtra("reAmount");//可投资金额
        predictEarnings = intent.getDoubleExtra("predictEarnings", 0);//预计收益
        backMultiple = intent.getStringExtra("backMultiple");//传入同期银行型的倍数
        newUserBid = intent.getBooleanExtra("newuserBid", false);
        maxAmount = intent.getDoubleExtra("maxAmount", 0);
        hasVoucher = intent.getBooleanExtra("useVou", false);//是否支持红包
        minAmount = intent.getStringExtra("minAmount");

        // An empty minimum becomes "0" so that the prompt text and validation have a number to
        // use.
        if (StringUtils.isEmpty2(minAmount)) {
            minAmount = "0";
        }
        titleText.setText(getResources().getString(R.string.invset_confirm));
        // The default amount is the caller's "money" extra. Otherwise it is the smaller of
        // reAmount and maxAmount, truncated to an integer: reAmount "5000.5" with maxAmount 2000
        // gives "2000", and with maxAmount 8000 gives "5000".
        String defaultMoney = intent.getStringExtra("money");
        if (!StringUtils.isBlank(defaultMoney)) {
            moneyInput.setText(defaultMoney);
        } else {
            if (!StringUtils.isBlank(reAmount)) {
                if (Double.parseDouble(reAmount) > maxAmount) {
                    // When maxAmount is 0 and reAmount is positive, this gives "0", which later
                    // selects the no-limit wording.
                    defaultMoney = (int) maxAmount + "";
                } else {
                    defaultMoney = (int) Double.parseDouble(reAmount) + "";
                }
                moneyInput.setText(defaultMoney);
            } else {
                defaultMoney = "0";
            }
        }

        // The displayed maximum is the cap when the cap is below reAmount, unless the cap is 0.
        // For example, reAmount "3000" with maxAmount 1000 shows "1000"; with maxAmount 0 it shows
        // "3000".
        String showAmount = reAmount;

        if (Double.parseDouble(reAmount) > maxAmount) {
            showAmount = (int) maxAmount + "";
            if("0".equals(showAmount)) {
                showAmount = reAmount;
            }
        }

        showAmount = NumberFormatUtils.toRoundedTwoDecimalString(showAmount);

        String cappedText;//限购提示
        String uncappedText;//不限购提示
        String maxAmountText;//最多可购金额
        uncappedText = minAmount + "元起购，本产品不限购";
        cappedText = minAmount + "元起购，本次最多可购";
        maxAmountText = showAmount + "元";
        // A zero default amount selects the "不限购" wording and leaves maxAmountPromptText untouched.
        // In both texts only the leading number is coloured, e.g. "100" in "100元起购…".
        if (Double.parseDouble(defaultMoney) == 0) {
            minAmountPromptText.setText(StringUtils.colorSpan(uncappedText, 0, minAmount.length(), Color.parseColor("#ff4544")));
        } else {
            minAmountPromptText.setText(StringUtils.colorSpan(cappedText, 0, minAmount.length(), Color.parseColor("#ff4544")));
            maxAmountPromptText.setText(StringUtils.colorSpan(maxAmountText, 0, showAmount.length(), Color.parseColor("#ff4544")));
        }

        // Type "2" gets the interest-first repayment text; every other value, including the
        // default "1", gets one repayment at maturity.
        if (type.equals("2")) {
            repayMethodText.setText("回款方式：先息后本");
        } else {
            repayMethodText.setText("回款方式：到期一次性回款");
        }

        //实际支付为defaultMoney
        showActualPayment(defaultMoney);

        // Shows the caller's estimate. showPredictIncome is not run here because the text watcher
        // is not attached yet.
        String result = myformat.format(predictEarnings);
        String income = "预计收益:" + result + "元";
        incomeText.setText(StringUtils.colorSpan(income, "预计收益:".length(), ("预计收益:" + result).length(), getResources().getColor(R.color.text_yellow)));
        // The bank-multiple text is left as laid out when no multiple is passed.
        if (!StringUtils.isEmpty2(backMultiple)) {
            String bankDate = "，是银行的" + backMultiple + "倍";
            bankMultipleText.setText(StringUtils.colorSpan(bankDate, "，是银行的".length(), ("，是银行的" + backMultiple).length(), getResources().getColor(R.color.text_yellow)));
        }

        // Without voucher support the row shows 不支持红包 and gets no listener, so the red packet
        // chooser cannot be opened from this screen.
        if (!hasVoucher) {
            checkRedPacketText.setText("不支持红包");
            redPacketText.setVisibility(View.INVISIBLE);
        } else {
            redPacketText.setVisibility(View.VISIBLE);
            redPacketLayout.setOnClickListener(clickListener);
        }

        ProductListEveryDayDetailBean everyDayDetailBean = AppDataStore.getInstance().getEveryDayDetail();
        //年化收益
        String myResult = myformat.format(Float.parseFloat(everyDayDetailBean.Rows.get(0).yield) * 100) + "%";
        SpannableString spannableString = new SpannableString(myResult);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
        spannableString.setSpan(sizeSpan, myResult.length() - 4, myResult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String yieldRate = "年化收益" + spannableString;
        yearEarningsText.setText(StringUtils.colorSpan(yieldRate, "年化收益".length(), ("年化收益" + spannableString).length(), getResources().getColor(R.color.red4)));

        String days = everyDayDetailBean.Rows.get(0).lockPeriod;
        String date = "投资期限：" + days + "天";
        deadlineText.setText(StringUtils.colorSpan(date, "投资期限：".length(), ("投资期限：" + days).length(), getResources().getColor(R.color.text_yellow)));

        // The extra-rate badge is made visible only for a non-zero addYield, e.g. "0.01" →
        // "+1.00%".
        if (Float.parseFloat(everyDayDetailBean.Rows.get(0).addYield) != 0) {
            addInterestText.setVisibility(View.VISIBLE);
            addInterestText.setText("+" + myformat.format(Float.parseFloat(everyDayDetailBean.Rows.get(0).addYield) * 100) + "%");
        }

        //产品标签
        if (newUserBid) {
            // New-user products get the white 新手专享 tag. The circle shows 押 for car-loan products,
            // otherwise 押 or 信 according to type.
            labelText.setVisibility(View.VISIBLE);
            labelText.setTextColor(getResources().getColor(R.color.white));
            labelText.setBackgroundResource(R.drawable.shape_label_newbie);
            labelText.setText("新手专享");
            if (everyDayDetailBean.Rows.get(0).carLoanPro == true) {
                circleLabelText.setVisibility(View.VISIBLE);
                circleLabelText.setTextColor(getResources().getColor(R.color.white));
                circleLabelText.setBackgroundResource(R.drawable.shape_label_circle_newbie);
                circleLabelText.setText("押");
            } else {
                circleLabelText.setVisibility(View.VISIBLE);
                circleLabelText.setTextColor(getResources().getColor(R.color.white));
                circleLabelText.setBackgroundResource(R.drawable.shape_label_circle_newbie);

                //判断车贷还是信用贷
                if (type.equals("2")) {
                    circleLabelText.setText("押");
                } else {
                    circleLabelText.setText("信");
                }
            }
        } else {
            // Other products with needlabel show the server's label text in blue, with the same
            // circle rule.
            if (everyDayDetailBean.Rows.get(0).needlabel) {
                labelText.setVisibility(View.VISIBLE);
                labelText.setText(everyDayDetailBean.Rows.get(0).label);
                labelText.setTextColor(getResources().getColor(R.color.list_blue));
                labelText.setBackgroundResource(R.drawable.shape_label_action);
                if (everyDayDetailBean.Rows.get(0).carLoanPro == true) {
                    circleLabelText.setVisibility(View.VISIBLE);
                    circleLabelText.setTextColor(getResources().getColor(R.color.list_blue));
                    circleLabelText.setBackgroundResource(R.drawable.shape_label_circle_action);
                    circleLabelText.setText("押");
                } else {
                    circleLabelText.setVisibility(View.VISIBLE);
                    circleLabelText.setTextColor(getResources().getColor(R.color.list_blue));
                    circleLabelText.setBackgroundResource(R.drawable.shape_label_circle_action);

                    //判断车贷还是信用贷
                    if (type.equals("2")) {
                        circleLabelText.setText("押");
                    } else {
                        circleLabelText.setText("信");
                    }
                }
            } else {
                //非新手标且不需要活动标签
                if (everyDayDetailBean.Rows.get(0).carLoanPro == true) {
                    // Without a label the circle is hidden and the main tag names the loan kind:
                    // 车押标 for car loans, otherwise 抵押贷 or 信用贷 according to type.
                    circleLabelText.setVisibility(View.GONE);

                    labelText.setVisibility(View.VISIBLE);
                    labelText.setTextColor(getResources().getColor(R.color.list_blue));
                    labelText.setBackgroundResource(R.drawable.shape_label_action);
                    labelText.setText("车押标");
                } else {
                    circleLabelText.setVisibility(View.GONE);

                    labelText.setVisibility(View.VISIBLE);
                    labelText.setTextColor(getResources().getColor(R.color.list_blue));
                    labelText.setBackgroundResource(R.drawable.shape_label_action);
                    if (type.equals("2")) {
                        labelText.setText("抵押贷");
                    } else {
                        labelText.setText("信用贷");
                    }
                }
            }
        }
    }

    //实际支付金额
    private void showActualPayment(String result) {
        // Empty input leaves the current text unchanged; the watcher passes "0" when it wants to
        // reset the line.
        if (StringUtils.isEmpty2(result)) return;
        String price;
        DecimalFormat myformat = new DecimalFormat("#####0.00");
        // Formats to two decimals, e.g. "980.0" → "980.00" and "1000" → "1000.00".
        price = myformat.format(Double.parseDouble(result));
        String factPay = "实际支付" + price + "元";
        factPayText.setText(StringUtils.colorSpan(factPay, "实际支付".length(), ("实际支付" + price).length(), getResources().getColor(R.color.text_yellow)));
    }

    //提交购买产品的数据
    private void submitInvest() {
        // Validation re-reads moneyInput into investMoney, so the amount sent is the one just
        // checked.
        if (!validateInvestAmount()) {
            return;
        }

        String url;//请求的地址
        // Type "2" always uses the car-loan endpoint; otherwise productType picks it. An unmatched
        // productType gives an empty path, so the request goes to BASE_URL itself.
        if (type.equals("2")) {
            url = "/app/appbiz_carLoanBid.action";
        } else {
            url = resolveInvestPath();
        }

        String route = AppConfig.BASE_URL + url;
        RequestParams params = new RequestParams(route);
        params.addBodyParameter("amount", investMoney);
        params.addBodyParameter("id", productId);
        // PFT0003 is the same requestType that submitInvestPayment puts into its map; recharges
        // use PFT0001.
        params.addBodyParameter("requestType", "PFT0003");
        params.addBodyParameter("idfa", UserInfo.getInstance().getImei());
        // The voucher id is read from AppDataStore when the request is sent, so it is the packet
        // last picked in the chooser.
        if(voucherSelected){
            params.addBodyParameter("voucherid", AppDataStore.getInstance().getRedPacket().getId());

        }
        // The error and no-network callbacks do nothing here; the progress dialog was already
        // dismissed in handleUnpaidOrderResult.
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onError2(HttpException ex) {
                //网络请求失败的逻辑处理
            }

            @Override
            public void onSuccess2(JSONObject responseJson) {
                //网络请求成功的逻辑处理
                handleInvestResponse(responseJson);
            }

            @Override
            public void onFinished2() {
                //网络请求完成逻辑处理

            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
                //网络请求过程的逻辑处理

            }

            @Override
            public void onNoNetwork() {
                //未联网的代码逻辑处理
            }
        });
    }

    //购买投资的结果
    protected void handleInvestResponse(JSONObject responseJson) {
        DialogHelper.dismissDialog();
        // The checks run in this order: result "true" goes to payment, code 2 offers a recharge,
        // code 1 asks for real-name verification, and anything else shows msg.
        if ("true".equals(responseJson.optString("result"))) {
            //调起sdk支付
            submitInvestPayment(responseJson);
        } else if(responseJson.optInt("code") == 2){  //充值
            //是否充值
            DialogHelper.showTwoButtonDialog(InvestConfirmActivity.this, responseJson.optString("msg"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRechargeDialog(null, null);
                }
            }, null);
        }else if (responseJson.optInt("code") == 1) {
            //未实名的跳转
            promptCertification();
        } else {
            //提示信息
            DialogHelper.showOneButtonFinishDialog(responseJson.optString("msg"), null);
        }

    }

    //弹出的充值窗口
    public void showRechargeDialog(final View.OnClickListener onClickListener, final View.OnClickListener cancelOnClickListener) {
        // The dialog cannot be cancelled, so only its own buttons close it. The two listeners are
        // optional hooks that those buttons run.
        final Dialog rechargeDialog = new Dialog(this, R.style.ProcessThemeDialog);
        LinearLayout rechargeLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.process_dialog_input3, null);
        setupRechargeDialog(rechargeLayout, "请输入充值金额", onClickListener, cancelOnClickListener, rechargeDialog);
        rechargeDialog.setContentView(rechargeLayout);
        rechargeDialog.setCancelable(false);
        rechargeDialog.show();
    }

    /**
     * dialog 中的控件的设置
     *
     * @param rechargeLayout
     * @param text                  控制标题
     * @param onClickListener       点击充值
     * @param cancelOnClickListener 点击取消
     * @param rechargeDialog
     */
    private void setupRechargeDialog(View rechargeLayout, String text, final View.OnClickListener onClickListener, final View.OnClickListener cancelOnClickListener, final Dialog rechargeDialog) {
        TextView rechargeButton = rechargeLayout.findViewById(R.id.bt_process_dialog_confirm1);//充值
        final EditText recharMoneyInput = rechargeLayout.findViewById(R.id.et_input_dialog);//输入金额
        TextView withDrawTitleText = rechargeLayout.findViewById(R.id.tv_process_dialog_two_button_title);//标题
        TextView cancelButton = rechargeLayout.findViewById(R.id.bt_process_dialog_cancel);//取消
        TextView hintText = rechargeLayout.findViewById(R.id.Withdraw_hint);//提示信息
        TextView Withdraw = rechargeLayout.findViewById(R.id.recharge_min_process_dialog_input3);//提示信息

        //设置大小
        LinearLayout buttonLayout = rechargeLayout.findViewById(R.id.ll_process_dialog_two_button_root);
        //获取控件的相关参数，diaolog的大小
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        // The width is five sixths of AppConfig.screenWidth in integer arithmetic, e.g. 1080 → 900
        // pixels.
        layoutParams.width = AppConfig.screenWidth * 5 / 6;
        buttonLayout.setLayoutParams(layoutParams);

        withDrawTitleText.setText(text);
        recharMoneyInput.setHint("充值手续费由平台承担。");
        hintText.setText("若遇充值高峰，将稍有延时，请谅解。");
        // The minimum line is shown only when AppConfig.rechargeMin is non-zero; 0 stands for no
        // known minimum.
        if (AppConfig.rechargeMin!=0) {
            Withdraw.setVisibility(View.VISIBLE);
            Withdraw.setText("充值金额最低" + AppConfig.rechargeMin + "元");
        }
        recharMoneyInput.setHintTextColor(getResources().getColor(R.color.gray13));
        hintText.setVisibility(View.VISIBLE);
        recharMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //监听输入金额的输入
                //输入的是带小数的
                if((recharMoneyInput.getText().toString().indexOf(".")>=0)
                        &&(recharMoneyInput.getText().toString().indexOf(".",recharMoneyInput.getText().toString().indexOf(".")+1)>0)){
                    // A second decimal point is removed by dropping the last character, e.g.
                    // "1.2." → "1.2". The setText call re-enters this watcher.
                    recharMoneyInput.setText(recharMoneyInput.getText().toString().substring(0,recharMoneyInput.getText().toString().length()-1));
                    recharMoneyInput.setSelection(recharMoneyInput.getText().toString().length());
                }
                if(recharMoneyInput.getText().toString().indexOf(".")==0){
                    // A leading point is removed the same way, e.g. "." → "".
                    recharMoneyInput.setText(recharMoneyInput.getText().toString().substring(0,recharMoneyInput.getText().toString().length()-1));
                }
                if((recharMoneyInput.getText().toString().length()>1)
                        &&(recharMoneyInput.getText().toString().indexOf("0")==0)
                        &&(recharMoneyInput.getText().toString().indexOf(".")!=1)){
                    // A leading zero may only be followed by a point: "05" becomes "0", while
                    // "0.5" is kept.
                    recharMoneyInput.setText(recharMoneyInput.getText().toString().substring(0,recharMoneyInput.getText().toString().length()-1));
                    recharMoneyInput.setSelection(recharMoneyInput.getText().toString().length());
                }
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // With more than two decimals, the character at the third decimal place is deleted
                // from the Editable, e.g. "12.345" → "12.34".
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The optional listener runs before validation, whether or not the amount is then
                // accepted.
                if (!StringUtils.isBlank(onClickListener)) {
                    onClickListener.onClick(v);
                }
                //获取编辑框金额
                rechargeMoney = recharMoneyInput.getText().toString();
                //判断是否为空
                if (StringUtils.isEmpty2(rechargeMoney)) {
                    DialogHelper.showOneButtonFinishDialog("输入不能为空", null);
                } else if (!StringUtils.isNumber(rechargeMoney) || Double.parseDouble(rechargeMoney) <= 0) {
                    DialogHelper.showOneButtonFinishDialog("金额输入错误", null);
                } else if((Double.parseDouble(rechargeMoney) < AppConfig.rechargeMin)&&(AppConfig.rechargeMin != 0)){
                    // A rechargeMin of 0 turns this check off. With a minimum of 100, "50" is
                    // refused and the dialog stays open.
                    DialogHelper.showOneButtonFinishDialog("充值金额最低"+AppConfig.rechargeMin+"元", null);
                } else {
                    // The dialog closes only after a valid amount has been sent; submitRecharge
                    // reads the rechargeMoney set above.
                    submitRecharge();
                    if (!StringUtils.isBlank(rechargeDialog) && rechargeDialog.isShowing()) {
                        rechargeDialog.dismiss();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog first and then runs the optional hook.
                if (!StringUtils.isBlank(rechargeDialog) && rechargeDialog.isShowing()) {
                    rechargeDialog.dismiss();
                }
                if (!StringUtils.isBlank(cancelOnClickListener)) {
                    cancelOnClickListener.onClick(v);
                }
            }
        });
    }

    //提交充值信息
    private void submitRecharge() {
        // Without a network the request is not sent and no progress dialog is shown.
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.network_exception), null);
            return;
        }
        DialogHelper.showProcessDialog();
        String url = AppConfig.BASE_URL + "/app/appbiz_recharge.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("pay", rechargeMoney);
        params.addBodyParameter("bankCode", "cz");//充值
        // PFT0001 is also the requestType that handleRechargeResponse puts into the recharge map.
        params.addBodyParameter("requestType", "PFT0001");
        params.addBodyParameter("idfa", UserInfo.getInstance().getImei());
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onError2(HttpException ex) {
                //网络请求失败的逻辑处理
                if (ex == null) {
                    // The network message is shown only when the callback receives no exception
                    // object.
                    DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.network_exception), null);
                }
            }

            @Override
            public void onSuccess2(JSONObject responseJson) {
                //网络请求成功的逻辑处理
                handleRechargeResponse(responseJson);
            }

            @Override
            public void onFinished2() {
                //网络请求完成逻辑处理

            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
                //网络请求过程的逻辑处理

            }

            @Override
            public void onNoNetwork() {
                //未联网的代码逻辑处理
            }
        });

    }

    //请求充值接口，返回信息处理
    private void handleRechargeResponse(JSONObject responseJson) {
        DialogHelper.dismissDialog();
        if ("true".equals(responseJson.optString("result"))) {
            //调起sdk端支付
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("requestType", "PFT0001");
            map.put("requestId", responseJson.optString("requestId"));
            map.put("merchantCode", responseJson.optString("merchantCode"));
            map.put("userIdIdentity", responseJson.optString("userIdIdentity"));
            map.put("sum", responseJson.optString("sum"));
            map.put("payType", responseJson.optString("payType"));
            map.put("subledgerList", responseJson.optString("subledgerList"));
            // The main account fields are passed on only for payType "0"; any other payType sends
            // them as empty strings.
            if ("0".equals(responseJson.optString("payType"))) {
                map.put("mainAccountType", responseJson.optString("mainAccountType"));
                map.put("mainAccountCode", responseJson.optString("mainAccountCode"));
            }else{
                map.put("mainAccountType", "");
                map.put("mainAccountCode", "");
            }

            map.put("passThrough", responseJson.optString("passThrough"));
            map.put("noticeUrl", responseJson.optString("noticeUrl"));
            map.put("successReturnUrl", responseJson.optString("successReturnUrl"));
            map.put("failReturnUrl", responseJson.optString("failReturnUrl"));
            map.put("signature", responseJson.optString("signature"));
            // Set before the hand-off so that b treats the next success result as a recharge and
            // keeps the user on this screen.
            rechargeStep ="2";
            // The map goes to getSdk().a with this activity as the remaining three arguments, the
            // same call that submitInvestPayment makes.
            BaseAplication.getInstance().getSdk().a(map, this, this, this);
        } else {
            DialogHelper.showOneButtonFinishDialog(responseJson.optString("msg"), null);
            // A rechargeMin in a failure response updates the static minimum in AppConfig, which
            // the next recharge dialog shows and enforces.
            if (!StringUtils.isEmpty2(responseJson.optString("rechargeMin"))){
                AppConfig.rechargeMin = responseJson.optInt("rechargeMin");
            }
        }
    }

    //封装购买产品的数据
    private void submitInvestPayment(JSONObject jsonObject) {
        // Builds the purchase map from the bid response in the same way as the recharge map, but
        // with project fields and no payType. rechargeStep is left unchanged here.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("requestType", "PFT0003");
        map.put("requestId", jsonObject.optString("requestId"));
        map.put("merchantCode", jsonObject.optString("merchantCode"));
        map.put("userIdIdentity", jsonObject.optString("userIdIdentity"));
        map.put("sum", jsonObject.optString("sum"));
        map.put("projectCode", jsonObject.optString("projectCode"));
        // Kept for refreshOrderStatus, which b triggers through resultHandler when the result code
        // is "00000".
        projectCode = jsonObject.optString("projectCode");
        map.put("projectDescription", jsonObject.optString("projectDescription"));
        map.put("projectSum", jsonObject.optString("projectSum"));
        map.put("giftFlag", jsonObject.optString("giftFlag"));
        map.put("subledgerList", jsonObject.optString("subledgerList"));
        map.put("noticeUrl", jsonObject.optString("noticeUrl"));
        map.put("successReturnUrl", jsonObject.optString("successReturnUrl"));
        map.put("failReturnUrl", jsonObject.optString("failReturnUrl"));
        map.put("signature", jsonObject.optString("signature"));
        BaseAplication.getInstance().getSdk().a(map, this, this, this);
    }

    //获取不同投资产品的接口地址
    private String resolveInvestPath() {
        // Starts empty, so an unmatched productType returns "". Because equals is called on the
        // literals, a null productType also gives "".
        String investBasePath = "";
        if ("carfinancial".equals(productType)) {
            investBasePath = "/app/appbiz_carLoanBid.action";
        } else if ("marklist".equals(productType)) {
            investBasePath = "/app/appbiz_tenderBid.action";
        } else if ("everyday".equals(productType)) {
            investBasePath = "/app/appbiz_financeBid.action";
        }
        return investBasePath;
    }

    //验证投标金额
    private boolean validateInvestAmount() {
        //获取输入投资金额
        investMoney = moneyInput.getText().toString().trim();
        // isNumber rejects empty and partial input before any of the parseDouble calls below.
        if (!StringUtils.isNumber(investMoney)) {
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.subscribe_input_not_null), null);
            return false;
        }
        //判断投标金额
        if (Double.parseDouble(reAmount) > Double.parseDouble(minAmount)) {
            //可投金额>起投金额
            if (Double.parseDouble(investMoney) < Double.parseDouble(minAmount)) {
                // Example with minAmount 100 and reAmount 10000: 80 fails here, 120 fails the
                // multiple-of-50 check, and 150 passes.
                DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.input_money_not_low_fifty), null);
                return false;
            }
            // The % operator on doubles also catches decimals: 150.5 % 50 is 0.5, so 150.5 is
            // refused.
            if (Double.parseDouble(investMoney) % 50 != 0) {
                DialogHelper.showOneButtonFinishDialog("投标金额必须是50的整数倍！", null);
                return false;
            }
        } else {
            //投资金额 =可投金额
            if (Double.parseDouble(reAmount) != Double.parseDouble(investMoney)) {
                // When the remaining amount is at most the minimum, only the exact remainder is
                // accepted. For example, reAmount 80 with minAmount 100 allows only 80, and the
                // multiple-of-50 rule does not apply.
                DialogHelper.showOneButtonFinishDialog("当可投金额小于起投金额时，投标金额必须等于可投金额", null);
                return false;
            }
        }
        //可投金额>=投资金额
        if (Double.parseDouble(investMoney) > Double.parseDouble(reAmount)) {
            DialogHelper.showOneButtonFinishDialog("投标金额不能大于可投金额！", null);
            return false;
        }
        // For new-user products a zero maxAmount means no cap; otherwise, for example, maxAmount
        // 1000 refuses 1050.
        if (newUserBid) {
            //当为新手标
            if (StringUtils.isBlank(maxAmount) || maxAmount == 0) {
                return true;
            }
            if (Double.parseDouble(investMoney) > maxAmount) {
                DialogHelper.showOneButtonFinishDialog("输入金额不能大于新手标购买上限", null);
                return false;
            }
        }
        return true;
    }

    private void initView() {
        // Without stored product detail the screen finishes at once, and onCreate returns before
        // initFromIntent and addClick.
        if (StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail())) {
            finish();
            return;
        }

        String userName = "";
        // The name falls back to 天天理财 when StringUtils.isBlank judges the rows, or the first row,
        // to be blank.
        if (StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail().Rows) || StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0))) {
            userName = "天天理财";
        } else {
            userName = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).name;
        }
        productNameText.setText(userName);
        leftOption.setBackgroundResource(R.drawable.left_arrows);
        FontManager.getInstance().applyFont(minAmountPromptText, maxAmountPromptText, incomeText, bankMultipleText, factPayText, moneyInput);
        adjustTitleHeight(moreMessageTitleLayout);

        //理财协议添加标记
        protocolDescriptionText.setText(Html.fromHtml("<u>《理财认购协议》</u>"));
    }

    //刷新订单状态
    private void refreshOrderStatus() {
        // Sends the projectCode saved by submitInvestPayment. The error callback and both success
        // outcomes open the order query screen; the no-network callback does nothing.
        String refreshUrl = AppConfig.BASE_URL + "/app/appbiz_refreshOrder.action";
        RequestParams params = new RequestParams(refreshUrl);
        params.addBodyParameter("projectCode", projectCode);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onError2(HttpException ex) {
                //网络请求失败的逻辑处理
                Intent intent = new Intent();
                intent.setClass(InvestConfirmActivity.this, MyMoneyReturnedQueryActivity1.class);
                startActivity(intent);
            }

            @Override
            public void onSuccess2(JSONObject responseJson) {
                //网络请求成功的逻辑处理
                DialogHelper.dismissDialog();
                String result = responseJson.optString("result");
                // Only a true result also finishes the other activities, after the query screen
                // has been started.
                if ("true".equals(result)) {
                    Intent intent = new Intent();
                    intent.setClass(InvestConfirmActivity.this, MyMoneyReturnedQueryActivity1.class);
                    startActivity(intent);
                    BaseAplication.getInstance().finishActivitiesExceptMain();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(InvestConfirmActivity.this, MyMoneyReturnedQueryActivity1.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFinished2() {
                //网络请求完成逻辑处理
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
                //网络请求过程的逻辑处理
            }

            @Override
            public void onNoNetwork() {
                //未联网的代码逻辑处理
            }
        });
    }

    /**
     * Shared by the title buttons, the protocol link, the confirm button, the money input and,
     * when vouchers are supported, the red packet row. Ids without a case do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //判断如果是重复点击
            if (StringUtils.isFastClick()) {
                // Rapid repeat taps, as judged by StringUtils.isFastClick, are dropped before any
                // action runs.
                return;
            }
            Intent intent;//意图
            switch (v.getId()) {
                //返回上个界面
                case R.id.tv_home_page_left_option:
                    finish();
                    break;
                //跳转消息通知界面
                case R.id.tv_home_page_right_option:
                    intent = new Intent();
                    intent.setClass(InvestConfirmActivity.this, MoreMessageNotice.class);
                    startActivity(intent);
                    break;
                //理财认购协议
                case R.id.tv_invest_confirm_protocol_description:
                    intent = new Intent();
                    intent.setClass(InvestConfirmActivity.this, MyMoneyProtocolActivity.class);
                    intent.putExtra("type", "0");
                    startActivity(intent);
                    break;
                case R.id.bt_invest_confirm_button:
                    // Without the agreement checked, the dialog is shown and break skips the order
                    // check.
                    if (!protocolCheckBox.isChecked()) {
                        DialogHelper.showOneButtonFinishDialog("请选择同意理财认购协议", null);
                        break;
                    }

                    // The progress dialog stays up until a callback in checkUnpaidOrder or
                    // handleUnpaidOrderResult dismisses it.
                    DialogHelper.showProcessDialog();
                    //调用有无未支付订单接口，有未支付订单显示弹框，无未支付订单提交购买接口
                    //判断有无订单----->判断有无实名
                    checkUnpaidOrder();
                    break;

                //点击加号红包使用界面
                case R.id.rl_invest_confirm_red_packet:
                    // Validation runs first so that the chooser receives a checked amount in
                    // investMoney; an invalid amount returns before any screen opens.
                    if (!validateInvestAmount()) {
                        return;
                    }
                    if (BaseAplication.getInstance().isLoggedIn()) {
                        intent = new Intent();
                        intent.putExtra("from", "InvestConfirmActivity");
                        intent.putExtra("money", investMoney);
                        intent.putExtra("productID", productId);
                        intent.setClass(InvestConfirmActivity.this, MyMoneyRedPacket.class);
                        // Request code 0; the chooser's result codes 1 and 2 are handled in
                        // onActivityResult.
                        startActivityForResult(intent, 0);
                    } else {
                        intent = new Intent();
                        intent.putExtra("showArrows", true);
                        intent.setClass(InvestConfirmActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * 复写onActivityResult 获取传递的value值，区分界面的返回值
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!StringUtils.isBlank(resultCode)) {
            // Result code 1 means a packet was chosen. Its data is read from AppDataStore, not
            // from the returned Intent.
            if (resultCode == 1) {
                redPacketText.setVisibility(View.VISIBLE);
                checkRedPacketText.setText(AppDataStore.getInstance().getRedPacket().getAmount() + "元");
                voucherSelected = true;
                MyMoneyRedPacketListBean.RowsBean selectRedpacket = AppDataStore.getInstance().getRedPacket();
                if (!StringUtils.isEmpty2(investMoney)) {
                    //剩余可用的红包金额
                    double money = Double.parseDouble(investMoney);
                    if (!StringUtils.isEmpty2(selectRedpacket.getAmount())) {
                        // A type 3 packet is a rate increase: the label shows it as a percentage
                        // and the full amount is paid.
                        if (selectRedpacket.getType() == 3) {
                            checkRedPacketText.setText("加息"+ StringUtils.percentSpan(selectRedpacket.getAmount()));
                            showActualPayment(investMoney);
                        } else {
                            // Other packets are subtracted from the payment. For example, 1000
                            // with a 20 packet gives "980.0", which is shown as 980.00.
                            showActualPayment(money - Double.parseDouble(selectRedpacket.getAmount()) + "");
                        }
                    } else {
                        showActualPayment(investMoney);
                    }
                }
            } else {
                // Result code 2 clears the choice and shows the full amount again.
                if (resultCode == 2) {
                    checkRedPacketText.setText(getResources().getString(R.string.select_red_packet));
                    redPacketText.setVisibility(View.VISIBLE);
                    voucherSelected = false;
                    showActualPayment(investMoney);
                }
            }
            // The income is recomputed for every result code that reaches this line, using the
            // updated voucherSelected.
            showPredictIncome(investMoney);
        }
    }

    private void promptCertification() {
        // Confirming opens MyMoneyCertificationActivity; the second listener is null.
        DialogHelper.showTwoButtonDialog(this, getResources().getString(R.string.choose_certification),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(InvestConfirmActivity.this, MyMoneyCertificationActivity.class);
                        startActivity(intent);
                    }
                }, null);
    }

    /**
     * 取消红包数据
     */
    private void cancelRedPacket() {
        // Only the label and the flag are reset; the packet stored in AppDataStore is kept.
        checkRedPacketText.setText(getResources().getString(R.string.select_red_packet));
        voucherSelected = false;
    }

    //选择红包
    private void selectRedPacket() {
        checkRedPacketText.setText(getResources().getString(R.string.select_red_packet));
        voucherSelected = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightOption);
    }

    @Override
    public void b(String s) {
        // Parses the JSON result string it receives; text that does not parse is logged and
        // ignored.
        JSONObject responseJson = null;
        try {
            responseJson = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Result "1" is a success. After a recharge (rechargeStep "2") the step is reset and the
        // user stays here to buy; otherwise the order query screen opens and other activities are
        // finished.
        if (("1").equals(responseJson.optString("result"))) {
            //充值的回调只重置步骤，购买的回调跳转到订单查询页面
            if(rechargeStep.equals("2")){
                rechargeStep = "1";
            }else {
                Intent intent = new Intent();
                intent.setClass(this, MyMoneyReturnedQueryActivity1.class);
                startActivity(intent);
                BaseAplication.getInstance().finishActivitiesExceptMain();
            }
        } //按返回的结果码处理
        else {

            // Other results are routed by msg.result through resultHandler: "00000" refreshes the
            // order status, "00001" posts what 1, and any other code posts what 2 with its text
            // from ErrorCodeMap.
            if (("00000").equals(responseJson.optJSONObject("msg").optString("result"))) {
                resultHandler.sendEmptyMessage(0);
            } else if (("00001").equals(responseJson.optJSONObject("msg").optString("result"))) {
                resultHandler.sendEmptyMessage(1);
            } else {
                // Message.obtain takes a message from the shared pool. obj carries the mapped
                // error text, and what 2 makes the handler finish other activities and open the
                // order query screen.
                Message message = Message.obtain();
                message.obj = ErrorCodeMap.errorMessages.get(responseJson.optJSONObject("msg").optString("result"));
                message.what = 2;
                resultHandler.sendMessage(message);
            }
        }
    }
}
