/*
 * Shows the detail screen for the first product row held in AppDataStore's every-day detail:
 * yield, amounts, sold-progress bar, labels and three switchable tabs. onCreate picks a layout by
 * screen density and injects the views. It then runs initViews, addClick and showProductInfo, in
 * that order, because showProductInfo reads the sale status that addClick stores. A
 * pull-to-refresh posts the detail request and, on success, the invest-record request. The record
 * reply saves both results to AppDataStore and redraws through addClick and showProductInfo. Every
 * field here is filled from AppDataStore, which therefore must hold the detail before this
 * activity starts.
 */
package com.cynetia.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.bean.ProductListEveryDayInvestRecordBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.ScrollViewContainer;
import com.cynetia.data.AppDataStore;
import com.cynetia.fragment.DetailsFragment;
import com.cynetia.fragment.InvestmentRecordFragment;
import com.cynetia.fragment.RiskControlMeasuresFragment;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NumberFormatUtils;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Also acts as the pull-to-refresh listener, so onRefresh is the entry point for reloading the
 * product data from the server.
 */
public class ProductListEveryDayActivity1 extends SwipeBackActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set to true when a swipe refresh starts and never reset in this class; nothing shown here
     * reads it.
     */
    private boolean isRefresh = false;
    @ViewInject(R.id.refresh_root)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView tvLeftOption;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView tvRightOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView tvCenterOption;
    @ViewInject(R.id.tv_product_list_every_day_immediately_buy)
    TextView tvImmediatelyBuy;
    @ViewInject(R.id.tv_product_list_mark_year_earnings_number)
    private TextView tvYearEarnings;
    @ViewInject(R.id.tv_product_list_mark_total1)
    private TextView tvTotalAmount;
    @ViewInject(R.id.tv_product_list_mark_refund_deadline1)
    private TextView tvRemainingAmount;
    @ViewInject(R.id.tv_product_list_car_finanacial_invest_number2)
    private TextView tvInvestNumber;
    @ViewInject(R.id.bt_product_list_every_day_Confirm)
    private LinearLayout llConfirm;
    @ViewInject(R.id.tv_product_list_invest_deadline_show)
    private TextView tvInvestDeadline;
    @ViewInject(R.id.tv_product_list_recycle_date_show)
    private TextView tvRecycleDate;
    @ViewInject(R.id.add_interest_detail)
    private TextView tvAddInterest;
    @ViewInject(R.id.tv_progressbar_number)
    private TextView tvProgressNumber;
    @ViewInject(R.id.rl_progressbar_number)
    private LinearLayout llProgressNumber;
    @ViewInject(R.id.rg_payment_state)
    private RadioGroup rgPaymentState;
    @ViewInject(R.id.rb_product_details)
    private RadioButton rbProductDetails;
    @ViewInject(R.id.rb_product_risk_control_measures)
    private RadioButton rbRiskControl;
    @ViewInject(R.id.rb_product_investment_record)
    private RadioButton rbInvestmentRecord;
    @ViewInject(R.id.product_invest_list_name)
    TextView tvProductName;
    @ViewInject(R.id.tv_product_list_every_day_new_limit)
    TextView tvNewLimit;
    @ViewInject(R.id.iv_state_product_list_one_item)
    TextView tvLabelOne;
    @ViewInject(R.id.iv_state_product_list_three_item)
    TextView tvLabelThree;
    @ViewInject(R.id.iv_state_product_list_two_item)
    TextView tvLabelTwo;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout llTitle;
    @ViewInject(R.id.ll_product_list_every_day_heigh)
    LinearLayout llHeight;
    @ViewInject(R.id.product_invest_Investment_number)
    private TextView tvMinInvest;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.scrollviewcontainer)
    private ScrollViewContainer scrollViewContainer;

    // 投资详情
    DetailsFragment detailsFragment;
    // 风控措施
    RiskControlMeasuresFragment riskControlFragment;
    // 投资记录
    InvestmentRecordFragment investmentRecordFragment;
    /**
     * fragment管理器
     */
    private FragmentManager fragmentManager;
    /**
     * Yield as a fraction parsed from the row's yield string, for example 0.085 for 8.5%;
     * showProductInfo multiplies it by 100 for display and calculateEarnings uses it as an annual
     * rate.
     */
    private float yieldRate;
    /**
     * Kept as text and parsed with Integer.parseInt in calculateEarnings, so it must hold a whole
     * number when earnings are computed.
     */
    private String lockPeriod;
    private String unit;
    /**
     * Kept as the raw amount string from the row; showProductInfo parses it with
     * Double.parseDouble.
     */
    private String totalAmount;
    private String money;
    /**
     * Amount still open for investment, formatted "#0.00" with US symbols so that it parses back
     * as a double and can be stored as the page key for the invest screens.
     */
    private String remainingAmount;
    /**
     * Sale status of the first row, written by addClick; "2" means the product is on sale and the
     * confirm button works.
     */
    private String status;
    private double maxAmount;
    private double predictEarnings;
    private float addYield;
    private boolean newUserBid = false;// 新手标
    private boolean useVoucher = false;// 是否可用优惠券;
    /**
     * Stays empty unless the row carries a non-blank bankTimes value; goToInvest passes it on as
     * "backMultiple".
     */
    private String bankTimes = "";
    // 屏幕的宽度和高度
    int screenWidth;
    int screenHeight;
    // 屏幕密度
    float density;
    int densityDpi;
    /**
     * Static, so it outlives this instance and can be read without a reference to it;
     * showProductInfo overwrites it from the row's carLoanPro flag on every redraw.
     */
    public static boolean isCarLoanProduct = false;

    /**
     * Makes the status bar translucent on KitKat and newer, then lets SystemBarTintManager draw
     * the given drawable behind it.
     */
    @Override
    public void setStatusBarTint(int color) {
        // 状态栏背景由白变为透明
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 使用颜色资源
        tintManager.setStatusBarTintResource(color);
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        // Changes only the translucent-status bit of the window flags and writes the attributes
        // back, leaving every other flag as it was.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the display metrics before setContentView because the layout resource depends on
        // densityDpi; width, height and density are only stored.
        super.onCreate(savedInstanceState);
        // 获取屏幕详细信息
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        // Screens reporting exactly 440 or 560 dpi get the alternate layout; every other density,
        // including nearby values, uses product_list_every_day_activity3.
        if (densityDpi == DisplayMetrics.DENSITY_440 || densityDpi == DisplayMetrics.DENSITY_560) {
            setContentView(R.layout.mi_product_list_every_day_activity);
        } else {
            setContentView(R.layout.product_list_every_day_activity3);
        }
        // xUtils view injection fills every @ViewInject field from the layout just set, so it has
        // to run after setContentView and before any of those fields are used.
        x.view().inject(this);

        initViews();
        // initViews calls finish() when no detail is stored; returning here keeps addClick and
        // showProductInfo from reading a missing first row.
        if (isFinishing()) {
            return;
        }
        addClick();
        showProductInfo();
        setStatusBarTint(R.drawable.statue_bar);
    }

    /**
     * Wires the tab group, the title buttons and the confirm button, and records the sale status.
     * It must run before showProductInfo, which reads status.
     */
    private void addClick() {
        // 底部的切换监听
        rgPaymentState.setOnCheckedChangeListener(checkedChangeListener);
        // Throws if the detail or its Rows list is null or empty; initViews finishes the activity
        // earlier only when the whole detail is blank, not when Rows is empty.
        status = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).status;
        // 返回键
        tvLeftOption.setOnClickListener(clickListener);
        tvRightOption.setOnClickListener(clickListener);
        // Only status "2" leaves the confirm button clickable. Any other value, including null,
        // removes the listener and shows the disabled background.
        if ("2".equals(status)) {
            llConfirm.setOnClickListener(clickListener);
        } else {
            llConfirm.setOnClickListener(null);
            llConfirm.setBackgroundResource(R.drawable.button_confirm_not_select);
        }
    }

    /**
     * 底部按钮的点击效果
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each tab shows its fragment, clears all three tab styles, then highlights only the
            // checked button, so exactly one tab looks selected.
            switch (checkedId) {
                case R.id.rb_product_details:
                    // 项目详情
                    showFragment(0);
                    resetTabStyles();
                    rbProductDetails.setTextColor(getResources().getColor(R.color.text_yellow));
                    rbProductDetails.setBackgroundResource(R.drawable.red_packet_unused);
                    break;
                case R.id.rb_product_risk_control_measures:
                    // 风控措施
                    showFragment(1);
                    resetTabStyles();
                    rbRiskControl.setTextColor(getResources().getColor(R.color.text_yellow));
                    rbRiskControl.setBackgroundResource(R.drawable.red_packet_unused);
                    break;
                case R.id.rb_product_investment_record:
                    // 投资记录
                    showFragment(2);
                    resetTabStyles();
                    rbInvestmentRecord.setTextColor(getResources().getColor(R.color.text_yellow));
                    rbInvestmentRecord.setBackgroundResource(R.drawable.red_packet_unused);
                    break;
            }
        }
    };

    /**
     * One listener shared by the title buttons and the confirm button; it dispatches on the view
     * id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored whenever StringUtils.isFastClick() returns true, so rapid double
            // taps do not open two screens.
            if (!StringUtils.isFastClick()) {
                Intent intent = new Intent();
                switch (view.getId()) {

                    case R.id.tv_home_page_left_option:
                        ProductListEveryDayActivity1.this.finish();
                        break;
                    case R.id.tv_home_page_right_option:
                        intent.setClass(ProductListEveryDayActivity1.this, MoreMessageNotice.class);
                        startActivity(intent);
                        break;
                    case R.id.bt_product_list_every_day_Confirm:
                        // A user who is not logged in is sent to LoginActivity with showArrows
                        // set; a logged-in user goes to FirstInvestConfirmActivity with type "1".
                        if (!BaseAplication.getInstance().isLoggedIn()) {
                            intent.putExtra("showArrows", true);
                            intent.setClass(ProductListEveryDayActivity1.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            intent.setClass(ProductListEveryDayActivity1.this, FirstInvestConfirmActivity.class);
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        }

                        break;
                    case R.id.rl_product_list_car_finanacial_invest_record:
                        intent.setClass(ProductListEveryDayActivity1.this, ProductListEveryDayInvestRecordActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.iv_product_list_every_day_security:
                        intent.setClass(ProductListEveryDayActivity1.this, ProductListEverySecurityExplainActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.rl_product_list_car_finanacial_understand_project:
                        // Passes the first row's id so the project detail screen knows which
                        // product to show.
                        intent.putExtra("productID", AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id);
                        intent.setClass(ProductListEveryDayActivity1.this, ProductProjectDetailActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }
    };

    /**
     * Returns all three tabs to the unselected look: black4 text on a transparent background.
     */
    private void resetTabStyles() {
        rbProductDetails.setTextColor(getResources().getColor(R.color.black4));
        rbProductDetails.setBackgroundResource(R.color.transparent);
        rbRiskControl.setTextColor(getResources().getColor(R.color.black4));
        rbRiskControl.setBackgroundResource(R.color.transparent);
        rbInvestmentRecord.setTextColor(getResources().getColor(R.color.black4));
        rbInvestmentRecord.setBackgroundResource(R.color.transparent);
    }

    /**
     * Hides every existing fragment and then shows the one for position 0, 1 or 2 in the
     * fl_product_invest_list container. Positions 0 and 1 throw away the old fragment and add a
     * fresh one, so their content reloads on each switch. Position 2 keeps its first instance and
     * only shows it again. The transaction is committed with commitAllowingStateLoss, so a switch
     * after the state was saved does not throw, but it may be lost if the activity is restored.
     */
    public void showFragment(int position) {
        // Fragment管理者
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 先隐藏所有的fragment
        hideFragments(transaction);
        switch (position) {
            case 0:
                // 投资详情
                if (detailsFragment != null) {
                    // The hide queued by hideFragments is followed by a remove in the same
                    // transaction, so the old details fragment is detached before its replacement
                    // is added.
                    transaction.remove(detailsFragment);
                }
                detailsFragment = new DetailsFragment();
                transaction.add(R.id.fl_product_invest_list, detailsFragment);
                break;
            case 1:
                // 风控措施
                if (riskControlFragment != null) {
                    transaction.remove(riskControlFragment);
                }
                riskControlFragment = new RiskControlMeasuresFragment();
                transaction.add(R.id.fl_product_invest_list, riskControlFragment);
                break;
            case 2:
                // 投资记录
                if (investmentRecordFragment != null) {
                    // 如果存在则调佣这个Fragment
                    transaction.show(investmentRecordFragment);
                } else {
                    // Created only once; later switches to this tab reuse the same instance
                    // through transaction.show.
                    investmentRecordFragment = new InvestmentRecordFragment();
                    // 添加到FrameLayout中
                    transaction.add(R.id.fl_product_invest_list, investmentRecordFragment);
                }
                break;
        }
        // 提交事务
        transaction.commitAllowingStateLoss();
    }

    // 隐藏所有的Fragment
    public void hideFragments(FragmentTransaction transaction) {
        // Only adds hide operations to the caller's transaction; nothing is committed here, and
        // fragments not created yet are skipped.
        if (detailsFragment != null) {
            // 隐藏
            transaction.hide(detailsFragment);// 用户不可见
        }
        if (riskControlFragment != null) {
            transaction.hide(riskControlFragment);
        }
        if (investmentRecordFragment != null) {
            transaction.hide(investmentRecordFragment);
        }
    }

    /**
     * 定期计算预期收益
     */
    protected void calculateEarnings(String value) {
        // Throws NumberFormatException if value is not numeric; the result is stored in
        // predictEarnings rather than returned.
        double investmentAmount = Double.parseDouble(value);// 投资金额
        double finaRate = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).rate;
        DecimalFormat df = new DecimalFormat("#####0.00");
        // A positive row rate is applied as a flat multiplier: 10000 invested at rate 0.05 gives
        // 500.
        if (finaRate > 0) {
            predictEarnings = investmentAmount * finaRate;
        } else {
            // With no rate, the annual yield is prorated by day or by month. 10000 at 0.0365 for
            // 30 days gives 10000*0.0365/365*30 = 30; 10000 at 0.06 for 3 months gives
            // 10000*0.06/12*3 = 150.
            if ("天".equals(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).unit)) {
                predictEarnings = investmentAmount * yieldRate / 365 * Integer.parseInt(lockPeriod);
            } else {
                predictEarnings = investmentAmount * yieldRate / 12 * Integer.parseInt(lockPeriod);
            }
        }
    }

    /**
     * 立即投资
     */
    private void goToInvest() {
        // Collects the product limits and flags into extras and opens InvestConfirmActivity.
        Intent intent = new Intent();
        // 产品的ID
        String productID = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
        // The page key was set to the formatted remaining amount by showProductInfo, so this value
        // is only current after that method has run.
        intent.putExtra("reAmount", AppDataStore.getInstance().getPageKey());// 可投金额
        intent.putExtra("minAmount", AppDataStore.getInstance().getPendingText());// 起投金额
        intent.putExtra("productID", productID);
        // 预期收益
        intent.putExtra("predictEarnings", predictEarnings);
        intent.putExtra("backMultiple", bankTimes);
        intent.putExtra("productType", "everyday");
        intent.putExtra("useVou", useVoucher);// 是否可用优惠券
        if (!StringUtils.isEmpty2("money")) {
            intent.putExtra("money", money);
        }
        // maxAmount and newuserBid come from the last showProductInfo call, and predictEarnings
        // from the last calculateEarnings call; it stays 0 if that method was never called.
        intent.putExtra("maxAmount", maxAmount); // 最大限额
        intent.putExtra("newuserBid", newUserBid); // 新手标
        intent.setClass(this, InvestConfirmActivity.class);
        startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    private void showProductInfo() {
        // US symbols force a '.' decimal separator whatever the device locale, so formatted
        // strings such as remainingAmount parse back with Double.parseDouble.
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        // 融资金额 总融资金额
        String finAmount = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).amount;
        totalAmount = finAmount;
        String soldAmount = AppDataStore.getInstance()
                .getEveryDayDetail().Rows.get(0).soldAmount; // 售出金额
        // 售出金额为null的情况，置为“0”
        if (StringUtils.isEmpty2(soldAmount)) {
            // A missing sold amount counts as nothing sold, so the remaining amount equals the
            // total.
            soldAmount = "0";
        }
        int percentage = (int) (Double.parseDouble(totalAmount) - Double
                .parseDouble(soldAmount));
        // 可投金额
        remainingAmount = df.format(Double.parseDouble(totalAmount) - Double.parseDouble(soldAmount));

        ProductListEveryDayDetailBean bean = AppDataStore.getInstance().getEveryDayDetail();
        AppDataStore.getInstance().getEveryDayInvestRecord();
        maxAmount = AppDataStore.getInstance()
                .getEveryDayDetail().Rows.get(0).maxAmount;
        // Publishes the remaining amount for goToInvest and any other reader of the page key.
        AppDataStore.getInstance().setPageKey(remainingAmount);
        // Percentage already sold: total 10000 with 2500 sold leaves "7500.00", so
        // (10000-7500)/10000*100 = 25. A total of 0 divides by zero and gives NaN.
        double soldPercent = (Double.parseDouble(totalAmount) - Double.parseDouble(remainingAmount))
                / Double.parseDouble(totalAmount) * 100;
        yieldRate = Float.parseFloat(bean.Rows.get(0).yield);//收益率
        // The yield is shown as a percentage with two decimals: 0.085 becomes "8.50%".
        String str = df.format(yieldRate * 100) + "%";
        SpannableString sp = new SpannableString(str);
        // Only the last four characters, the decimals and the percent sign (".50%" in "8.50%"),
        // are drawn at 30 dp, so the integer part keeps the layout's size.
        sp.setSpan(new AbsoluteSizeSpan(30, true), str.length() - 4,
                str.length(), 33);
        // 年化收益率
        tvYearEarnings.setText(sp);
        tvTotalAmount.setText(StringUtils.formatDecimal3(Double.parseDouble(totalAmount))
                + "元");
        // 起投金额
        tvMinInvest.setText(bean.Rows.get(0).minAmount + "元起投 50元递增");
        lockPeriod = bean.Rows.get(0).lockPeriod;// 投资期限
        unit = bean.Rows.get(0).unit;
        newUserBid = bean.Rows.get(0).newUserBid;// 新手标
        addYield = Float.parseFloat(bean.Rows.get(0).addYield);//加息
        useVoucher = bean.Rows.get(0).useVou;    // 是否可用优惠券

        //显示标签，是否车贷
        boolean needLabel = bean.Rows.get(0).needlabel;//显示标签
        String labelStr = bean.Rows.get(0).label;//标签名称
        // 投资金额为空、为0或不在销售状态时
        if (StringUtils.isEmpty2(finAmount) || "0".equals(finAmount) || !"2".equals(status)) {
            // 暂停销售的情况下
            tvRemainingAmount.setText(StringUtils.formatDecimal3(Double
                    .parseDouble(remainingAmount)) + "元");
            // The remaining amount is shown the same way in both branches; only the buy button
            // text changes, to "暂停销售" when the amount is empty or "0" or the status is not "2".
            tvImmediatelyBuy.setText("暂停销售");
        } else {
            // 项目展示中
            tvRemainingAmount.setText(StringUtils.formatDecimal3(Double
                    .parseDouble(remainingAmount)) + "元");
        }

        tvInvestDeadline.setText(lockPeriod + unit);
        tvRecycleDate.setText(bean.Rows.get(0).finishTime);
        tvProgressNumber.setText(NumberFormatUtils.formatOneDecimal(soldPercent) + "%");
        // 计算结果
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // 设置控件的宽高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bubble width grows with the sold percentage, scaled to the screen width in integer
        // arithmetic. On a 1080-pixel screen at 50%: 120*1080/1080 = 120, plus 50*1080*314/36000 =
        // 471, giving 591. The fraction of soldPercent is dropped before multiplying.
        layoutParams.width = 120 * width / 1080
                + (int) soldPercent * width * 314 / 36000;
        // The height is 80 raw pixels and is not scaled by density.
        layoutParams.height = 80;
        llProgressNumber.setLayoutParams(layoutParams);
        progressBar.setVisibility(View.VISIBLE);
        // The bar receives the truncated percentage, so 99.9% sold shows as 99.
        progressBar.setProgress((int) soldPercent);

        // Blank multipliers leave bankTimes at its previous value, which starts as the empty
        // string.
        if (!StringUtils.isBlank(bean.Rows.get(0).bankTimes)) {
            bankTimes = bean.Rows.get(0).bankTimes;
            str = "，是银行的" + bankTimes + "倍";
        }
        //新手标的话，显示新手福利
        if (newUserBid) {
            // A new-user product hides the first label and shows the welfare label plus a cap
            // label built from the row's maxAmount.
            tvLabelOne.setVisibility(View.GONE);
            tvLabelTwo.setVisibility(View.VISIBLE);
            tvLabelTwo.setTextColor(getResources().getColor(R.color.white));
            tvLabelTwo.setBackgroundResource(R.drawable.shape_label_topmoney);
            tvLabelTwo.setText("新手福利");
            tvLabelThree.setVisibility(View.VISIBLE);
            tvLabelThree.setTextColor(getResources().getColor(R.color.white));
            tvLabelThree.setBackgroundResource(R.drawable.shape_label_yellow);
            tvLabelThree.setText(StringUtils.formatDecimal(bean.Rows.get(0).maxAmount) + "元上限");
        } else {
            // For other products, label two is hidden; what labels one and three show depends on
            // needlabel and carLoanPro.
            tvLabelTwo.setVisibility(View.GONE);
            //官网标
            if (bean.Rows.get(0).needlabel) {
                // Label three shows the server-supplied label text. Label one is visible only for
                // car-loan rows and shows "押"; for other rows its text is set to "信" but it stays
                // hidden.
                tvLabelThree.setVisibility(View.VISIBLE);
                tvLabelThree.setText(bean.Rows.get(0).label);
                tvLabelThree.setTextColor(getResources().getColor(R.color.list_blue));
                tvLabelThree.setBackgroundResource(R.drawable.shape_label_action);
                if (bean.Rows.get(0).carLoanPro) {
                    tvLabelOne.setVisibility(View.VISIBLE);
                    tvLabelOne.setTextColor(getResources().getColor(R.color.list_blue));
                    tvLabelOne.setBackgroundResource(R.drawable.shape_label_circle_action);
                    tvLabelOne.setText("押");
                } else {
                    tvLabelOne.setVisibility(View.GONE);
                    tvLabelOne.setTextColor(getResources().getColor(R.color.list_blue));
                    tvLabelOne.setBackgroundResource(R.drawable.shape_label_circle_action);
                    tvLabelOne.setText("信");
                }
            } else {
                //APP 车贷标
                if (bean.Rows.get(0).carLoanPro) {
                    // Without a server label, only car-loan rows get a visible label three, "车押标";
                    // all other rows hide both labels and keep the "信用贷" text only on the hidden
                    // view.
                    tvLabelOne.setVisibility(View.GONE);
                    tvLabelThree.setVisibility(View.VISIBLE);
                    tvLabelThree.setTextColor(getResources().getColor(R.color.list_blue));
                    tvLabelThree.setBackgroundResource(R.drawable.shape_label_action);
                    tvLabelThree.setText("车押标");
                } else {
                    tvLabelOne.setVisibility(View.GONE);
                    tvLabelThree.setVisibility(View.GONE);
                    tvLabelThree.setTextColor(getResources().getColor(R.color.list_blue));
                    tvLabelThree.setBackgroundResource(R.drawable.shape_label_action);
                    tvLabelThree.setText("信用贷");
                }
            }
        }
        //加息
        if (addYield != 0) {
            // Any non-zero extra yield is shown as a plus-prefixed percentage, for example 0.01
            // becomes "+1.00%".
            tvAddInterest.setVisibility(View.VISIBLE);
            tvAddInterest.setText("+" + df.format(addYield * 100) + "%");
            tvAddInterest.setBackgroundResource(R.drawable.product_fragment_hike);
        } else {
            tvAddInterest.setVisibility(View.GONE);
        }

        //车贷标的话，风控措施就变成借款人信息
        if (bean.Rows.get(0).carLoanPro) {
            // Car-loan rows rename the second tab to borrower information, and the static flag
            // records the same choice.
            rbRiskControl.setText("借款人信息");
            isCarLoanProduct = true;
        } else {
            isCarLoanProduct = false;
            rbRiskControl.setText("风控措施");
        }
    }

    private void initViews() {
        // Stored before the blank check so that showFragment has a manager even if the activity is
        // finishing.
        fragmentManager = getSupportFragmentManager();
        // Finishes the activity when no detail is stored; onCreate checks isFinishing right after
        // this call.
        if (StringUtils.isBlank(AppDataStore.getInstance()
                .getEveryDayDetail())) {
            finish();
            return;
        }
        // Falls back to "天天理财" when Rows or its first row is blank; otherwise the first row's name
        // is shown.
        String productName = "";
        if (StringUtils.isBlank(AppDataStore.getInstance()
                .getEveryDayDetail().Rows)
                || StringUtils
                .isBlank(AppDataStore.getInstance()
                        .getEveryDayDetail().Rows.get(0))) {
            productName = "天天理财";
        } else {
            productName = AppDataStore.getInstance()
                    .getEveryDayDetail().Rows.get(0).name;
        }

        // This activity receives the pull gesture, and the spinner cycles through four holo
        // colours while a request is pending.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        tvLeftOption.setBackgroundResource(R.drawable.left_arrows);
        tvProductName.setText(productName);

        tvCenterOption.setText("产品详情");
        FontManager.getInstance().applyFont(tvYearEarnings, tvTotalAmount, tvRemainingAmount,
                tvInvestNumber, tvCenterOption, tvInvestDeadline, tvYearEarnings, tvProgressNumber, tvProductName, tvLabelThree, tvMinInvest,
                tvRecycleDate);
        // The font list names tvYearEarnings twice; the title bar height is adjusted after the
        // fonts are set.
        adjustTitleHeight(llTitle);
    }

    @Override
    public void onRefresh() {
        // Starts the two-step reload; the spinner keeps running until a reply handler or a failure
        // callback stops it.
        isRefresh = true;
        loadProductDetail();
    }

    // 加载项目详情界面
    protected void loadProductDetail() {
        // Requests the detail of the product whose id is stored in the current first row, so a row
        // must already be present.
        RequestParams productDetail = new RequestParams(
                AppConfig.BASE_URL
                        + "/app/appfina_findFinanceDetails.action");
        // Reads the first row's id from the detail held before the refresh, not from any new
        // reply.
        productDetail.addBodyParameter("id",
                AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id);
        // Success passes the JSON to handleDetailResponse; a network error or missing network only
        // stops the spinner and keeps the old data on screen.
        ApiRequest.postAuthenticated(productDetail, new ApiRequest.RequestCallback() {
            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long arg1, long arg2, boolean arg3) {

            }

            @Override
            public void onSuccess2(JSONObject result) {

                handleDetailResponse(result);
            }

            @Override
            public void onError2(HttpException ex) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onNoNetwork() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 项目详情返回
     */
    protected void handleDetailResponse(JSONObject body) {
        // Dismisses any shared dialog before deciding the outcome, so the dismiss happens whatever
        // the reply holds.
        DialogHelper.dismissDialog();
        // An empty Rows string means there is no product data; the stored detail is left unchanged
        // and only a toast appears.
        if (StringUtils.isEmpty2(body.optString("Rows"))) {
            // 目前没有产品数据
            ToastUtils.showToast(getResources().getString(
                    R.string.not_data));
            refreshLayout.setRefreshing(false);
        } else {
            // Parses the whole reply into the bean type stored in AppDataStore; success and Total
            // are compared as strings.
            ProductListEveryDayDetailBean bean = new Gson().fromJson(
                    body.toString(),
                    ProductListEveryDayDetailBean.class);
            if ("true".equals(bean.success)) {
                // A Total of "0" keeps the old detail and shows the not-detected toast instead of
                // replacing it with an empty list.
                if ("0".equals(bean.Total)) {
                    // 动态数据未检测到
                    ToastUtils.showToast(getResources().getString(
                            R.string.not_chect_data));
                    refreshLayout.setRefreshing(false);
                } else {
                    AppDataStore.getInstance().setEveryDayDetail(bean);
                    // The record reply stops the spinner and redraws from the new detail.
                    loadInvestRecord();
                }
            } else {
                // A failed reply stops the spinner and shows the server's msg in a one-button
                // dialog; the old detail stays stored.
                refreshLayout.setRefreshing(false);
                DialogHelper.showOneButtonFinishDialog(bean.msg,null);
            }
        }
    }

    /**
     * 加载投资记录
     */
    private void loadInvestRecord() {
        // Fetches the investment records for the freshly stored product id, starting at offset 0.
        RequestParams degreeRecord = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFinanceUser.action");
        degreeRecord.addBodyParameter("id", AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id);
        // Asks for only one record, starting at 0.
        degreeRecord.addBodyParameter("start", String.valueOf(0));
        degreeRecord.addBodyParameter("limit", "1");
        ApiRequest.postAuthenticated(degreeRecord, new ApiRequest.RequestCallback() {
            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long arg1, long arg2, boolean arg3) {

            }

            @Override
            public void onSuccess2(JSONObject arg0) {

                // The spinner stops as soon as a reply arrives, before it is parsed; parse errors
                // are caught and only printed.
                refreshLayout.setRefreshing(false);
                try {
                    handleInvestRecordResponse(arg0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError2(HttpException arg0) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onNoNetwork() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 投资记录返回
     */
    protected void handleInvestRecordResponse(JSONObject body) throws Exception {
        // Only a reply whose success is true changes stored data or redraws; any other reply
        // leaves the screen as it was.
        DialogHelper.dismissDialog();
        if (body.optBoolean("success")) {
            if ("0".equals(body.optString("Total"))) {
                // A Total of "0" clears the stored record rather than keeping a stale one.
                AppDataStore.getInstance().setEveryDayInvestRecord(null);
            } else {
                ProductListEveryDayInvestRecordBean bean =
                        new Gson().fromJson(body.toString(), ProductListEveryDayInvestRecordBean.class);
                AppDataStore.getInstance().setEveryDayInvestRecord(bean);
            }
            // Redraws in the same order as onCreate: addClick first to refresh status, then
            // showProductInfo, which reads it.
            addClick();
            showProductInfo();
        }
    }

    @Override
    protected void onResume() {

        // Refreshes the ripple on the right title button each time the screen returns to the
        // foreground.
        super.onResume();
        StringUtils.setRippleBackground(tvRightOption);
        // Selecting the details tab fires the tab listener only if it was not already checked. On
        // the first resume this shows the details fragment; later it switches back to details only
        // when another tab was selected.
        rbProductDetails.setChecked(true);
    }
}
