/*
 * Shows one investment product taken from the first row of the detail bean that AppDataStore
 * holds, and opens the investment flow from it. onCreate runs initView, addClick and initData in
 * that order: initView binds the title, addClick wires clicks and reads the sale status, and
 * initData fills the rate, amounts, progress bar and first tab from that same row. Three tabs swap
 * fragments in one container and record the choice in currentTab. When the scroll view passes the
 * measured content top, a floating copy of the tab bar is added as its own window and is restyled
 * from currentTab. Scrolling back or pausing removes that window.
 */
package com.cynetia.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.MyScrollView;
import com.cynetia.customview.ScrollViewContainer;
import com.cynetia.data.AppDataStore;
import com.cynetia.fragment.DetailsFragment;
import com.cynetia.fragment.InvestmentRecordFragment;
import com.cynetia.fragment.RiskControlMeasuresFragment;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 车贷理财页面
 */
public class ProductListDiyaActivity1 extends SwipeBackActivity implements MyScrollView.OnScrollListener {
    @ViewInject(R.id.tv_home_page_left_option) private TextView leftOptionText;
    @ViewInject(R.id.tv_home_page_right_option) private TextView rightOptionText;
    @ViewInject(R.id.tv_home_page_ceter_option) private TextView centerOptionText;
    @ViewInject(R.id.tv_product_list_mark_year_earnings_number) private TextView yearEarningsText;
    @ViewInject(R.id.webview_more_activity_center) private WebView detailsWebView;
    @ViewInject(R.id.product_invest_Investment_number) private TextView investNumberText;
    @ViewInject(R.id.tv_product_list_mark_total1) private TextView totalText;
    @ViewInject(R.id.tv_product_list_mark_refund_deadline1) private TextView refundDeadlineText;
    @ViewInject(R.id.bt_product_list_every_day_Confirm) private LinearLayout confirmButton;
    @ViewInject(R.id.tv_product_list_invest_deadline_show) private TextView investDeadlineText;
    @ViewInject(R.id.rl_product_list_every_day_Confirm) private RelativeLayout confirmLayout;
    @ViewInject(R.id.tv_product_list_recycle_date_show) private TextView recycleDateText;
    @ViewInject(R.id.add_interest_detail) private TextView addInterestText;
    @ViewInject(R.id.tv_progressbar_number) private TextView progressNumberText;
    @ViewInject(R.id.rl_progressbar_number) private LinearLayout progressLayout;
    @ViewInject(R.id.scro_product_list_every_day) private ScrollView contentScrollView;
    @ViewInject(R.id.product_invest_record_title) private LinearLayout investRecordTitleLayout;
    @ViewInject(R.id.rb_product_details) private TextView detailsTabText;
    @ViewInject(R.id.rb_product_risk_control_measures) private TextView riskTabText;
    @ViewInject(R.id.rb_product_investment_record) private TextView investRecordTabText;
    @ViewInject(R.id.rl_product_details) private RelativeLayout detailsTabLayout;
    @ViewInject(R.id.rl_product_risk_control_measures) private RelativeLayout riskTabLayout;
    /**
     * These are measured in onWindowFocusChanged and stay 0 until the window first gains focus.
     * onScroll compares positions with contentTop, and the floating window's height and y offset
     * come from headerHeight and scrollTop.
     */
    private int headerHeight;
    private int scrollTop;
    private int contentTop;
    /**
     * Set in onCreate after initData, and used as the floating header's width when its layout
     * parameters are first built.
     */
    private int screenWidth;
    /**
     * This field is assigned in onCreate after initData, so initData gets its own local
     * WindowManager. showFloatingHeader and hideFloatingHeader add and remove the header window
     * through this field.
     */
    private WindowManager windowManager;
    /**
     * The float-prefixed views below live inside the inflated floating header and are looked up
     * again by initSrikyItem on every show. They stay null until the header has been shown once.
     */
    private TextView floatLeftOptionText;
    private TextView floatCenterOptionText;
    private RelativeLayout floatDetailsLayout;
    private TextView floatDetailsTabText;
    private TextView floatRiskTabText;
    private TextView floatInvestRecordTabText;
    private RelativeLayout floatRiskLayout;
    private RelativeLayout floatInvestRecordLayout;
    private View floatDetailsRightView;
    private View floatDetailsBottomView;
    private View floatRiskBottomView;
    private View floatInvestRecordBottomView;
    private View floatInvestRecordLeftView;
    /**
     * These are static, so the floating header and its layout parameters are shared by every
     * instance of this activity. onPause removes the header, so only the parameters outlive a
     * screen.
     */
    private static View floatingHeaderView;
    private static WindowManager.LayoutParams floatingHeaderParams;
    private RiskControlMeasuresFragment riskControlFragment;
    @ViewInject(R.id.rl_product_investment_record) private RelativeLayout investRecordTabLayout;
    @ViewInject(R.id.rl_product_list_details_diya_activity_icon) private RelativeLayout iconLayout;
    @ViewInject(R.id.tv_product_list_details_diya_activity_icon) private TextView iconText;
    @ViewInject(R.id.view_rb_product_details_right) private View detailsRightView;
    @ViewInject(R.id.view_rb_product_details_bottom) private View detailsBottomView;
    @ViewInject(R.id.view_rb_product_risk_control_measures_bottom) private View riskBottomView;
    @ViewInject(R.id.view_rb_product_investment_record_bottom) private View investRecordBottomView;
    @ViewInject(R.id.view_rb_product_investment_record_left) private View investRecordLeftView;
    private FragmentManager fragmentManager;
    /**
     * The annual yield as a fraction, for example 0.085 for 8.50%. calculateInterest multiplies
     * amounts by this value.
     */
    private float yieldRate;
    /**
     * The lock period is kept as text and parsed as an int in calculateInterest. The unit text is
     * appended to it for display.
     */
    private String lockPeriod;
    private String lockUnit;
    private String totalAmount;
    /**
     * goToInvest passes this as the "money" extra. Nothing in this class assigns it.
     */
    private String investMoney;
    private String remainAmount;
    /**
     * The sale status of the first row. It is read in addClick, which must run before initData
     * because the remaining-amount display depends on it. Only "2" enables the confirm button.
     */
    private String productStatus;
    /**
     * Sent as the "maxAmount" extra, and it keeps its default of 0 unless set elsewhere.
     */
    private double maxAmount;
    @ViewInject(R.id.progressBar) private ProgressBar progressBar;
    @ViewInject(R.id.scrollviewcontainer) private ScrollViewContainer scrollViewContainer;
    /**
     * The result of calculateInterest, forwarded to InvestConfirmActivity as "predictEarnings".
     */
    private double predictEarnings;
    private float addYield;
    @ViewInject(R.id.tv_product_list_every_day_immediately_buy) TextView buyNowButton; //立即购买按钮
    @ViewInject(R.id.product_invest_list_name) TextView productNameText; //产品名
    @ViewInject(R.id.tv_product_list_every_day_new_limit) TextView newLimitText;
    @ViewInject(R.id.ll_more_message_notice_title) LinearLayout noticeTitleLayout; //公告条
    @ViewInject(R.id.ll_product_list_every_day_heigh) LinearLayout heightLayout;
    DetailsFragment detailsFragment;
    RiskControlMeasuresFragment riskControlMeasuresFragment;
    InvestmentRecordFragment investmentRecordFragment;
    private boolean loaded = false;
    /**
     * Filled from the row's bankTimes when that is not blank, and passed on as "backMultiple".
     */
    private String bankTimes = "";
    private boolean newUserBid = false;
    private boolean useVoucher = false;
    /**
     * The WebView page in initWebView. Cookies are synced for this exact URL before it loads.
     */
    String securityUrl = AppConfig.BASE_URL + "/h5/h5Abou_security.action?client=app";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        setContentView(R.layout.product_list_detail_diya_activity2);
        // Injection must come before initView, which dereferences the injected views.
        x.view().inject(this);
        initView();
        // initView finishes the activity when no detail bean is stored. Returning here keeps
        // addClick and initData from reading Rows.get(0) on a missing bean.
        if (isFinishing()) {
            return;
        }
        // addClick runs before initData so that productStatus is set when initData chooses between
        // the remaining amount and the stop-sale text.
        addClick();
        initData();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        setStatusBarTint(R.drawable.statue_bar);
    }

    @Override public void setStatusBarTint(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // The tint manager colours the area behind the status bar with the given drawable. The
        // status bar is made translucent first on SDK 19 and later, so the tint shows through it.
        com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(color);
    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists only from API 19 onward. setStatusBarTint calls this only on
     * SDK 19 and later.
     */
    @TargetApi(19)
    @Override public void setTranslucentStatus(boolean on) {
        // The flag is set or cleared on a copy of the window attributes, and the copy is written
        // back. Other flags stay as they were.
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

    private void addClick() {
        // The three main tab layouts share floatTabClickListener with the floating tabs, so a tab
        // in either bar runs the same switch case.
        detailsTabLayout.setOnClickListener(floatTabClickListener);
        riskTabLayout.setOnClickListener(floatTabClickListener);
        investRecordTabLayout.setOnClickListener(floatTabClickListener);
        // Rows.get(0) throws if the stored bean has an empty row list, and initView only checks
        // that the list itself is not blank.
        productStatus = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).status;
        leftOptionText.setOnClickListener(tabClickListener);
        rightOptionText.setOnClickListener(tabClickListener);
        // Only status "2" gets a click listener on the confirm button. For any other status it
        // keeps the disabled background and does nothing when tapped.
        if ("2".equals(productStatus)) {
            confirmButton.setOnClickListener(tabClickListener);
        } else {
            confirmButton.setBackgroundResource(R.drawable.button_confirm_not_select);
        }
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // isFastClick filters repeated taps, so a double tap cannot start two activities.
            if (!StringUtils.isFastClick()) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.tv_home_page_right_option:
                        intent.setClass(ProductListDiyaActivity1.this, MoreMessageNotice.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                    case R.id.rl_product_list_car_finanacial_understand_project:
                        intent.putExtra("productID", AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id);
                        intent.setClass(ProductListDiyaActivity1.this, ProductProjectDetailActivity.class);
                        startActivity(intent);
                        break;
                    // Confirm sends a guest to LoginActivity with "showArrows" set. A logged-in
                    // user goes to FirstInvestConfirmActivity with type "2".
                    case R.id.bt_product_list_every_day_Confirm:
                        if (!BaseAplication.getInstance().isLoggedIn()) {
                            intent.putExtra("showArrows", true);
                            intent.setClass(ProductListDiyaActivity1.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            intent.setClass(ProductListDiyaActivity1.this, FirstInvestConfirmActivity.class);
                            intent.putExtra("type", "2");
                            startActivity(intent);
                        }
                        break;
                    case R.id.rl_product_list_car_finanacial_invest_record:
                        intent.setClass(ProductListDiyaActivity1.this, ProductListEveryDayInvestRecordActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.iv_product_list_every_day_security:
                        intent.setClass(ProductListDiyaActivity1.this, ProductListEverySecurityExplainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Earnings are simple interest: yield times amount, over 365 days for unit "天", or over 12
     * months for any other unit. For example, 0.08 on 10000 for 30 days gives 0.08 * 10000 / 365 *
     * 30 ≈ 65.75, and for 3 months it gives 0.08 * 10000 / 12 * 3 = 200. A non-numeric amount or
     * lockPeriod throws NumberFormatException, and lockPeriod is null until initData has run.
     */
    protected void calculateInterest(String amount) {
        double investAmount = Double.parseDouble(amount);
        DecimalFormat format = new DecimalFormat("#####0.00");
        if ("天".equals(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).unit)) {
            predictEarnings = yieldRate * investAmount / 365 * Integer.parseInt(lockPeriod);
        } else {
            predictEarnings = yieldRate * investAmount / 12 * Integer.parseInt(lockPeriod);
        }
    }

    private void initWebView() {
        WebSettings settings = detailsWebView.getSettings();
        // JavaScript is enabled and caching is off, so each load fetches the page afresh.
        settings.setJavaScriptEnabled(true);          //启用JS脚本
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The cookies are copied into the WebView's store before loadUrl, so the first request
        // already carries them.
        NetworkUtils.syncCookie(this, securityUrl);
        detailsWebView.setWebViewClient(new WebViewClient() {
            // Returning false lets the WebView itself load every link the page follows, instead of
            // handing it to another app.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        detailsWebView.loadUrl(securityUrl);
    }


    /**
     * Collects the product and session values that InvestConfirmActivity expects as extras.
     * "reAmount" reads the page key, which initData set to the remaining amount, and "productID"
     * is the first row's id.
     */
    private void goToInvest() {
        Intent intent = new Intent();
        String id = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
        intent.putExtra("reAmount", AppDataStore.getInstance().getPageKey());
        intent.putExtra("minAmount", AppDataStore.getInstance().getPendingText());
        intent.putExtra("productID", id);
        intent.putExtra("predictEarnings", predictEarnings);
        intent.putExtra("backMultiple", bankTimes);
        intent.putExtra("productType", "everyday");
        intent.putExtra("useVou", useVoucher);
        if (!StringUtils.isEmpty2("money")) {
            intent.putExtra("money", investMoney);
        }
        intent.putExtra("maxAmount", maxAmount);
        intent.putExtra("newuserBid", newUserBid);
        intent.setClass(this, InvestConfirmActivity.class);
        // The extras are fixed when the activity starts, so later changes to predictEarnings or
        // the stored bean do not reach it.
        startActivity(intent);
    }

    private void initData() {
        DecimalFormat format = new DecimalFormat("#0.00");
        // amount and reAmount are kept as strings and parsed as floats below. An empty or
        // non-numeric value throws NumberFormatException.
        totalAmount = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).amount;
        remainAmount = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).reAmount;
        // Stored so that goToInvest can later pass the remaining amount as "reAmount".
        AppDataStore.getInstance().setPageKey(remainAmount);
        // The percentage already sold, (total − remaining) / total * 100, computed in float.
        float soldPercent = ((Float.parseFloat(totalAmount) - Float.parseFloat(remainAmount)) / Float.parseFloat(totalAmount)) * 100;
        ProductListEveryDayDetailBean bean = AppDataStore.getInstance().getEveryDayDetail();
        AppDataStore.getInstance().getEveryDayInvestRecord();
        // yield is stored as a fraction. Multiplied by 100 and formatted to two decimals it
        // becomes, for example, "12.50%".
        yieldRate = Float.parseFloat(bean.Rows.get(0).yield);
        String rate = format.format(yieldRate * 100) + "%";
        SpannableString spanString = new SpannableString(rate);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(30, true);
        // The last four characters, such as ".50%" in "12.50%", get a 30 dp size, so the decimals
        // and the percent sign are sized apart from the integer part. This needs the formatted
        // text to have at least four characters, which "#0.00" plus "%" always gives.
        spanString.setSpan(span, rate.length() - 4, rate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        yearEarningsText.setText(spanString);
        totalText.setText(StringUtils.formatDecimal3(Double.parseDouble(totalAmount)) + "元");
        investNumberText.setText(bean.Rows.get(0).minAmount + "元起投 " + "50元递增");
        lockPeriod = bean.Rows.get(0).lockPeriod;
        lockUnit = bean.Rows.get(0).unit;
        newUserBid = bean.Rows.get(0).newUserBid;
        // addYield and yield must both parse as floats, or NumberFormatException stops initData.
        addYield = Float.parseFloat(bean.Rows.get(0).addYield);
        useVoucher = bean.Rows.get(0).useVou;
        boolean needlabel = bean.Rows.get(0).needlabel;
        String label = bean.Rows.get(0).label;

        // When needlabel is set, only the first character of the label goes into the corner icon.
        // An empty label makes subSequence throw.
        if (needlabel) {
            iconLayout.setVisibility(View.VISIBLE);
            iconText.setText(label.subSequence(0, 1));
        } else {
            iconLayout.setVisibility(View.GONE);
        }
        // The remaining amount is shown only when the total is non-empty, not "0", and the status
        // is "2". Any other case shows "0元" and relabels the buy button "停止销售".
        if (!StringUtils.isEmpty2(totalAmount) && !"0".equals(totalAmount) && "2".equals(productStatus)) {
            refundDeadlineText.setText(StringUtils.formatDecimal3(Double.parseDouble(remainAmount)) + "元");
        } else {
            refundDeadlineText.setText("0元");
            buyNowButton.setText("停止销售");
        }
        investDeadlineText.setText(lockPeriod + lockUnit);
        recycleDateText.setText(bean.Rows.get(0).finishTime);
        // A sold share between 0 and 1 percent is raised to 1, so a barely started product never
        // shows 0%. For example, with a total of 100000 and 99800 remaining, soldPercent is 0.2 and
        // is shown as 1%. With 75000 sold out of 100000, soldPercent is 75.
        if (0 < soldPercent && soldPercent < 1) {
            soldPercent = 1;
        }
        // The cast truncates, so 75.9 is shown as 75% and the same truncated value drives the bar
        // below.
        progressNumberText.setText((int) soldPercent + "%");
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int displayWidth = windowManager.getDefaultDisplay().getWidth();
        // The width and height are set in raw pixels. The 80-pixel height does not scale with
        // screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Integer arithmetic multiplies before it divides so the width keeps its precision. For
        // example, on a 1080-pixel-wide screen at 50%, extraWidth = 1080 * 50 * 314 / 36000 = 471,
        // and the width is 120 + 471 = 591. At 100% it is 120 + 942 = 1062, which still fits within
        // 1080. The largest product, for a 1440-pixel screen at 100%, is about 45 million, well
        // inside the int range.
        int extraWidth = displayWidth * (int) soldPercent * 314 / 36000;
        params.width = displayWidth * 120 / 1080 + extraWidth;
        params.height = 80;
        progressLayout.setLayoutParams(params);
        // The ProgressBar is assumed to use a 0 to 100 range, matching the truncated percentage.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress((int) soldPercent);

        String hint = "";
        // A blank bankTimes leaves the field at its initial empty string, which goToInvest still
        // passes as "backMultiple".
        if (!StringUtils.isBlank(bean.Rows.get(0).bankTimes)) {
            bankTimes = bean.Rows.get(0).bankTimes;
            hint = "，是银行的" + bankTimes + "倍";
        }
        if (newUserBid) {
        }

        //加息
        if (addYield != 0) {
            addInterestText.setVisibility(View.VISIBLE);
            addInterestText.setText("+" + format.format(addYield * 100) + "%");
            addInterestText.setBackgroundResource(R.drawable.product_fragment_hike);
        }
        // This opens tab 0 to match the default currentTab "1". The two must change together, or
        // the floating bar would highlight a tab other than the one shown.
        showTab(0);
    }

    private void initView() {
        // The fragment manager is fetched here and again in showTab, so either path works
        // whichever runs first.
        fragmentManager = getSupportFragmentManager();
        // With no stored detail bean there is nothing to show, so the activity finishes and
        // onCreate returns before any row is read.
        if (StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail())) {
            finish();
            return;
        }
        // A blank row list or blank first row falls back to the title "天天理财".
        String productName = StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail().Rows)
            || StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0)) ? "天天理财" : AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).name;
        leftOptionText.setBackgroundResource(R.drawable.left_arrows);
        productNameText.setText(productName);
        centerOptionText.setText("产品详情");
        // yearEarningsText appears twice in this call.
        FontManager.getInstance().applyFont(yearEarningsText, totalText, refundDeadlineText, centerOptionText, investDeadlineText, yearEarningsText, progressNumberText, productNameText, investNumberText, recycleDateText);
        adjustTitleHeight(noticeTitleLayout);
    }

    protected void loadDetails() {
        // Posts the first row's id with authentication. Only a success response is handled, and
        // the other callbacks leave the screen as it is.
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appcar_findCarLoanDetails.action");
        params.addBodyParameter("id", AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override public void onFinished2() {

            }

            @Override public void onNoNetwork() {

            }

            @Override public void onProgress(long total, long current, boolean isDownLoading) {

            }

            @Override
            public void onSuccess2(JSONObject response) {
                handleDetails(response);
            }

            @Override public void onError2(HttpException ex) {

            }
        });
    }

    protected void handleDetails(JSONObject object) {
        // A response without a "Rows" value only shows the no-data toast and keeps the stored
        // bean.
        if (StringUtils.isEmpty2(object.optString("Rows"))) {
            ToastUtils.showToast(getResources().getString(R.string.not_data));
        } else {
            // The whole response is parsed as a detail bean. It replaces the stored one only when
            // success is "true" and Total is not "0", and otherwise the dialog is dismissed. Only
            // the stored bean changes here, and views filled by initData are not redrawn.
            ProductListEveryDayDetailBean bean = new Gson().fromJson(object.toString(), ProductListEveryDayDetailBean.class);
            if ("true".equals(bean.success)) {
                if ("0".equals(bean.Total)) {
                    DialogHelper.dismissDialog();
                } else {
                    AppDataStore.getInstance().setEveryDayDetail(bean);
                }
            } else {
                DialogHelper.dismissDialog();
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // This is reapplied on every resume, so the right option's ripple background is set each
        // time the screen returns.
        StringUtils.setRippleBackground(rightOptionText);
    }

    @Override protected void onPause() {
        super.onPause();
        // The header is a window of its own, so it is removed here rather than with the activity.
        // The next scroll past contentTop adds it again.
        hideFloatingHeader();
    }


    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus为true表示该Activity完全展示以及UI处理完毕，可以获取布局的实际宽高
        if (hasFocus) {
            // Heights and positions are 0 before layout, so they are read once the window has
            // focus. The header height covers both the record title bar and the notice bar.
            headerHeight = investRecordTitleLayout.getHeight() + noticeTitleLayout.getHeight();
            // contentTop is the scroll position at which the tab bar reaches the top of the scroll
            // view, and onScroll compares against it.
            contentTop = investRecordTitleLayout.getTop();
            scrollTop = contentScrollView.getTop();
        }
    }

    /**
     * At contentTop or beyond, the floating header is added once. Below contentTop the second
     * branch is taken and any shown header is removed. The null checks keep the view from being
     * added or removed twice.
     */
    @Override public void onScroll(int position) {
        //显示顶部悬浮试图
        if (position >= contentTop) {
            if (floatingHeaderView == null) {
                showFloatingHeader();
            }
        } else if (position <= contentTop + headerHeight) {
            if (floatingHeaderView != null) {
                hideFloatingHeader();
            }
        }
    }

    private void showFloatingHeader() {
        //将悬浮顶部添加到当前窗口
        if (floatingHeaderView == null) {
            floatingHeaderView = LayoutInflater.from(this).inflate(R.layout.item3, null);
            if (floatingHeaderParams == null) {
                floatingHeaderParams = new WindowManager.LayoutParams();
                // TYPE_PHONE puts the header in a window of its own above the activity. The two
                // flags keep it from taking key focus and let touches outside it reach the screen
                // below.
                floatingHeaderParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                floatingHeaderParams.format = 1;
                floatingHeaderParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                floatingHeaderParams.gravity = Gravity.TOP;
                // 分别是被悬浮试图的宽，高还有位置
                floatingHeaderParams.width = screenWidth;
                floatingHeaderParams.height = headerHeight;
                floatingHeaderParams.x = 0;
                // y is the scroll view's top, so the floating bar lines up with the top edge of
                // the scroll view. For example, a scroll view starting 200 pixels down places the
                // header 200 pixels from the top.
                floatingHeaderParams.y = scrollTop;
            }
        }
        // The caller must make sure this view is not already attached. onScroll only calls this
        // when the static view is null.
        windowManager.addView(floatingHeaderView, floatingHeaderParams);

        // Each show inflates a fresh view, so its child views and listeners are looked up and set
        // again here.
        initSrikyItem(floatingHeaderView);
    }

    /**
     * 初始化滑动条的试图,并设置其按钮状态,与基本一致
     */
    public void initSrikyItem(View view) {
        // The ids with the suffix 1 are the floating copies of the main title and tab views. A
        // missing id would leave its field null and throw on the next line that uses it.
        floatLeftOptionText = (TextView) view.findViewById(R.id.tv_home_page_left_option1);
        floatCenterOptionText = (TextView) view.findViewById(R.id.tv_home_page_ceter_option1);
        floatCenterOptionText.setText("产品详情");
        floatDetailsLayout = (RelativeLayout) view.findViewById(R.id.rl_product_details1);
        floatDetailsTabText = (TextView) view.findViewById(R.id.rb_product_details1);
        floatRiskTabText = (TextView) view.findViewById(R.id.rb_product_risk_control_measures1);
        floatInvestRecordTabText = (TextView) view.findViewById(R.id.rb_product_investment_record1);
        floatRiskLayout = (RelativeLayout) view.findViewById(R.id.rl_product_risk_control_measures1);
        floatInvestRecordLayout = (RelativeLayout) view.findViewById(R.id.rl_product_investment_record1);
        floatDetailsRightView = view.findViewById(R.id.view_rb_product_details_right1);
        floatDetailsBottomView = view.findViewById(R.id.view_rb_product_details_bottom1);
        floatRiskBottomView = view.findViewById(R.id.view_rb_product_risk_control_measures_bottom1);
        floatInvestRecordBottomView = view.findViewById(R.id.view_rb_product_investment_record_bottom1);
        floatInvestRecordLeftView = view.findViewById(R.id.view_rb_product_investment_record_left1);

        floatLeftOptionText.setOnClickListener(floatTabClickListener);
        floatDetailsLayout.setOnClickListener(floatTabClickListener);
        floatRiskLayout.setOnClickListener(floatTabClickListener);
        floatInvestRecordLayout.setOnClickListener(floatTabClickListener);

        // The selected tab is restored from currentTab with the same divider pattern as the main
        // bar. "1" highlights the first tab, "2" the second and "3" the third, and only the
        // selected label turns yellow.
        if (currentTab.equals("1")) {
            floatDetailsTabText.setTextColor(getResources().getColor(R.color.text_yellow));
            floatDetailsRightView.setVisibility(View.VISIBLE);
            floatRiskBottomView.setVisibility(View.VISIBLE);
            floatInvestRecordBottomView.setVisibility(View.VISIBLE);
        } else if (currentTab.equals("2")) {
            floatDetailsRightView.setVisibility(View.VISIBLE);
            floatDetailsBottomView.setVisibility(View.VISIBLE);
            floatInvestRecordBottomView.setVisibility(View.VISIBLE);
            floatInvestRecordLeftView.setVisibility(View.VISIBLE);
            floatRiskTabText.setTextColor(getResources().getColor(R.color.text_yellow));
        } else if (currentTab.equals("3")) {
            floatDetailsBottomView.setVisibility(View.VISIBLE);
            floatRiskBottomView.setVisibility(View.VISIBLE);
            floatInvestRecordLeftView.setVisibility(View.VISIBLE);
            floatInvestRecordTabText.setTextColor(getResources().getColor(R.color.text_yellow));
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. If the resource is not found it
     * returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 将滚动试图布局从window中移除
     */
    private void hideFloatingHeader() {
        // The null check lets this run safely when no header is showing, as in onPause. Clearing
        // the static field lets the next scroll inflate and add a new header.
        if (floatingHeaderView != null) {
            windowManager.removeView(floatingHeaderView);
            floatingHeaderView = null;
        }
    }


    /**
     * dec：选项卡的点击事件
     */
    private String currentTab = "1";
    /**
     * Each main tab id and its floating copy with suffix 1 take the same steps: reset both bars,
     * highlight the main bar's tab and dividers, store currentTab, and switch fragments. The
     * floating bar is only cleared here, and it takes its highlight from currentTab in
     * initSrikyItem when next shown.
     */
    View.OnClickListener floatTabClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            if (!StringUtils.isFastClick()) {
                Intent intent = new Intent();
                switch (view.getId()) {
                    case R.id.rl_product_details:
                        ToastUtils.showToast("借款人信息");
                        resetTabs();
                        detailsTabText.setTextColor(getResources().getColor(R.color.text_yellow));
                        detailsRightView.setVisibility(View.VISIBLE);
                        riskBottomView.setVisibility(View.VISIBLE);
                        investRecordBottomView.setVisibility(View.VISIBLE);
                        // currentTab "1", "2" and "3" go with showTab indexes 0, 1 and 2, and
                        // initSrikyItem reads the same values.
                        currentTab = "1";
                        showTab(0);
                        break;
                    case R.id.rl_product_risk_control_measures:
                        ToastUtils.showToast("投资记录");
                        resetTabs();
                        detailsRightView.setVisibility(View.VISIBLE);
                        detailsBottomView.setVisibility(View.VISIBLE);
                        investRecordBottomView.setVisibility(View.VISIBLE);
                        investRecordLeftView.setVisibility(View.VISIBLE);
                        riskTabText.setTextColor(getResources().getColor(R.color.text_yellow));
                        currentTab = "2";
                        showTab(1);

                        break;
                    case R.id.rl_product_investment_record:
                        ToastUtils.showToast("产品详情");
                        resetTabs();
                        detailsBottomView.setVisibility(View.VISIBLE);
                        riskBottomView.setVisibility(View.VISIBLE);
                        investRecordLeftView.setVisibility(View.VISIBLE);
                        investRecordTabText.setTextColor(getResources().getColor(R.color.text_yellow));
                        currentTab = "3";
                        showTab(2);

                        break;
                    case R.id.rl_product_details1:
                        ToastUtils.showToast("借款人信息");
                        resetTabs();
                        detailsTabText.setTextColor(getResources().getColor(R.color.text_yellow));
                        detailsRightView.setVisibility(View.VISIBLE);
                        riskBottomView.setVisibility(View.VISIBLE);
                        investRecordBottomView.setVisibility(View.VISIBLE);
                        currentTab = "1";
                        showTab(0);
                        break;
                    case R.id.rl_product_risk_control_measures1:
                        ToastUtils.showToast("投资记录");

                        resetTabs();
                        detailsRightView.setVisibility(View.VISIBLE);
                        detailsBottomView.setVisibility(View.VISIBLE);
                        investRecordBottomView.setVisibility(View.VISIBLE);
                        investRecordLeftView.setVisibility(View.VISIBLE);
                        riskTabText.setTextColor(getResources().getColor(R.color.text_yellow));
                        currentTab = "2";
                        showTab(1);
                        break;
                    case R.id.rl_product_investment_record1:
                        ToastUtils.showToast("产品详情");

                        resetTabs();
                        detailsBottomView.setVisibility(View.VISIBLE);
                        riskBottomView.setVisibility(View.VISIBLE);
                        investRecordLeftView.setVisibility(View.VISIBLE);
                        investRecordTabText.setTextColor(getResources().getColor(R.color.text_yellow));
                        currentTab = "3";
                        showTab(2);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void resetTabs() {
        // Every label goes back to black4 on a transparent background and every divider is hidden,
        // so the caller only has to turn on the selected tab's pieces.
        detailsTabText.setTextColor(getResources().getColor(R.color.black4));
        detailsTabText.setBackgroundResource(R.color.transparent);
        riskTabText.setTextColor(getResources().getColor(R.color.black4));
        riskTabText.setBackgroundResource(R.color.transparent);
        investRecordTabText.setTextColor(getResources().getColor(R.color.black4));
        investRecordTabText.setBackgroundResource(R.color.transparent);
        detailsRightView.setVisibility(View.GONE);
        detailsBottomView.setVisibility(View.GONE);
        riskBottomView.setVisibility(View.GONE);
        investRecordBottomView.setVisibility(View.GONE);
        investRecordLeftView.setVisibility(View.GONE);

        // 悬浮选项卡只有在显示过一次之后才存在
        if (floatDetailsTabText != null) {
            floatDetailsTabText.setTextColor(getResources().getColor(R.color.black4));
            floatDetailsTabText.setBackgroundResource(R.color.transparent);
            floatRiskTabText.setTextColor(getResources().getColor(R.color.black4));
            floatRiskTabText.setBackgroundResource(R.color.transparent);
            floatInvestRecordTabText.setTextColor(getResources().getColor(R.color.black4));
            floatInvestRecordTabText.setBackgroundResource(R.color.transparent);
            floatDetailsRightView.setVisibility(View.GONE);
            floatDetailsBottomView.setVisibility(View.GONE);
            floatRiskBottomView.setVisibility(View.GONE);
            floatInvestRecordBottomView.setVisibility(View.GONE);
            floatInvestRecordLeftView.setVisibility(View.GONE);
        }
    }

    /**
     * 选中的tab显示的fragment
     *
     * @param index tab的index
     */
    public void showTab(int index) {
        // Each fragment is created on first use, kept in its field and reused on later calls:
        // borrower information, investment records and product details for indexes 0, 1 and 2.
        fragmentManager = getSupportFragmentManager();
        // A new transaction is built on every call. Fragments already added are hidden and shown
        // rather than replaced, so each keeps its state between switches.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every fragment first leaves exactly one visible in R.id.fl_fragment after the
        // switch.
        hideFragments(transaction);
        // An index outside 0 to 2 matches no case, so the transaction only hides every fragment
        // and the container ends up empty.
        switch (index) {
            case 0:
                if (riskControlFragment != null) {
                    transaction.show(riskControlFragment);
                } else {
                    riskControlFragment = new RiskControlMeasuresFragment();
                    transaction.add(R.id.fl_fragment, riskControlFragment);
                }
                break;
            case 1:
                if (investmentRecordFragment != null) {
                    transaction.show(investmentRecordFragment);
                } else {
                    investmentRecordFragment = new InvestmentRecordFragment();
                    transaction.add(R.id.fl_fragment, investmentRecordFragment);
                }
                break;
            case 2:
                if (detailsFragment != null) {
                    transaction.show(detailsFragment);
                } else {
                    detailsFragment = new DetailsFragment();
                    transaction.add(R.id.fl_fragment, detailsFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, at the cost of the change being lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将fragment隐藏
     */
    public void hideFragments(FragmentTransaction transaction) {
        // Only fragments that exist are hidden. Before the first showTab all three are null and
        // nothing is hidden.
        if (riskControlFragment != null) transaction.hide(riskControlFragment);
        if (investmentRecordFragment != null) transaction.hide(investmentRecordFragment);
        if (detailsFragment != null) transaction.hide(detailsFragment);
    }
}
