/*
 * Builds the home tab: it inflates a layout chosen by screen density, injects the views, wires
 * their clicks and requests the first-page data. A successful response fills one featured product
 * card (newbie or car loan) and the banner pager, then chains a count request that fills the
 * platform totals and may start an update check. Tapping a product card chains a detail request
 * and an invest-record request, stores both in AppDataStore and opens a product screen;
 * clickInProgress blocks a second chain while one runs. A Timer posts ticks to bannerHandler to
 * advance the banner; it is started after banner setup and in onStart, and stopped in onStop and
 * onDestroy. Pull-to-refresh reruns the home request with pendingBannerRefresh set, so the banner
 * only swaps its URLs.
 */
package com.cynetia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynetia.MainActivity;
import com.cynetia.R;
import com.cynetia.activity.AccountIntroActivity;
import com.cynetia.activity.HomepageWebviewEgg;
import com.cynetia.activity.HomepageWebviewNewbie;
import com.cynetia.activity.HomepageWebviewSafety;
import com.cynetia.activity.LoginActivity;
import com.cynetia.activity.MoreActivityCenter;
import com.cynetia.activity.MoreActivityCenterList;
import com.cynetia.activity.MoreMessageNotice;
import com.cynetia.activity.MoreSharedActivity;
import com.cynetia.activity.MyMoneyCertificationActivity;
import com.cynetia.activity.ProductListDiyaActivity;
import com.cynetia.activity.ProductListXDActivity;
import com.cynetia.base.BaseActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.HomePageAllCountBean;
import com.cynetia.bean.HomepagerBean;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.bean.ProductListEveryDayInvestRecordBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.AppUpdater;
import com.cynetia.utils.BitmapUtil;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.ImageOptions;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Home tab fragment; it is also the SwipeRefreshLayout listener, so a pull calls onRefresh, which
 * reloads everything through loadHomePage.
 */
public class HomePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    static public boolean sLoaded = false;
    /**
     * Rows whose newUserBid is set while fType is "0"; rebuilt on each successful home response,
     * and index 0 feeds the newbie card and its click.
     */
    List<HomepagerBean.FRowsBean> newUserBidList;
    /**
     * Every row when fType is "1" or "2"; rebuilt on each successful home response, and index 0
     * feeds the car card and its click.
     */
    List<HomepagerBean.FRowsBean> carLoanList;
    /**
     * Banner index of the highlighted indicator dot, always in 0..urls.length-1; onPageSelected
     * turns this dot off before storing the new index.
     */
    protected int currentPageIndex;
    int screenWidth;
    int screenHeight;
    float screenDensity;
    int screenDensityDpi;
    /**
     * Platform totals from the count endpoint; updateAssetAmount renders totalAmount as
     * yi/wan/yuan groups and joinCount as a formatted number.
     */
    double totalAmount;
    int joinCount;
    /**
     * Tip rotation counter; it is incremented before each display, so with four tips the order
     * shown is index 1, 2, 3, 0, 1 and so on.
     */
    private int bannerTextIndex;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private BannerAdapter bannerAdapter;
    /**
     * Row remembered at click time, because the detail and record callbacks run later and need its
     * id, reAmount and minAmount.
     */
    private HomepagerBean.FRowsBean selectedProductBean;
    private HomepagerBean.FRowsBean selectedCarBean;
    /**
     * Set only by handleFinanceUserResponse, to the Total of the invest-record response or "0".
     */
    private String investRecordTotal;
    /**
     * Full banner URLs from the latest response; the click handler takes the pager item modulo
     * this length and indexes homepageData.pRows with it, which matches because both come from the
     * same response.
     */
    private String[] bannerImageUrls;
    /**
     * One listener serves every clickable view and dispatches on view id; StringUtils.isFastClick
     * filters rapid repeat taps before any branch runs.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!StringUtils.isFastClick()) {
                Intent intent = new Intent();
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.image:
                        // Pager items are virtual indices into an effectively infinite adapter, so
                        // the modulo recovers the real banner; with 3 banners, item 301 maps to
                        // banner 1.
                        int position = topViewPager.getCurrentItem() % bannerImageUrls.length;
                        intent.setClass(getActivity(), MoreActivityCenter.class);
                        intent.putExtra("currentPosition", homepageData.pRows.get(position).id);
                        intent.putExtra("pic", AppConfig.BASE_URL + homepageData.pRows.get(position).pic);
                        intent.putExtra("pname", homepageData.pRows.get(position).pname);
                        startActivity(intent);
                        break;
                    case R.id.rl_home_information_1:
                        intent.setClass(getActivity(), HomepageWebviewSafety.class);
                        startActivity(intent);
                        break;
                    case R.id.rl_home_information_egg:
                        // The egg card opens the login screen when no user is logged in; the
                        // separate egg image below opens the web page without that check.
                        if (!BaseAplication.getInstance().isLoggedIn())
                        {
                            intent.setClass(getActivity(), LoginActivity.class);
                        } else {
                            intent.setClass(getActivity(), HomepageWebviewEgg.class);
                        }
                        startActivity(intent);
                        break;
                    case R.id.iv_home_information_egg:
                        intent.setClass(getActivity(), HomepageWebviewEgg.class);
                        startActivity(intent);
                        break;
                    case R.id.rl_home_information_2:
                        intent.setClass(getActivity(), MoreActivityCenterList.class);
                        startActivity(intent);
                        break;
                    case R.id.rl_home_information_3:
                        intent.setClass(getActivity(), MoreMessageNotice.class);
                        startActivity(intent);
                        break;
                    case R.id.rl_home_information_4:
                    case R.id.rl_home_new_into_login:
                        intent.setClass(getActivity(), HomepageWebviewNewbie.class);
                        startActivity(intent);
                        break;
                    case R.id.rl_home_information_invite_friend:
                        // A logged-in user gets a progress dialog and a user-details request, and
                        // handleUserDetails then chooses the share screen or the certification
                        // prompt; anyone else gets a dialog whose confirm button opens login.
                        if (BaseAplication.getInstance().isLoggedIn()) {
                            DialogHelper.showProcessDialog();
                            loadInviteCodeDetails();
                        } else {
                            DialogHelper.showTwoButtonDialog(getActivity(), "登录以后分享可以获得现金红包", new View
                                    .OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            }, null);
                        }
                        break;
                    case R.id.rl_home_page_list_one:
                        // Newbie card: the first newbie row is selected, and clickInProgress stops
                        // a second tap from starting a parallel detail chain; the network
                        // callbacks reset it.
                        selectedProductBean = newUserBidList.get(0);
                        if (!StringUtils.isBlank(selectedProductBean)) {
                            if (clickInProgress)
                                return;
                            clickInProgress = true;
                            loadProductDetail(selectedProductBean.id);
                        }
                        break;
                    case R.id.rl_home_page_list_one_car:
                        // With no car rows the tap does nothing, so carLoanList.get(0) is reached
                        // only when a row exists.
                        if (carLoanList.size() == 0 || StringUtils.isEmpty3(carLoanList)) {
                            break;
                        }
                        selectedCarBean = carLoanList.get(0);
                        if (!StringUtils.isBlank(selectedCarBean)) {
                            if (clickInProgress)
                                return;
                            clickInProgress = true;
                            // fType "1" uses the car-loan detail endpoints; any other type goes
                            // through the general detail chain, where handleProductDetail reads
                            // selectedCarBean when fType is "2".
                            if (homepageData.fType.equals("1")) {
                                loadCarProductDetail(selectedCarBean.id);
                            } else {
                                loadProductDetail(selectedCarBean.id);
                            }
                        }
                        break;
                    case R.id.tv_home_page_left_option:
                    case R.id.ll_title_layout_user_icon:
                        intent.setClass(getActivity(), AccountIntroActivity.class);
                        // Request code 1 is passed so a result from the account screen reaches
                        // this fragment's onActivityResult.
                        startActivityForResult(intent, 1);
                        break;
                    case R.id.tv_home_page_right_option:
                        intent.setClass(getActivity(), MoreMessageNotice.class);
                        startActivity(intent);
                        break;
                    case R.id.iv_mortgage_loans_img:
                        // Sets the shared AppConfig flag before simulating a tap on the
                        // MainActivity product-list radio button, so the flag is already set when
                        // that tab switch runs.
                        AppConfig.showCarLoanTab = true;
                        ((MainActivity) getActivity()).getProductListRadioButton().performClick();
                        break;
                    case R.id.rl_home_information_4_car:
                        intent.setClass(getActivity(), HomepageWebviewNewbie.class);
                        startActivity(intent);
                        break;
                }
            }
        }
    };
    /**
     * Fields marked with ViewInject are filled by x.view().inject in onCreateView and stay null
     * until then.
     */
    @ViewInject(R.id.tv_textswitcher)
    TextSwitcher announcementSwitcher;
    @ViewInject(R.id.ll_home_page_immediately_Security)
    private LinearLayout securityLayout;
    @ViewInject(R.id.refresh_root)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionText;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOptionText;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOptionText;
    @ViewInject(R.id.rl_home_page_footer)
    private RelativeLayout footerLayout;
    @ViewInject(R.id.vp_home_page_top)
    private ViewPager topViewPager;
    @ViewInject(R.id.ll_title_layout_user_icon)
    private LinearLayout userIconLayout;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout noticeTitleLayout;
    @ViewInject(R.id.home_page_point_group)
    private LinearLayout pointGroup;
    @ViewInject(R.id.rl_home_information_4)
    private LinearLayout newbieInfoLayout;
    @ViewInject(R.id.ll_home_page_immediately_invest)
    private LinearLayout investLayout;
    @ViewInject(R.id.rl_home_page_list_one)
    private RelativeLayout listOneLayout;
    @ViewInject(R.id.rl_home_information_1)
    private RelativeLayout safetyInfoLayout;
    @ViewInject(R.id.rl_home_information_egg)
    private RelativeLayout eggInfoLayout;
    @ViewInject(R.id.iv_home_information_egg)
    private ImageView eggInfoImage;
    @ViewInject(R.id.rl_home_information_2)
    private RelativeLayout activityInfoLayout;
    @ViewInject(R.id.rl_home_information_3)
    private RelativeLayout noticeInfoLayout;
    @ViewInject(R.id.rl_home_information_invite_friend)
    private RelativeLayout inviteFriendLayout;
    @ViewInject(R.id.rl_home_new_into_login)
    private RelativeLayout newbieLoginLayout;
    @ViewInject(R.id.rl_home_information_4_car)
    private LinearLayout carInfoLayout;
    @ViewInject(R.id.rl_home_page_list_one_car)
    private RelativeLayout carListOneLayout;
    @ViewInject(R.id.tv_tendering_static)
    private TextView tenderingStatusText;
    @ViewInject(R.id.tv_deadline_number_product_list_one_item)
    private TextView deadlineOneText;
    @ViewInject(R.id.tv_deadline_number_product_list_two_item)
    private TextView deadlineTwoText;
    @ViewInject(R.id.tv_home_page_invest_start_one)
    private TextView investStartOneText;
    @ViewInject(R.id.tv_home_page_invest_money_one)
    private TextView investMoneyOneText;
    @ViewInject(R.id.tv_home_page_year_income_one)
    private TextView yearIncomeOneText;
    @ViewInject(R.id.tv_home_page_year_income_two)
    private TextView yearIncomeTwoText;
    @ViewInject(R.id.tv_home_page_year_income_three)
    private TextView yearIncomeThreeText;
    @ViewInject(R.id.iv_state_product_list_one_item)
    private TextView productStateLabelOne;
    @ViewInject(R.id.iv_state_product_list_two_item)
    private TextView productStateLabelTwo;
    @ViewInject(R.id.iv_state_product_list_three_item)
    private TextView productStateLabelThree;
    @ViewInject(R.id.iv_state_product_list_one_item1)
    private TextView productStateLabelAlt;
    @ViewInject(R.id.tv_home_page_year_income_one_add)
    private TextView yearIncomeOneAddText;
    @ViewInject(R.id.tv_title_product_list_one_item)
    private TextView productOneTitleText;
    @ViewInject(R.id.home_page_number_2)
    private TextView numberTwoText;
    @ViewInject(R.id.tv_home_page_number_2)
    private TextView numberTwoValueText;
    @ViewInject(R.id.tv_home_page_number_3)
    private TextView numberThreeValueText;
    @ViewInject(R.id.home_page_number_3)
    private TextView numberThreeText;
    @ViewInject(R.id.tv_home_page_number_4)
    private TextView numberFourValueText;
    @ViewInject(R.id.tv_title_layout_line)
    private TextView titleLineText;
    @ViewInject(R.id.scrollview_root)
    private ScrollView rootScrollView;
    @ViewInject(R.id.iv_mortgage_loans_img)
    private ImageView mortgageLoanImage;
    @ViewInject(R.id.rl_home_page_fragment_root)
    private RelativeLayout rootLayout;

    @ViewInject(R.id.tv_title_product_list_one_item_car)
    private TextView carProductTitleText;
    @ViewInject(R.id.tv_home_page_year_income_one_car)
    private TextView carYearIncomeOneText;
    @ViewInject(R.id.tv_home_page_year_income_two_car)
    private TextView carYearIncomeTwoText;
    @ViewInject(R.id.tv_home_page_year_income_car)
    private TextView carYearIncomeAddText;
    @ViewInject(R.id.tv_home_page_invest_start_one_car)
    private TextView carInvestStartText;
    @ViewInject(R.id.iv_home_new_vip_car)
    private ImageView carVipImage;
    @ViewInject(R.id.tv_home_new_vip_car)
    private TextView carVipText;
    @ViewInject(R.id.tv_home_page_invest_money_one_car)
    private TextView carInvestMoneyText;
    @ViewInject(R.id.tv_deadline_number_product_list_one_item_car)
    private TextView carDeadlineText;
    @ViewInject(R.id.tv_tendering_static_car)
    private TextView carTenderingStatusText;

    @ViewInject(R.id.rl_tendering_static_car)
    private RelativeLayout carTenderingLayout;
    /**
     * Kept across view recreation so the tree is inflated, injected and loaded only once per
     * fragment instance.
     */
    private View rootView;
    @ViewInject(R.id.profile_image)
    private CircleImageView profileImage;

    /**
     * Last parsed home response; the click handler and the detail handlers read its fType, so they
     * rely on a successful home response having arrived.
     */
    private HomepagerBean homepageData;
    /**
     * False while a finger is down or moving on the refresh layout, true again once it lifts.
     */
    private Boolean pullRefreshAllowed = true;
    /**
     * Non-null only while auto-advance is scheduled; onStart tests it against null to avoid
     * scheduling a second task.
     */
    private Timer bannerTimer = null;
    /**
     * This is true between a pull-to-refresh and the next call to onDestroyView(). While it is set,
     * loadBanners only swaps the adapter's URLs.
     */
    private boolean pendingBannerRefresh = false;
    /**
     * True from a product-card tap until the detail/record chain ends or fails; while set, further
     * card taps return at once.
     */
    private boolean clickInProgress = false;
    private boolean enabledFlag = true;
    /**
     * Ensures the tip rotation runnable is posted only once per fragment instance.
     */
    boolean bannerStarted = false;
    private boolean bannerShowing = false;

    private HomepagerBean cachedHomepageBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                           Bundle savedInstanceState) {
        // Display metrics are read on every call, but they only affect layout choice the first
        // time, when rootView is still null.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
        screenDensityDpi = metrics.densityDpi;
        // On later calls, for example when the tab is shown again, the existing tree is returned
        // without a new inflate, click wiring or home request.
        if (rootView == null) {
            // Screens at 440 or 560 dpi get a separate layout, so both layouts must contain every
            // id that is injected and wired here.
            if (screenDensityDpi == DisplayMetrics.DENSITY_440 || screenDensityDpi == DisplayMetrics.DENSITY_560) {
                rootView = inflater.inflate(R.layout.mi_home_page_fragment_new,
                        null);
            } else {
                rootView = inflater.inflate(R.layout.home_page_fragment_new,
                        null);
            }
            // Injection must come before initViews and addClick, which dereference the injected
            // fields.
            x.view().inject(this, rootView);
            initViews();
            addClick();
            loadHomePage();
        }
        ((BaseActivity) getActivity()).adjustTitleHeight(noticeTitleLayout);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so that a login, logout or new avatar made in another screen
        // shows in the header.
        updateUserHeader();
        StringUtils.setRippleBackground(rightOptionText);
    }

    //请求首页数据
    private void loadHomePage() {
        // The progress dialog opened here is dismissed by handleAllCountResponse after the chained
        // count request, or at once on error or when another tab is selected.
        DialogHelper.showProcessDialog();
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFirstPageV2.action");

        params.addBodyParameter("start", "0");
        params.addBodyParameter("limit", "1");
        params.addBodyParameter("pstart", "0");
        params.addBodyParameter("plimit", "5");

        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess2(JSONObject data) {
                // The response is applied only while the main activity's selected index is 0;
                // otherwise it is dropped and the views keep their earlier data.
                if (((MainActivity) getActivity()).getSelectedIndex() == 0) {
                    handleHomepageResponse(data);
                } else {
                    DialogHelper.dismissDialog();
                }
            }

            @Override
            public void onError2(HttpException ex) {
                DialogHelper.dismissDialog();
                // The spinner is stopped only when tab 0 is selected; the dialog is dismissed in
                // either case.
                if (((MainActivity) getActivity()).getSelectedIndex() == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Parses the whole response into HomepagerBean, handles the product rows, then the banners;
     * banners are processed even when no product rows came back.
     */
    protected void handleHomepageResponse(JSONObject response) {

        List<HomepagerBean.FRowsBean> productList = new ArrayList<>();
        homepageData = new Gson().fromJson(response.toString(), HomepagerBean
                .class);
        if (!"true".equals(homepageData.success)) {
            refreshLayout.setRefreshing(false);
            DialogHelper.showOneButtonFinishDialog("请求失败", null);
        } else {
            // Rows are used only when fTotal is not "0" and the list is non-empty; otherwise a
            // no-data dialog is shown and the cards keep their previous state.
            if (!"0".equals(homepageData.fTotal) && homepageData.fRows.size() != 0) {
                productList = homepageData.fRows;
                // Fresh lists on each response keep rows from accumulating across pull-to-refresh.
                newUserBidList = new ArrayList<>();
                carLoanList = new ArrayList<>();
                carLoanList.clear();
                newUserBidList.clear();
                splitProductList(productList);
            } else {
                DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
            }
            handleBannerData(homepageData);
        }
    }

    /**
     * Sorts the rows by fType: with "0" only newUserBid rows are kept as newbie rows; with "1" or
     * "2" every row is a car row; any other type fills neither. For example, fType "2" with one
     * row gives no newbie rows and one car row, so the car card is bound.
     */
    private void splitProductList(List<HomepagerBean.FRowsBean> productList) {
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).newUserBid & homepageData.fType.equals("0")) {
                newUserBidList.add(productList.get(i));
            }
            if (homepageData.fType.equals("1") || homepageData.fType.equals("2")) {
                carLoanList.add(productList.get(i));
            }
        }
        // The newbie card is shown when there are several newbie rows, or exactly one and no car
        // rows. Otherwise the car card is bound when there are car rows, and the other card is
        // hidden. With neither kind of row both cards are hidden.
        if (newUserBidList.size() > 1 || (newUserBidList.size() == 1 && carLoanList.size() == 0)) {
            bindNewbieProduct(homepageData.fType);
            carListOneLayout.setVisibility(View.GONE);
        } else if (carLoanList.size() != 0) {
            bindCarProduct(homepageData.fType);
            listOneLayout.setVisibility(View.GONE);
        } else {
            listOneLayout.setVisibility(View.GONE);
            carListOneLayout.setVisibility(View.GONE);
        }
        // The count request is chained only from here and from handleFinanceUserResponse, so
        // platform totals load only after a non-empty product list.
        refreshLayout.setRefreshing(false);
        loadAllCount();
    }

    private void loadAllCount() {
        // Fetches the platform totals; the callbacks ignore network loss and errors, so the totals
        // then keep their earlier values.
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appuser_findAllCount.action");

        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess2(JSONObject data) {
                handleAllCountResponse(data);
            }

            @Override
            public void onError2(HttpException ex) {
            }
        });
    }

    /**
     * Parses the totals, renders them, runs the update check once, then dismisses the progress
     * dialog that loadHomePage opened.
     */
    private void handleAllCountResponse(JSONObject response) {
        if (!StringUtils.isBlank(response.toString())) {
            HomePageAllCountBean homeData = new Gson().fromJson(response.toString(), HomePageAllCountBean.class);
            totalAmount = homeData.getTotalAmount();
            joinCount = homeData.getJoinJie();
            updateAssetAmount();
            showFirstLaunchTip();

            DialogHelper.dismissDialog();
        }
    }

    private void showFirstLaunchTip() {
        // AppConfig.needCheckUpdate is cleared right after the check starts, so later home loads
        // in the same process skip it.
        if (AppConfig.needCheckUpdate) {
            AppUpdater updater = new AppUpdater(getActivity());
            updater.startCheck();
            AppConfig.needCheckUpdate = false;
        }
    }


    /**
     * Requests the invest records of one product by id; any exception from the handler is printed
     * and swallowed, so a parse failure leaves the screen unchanged.
     */
    private void loadFinanceUser(String id) {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFinanceUser.action");
        params.addBodyParameter("id", id);

        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess2(JSONObject data) {
                try {
                    handleFinanceUserResponse(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError2(HttpException ex) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer and then removing every queued message and runnable stops both the
        // banner ticks and the tip rotation after the fragment is destroyed.
        stopBannerTimer();
        bannerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A Total of "0" stores "0" without parsing; otherwise the record bean is parsed for its
     * Total. Either way the count request is chained afterwards.
     */
    protected void handleFinanceUserResponse(JSONObject response) throws Exception {
        DialogHelper.dismissDialog();
        if (!"true".equals(response.optString("success"))) {
            DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
        } else {
            if ("0".equals(response.optString("Total"))) {
                investRecordTotal = "0";
            } else {
                ProductListEveryDayInvestRecordBean investRecord = new Gson().fromJson(response.toString(), ProductListEveryDayInvestRecordBean.class);

                String everyDayInvestTotal = investRecord.Total;
                investRecordTotal = everyDayInvestTotal;
            }
            loadAllCount();
        }
    }

    /**
     * Builds the request by hand with the device and user fields, adding access_token only when
     * StringUtils.isEmpty2 reports it non-empty.
     */
    private void loadInviteCode() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appvou_findPromotion.action");
        params.addBodyParameter("start", "0");
        params.addBodyParameter("limit", "5");
        params.addBodyParameter("status", "1");


        String access_token = UserInfo.getInstance().getAccess_token();
        if (!StringUtils.isEmpty2(access_token)) {
            params.addBodyParameter("access_token", access_token);
        }
        params.addBodyParameter("phoneType", UserInfo.getInstance().getPhoneType());
        params.addBodyParameter("imei", UserInfo.getInstance().getImei());
        params.addBodyParameter("manufacturersType", UserInfo.getInstance()
                .getManufacturersType());
        params.addBodyParameter("channel", UserInfo.getInstance().getChannel());
        params.addBodyParameter("appversion", UserInfo.getInstance().getAppVersion());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String datas) {
                // The inner if forms the whole body of this brace-less if, so the response is
                // handled only when the activity is present and tab 0 is selected.
                if (!StringUtils.isBlank(getActivity()))
                    if (((MainActivity) getActivity()).getSelectedIndex() == 0) {
                    DialogHelper.dismissDialog();
                    try {
                        // only checks that the body parses as JSON
                        new JSONObject(datas);
                        refreshLayout.setRefreshing(false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The dialog is dismissed on any error, but the spinner is stopped only when tab 0
                // is selected.
                DialogHelper.dismissDialog();
                if (((MainActivity) getActivity()).getSelectedIndex() == 0)
                    refreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Banner rows are used only when psuccess is "true"; with pTotal "0" or an empty list a dialog
     * is shown instead, and otherwise the pager is built or updated.
     */
    protected void handleBannerData(HomepagerBean bannerData) {
        if ("true".equals(bannerData.psuccess)) {
            if ("0".equals(bannerData.pTotal) || bannerData.pRows.size() == 0) {
                DialogHelper.showOneButtonFinishDialog("\u6c92\u6709\u53ef\u7528\u6570\u636e", null);
            } else {
                loadBanners(bannerData.pRows);
            }
        }
    }

    /**
     * Rebuilds bannerImageUrls each time; while pendingBannerRefresh is set and an adapter exists,
     * only the adapter's URLs are swapped, otherwise the pager is set up from scratch.
     */
    private void loadBanners(List<HomepagerBean.PRowsBean> datas) {
        bannerImageUrls = new String[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            bannerImageUrls[i] = AppConfig.BASE_URL + datas.get(i).pic;
        }
        if (pendingBannerRefresh && bannerAdapter != null) {
            bannerAdapter.setImageUrls(bannerImageUrls);
        } else {
            setupBanner(bannerImageUrls);
        }
    }

    /**
     * addPointIndicators reads the bannerImageUrls field, so loadBanners must assign it first;
     * displayOptions and imageLoader are assigned before setAdapter because instantiateItem uses
     * them.
     */
    private void setupBanner(final String[] urls) {
        //初始化轮播图下标及内容
        addPointIndicators();
        displayOptions = ImageOptions.getDisplayOptions();
        imageLoader = ImageLoader.getInstance();
        bannerAdapter = new BannerAdapter(urls);
        topViewPager.setAdapter(bannerAdapter);
        // The start item is a multiple of the URL count, so it maps to banner 0, matching the
        // first highlighted dot and currentPageIndex 0; with 4 URLs it is 400, and 400 % 4 = 0.
        // 500 is used only when StringUtils.isBlank reports the array blank.
        int startOffset = 500; //initial banner starting position

        if (!StringUtils.isBlank(urls)) {
            startOffset = urls.length * 100; //final banner starting position
        }
        topViewPager.setCurrentItem(startOffset, true);

        topViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swipe refresh is disabled while a finger is on the pager so that horizontal
                // drags are not read as pulls, and it is re-enabled on ACTION_UP; returning false
                // lets the pager still handle the event.
                refreshLayout.setEnabled(false);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        refreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });
        topViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the virtual position to a banner index, lights that dot and dims the
                // previous one; with 4 URLs, moving to item 401 lights dot 1, dims dot 0 and
                // stores 1.
                position = position % urls.length;
                pointGroup.getChildAt(position).setEnabled(true);
                pointGroup.getChildAt(position).setBackgroundResource(R.drawable
                        .point_on_point);
                //把上一个点设为false
                pointGroup.getChildAt(currentPageIndex).setEnabled(false);
                pointGroup.getChildAt(currentPageIndex).setBackgroundResource(R.drawable
                        .point_nomal);

                currentPageIndex = position;
            }
        });
        // Auto-advance starts here on the first load; onStart restarts it later only once the
        // adapter exists and no timer is running.
        bannerShowing = true;
        startBannerTimer();
    }

    //添加轮播点
    private void addPointIndicators() {
        for (int i = 0; i < bannerImageUrls.length; i++) {
            ImageView pointIv = new ImageView(BaseAplication.getInstance()
                    .getCurrentActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so the dot gap is 6 px whatever the screen
            // density.
            params.rightMargin = 6;
            pointIv.setLayoutParams(params);
            if (i == 0) { //每次进来首先设置第一张图片
                pointIv.setBackgroundResource(R.drawable.point_on_point);
            } else {
                pointIv.setBackgroundResource(R.drawable.point_nomal);
            }
            pointGroup.addView(pointIv);
        }
    }

    /**
     * Pager adapter that shows imageUrls[position % length] on an effectively endless run of
     * pages, so the timer and the user can keep going forward.
     */
    private class BannerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private String[] imageUrls;

        BannerAdapter(String[] imageUrls) {
            this.imageUrls = imageUrls;
            inflater = getActivity().getLayoutInflater();
        }

        /**
         * PagerAdapter's default getItemPosition returns POSITION_UNCHANGED and is not overridden
         * here, so pages already built keep their images and the new URLs appear as pages are
         * created.
         */
        public void setImageUrls(String[] urls) {
            imageUrls = urls;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Infinite loop
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // The page is inflated without attaching, added at index 0, and the same view is
            // returned as the page key, which is why isViewFromObject compares by identity.
            View imageLayout = inflater.inflate(R.layout.home_page_top_item, view, false);
            ImageView banner = (ImageView) imageLayout.findViewById(R.id.image);
            // Every page shares itemClickListener, whose R.id.image branch uses the pager's
            // current item rather than this page's position.
            banner.setOnClickListener(itemClickListener);
            // The modulo maps the virtual position to a URL; with 5 URLs, position 12 shows URL 2.
            imageLoader.displayImage(imageUrls[position % imageUrls.length], banner,
                    displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri,
                                             View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                             View view, FailReason failReason) {
                            switch (failReason.getType()) {
                                default:
                                    return;
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                              View view, Bitmap loadedImage) {
                        }
                    });
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Header views are not wired here: updateUserHeader sets their listeners because which header
     * view is visible depends on the login state.
     */
    private void addClick() {
        investLayout.setOnClickListener(itemClickListener);
        rightOptionText.setOnClickListener(itemClickListener);
        mortgageLoanImage.setOnClickListener(itemClickListener);
        safetyInfoLayout.setOnClickListener(itemClickListener);
        eggInfoLayout.setOnClickListener(itemClickListener);
        eggInfoImage.setOnClickListener(itemClickListener);
        activityInfoLayout.setOnClickListener(itemClickListener);
        noticeInfoLayout.setOnClickListener(itemClickListener);
        newbieInfoLayout.setOnClickListener(itemClickListener);
        carInfoLayout.setOnClickListener(itemClickListener);
        newbieLoginLayout.setOnClickListener(itemClickListener);
        inviteFriendLayout.setOnClickListener(itemClickListener);
        carListOneLayout.setOnClickListener(itemClickListener);
        listOneLayout.setOnClickListener(itemClickListener);
    }

    /**
     * Logged in with a local avatar path, it decodes that file into the icon; otherwise, with a
     * remote avatar address, it loads that address; otherwise it shows the text button with an
     * alternate background. Logged out, it always shows the text button.
     */
    private void updateUserHeader() {
        if (BaseAplication.getInstance().isLoggedIn()) {
            leftOptionText.setVisibility(View.VISIBLE);
            userIconLayout.setVisibility(View.GONE);

            leftOptionText.setOnClickListener(itemClickListener);

            if (!StringUtils.isEmpty2(UserInfo.getInstance().getUserImage())) {
                profileImage.setImageBitmap(BitmapUtil.decodeFile(UserInfo.getInstance().getUserImage()));
                userIconLayout.setVisibility(View.VISIBLE);
                leftOptionText.setVisibility(View.GONE);
                userIconLayout.setOnClickListener(itemClickListener);
            } else {
                ImageLoader lImageLoader = ImageLoader.getInstance();
                if (!StringUtils.isBlank(UserInfo.getInstance().getUserImageAdrees())) {
                    userIconLayout.setVisibility(View.VISIBLE);
                    leftOptionText.setVisibility(View.GONE);
                    userIconLayout.setOnClickListener(itemClickListener);
                    lImageLoader.displayImage(AppConfig.BASE_URL + UserInfo.getInstance().getUserImageAdrees(), profileImage, ImageOptions.getPlainDisplayOptions());
                } else {
                    leftOptionText.setVisibility(View.VISIBLE);
                    leftOptionText.setBackgroundResource(R.drawable.home_left_button_1);
                    userIconLayout.setVisibility(View.GONE);
                }
            }

        } else {
            leftOptionText.setVisibility(View.VISIBLE);
            leftOptionText.setBackgroundResource(R.drawable.home_left_button);
            userIconLayout.setVisibility(View.GONE);

            leftOptionText.setOnClickListener(itemClickListener);
        }
    }

    //请求邀请码详情
    private void loadInviteCodeDetails() {
        // Fetches the current user's details for the invite flow; handleUserDetails dismisses the
        // progress dialog opened by the click handler.
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appacc_userDetails.action");

        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess2(JSONObject data) {
                handleUserDetails(data);
            }

            @Override
            public void onError2(HttpException ex) {
            }
        });
    }

    /**
     * The invite code is stored on UserInfo before any navigation; isRealName "true" opens the
     * share screen, and anything else asks whether to go to certification.
     */
    private void handleUserDetails(JSONObject response) {
        DialogHelper.dismissDialog();
        String inviteCode = response.optString("inviteCode");
        String realNameAuth = response.optString("isRealName");
        UserInfo.getInstance().setInviteCode(inviteCode);
        if ("true".equals(realNameAuth)) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MoreSharedActivity.class);
            startActivity(intent);
        } else {
            DialogHelper.showTwoButtonDialog(getActivity(), "前往实名认证？", new View.OnClickListener(

            ) {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyMoneyCertificationActivity.class);
                    startActivity(intent);
                }
            }, null);
        }
    }

    /**
     * Floors the total to an int and splits its digits into groups of four from the right: units
     * (yuan), then wan, then yi. For 1234567890, i runs 9..0 while j reads left to right, giving
     * "12" as yi, "3456" as wan and "7890" as yuan. Casting to int saturates at 2147483647.
     */
    private void updateAssetAmount() {
        //总金额
        String sTotalMoney = "" + (int) Math.floor(totalAmount);
        String sub4 = "";
        String sub8 = "";
        String sub12 = "";
        for (int i = sTotalMoney.length() - 1, j = 0; i >= 0; --i, ++j) {
            if (i < 4) {
                sub4 += sTotalMoney.charAt(j);
            } else if (i >= 4 && i < 8) {
                sub8 += sTotalMoney.charAt(j);
            } else {
                sub12 += sTotalMoney.charAt(j);
            }
        }
        // joinCount is rendered through StringUtils.formatDecimal3 whatever the size of the total.
        numberTwoText.setText(StringUtils.formatDecimal3(joinCount));
        if (!sub12.isEmpty())// 亿
        {
            // In the yi branch sub8 and sub4 are recomputed by substring, which yields the same
            // groups as the loop.
            String sub12Temp = sTotalMoney.substring(0, sTotalMoney.length() - 8);

            sub8 = sTotalMoney.substring(sTotalMoney.length() - 8, sTotalMoney.length() - 4);
            sub4 = sTotalMoney.substring(sTotalMoney.length() - 4, sTotalMoney.length());

            // colorSpan tints only the digits, from 0 to the group length, in #646464; the unit
            // character keeps the view's own color.
            numberTwoValueText.setText(StringUtils.colorSpan(sub12 + "亿", 0, sub12.length(),
                    Color.parseColor("#646464")));
            numberThreeValueText.setText(StringUtils.colorSpan(sub8 + "万", 0, sub8.length(),
                    Color.parseColor("#646464")));
            numberFourValueText.setText(StringUtils.colorSpan(sub4 + "元", 0, sub4.length(),
                    Color.parseColor("#646464")));

        } else {
            // Each branch sets only the views of its own groups, so views for empty higher groups
            // are not updated here.
            if (!sub8.isEmpty())// 万
            {
                numberThreeValueText.setText(StringUtils.colorSpan(sub8 + "万", 0, sub8.length(),
                        Color.parseColor("#646464")));
                numberFourValueText.setText(StringUtils.colorSpan(sub4 + "元", 0, sub4.length(),
                        Color.parseColor("#646464")));
            } else {
                numberFourValueText.setText(StringUtils.colorSpan(sub4 + "元", 0, sub4.length(),
                        Color.parseColor("#646464")));
            }
        }
    }

    /**
     * Fills the car card from the first car row: fType "1" gets the car badge and the invest-money
     * text, any other type the alternative badge with that text hidden.
     */
    private void bindCarProduct(String productType) {
        HomepagerBean.FRowsBean product = carLoanList.get(0);

        carListOneLayout.setVisibility(View.VISIBLE);
        if (productType.equals("1")) {
            carVipImage.setBackgroundResource(R.drawable.home_new_vip_car);
            carInvestMoneyText.setVisibility(View.VISIBLE);
            carVipText.setText("月月生金");
        } else {
            carVipImage.setBackgroundResource(R.drawable.home_new_vip_xin);
            carInvestMoneyText.setVisibility(View.GONE);
            carVipText.setText("精选推荐");
        }
        // Only fstatus "2", "5" and "6" restyle the status label and yield color; any other status
        // keeps the styling from the previous bind.
        if (product.fstatus.equals("2")) {
            carTenderingStatusText.setBackgroundResource(R.drawable.button_confirm_select);
            carTenderingStatusText.setText("\u58d5\u62a2\u4e2d");
            carYearIncomeOneText.setTextColor(Color.parseColor("#ff9125"));
            carYearIncomeTwoText.setTextColor(Color.parseColor("#ff9125"));
        } else if (product.fstatus.equals("5")) {
            carTenderingStatusText.setBackgroundResource(R.drawable.shape_label_gray);
            carTenderingStatusText.setText("回款中");
            carYearIncomeOneText.setTextColor(Color.parseColor("#666666"));
            carYearIncomeTwoText.setTextColor(Color.parseColor("#666666"));
        } else if (product.fstatus.equals("6")) {
            carTenderingStatusText.setBackgroundResource(R.drawable.shape_label_gray);
            carTenderingStatusText.setText("已完成");
            carYearIncomeOneText.setTextColor(Color.parseColor("#666666"));
            carYearIncomeTwoText.setTextColor(Color.parseColor("#666666"));
        }

        carDeadlineText.setText(product.lockPeriod);

        String mincount = product.minAmount;
        carInvestStartText.setText(mincount);

        carProductTitleText.setText(product.name);

        Double addIncome = product.addYield;
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));

        // Shown as soon as addYield is non-zero; the empty-string check below then decides the
        // final visibility and text.
        if (addIncome != 0) {
            carYearIncomeAddText.setVisibility(View.VISIBLE);
        }
        // The yield is a fraction scaled to a percent with two decimals. For example, "0.085"
        // becomes "8.50" and is shown as "8" and ".50". The split needs '.' as the separator, so
        // DecimalFormat is given US symbols rather than the default locale's.
        String afterMortgage = df.format(Float.parseFloat(product.yield) * 100);
        String addIncomeString = "";
        if (addIncome != 0) {
            // addYield is a fraction as well; 0.01 becomes "+1.00%".
            addIncomeString = "+" + df.format(addIncome * 100) + "%";
        }
        if (StringUtils.isEmpty2(addIncomeString)) {
            carYearIncomeAddText.setVisibility(View.GONE);
        } else {
            carYearIncomeAddText.setVisibility(View.VISIBLE);
            carYearIncomeAddText.setText(addIncomeString);
        }

        // The "#0.00" pattern always yields one '.' and two fraction digits, so index 1 of the
        // split is always present.
        carYearIncomeOneText.setText(afterMortgage.split("\\.")[0]);
        carYearIncomeTwoText.setText("." + afterMortgage.split("\\.")[1]);
    }

    /**
     * Fills the newbie card from the first newbie row; productType is not read in this method.
     */
    private void bindNewbieProduct(String productType) {
        HomepagerBean.FRowsBean product = newUserBidList.get(0);

        listOneLayout.setVisibility(View.VISIBLE);

        // As on the car card, only fstatus "2", "5" and "6" restyle the labels and yield text;
        // other values keep the previous styling.
        if (product.fstatus.equals("2")) {
            tenderingStatusText.setBackgroundResource(R.drawable.button_confirm_select);
            tenderingStatusText.setText("投标中");
            productStateLabelAlt.setBackgroundResource(R.drawable.shape_label_topmoney);
            investMoneyOneText.setBackgroundResource(R.drawable.shape_label_yellow);
            yearIncomeOneText.setTextColor(Color.parseColor("#ff9125"));
            yearIncomeTwoText.setTextColor(Color.parseColor("#ff9125"));
            yearIncomeThreeText.setTextColor(Color.parseColor("#ff9125"));
        } else if (product.fstatus.equals("5")) {
            tenderingStatusText.setBackgroundResource(R.drawable.shape_label_gray);
            tenderingStatusText.setText("回款中");
            productStateLabelAlt.setBackgroundResource(R.drawable.shape_label_gray);
            investMoneyOneText.setBackgroundResource(R.drawable.shape_label_gray);
            yearIncomeOneText.setTextColor(Color.parseColor("#666666"));
            yearIncomeTwoText.setTextColor(Color.parseColor("#666666"));
            yearIncomeThreeText.setTextColor(Color.parseColor("#666666"));
        } else if (product.fstatus.equals("6")) {
            tenderingStatusText.setBackgroundResource(R.drawable.shape_label_gray);
            tenderingStatusText.setText("已完成");
            productStateLabelAlt.setBackgroundResource(R.drawable.shape_label_gray);
            investMoneyOneText.setBackgroundResource(R.drawable.shape_label_gray);
            yearIncomeOneText.setTextColor(Color.parseColor("#666666"));
            yearIncomeTwoText.setTextColor(Color.parseColor("#666666"));
            yearIncomeThreeText.setTextColor(Color.parseColor("#666666"));
        }

        deadlineOneText.setText(product.lockPeriod);
        deadlineTwoText.setText(product.unit);

        String mincount = product.minAmount;
        investStartOneText.setText(mincount);

        productOneTitleText.setText(product.name);
        // Newbie rows show their cap formatted by StringUtils.formatDecimal; other rows show a
        // fixed message about when returns start.
        if (product.newUserBid) {
            investMoneyOneText.setText(StringUtils.formatDecimal(product.maxAmount) + "元上限");
        } else {
            investMoneyOneText.setText("投资即日起算收益");
        }


        // Label rules: newbie rows get the welfare label, plus the credit circle unless carLoanPro
        // is set; non-newbie car rows get the car label; non-newbie credit rows get only the
        // circle. In every case the second label shows product.label only when needlabel is set.
        if (product.newUserBid) {
            productStateLabelOne.setVisibility(View.VISIBLE);
            productStateLabelOne.setBackgroundResource(R.drawable.shape_label_topmoney);
            productStateLabelOne.setText("新手福利");
            productStateLabelOne.setTextSize(10);

            if (!product.carLoanPro) {
                productStateLabelThree.setVisibility(View.VISIBLE);
                productStateLabelThree.setBackgroundResource(R.drawable.shape_label_circle_newbie);
                productStateLabelThree.setText("信");
            } else {
                productStateLabelThree.setVisibility(View.GONE);
            }

            if (product.needlabel) {
                productStateLabelTwo.setVisibility(View.VISIBLE);
                productStateLabelTwo.setText(product.label);
                productStateLabelTwo.setBackgroundResource(R.drawable.shape_label_newbie);
            } else {
                productStateLabelTwo.setVisibility(View.GONE);
            }
        } else {
            if (product.carLoanPro) {
                productStateLabelOne.setVisibility(View.VISIBLE);
                productStateLabelOne.setBackgroundResource(R.drawable.shape_label_action);
                productStateLabelThree.setVisibility(View.GONE);
                productStateLabelOne.setText("车押标");
                if (product.needlabel) {
                    productStateLabelTwo.setVisibility(View.VISIBLE);
                    productStateLabelTwo.setText(product.label);
                    productStateLabelTwo.setBackgroundResource(R.drawable.shape_label_action);
                } else {
                    productStateLabelTwo.setVisibility(View.GONE);
                }
            } else {
                productStateLabelThree.setVisibility(View.VISIBLE);
                productStateLabelThree.setBackgroundResource(R.drawable.shape_label_circle_action);
                productStateLabelThree.setText("信");
                productStateLabelOne.setVisibility(View.GONE);
                if (product.needlabel) {
                    productStateLabelTwo.setVisibility(View.VISIBLE);
                    productStateLabelTwo.setText(product.label);
                    productStateLabelTwo.setBackgroundResource(R.drawable.shape_label_action);
                } else {
                    productStateLabelTwo.setVisibility(View.GONE);
                }
            }
        }

        Double addIncome = product.addYield;
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));

        if (addIncome != 0) {
            yearIncomeOneAddText.setVisibility(View.VISIBLE);
        }
        // A yield of "0.12" becomes "12.00", shown as "12" and ".00", with the same US-symbol
        // formatter as the car card.
        String afterMortgage = df.format(Float.parseFloat(product.yield) * 100);
        String addIncomeString = "";
        if (addIncome != 0) {
            addIncomeString = "+" + df.format(addIncome * 100) + "%";
        }
        if (StringUtils.isEmpty2(addIncomeString)) {
            yearIncomeOneAddText.setVisibility(View.GONE);
        } else {
            yearIncomeOneAddText.setVisibility(View.VISIBLE);
            yearIncomeOneAddText.setText(addIncomeString);
        }

        yearIncomeOneText.setText(afterMortgage.split("\\.")[0]);
        yearIncomeTwoText.setText("." + afterMortgage.split("\\.")[1]);
    }

    private void initViews() {
        // Static tip texts for the announcement switcher; the rotation runnable below holds this
        // list.
        final List tips = new ArrayList();
        tips.add("多重风控审核，对接优质资产");
        tips.add("4000万风险保障金");
        tips.add("广州银行资金托管");
        tips.add("A轮融资5000万");

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android
                        .R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Returning false leaves gesture handling to the SwipeRefreshLayout; the listener only
        // records the touch phase in pullRefreshAllowed.
        refreshLayout.setOnTouchListener(new View.OnTouchListener(

        ) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        pullRefreshAllowed = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        pullRefreshAllowed = true;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        pullRefreshAllowed = false;
                        break;
                }
                return false;
            }
        });
        // The factory must be set before the first setText, because TextSwitcher builds its two
        // child TextViews from it.
        announcementSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(getActivity());
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                t.setTextColor(getResources().getColor(R.color.text_gray_1));
                t.setGravity(Gravity.CENTER);
                t.setPadding(0, 5, 0, 5);
                return t;
            }
        });

        if (!bannerStarted) {
            bannerStarted = true;
            // The runnable first runs at once, then re-posts itself every 4000 ms on
            // bannerHandler; onDestroy removes it with every other queued callback.
            bannerHandler.postDelayed(new Runnable() {
                public void run() {
                    if (tips.size() != 0) {
                        bannerTextIndex++;
                        announcementSwitcher.setText("");
                        announcementSwitcher.setText(tips.get(bannerTextIndex % tips.size
                                ()).toString());
                        bannerHandler.postDelayed(this, 4000);
                    }
                }
            }, 0);
        }

        titleLineText.setVisibility(View.INVISIBLE);

        //添加字体
        FontManager.getInstance().applyFont(deadlineOneText, investStartOneText,
                investMoneyOneText, yearIncomeOneText, yearIncomeTwoText,
                productOneTitleText, numberTwoText, investMoneyOneText,
                carYearIncomeOneText, carYearIncomeTwoText, carYearIncomeAddText,
                carInvestStartText, carDeadlineText);

        // The footer shows during a drag once the content bottom is reached, that is when the
        // child height is at most scrollY plus the view height, and hides when the finger lifts;
        // returning false keeps normal scrolling.
        rootScrollView.setOnTouchListener(new View.OnTouchListener(

        ) {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        footerLayout.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (((ScrollView) view).getChildAt(0).getMeasuredHeight() <= view
                                .getScrollY() + view.getHeight()) {
                            footerLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return false;
            }
        });

    }

    // 开启轮播图切换任务
    public void startBannerTimer() {
        if (bannerTimer == null) {
            bannerTimer = new Timer(true);
        }
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //发送消息
                bannerHandler.sendEmptyMessage(1);
            }
        }, 1000, 3000);
    }

    // 停止轮播图切换任务
    public void stopBannerTimer() {
        // A cancelled Timer cannot schedule again, so the field is cleared and the next start
        // creates a new Timer.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts auto-advance after the fragment becomes visible again, only when a banner was
        // set up and no timer is active.
        if (bannerAdapter != null && bannerTimer == null) {
            bannerShowing = true;
            startBannerTimer();
        }
    }

    @Override
    public void onStop() {
        // Stops auto-advance, the spinner and any dialog whenever the fragment leaves the screen;
        // onStart restarts the timer.
        bannerShowing = false;
        stopBannerTimer();
        refreshLayout.setRefreshing(false);
        DialogHelper.dismissDialog();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment; it also runs the tip rotation runnable.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message advances one page without animation; the message code is ignored.
            int currentItem = topViewPager.getCurrentItem();
            topViewPager.setCurrentItem(currentItem + 1, false);
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the flag so the next data load through a new view builds the banner fully instead
        // of only swapping URLs.
        pendingBannerRefresh = false;
    }

    @Override
    public void onRefresh() {
        // The flag must be set before the request so that loadBanners swaps the adapter's URLs
        // instead of running setupBanner again.
        pendingBannerRefresh = true;
        loadHomePage();
    }


    /**
     * First step of the general detail chain; a network loss or error clears clickInProgress so
     * the card can be tapped again.
     */
    protected void loadProductDetail(String rid) {
        DialogHelper.showProcessDialog();
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFinanceDetails.action");
        params.addBodyParameter("id", rid);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                clickInProgress = false;
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess2(JSONObject data) {
                handleProductDetail(data);
            }

            @Override
            public void onError2(HttpException ex) {
                clickInProgress = false;
            }
        });
    }

    /**
     * 处理投资明细跳转
     */
    protected void handleProductDetail(JSONObject response) {
        // Empty Rows, success not "true", or a Total of "0" ends the chain with a message and
        // clears clickInProgress. Otherwise the detail is stored and the record request follows.
        // fType "2" can be reached only from the car card, so the car row supplies pageKey and
        // pendingText.
        if (StringUtils.isEmpty2(response.optString("Rows"))) {
            DialogHelper.dismissDialog();
            clickInProgress = false;
            ToastUtils.showToast(getResources().getString(R.string.not_data));
        } else {
            ProductListEveryDayDetailBean everyDayDetail = new Gson().fromJson(response.toString(), ProductListEveryDayDetailBean.class);
            if (!"true".equals(everyDayDetail.success)) {
                DialogHelper.dismissDialog();
                DialogHelper.showOneButtonFinishDialog(everyDayDetail.msg, null);
                clickInProgress = false;
            } else {
                if ("0".equals(everyDayDetail.Total)) {
                    DialogHelper.dismissDialog();
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.not_chect_data));
                    clickInProgress = false;
                } else {
                    AppDataStore.getInstance().setEveryDayDetail(everyDayDetail);
                    if (homepageData.fType.equals("2")) {
                        AppDataStore.getInstance().setPageKey(selectedCarBean.reAmount);
                        AppDataStore.getInstance().setPendingText(selectedCarBean.minAmount);

                    } else {
                        AppDataStore.getInstance().setPageKey(selectedProductBean.reAmount);
                        AppDataStore.getInstance().setPendingText(selectedProductBean.minAmount);
                    }

                    loadInvestRecord();
                }
            }
        }
    }

    //投资记录
    private void loadInvestRecord() {
        // Uses the same row selection as handleProductDetail and asks for one record, start 0 and
        // limit 1.
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFinanceUser.action");
        if (homepageData.fType.equals("2")) {
            params.addBodyParameter("id", selectedCarBean.id);
        } else {
            params.addBodyParameter("id", selectedProductBean.id);
        }
        params.addBodyParameter("start", "0");
        params.addBodyParameter("limit", "1");

        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                clickInProgress = false;
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess2(JSONObject data) {
                try {
                    handleInvestRecord(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError2(HttpException ex) {
                DialogHelper.dismissDialog();
                clickInProgress = false;
            }
        });
    }

    /**
     * A Total of "0" stores a null record so the next screen sees none; otherwise the parsed
     * record is stored. Both paths open ProductListXDActivity, and clickInProgress is cleared at
     * the end on every branch of this method.
     */
    protected void handleInvestRecord(JSONObject response) throws Exception {
        DialogHelper.dismissDialog();
        if (!"true".equals(response.optString("success"))) {
            DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
        } else {
            if ("0".equals(response.optString("Total"))) {
                AppDataStore.getInstance().setEveryDayInvestRecord(null);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductListXDActivity.class);
                startActivity(intent);
            } else {
                ProductListEveryDayInvestRecordBean investRecord = new Gson()
                        .fromJson(response.toString(), ProductListEveryDayInvestRecordBean.class);
                AppDataStore.getInstance().setEveryDayInvestRecord(investRecord);

                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductListXDActivity.class);
                startActivity(intent);

            }
        }
        clickInProgress = false;
    }


    /**
     * First step of the car-loan chain, used when fType is "1"; failures clear clickInProgress as
     * in loadProductDetail.
     */
    protected void loadCarProductDetail(String rid) {
        DialogHelper.showProcessDialog();
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appcar_findCarLoanDetails.action");
        params.addBodyParameter("id", rid);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                clickInProgress = false;
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess2(JSONObject data) {
                handleCarProductDetail(data);
            }

            @Override
            public void onError2(HttpException ex) {
                clickInProgress = false;
            }
        });
    }

    /**
     * 车抵贷投资明细跳转
     */
    protected void handleCarProductDetail(JSONObject response) {
        if (StringUtils.isEmpty2(response.optString("Rows"))) {
            DialogHelper.dismissDialog();
            clickInProgress = false;
            ToastUtils.showToast(getResources().getString(R.string.not_data));
        } else {
            ProductListEveryDayDetailBean everyDayDetail = new Gson().fromJson(response.toString(), ProductListEveryDayDetailBean.class);
            if (!"true".equals(everyDayDetail.success)) {
                DialogHelper.dismissDialog();
                DialogHelper.showOneButtonFinishDialog(everyDayDetail.msg, null);
                clickInProgress = false;
            } else {
                if ("0".equals(everyDayDetail.Total)) {
                    DialogHelper.dismissDialog();
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.not_chect_data));
                    clickInProgress = false;
                } else {
                    AppDataStore.getInstance().setEveryDayDetail(everyDayDetail);
                    AppDataStore.getInstance().setPageKey(selectedCarBean.reAmount);
                    AppDataStore.getInstance().setPendingText(selectedCarBean.minAmount);
                    loadCarLoanRecord();
                }
            }
        }
    }

    //车抵贷投资记录
    private void loadCarLoanRecord() {
        // Asks for one car-loan record of the selected car row, start 0 and limit 1.
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appcar_findCarLoanRecord.action");
        params.addBodyParameter("id", selectedCarBean.id);
        params.addBodyParameter("start", "0");
        params.addBodyParameter("limit", "1");

        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                clickInProgress = false;
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess2(JSONObject data) {
                try {
                    handleCarLoanRecord(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError2(HttpException ex) {
                DialogHelper.dismissDialog();
                clickInProgress = false;
            }
        });
    }

    /**
     * Stores the parsed record, or null when Total is "0", then opens ProductListDiyaActivity;
     * clickInProgress is cleared at the end on every branch of this method.
     */
    protected void handleCarLoanRecord(JSONObject response) throws Exception {
        DialogHelper.dismissDialog();
        if (!"true".equals(response.optString("success"))) {
            DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
        } else {
            if ("0".equals(response.optString("Total"))) {
                AppDataStore.getInstance().setEveryDayInvestRecord(null);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductListDiyaActivity.class);
                startActivity(intent);
            } else {
                ProductListEveryDayInvestRecordBean investRecord = new Gson()
                        .fromJson(response.toString(), ProductListEveryDayInvestRecordBean.class);
                AppDataStore.getInstance().setEveryDayInvestRecord(investRecord);

                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductListDiyaActivity.class);
                startActivity(intent);

            }
        }
        clickInProgress = false;
    }

}
