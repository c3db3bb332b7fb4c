/*
 * Shows the detail screen for one financing product, reading everything from the first row of the
 * every-day detail bean held in AppDataStore. onCreate injects the views, and initViews closes the
 * screen when there is no detail. addClick then wires the listeners and reads the sale status, and
 * bindProductData fills in the rate, amounts, progress and buy button and sets url to the first
 * web tab, which loadWebView then loads. The three-tab row swaps url among three H5 pages and
 * reloads the WebView. A floating copy of the tab header can be added to the window manager; it
 * mirrors the selected tab through tabState and is removed on pause or when buying.
 */
package com.cynetia.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.base.BaseActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.MyScrollView;
import com.cynetia.customview.ScrollViewContainer;
import com.cynetia.data.AppDataStore;
import com.cynetia.fragment.DetailsFragment;
import com.cynetia.fragment.InvestmentRecordFragment;
import com.cynetia.fragment.MyWebview;
import com.cynetia.fragment.RiskControlMeasuresFragment;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.NumberFormatUtils;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Listens to MyScrollView scrolls through onScroll. Most state is loaded once in onCreate from
 * AppDataStore rather than fetched here.
 */
public class ProductListDiyaActivity extends BaseActivity implements MyScrollView.OnScrollListener {

    @ViewInject(R.id.refresh_root)
    private SwipeRefreshLayout refreshLayout;
    private boolean isFirstLoad;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionText;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOptionText;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOptionText;
    @ViewInject(R.id.tv_product_list_mark_year_earnings_number)
    private TextView yearEarningsText;
    @ViewInject(R.id.webview_more_activity_center)
    private MyWebview webView;
    @ViewInject(R.id.product_invest_Investment_number)
    private TextView investNumberText;
    @ViewInject(R.id.tv_product_list_mark_total1)
    private TextView totalText;
    @ViewInject(R.id.tv_product_list_mark_refund_deadline1)
    private TextView refundDeadlineText;
    @ViewInject(R.id.tv_product_list_every_day_immediately_buy)
    TextView buyNowText;
    @ViewInject(R.id.bt_product_list_every_day_Confirm)
    private LinearLayout confirmLayout;
    @ViewInject(R.id.rl_product_list_every_day_Confirm)
    private RelativeLayout rlConfirm;
    @ViewInject(R.id.tv_product_list_invest_deadline_show)
    private TextView investDeadlineText;
    @ViewInject(R.id.tv_product_list_recycle_date_show)
    private TextView recycleDateText;
    /**
     * Bank multiple taken from bankTimes; stays empty when that is blank and is passed to the
     * invest confirm screen.
     */
    private String backMultiple = "";
    private boolean newUserBid;
    private boolean useVoucher;
    @ViewInject(R.id.add_interest_detail)
    private TextView addInterestText;
    @ViewInject(R.id.tv_progressbar_number)
    private TextView progressNumberText;
    @ViewInject(R.id.rl_progressbar_number)
    private LinearLayout rlProgress;
    /**
     * Lock period as text, shown with unit and parsed as an int by calculateInterest, which throws
     * if it is not a whole number.
     */
    private String lockPeriod;
    private String unit;
    /**
     * Extra yield as a fraction; any non-zero value is shown as a "+x.xx%" badge.
     */
    private float addYieldRate;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.product_invest_list_name)
    TextView productNameText;
    @ViewInject(R.id.tv_product_list_every_day_new_limit)
    TextView newLimitText;
    /**
     * Annual yield as a fraction, for example 0.085, which is displayed as 8.50%.
     */
    private float yieldRate;
    /**
     * Result of calculateInterest, forwarded as the predictEarnings extra by startInvestConfirm.
     */
    private double predictEarnings;
    /**
     * Sale status read in addClick; only "2" lets the buy button take clicks and show the buy
     * text.
     */
    private String status;
    private String amount;
    private String reAmount;
    private String money;
    private double maxAmount;
    @ViewInject(R.id.tv_product_list_details_diya_activity_icon)
    private TextView activityIconText;
    @ViewInject(R.id.rl_product_list_details_diya_activity_icon)
    private RelativeLayout activityIconLayout;
    @ViewInject(R.id.rl_product_details)
    private RelativeLayout rlDetails;
    @ViewInject(R.id.rl_product_risk_control_measures)
    private RelativeLayout rlRiskControl;
    @ViewInject(R.id.rl_product_investment_record)
    private RelativeLayout rlInvestmentRecord;
    @ViewInject(R.id.rl_product_list_detail_diya_info)
    private RelativeLayout rlDetailInfo;
    @ViewInject(R.id.rl_product_list_detail_diya_recode)
    private RelativeLayout rlDetailRecode;
    @ViewInject(R.id.rl_product_list_detail_diya_detail)
    private RelativeLayout rlDetailDetail;
    @ViewInject(R.id.scrollviewcontainer)
    private ScrollViewContainer scrollViewContainer;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout noticeTitleLayout;
    @ViewInject(R.id.ll_product_list_every_day_heigh)
    LinearLayout heightLayout;
    @ViewInject(R.id.product_invest_record_title)
    private LinearLayout investRecordTitleLayout;
    @ViewInject(R.id.rb_product_details)
    private TextView rbDetails;
    @ViewInject(R.id.rb_product_risk_control_measures)
    private TextView rbRiskControl;
    @ViewInject(R.id.rb_product_investment_record)
    private TextView rbInvestmentRecord;
    @ViewInject(R.id.scro_product_list_every_day)
    private MyScrollView scrollView;
    /**
     * Sizes measured in onWindowFocusChanged, after layout, and used to size and place the
     * floating header.
     */
    private int headerHeight, scrollViewTop;
    private int recordTitleTop;
    private int screenWidth;
    /**
     * Static, so the floating header view and its layout params are shared by every instance of
     * this screen and outlive any one of them until removeFloatingHeader clears the view.
     */
    private static View floatingView;
    private static WindowManager.LayoutParams floatingLayoutParams;
    /**
     * Obtained in onCreate; used to add and remove the floating header window.
     */
    private WindowManager windowManager;
    private TextView floatingLeftText;
    private TextView floatingCenterText;
    private RelativeLayout floatingRlDetails, floatingRlRiskControl, floatingRlInvestmentRecord;
    private TextView floatingRbDetails, floatingRbRiskControl, floatingRbInvestmentRecord;
    private View floatingDetailsRightView, floatingDetailsBottomView, floatingRiskBottomView,
            floatingInvestRecordBottomView, floatingInvestRecordLeftView;
    /**
     * Selected tab: "1", "2" or "3". tabClickListener writes it, and initSrikyItem reads it so a
     * newly shown floating header highlights the same tab.
     */
    private String tabState = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        setContentView(R.layout.product_list_detail_diya_activity);
        // Injection must come before initViews, because the annotated fields are null until then.
        x.view().inject(this);
        initViews();
        // initViews calls finish when no detail is stored; stopping here keeps addClick and
        // bindProductData from reading Rows.get(0) of missing data.
        if (isFinishing()) {
            return;
        }
        addClick();
        bindProductData();

        // The screen width is kept for the floating header, whose window is as wide as the
        // display.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        setStatusBarTint(R.drawable.statue_bar);

        // Must follow bindProductData, which sets url to the borrower info page; before that url
        // is null.
        loadWebView();

    }

    /**
     * Makes the status bar translucent on KitKat and later, then tints it with the given drawable
     * through SystemBarTintManager.
     */
    @Override
    public void setStatusBarTint(int colorId) {
        // 只有在4.4或以上的版本才去进行更改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        com.readystatesoftware.systembartint.SystemBarTintManager systemBarTintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintResource(colorId);
    }

    /**
     * 是否透明状态栏，4.4或以上
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setTranslucentStatus(boolean on) {
        // Flips only FLAG_TRANSLUCENT_STATUS in the window attributes and writes them back with
        // setAttributes so the change takes effect.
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

    /**
     * Wires the inline tabs, the title bar and the three detail links. It also reads status, which
     * bindProductData needs, so it must run before that method.
     */
    private void addClick() {
        rlDetails.setOnClickListener(tabClickListener);
        rlRiskControl.setOnClickListener(tabClickListener);
        rlInvestmentRecord.setOnClickListener(tabClickListener);
        status = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).status;
        leftOptionText.setOnClickListener(clickListener);
        rightOptionText.setOnClickListener(clickListener);
        rlDetailDetail.setOnClickListener(clickListener);
        rlDetailInfo.setOnClickListener(clickListener);
        rlDetailRecode.setOnClickListener(clickListener);
    }

    /**
     * Returns only the inline tab row to its unselected look: grey text, transparent background
     * and every divider view hidden.
     */
    private void resetDetailTabs() {
        rbDetails.setTextColor(getResources().getColor(R.color.black4));
        rbDetails.setBackgroundResource(R.color.transparent);
        rbRiskControl.setTextColor(getResources().getColor(R.color.black4));
        rbRiskControl.setBackgroundResource(R.color.transparent);
        rbInvestmentRecord.setTextColor(getResources().getColor(R.color.black4));
        rbInvestmentRecord.setBackgroundResource(R.color.transparent);

        detailsRightView.setVisibility(View.GONE);
        detailsBottomView.setVisibility(View.GONE);
        riskBottomView.setVisibility(View.GONE);
        investRecordBottomView.setVisibility(View.GONE);
        investRecordLeftView.setVisibility(View.GONE);
    }

    /**
     * Like resetDetailTabs but also resets the floating copy. The floating fields are set only in
     * initSrikyItem, so this needs the floating header to have been bound first.
     */
    private void resetAllTabs() {
        rbDetails.setTextColor(getResources().getColor(R.color.black4));
        rbDetails.setBackgroundResource(R.color.transparent);
        rbRiskControl.setTextColor(getResources().getColor(R.color.black4));
        rbRiskControl.setBackgroundResource(R.color.transparent);
        rbInvestmentRecord.setTextColor(getResources().getColor(R.color.black4));
        rbInvestmentRecord.setBackgroundResource(R.color.transparent);

        detailsRightView.setVisibility(View.GONE);
        detailsBottomView.setVisibility(View.GONE);
        riskBottomView.setVisibility(View.GONE);
        investRecordBottomView.setVisibility(View.GONE);
        investRecordLeftView.setVisibility(View.GONE);

        floatingRbDetails.setTextColor(getResources().getColor(R.color.black4));
        floatingRbDetails.setBackgroundResource(R.color.transparent);
        floatingRbRiskControl.setTextColor(getResources().getColor(R.color.black4));
        floatingRbRiskControl.setBackgroundResource(R.color.transparent);
        floatingRbInvestmentRecord.setTextColor(getResources().getColor(R.color.black4));
        floatingRbInvestmentRecord.setBackgroundResource(R.color.transparent);

        floatingDetailsRightView.setVisibility(View.GONE);
        floatingDetailsBottomView.setVisibility(View.GONE);
        floatingRiskBottomView.setVisibility(View.GONE);
        floatingInvestRecordBottomView.setVisibility(View.GONE);
        floatingInvestRecordLeftView.setVisibility(View.GONE);
    }

    /**
     * Handles navigation clicks. A click that StringUtils.isFastClick flags is dropped, which
     * stops double launches.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (StringUtils.isFastClick()) {
                return;
            }

            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    finish();
                    break;
                case R.id.tv_home_page_right_option:
                    intent.setClass(ProductListDiyaActivity.this, MoreMessageNotice.class);
                    startActivity(intent);
                    break;
                // Each detail link opens its own web screen with the product id of the first row
                // as the "id" extra.
                case R.id.rl_product_list_detail_diya_info:
                    intent.setClass(ProductListDiyaActivity.this, ProductListWebviewInfo.class);
                    intent.putExtra("id", AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id);
                    startActivity(intent);
                    break;
                case R.id.rl_product_list_detail_diya_recode:
                    intent.setClass(ProductListDiyaActivity.this, ProductListWebviewCode.class);
                    intent.putExtra("id", AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id);
                    startActivity(intent);
                    break;
                case R.id.rl_product_list_detail_diya_detail:
                    intent.setClass(ProductListDiyaActivity.this, ProductListWebviewDetail.class);
                    intent.putExtra("id", AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id);
                    startActivity(intent);
                    break;
                // The floating header is removed first so the overlay window does not stay on top
                // of the next screen.
                case R.id.bt_product_list_every_day_Confirm:// 确认购买按钮
                    removeFloatingHeader();
                    // Users who are not logged in go to LoginActivity instead, and return early so
                    // the confirm screen is not opened.
                    if (!BaseAplication.getInstance().isLoggedIn()) {
                        intent.putExtra("showArrows", true);
                        intent.setClass(ProductListDiyaActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    intent.setClass(ProductListDiyaActivity.this, FirstInvestConfirmActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                    break;
                case R.id.rl_product_list_car_finanacial_invest_record:// 投资记录
                    intent.setClass(ProductListDiyaActivity.this, ProductListEveryDayInvestRecordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_product_list_car_finanacial_understand_project:// 了解项目
                    intent.putExtra("productID", AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id);
                    intent.setClass(ProductListDiyaActivity.this, ProductProjectDetailActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_product_list_every_day_security:
                    intent.setClass(ProductListDiyaActivity.this, ProductListEverySecurityExplainActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switches the three tabs in either the inline row or the floating copy. Each case resets the
     * styling, turns the chosen label yellow, shows the divider lines that frame it, records
     * tabState and points url at that tab's H5 page.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (StringUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent();
            switch (v.getId()) {
                // The details tab shows its right divider and the bottom lines of the other two
                // tabs, leaving its own bottom open; tabState "1" loads the car info page.
                case R.id.rl_product_details:
                    ToastUtils.showToast("借款人信息");
                    resetDetailTabs();
                    rbDetails.setTextColor(getResources().getColor(R.color.text_yellow));
                    detailsRightView.setVisibility(View.VISIBLE);
                    riskBottomView.setVisibility(View.VISIBLE);
                    investRecordBottomView.setVisibility(View.VISIBLE);
                    tabState = "1";
                    url = AppConfig.BASE_URL + "/h5/h5Product_appCarInfo.action?id=" + AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
                    break;
                // The risk tab shows the dividers on both sides and the other tabs' bottom lines;
                // tabState "2" loads the record page.
                case R.id.rl_product_risk_control_measures:
                    ToastUtils.showToast("投资记录");
                    resetDetailTabs();
                    detailsRightView.setVisibility(View.VISIBLE);
                    detailsBottomView.setVisibility(View.VISIBLE);
                    investRecordBottomView.setVisibility(View.VISIBLE);
                    investRecordLeftView.setVisibility(View.VISIBLE);
                    rbRiskControl.setTextColor(getResources().getColor(R.color.text_yellow));
                    tabState = "2";
                    url = AppConfig.BASE_URL + "/h5/h5Product_appCarRec.action?id=" + AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
                    break;
                // The investment record tab shows the left divider and the other two bottom lines;
                // tabState "3" loads the car detail page.
                case R.id.rl_product_investment_record:
                    ToastUtils.showToast("产品详情");
                    resetDetailTabs();
                    detailsBottomView.setVisibility(View.VISIBLE);
                    riskBottomView.setVisibility(View.VISIBLE);
                    investRecordLeftView.setVisibility(View.VISIBLE);
                    rbInvestmentRecord.setTextColor(getResources().getColor(R.color.text_yellow));
                    tabState = "3";
                    url = AppConfig.BASE_URL + "/h5/h5Product_appCarDetail.action?id=" + AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
                    break;
                // The ids ending in 1 belong to the floating header, so both rows are restyled
                // together to keep them in step.
                case R.id.rl_product_details1:
                    ToastUtils.showToast("借款人信息");
                    resetAllTabs();
                    rbDetails.setTextColor(getResources().getColor(R.color.text_yellow));
                    detailsRightView.setVisibility(View.VISIBLE);
                    riskBottomView.setVisibility(View.VISIBLE);
                    investRecordBottomView.setVisibility(View.VISIBLE);
                    tabState = "1";

                    floatingRbDetails.setTextColor(getResources().getColor(R.color.text_yellow));
                    floatingDetailsRightView.setVisibility(View.VISIBLE);
                    floatingRiskBottomView.setVisibility(View.VISIBLE);
                    floatingInvestRecordBottomView.setVisibility(View.VISIBLE);
                    url = AppConfig.BASE_URL + "/h5/h5Product_appCarInfo.action?id=" + AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
                    break;
                case R.id.rl_product_risk_control_measures1:
                    ToastUtils.showToast("投资记录");
                    resetAllTabs();
                    detailsRightView.setVisibility(View.VISIBLE);
                    detailsBottomView.setVisibility(View.VISIBLE);
                    investRecordBottomView.setVisibility(View.VISIBLE);
                    investRecordLeftView.setVisibility(View.VISIBLE);
                    rbRiskControl.setTextColor(getResources().getColor(R.color.text_yellow));
                    tabState = "2";

                    floatingDetailsRightView.setVisibility(View.VISIBLE);
                    floatingDetailsBottomView.setVisibility(View.VISIBLE);
                    floatingInvestRecordBottomView.setVisibility(View.VISIBLE);
                    floatingInvestRecordLeftView.setVisibility(View.VISIBLE);
                    floatingRbRiskControl.setTextColor(getResources().getColor(R.color.text_yellow));
                    url = AppConfig.BASE_URL + "/h5/h5Product_appCarRec.action?id=" + AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
                    break;
                case R.id.rl_product_investment_record1:
                    ToastUtils.showToast("产品详情");
                    resetAllTabs();
                    detailsBottomView.setVisibility(View.VISIBLE);
                    riskBottomView.setVisibility(View.VISIBLE);
                    investRecordLeftView.setVisibility(View.VISIBLE);
                    rbInvestmentRecord.setTextColor(getResources().getColor(R.color.text_yellow));
                    tabState = "3";

                    floatingDetailsBottomView.setVisibility(View.VISIBLE);
                    floatingRiskBottomView.setVisibility(View.VISIBLE);
                    floatingInvestRecordLeftView.setVisibility(View.VISIBLE);
                    floatingRbInvestmentRecord.setTextColor(getResources().getColor(R.color.text_yellow));
                    url = AppConfig.BASE_URL + "/h5/h5Product_appCarDetail.action?id=" + AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
                    break;

            }
            // Runs for every click that passes the fast-click guard, so an id with no matching
            // case reloads the current url unchanged.
            loadWebView();
        }
    };
    /**
     * The WebView address, built from AppConfig.BASE_URL, an H5 path and the product id;
     * loadWebView also passes it to NetworkUtils.syncCookie.
     */
    String url = null;
    @ViewInject(R.id.view_rb_product_details_right)
    private View detailsRightView;
    @ViewInject(R.id.view_rb_product_details_bottom)
    private View detailsBottomView;
    @ViewInject(R.id.view_rb_product_risk_control_measures_bottom)
    private View riskBottomView;
    @ViewInject(R.id.view_rb_product_investment_record_bottom)
    private View investRecordBottomView;
    @ViewInject(R.id.view_rb_product_investment_record_left)
    private View investRecordLeftView;

    /**
     * 计算借款金额所产生的利息
     */
    protected void calculateInterest(String money) {
        double loan = Double.parseDouble(money);
        DecimalFormat df = new DecimalFormat("#####0.00");

        if ("天".equals(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).unit)) {
            predictEarnings = (loan * yieldRate / 365) * Integer.parseInt(lockPeriod);
        } else {
            predictEarnings = (loan * yieldRate / 12) * Integer.parseInt(lockPeriod);
        }
    }

    /**
     * 加载产品详情的webView
     */
    private void loadWebView() {
        // Called again on every tab switch, so the settings and clients are reapplied each time
        // before loading the current url.
        WebSettings mWebSettings = webView.getSettings();
        // Returning false leaves each touch to the WebView's own handling.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every tab switch fetch the page afresh.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Runs before loadUrl so that whatever cookies NetworkUtils.syncCookie sets for url are in
        // place for that request.
        NetworkUtils.syncCookie(ProductListDiyaActivity.this, url);
        // Returning false keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;

            }
        });
        webView.loadUrl(url);
    }

    /**
     * 进入确认购买页面
     */
    private void startInvestConfirm() {
        // The reAmount extra comes from AppDataStore's page key, which bindProductData sets to the
        // remaining amount.
        Intent intent = new Intent();
        String productID = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
        intent.putExtra("reAmount", AppDataStore.getInstance().getPageKey());
        intent.putExtra("minAmount", AppDataStore.getInstance().getPendingText());
        intent.putExtra("productID", productID);
        intent.putExtra("predictEarnings", predictEarnings);
        intent.putExtra("backMultiple", backMultiple);
        intent.putExtra("productType", "everyday");
        intent.putExtra("useVou", useVoucher);
        if (!StringUtils.isEmpty2("money")) {
            intent.putExtra("money", money);
        }
        intent.putExtra("maxAmount", maxAmount);
        intent.putExtra("newuserBid", newUserBid);
        intent.setClass(ProductListDiyaActivity.this, InvestConfirmActivity.class);
        startActivity(intent);
    }

    /**
     * 绑定产品页面的数据
     */
    private void bindProductData() {
        // Starts on the borrower info page, matching the default tabState "1".
        url = AppConfig.BASE_URL + "/h5/h5Product_appCarInfo.action?id=" + AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
        DecimalFormat df = new DecimalFormat("#0.00");
        amount = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).amount;
        reAmount = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).reAmount;
        maxAmount = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).maxAmount;
        // An empty total or remaining amount counts as "0", which the sale checks below read as
        // paused.
        if (StringUtils.isEmpty2(amount)) amount = "0";
        if (StringUtils.isEmpty2(reAmount)) reAmount = "0";
        // Stores the remaining amount for startInvestConfirm to read back.
        AppDataStore.getInstance().setPageKey(reAmount);
        // Sold percentage. Example: amount 100000 with reAmount 25000 left gives (100000 − 25000)
        // / 100000 × 100 = 75. A total of 0 shows 0.
        double progress = Double.parseDouble(amount) == 0 ? 0 : (Double.parseDouble(amount) - Double.parseDouble(reAmount)) / Double.parseDouble(amount) * 100;
        ProductListEveryDayDetailBean productListEveryDayDetailBean = AppDataStore.getInstance().getEveryDayDetail();
        AppDataStore.getInstance().getEveryDayInvestRecord();

        // A yield of "0.085" becomes 8.50%. The span covers the last four characters, ".50%", and
        // draws them at 30dp, since the true argument means the size is in dip.
        yieldRate = Float.parseFloat(productListEveryDayDetailBean.Rows.get(0).yield);
        String yearEarningsNumber = df.format(yieldRate * 100) + "%";
        SpannableString string = new SpannableString(yearEarningsNumber);
        string.setSpan(new AbsoluteSizeSpan(30, true), yearEarningsNumber.length() - 4, yearEarningsNumber.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        yearEarningsText.setText(string);
        totalText.setText(StringUtils.formatDecimal3(Double.parseDouble(amount)) + "元");
        investNumberText.setText(productListEveryDayDetailBean.Rows.get(0).minAmount + "元起投 50元递增");
        this.lockPeriod = productListEveryDayDetailBean.Rows.get(0).lockPeriod;
        unit = productListEveryDayDetailBean.Rows.get(0).unit;
        newUserBid = productListEveryDayDetailBean.Rows.get(0).newUserBid;
        // addYield must be numeric text; Float.parseFloat throws on null or other text.
        addYieldRate = Float.parseFloat(productListEveryDayDetailBean.Rows.get(0).addYield);
        useVoucher = productListEveryDayDetailBean.Rows.get(0).useVou;
        //判断标签是否需要显示
        boolean needlabel = productListEveryDayDetailBean.Rows.get(0).needlabel;
        String label = productListEveryDayDetailBean.Rows.get(0).label;
        // The badge shows only the first character of label, so label must be non-empty whenever
        // needlabel is true.
        if (needlabel) {
            activityIconLayout.setVisibility(View.VISIBLE);
            activityIconText.setText(label.subSequence(0, 1));
        } else {
            activityIconLayout.setVisibility(View.GONE);
        }

        // Sales are shown as paused when the total is empty or "0", or when status is not "2"; the
        // remaining amount is shown in both branches.
        if (StringUtils.isEmpty2(amount) || "0".equals(amount) || !"2".equals(status)) {
            refundDeadlineText.setText(StringUtils.formatDecimal3(Double.parseDouble(reAmount)) + "元");
            buyNowText.setText("暂停销售");
        } else {
            refundDeadlineText.setText(StringUtils.formatDecimal3(Double.parseDouble(reAmount)) + "元");
            // Only the exact strings "0", "" and "0.00" count as sold out here.
            if (reAmount.equals("0") || reAmount.isEmpty() || reAmount.equals("0.00")) {
                buyNowText.setText("暂停销售");
            } else {
                buyNowText.setText("立即申购");
            }
        }

        investDeadlineText.setText(this.lockPeriod + unit);
        recycleDateText.setText(productListEveryDayDetailBean.Rows.get(0).finishTime);
        progressNumberText.setText(NumberFormatUtils.formatOneDecimal(progress) + "%");
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The progress label slides with the bar. On a 1080-pixel screen at 75%, the width is 120
        // + 75 × 1080 × 314 / 36000, which is 120 + 706 = 826 pixels in integer maths. The
        // progress is truncated to an int before multiplying.
        layoutParams.width = width * 120 / 1080 + (int) progress * width * 314 / (36000);
        layoutParams.height = 80;
        rlProgress.setLayoutParams(layoutParams);

        progressBar.setVisibility(View.VISIBLE);
        // The bar takes the integer part, so 99.9% shows as 99.
        progressBar.setProgress((int) progress);

        if (StringUtils.isBlank(productListEveryDayDetailBean.Rows.get(0).bankTimes)) {

        } else {
            backMultiple = productListEveryDayDetailBean.Rows.get(0).bankTimes;
            String string2 = "，是银行的" + backMultiple + "倍";
        }

        if (newUserBid) {
        }

        if (addYieldRate != 0) {
            addInterestText.setVisibility(View.VISIBLE);
            addInterestText.setText("+" + df.format(addYieldRate * 100) + "%");
            addInterestText.setBackgroundResource(R.drawable.product_fragment_hike);
        }
        // The click listener is attached only when the product is on sale and has money left;
        // otherwise the button gets the disabled background and no listener.
        if ("2".equals(status)) {
            if (reAmount.equals("0") || reAmount.isEmpty() || reAmount.equals("0.00")) {
                confirmLayout.setBackgroundResource(R.drawable.button_confirm_not_select);
            } else {
                confirmLayout.setOnClickListener(clickListener);
            }
        } else {
            confirmLayout.setBackgroundResource(R.drawable.button_confirm_not_select);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Shows the refresh spinner while the screen is being built.
        refreshLayout.setRefreshing(true);

        fragmentManager = getSupportFragmentManager();

        // With no stored detail the screen closes at once, and onCreate checks isFinishing to stop
        // there.
        if (StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail())) {

            finish();
            return;
        }
        // Falls back to "天天理财" as the title when the rows or the first row are blank.
        String title = !StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail().Rows) && !StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0)) ?
                AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).name : "天天理财";
        leftOptionText.setBackgroundResource(com.cynetia.R.drawable.left_arrows);
        productNameText.setText(title);
        centerOptionText.setText("理财详情");
        FontManager.getInstance().applyFont(yearEarningsText, totalText, refundDeadlineText,
                centerOptionText, investDeadlineText, yearEarningsText, progressNumberText, productNameText, investNumberText, recycleDateText);
        // adjustTitleHeight is inherited from BaseActivity and applied to the title bar layout.
        adjustTitleHeight(noticeTitleLayout);
        scrollView.setOnScrollListener(this);
    }

    /**
     * Posts the product id to the car loan details endpoint. Only a successful response is acted
     * on, through handleDetailResponse; the other callbacks do nothing.
     */
    protected void loadCarLoanDetails() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appcar_findCarLoanDetails.action");
        params.addBodyParameter("id", AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess2(JSONObject result) {
                handleDetailResponse(result);
            }

            @Override
            public void onError2(HttpException ex) {

            }

        });
    }

    /**
     * 处理借款详情返回的数据
     */
    protected void handleDetailResponse(JSONObject result) {
        if (StringUtils.isEmpty2(result.optString("Rows"))) {
            ToastUtils.showToast(getResources().getString(R.string.not_data));
        } else {
            Gson gson = new Gson();
            ProductListEveryDayDetailBean productListEveryDayDetailBean = gson.fromJson(result.toString(), ProductListEveryDayDetailBean.class);
            if ("true".equals(productListEveryDayDetailBean.success)) {
                if ("0".equals(productListEveryDayDetailBean.Total)) {
                    DialogHelper.dismissDialog();
                } else {
                    AppDataStore.getInstance().setEveryDayDetail(productListEveryDayDetailBean);
                }
            } else {
                DialogHelper.dismissDialog();
            }
        }
    }

    private FragmentManager fragmentManager;
    /**
     * 债权详情
     */
    DetailsFragment detailsFragment;
    /**
     * 风控措施
     */
    RiskControlMeasuresFragment riskControlFragment;
    /**
     * 投资记录
     */
    InvestmentRecordFragment investmentRecordFragment;

    @Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightOptionText);
    }

    /**
     * Sizes are only known after layout. Gaining window focus comes after that, so the header
     * measurements are taken again each time focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            headerHeight = investRecordTitleLayout.getHeight() + noticeTitleLayout.getHeight();
            recordTitleTop = investRecordTitleLayout.getTop();
            scrollViewTop = scrollView.getTop();
        }
    }

    @Override
    public void onScroll(int top) {
    }

    /**
     * The view is inflated once into the static field. The params are built only the first time,
     * so they keep the headerHeight and scrollViewTop that were current then. TYPE_PHONE places it
     * as an overlay window at the top, level with the scroll view. FLAG_NOT_FOCUSABLE and
     * FLAG_NOT_TOUCH_MODAL let touches outside it reach the activity. Each call should be paired
     * with removeFloatingHeader.
     */
    private void showFloatingHeader() {
        if (floatingView == null) {
            floatingView = LayoutInflater.from(this).inflate(R.layout.item3, null);
            if (floatingLayoutParams == null) {
                floatingLayoutParams = new WindowManager.LayoutParams();
                floatingLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                floatingLayoutParams.format = PixelFormat.RGBA_8888;
                floatingLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                floatingLayoutParams.gravity = Gravity.TOP;

                floatingLayoutParams.width = screenWidth;
                floatingLayoutParams.height = headerHeight;
                floatingLayoutParams.x = 0;
                floatingLayoutParams.y = scrollViewTop;
            }
        }

        windowManager.addView(floatingView, floatingLayoutParams);
        // The floating fields are rebound after every add, because a removed header is dropped and
        // inflated anew.
        initSrikyItem(floatingView);
    }

    /**
     * Finds the floating header's views, routes their clicks to tabClickListener, and highlights
     * the tab that tabState names with the same dividers the inline row uses.
     */
    public void initSrikyItem(View view) {
        floatingLeftText = (TextView) view.findViewById(R.id.tv_home_page_left_option1);
        floatingLeftText.setBackgroundResource(R.drawable.left_arrows);
        floatingLeftText.setVisibility(View.VISIBLE);
        floatingCenterText = (TextView) view.findViewById(R.id.tv_home_page_ceter_option1);
        floatingCenterText.setText("理财详情");
        floatingRlDetails = (RelativeLayout) view.findViewById(R.id.rl_product_details1);
        floatingRbDetails = (TextView) view.findViewById(R.id.rb_product_details1);
        floatingRbRiskControl = (TextView) view.findViewById(R.id.rb_product_risk_control_measures1);
        floatingRbInvestmentRecord = (TextView) view.findViewById(R.id.rb_product_investment_record1);
        floatingRlRiskControl = (RelativeLayout) view.findViewById(R.id.rl_product_risk_control_measures1);
        floatingRlInvestmentRecord = (RelativeLayout) view.findViewById(R.id.rl_product_investment_record1);

        floatingDetailsRightView = view.findViewById(R.id.view_rb_product_details_right1);
        floatingDetailsBottomView = view.findViewById(R.id.view_rb_product_details_bottom1);
        floatingRiskBottomView = view.findViewById(R.id.view_rb_product_risk_control_measures_bottom1);
        floatingInvestRecordBottomView = view.findViewById(R.id.view_rb_product_investment_record_bottom1);
        floatingInvestRecordLeftView = view.findViewById(R.id.view_rb_product_investment_record_left1);

        floatingLeftText.setOnClickListener(tabClickListener);
        floatingRlDetails.setOnClickListener(tabClickListener);
        floatingRlRiskControl.setOnClickListener(tabClickListener);
        floatingRlInvestmentRecord.setOnClickListener(tabClickListener);
        if (tabState.equals("1")) {
            floatingRbDetails.setTextColor(getResources().getColor(R.color.text_yellow));
            floatingDetailsRightView.setVisibility(View.VISIBLE);
            floatingRiskBottomView.setVisibility(View.VISIBLE);
            floatingInvestRecordBottomView.setVisibility(View.VISIBLE);
        } else if (tabState.equals("2")) {
            floatingDetailsRightView.setVisibility(View.VISIBLE);
            floatingDetailsBottomView.setVisibility(View.VISIBLE);
            floatingInvestRecordBottomView.setVisibility(View.VISIBLE);
            floatingInvestRecordLeftView.setVisibility(View.VISIBLE);
            floatingRbRiskControl.setTextColor(getResources().getColor(R.color.text_yellow));
        } else if (tabState.equals("3")) {
            floatingDetailsBottomView.setVisibility(View.VISIBLE);
            floatingRiskBottomView.setVisibility(View.VISIBLE);
            floatingInvestRecordLeftView.setVisibility(View.VISIBLE);
            floatingRbInvestmentRecord.setTextColor(getResources().getColor(R.color.text_yellow));
        }

    }

    /**
     * Looks up the system dimension status_bar_height by name and returns 0 when it cannot be
     * found.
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
     * Clearing the field makes a second call do nothing and lets showFloatingHeader inflate a
     * fresh view next time.
     */
    private void removeFloatingHeader() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    /**
     * The overlay is removed whenever the screen leaves the foreground, so it does not float over
     * other screens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        removeFloatingHeader();
    }

}
