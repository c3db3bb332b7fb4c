/*
 * Shows a pull-to-refresh, paged list of products and opens a product's detail screen on tap.
 * onCreateView builds the view once, sets the page counter to 1 and requests the first page. Each
 * list response goes through handleListResponse, which appends rows to the shared rows list,
 * builds the adapter on the first non-empty page and advances pageStart. onRefresh resets
 * pageStart to 1 and sets refreshing, so the next page with rows replaces the list; onLoadMore
 * requests the page pageStart already points at. A tap runs two requests in sequence, product
 * detail and then the user's invest record, storing each result in AppDataStore before starting
 * ProductListXDActivity.
 */
package com.cynetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.ProductListEveryDayAdapter;
import com.cynetia.activity.ProductListXDActivity;
import com.cynetia.data.AppDataStore;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.ProductListEveryDayBean;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.bean.ProductListEveryDayInvestRecordBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.listview.XListView;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Title:ProductListFragment
 * Description:主页的信贷产品列表
 */
public class ProductListFragment extends BaseFragment implements
        XListView.OnXListViewListener {
    @ViewInject(R.id.lv_product_list_xindai)
    private XListView listView;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOption;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;
    @ViewInject(R.id.ll_title_layout_user_icon)
    private LinearLayout userIconLayout;
    @ViewInject(R.id.profile_image)
    private CircleImageView profileImage;
    @ViewInject(R.id.invis)
    private RelativeLayout invisLayout;
    @ViewInject(R.id.tv)
    private TextView noticeText;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout noticeTitleLayout;

    private View rootView;
    /**
     * Page number sent as the start parameter. initTitle and onRefresh set it to 1, and it rises
     * by one after each page whose rows were appended, so loads ask for 1, 2, 3 and so on.
     */
    private int pageStart;
    private ProductListEveryDayAdapter adapter;
    private ProductListEveryDayBean listBean;
    /**
     * Single list behind the adapter. initViews creates it before any request, each page appends
     * to it, and only a refresh clears it, so its size is the number of rows loaded since the last
     * refresh.
     */
    private List<ProductListEveryDayBean.Rows> rows;
    /**
     * Product id from the last tapped row. loadUserInvestRecord reads it, so the click handler
     * must set it before the detail chain runs.
     */
    private String selectedProductId;
    /**
     * Set by onRefresh and cleared only when a page with rows arrives; rows is emptied at that
     * same moment.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * True until the first page with rows arrives. That page builds the adapter, and later pages
     * only hand rows to the existing adapter.
     */
    private boolean firstLoad;
    /**
     * Set to true once setupAdapter has attached an adapter to the list.
     */
    private Boolean listReady = false;
    /**
     * Follows the finger on the list: false while it is pressed or moving, true after it is
     * released.
     */
    private Boolean touchReleased = true;
    /**
     * Notice text, taken from the response's tip only when the first loaded page is page 1.
     */
    String tipText;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent();
            v.getId();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WindowManager manager;
        DisplayMetrics metric;
        metric = new DisplayMetrics();
        manager = getActivity().getWindowManager();
        // Metrics are read on every call but only stored the first time, when the view is built.
        manager.getDefaultDisplay().getMetrics(metric);
        // The view is built and the first page requested only once. Later calls return the cached
        // view, so a fragment shown again keeps its rows and page counter.
        if (rootView == null) {
            screenDensity = metric.densityDpi;
            rootView = inflater.inflate(
                    R.layout.product_list_fragment_one,null);
            x.view().inject(this, rootView);
            initViews();
            addClick();
            // initTitle must run before loadProductList, because it sets pageStart to 1 and the
            // first request sends that value as start.
            initTitle();
            loadProductList();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightOption);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both pull indicators so neither keeps animating while the fragment is paused.
        stopRefreshAndLoad();
    }

    /**
     * 获取信贷产品列表数据
     */
    private void loadProductList() {
        // The progress dialog stays up until the response handler or onError2 dismisses it.
        DialogHelper.showProcessDialog();
        RequestParams params = new RequestParams(AppConfig.BASE_URL
                + "/app/appfina_findFinancePro.action");
        // Asks for up to 10 rows of the page pageStart points at; on the first load that is
        // start=1.
        params.addBodyParameter("start", pageStart + "");
        params.addBodyParameter("limit", "10");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("isRecom", "0");
        ApiRequest.postAuthenticatedRedirect(params,
                new ApiRequest.RequestCallback() {
                    @Override
                    public void onProgress(long total, long current,
                                           boolean isUploading) {
                    }

                    @Override
                    public void onSuccess2(JSONObject result) {
                        handleListResponse(result);
                    }

                    @Override
                    public void onFinished2() {
                    }

                    @Override
                    public void onError2(HttpException ex) {
                        DialogHelper.dismissDialog();
                        // When no rows are loaded yet, an error still builds the adapter. The empty
                        // list then shows over the no-record background with pull-to-refresh enabled.
                        if (StringUtils.isBlank(rows)) {
                            setupAdapter();
                            listView.setBackgroundResource(R.drawable.not_record);
                        }
                        stopRefreshAndLoad();
                    }

                    @Override
                    public void onNoNetwork() {

                    }
                });
    }

    /**
     * 初始化页码和标题
     */
    private void initTitle() {
        // The starting page is 1, not 0, and onRefresh uses the same value.
        pageStart = 1;
        centerOption.setText("产品列表");
    }

    /**
     * 处理响应结果
     *
     * @param responseInfo
     */
    protected void handleListResponse(org.json.JSONObject responseInfo) {
        // A missing or empty Rows field counts as no data. A toast is shown and the indicators
        // stop; if nothing has been loaded yet, the adapter is still built over the no-record
        // background.
        if (StringUtils.isEmpty2(responseInfo.optString("Rows"))) {
            ToastUtils.showToast(getResources()
                    .getString(R.string.not_data));
            stopRefreshAndLoad();
            DialogHelper.dismissDialog();
            if (StringUtils.isBlank(rows)) {
                listView.setPadding(0, 0, 0, 0);
                listView.setBackgroundResource(R.drawable.not_record);
                setupAdapter();
                listView.setPadding(0, 0, 0, 0);
                listView.setBackgroundResource(R.drawable.not_record);
            }
        } else {
            List<ProductListEveryDayBean.Rows> more = new ArrayList<ProductListEveryDayBean.Rows>();
            // 解析JSON
            Gson gson = new Gson();
            // Gson maps the whole response onto ProductListEveryDayBean. success and Total are
            // compared as strings, so a Total of "0" means the query matched nothing.
            listBean = gson.fromJson(responseInfo.toString(),
                    ProductListEveryDayBean.class);
            if ("true".equals(listBean.success)) {
                // An empty result shows a one-button dialog but leaves rows, pageStart and the
                // refreshing flag unchanged.
                if ("0".equals(listBean.Total)) {
                    DialogHelper.showOneButtonFinishDialog(
                            (getActivity().getResources().getString(
                                    R.string.not_chect_data)), null);
                    stopRefreshAndLoad();
                } else {
                    listView.setPadding(0, 0, 0, 0);
                    // A white background replaces the no-record background that an earlier empty
                    // or failed load may have set.
                    listView.setBackgroundResource(R.color.white);
                    // 处理请求结果

                    more = listBean.Rows;
                    // On a refresh the old rows are dropped only now, just before the new page is
                    // appended, so the list keeps its old rows while the request is in flight.
                    if (refreshing) {
                        rows.clear();
                        refreshing = false;
                    }
                    rows.addAll(more);

                    if (firstLoad) {
                        firstLoad = false;
                        // The tip is read only when this first page is page 1; otherwise tipText
                        // keeps its previous value.
                        if (pageStart == 1) {
                            tipText = listBean.tip;
                        }
                        noticeText.setText(tipText);

                        setupAdapter();
                        stopRefreshAndLoad();
                    } else {
                        // Later pages pass the same grown rows list to the existing adapter.
                        adapter.setRows(rows);
                        stopRefreshAndLoad();
                    }
                    // The counter advances only here, after rows were appended. For example, a
                    // page loaded at pageStart 1 leaves it at 2, so onLoadMore asks for page 2
                    // next.
                    pageStart++;
                }
            } else {
                DialogHelper.showOneButtonFinishDialog(
                        listBean.msg, null);
                stopRefreshAndLoad();
            }
            DialogHelper.dismissDialog();
            // Set for every response that had a Rows field, whether success was true or not.
            AppConfig.productListLoaded = true;
        }
    }

    /**
     * 生成Adapter
     */
    private void setupAdapter() {
        // The adapter wraps the same rows list that later pages append to.
        adapter = new ProductListEveryDayAdapter(getActivity(), rows);
        listView.setPullLoadEnable(true);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = null;
        // Screens at 440 or 560 dpi get their own header layout; every other density uses the
        // default one.
        if (screenDensity == DisplayMetrics.DENSITY_440 || screenDensity == DisplayMetrics.DENSITY_560) {
            view = inflater.inflate(
                    R.layout.stick_action_img_sanxing1, null);
        } else {
            view = inflater.inflate(
                    R.layout.stick_action_img1, null);
        }
        // The header is added only while exactly one header is present, so calling this method
        // again after the first add does not stack another header.
        if (listView.getHeaderViewsCount() == 1) {
            listView.addHeaderView(view);
        }

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onXScrolling(View view) {

            }
        });

        // 允许刷新
        listView.setPullRefreshEnable(true);
        // 设置监听事件
        listView.setXListViewListener(this);

        listReady = true;
    }

    private void addClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps that StringUtils.isFastClick reports as too close to the previous one are
                // ignored.
                if (StringUtils.isFastClick()) {
                    return;
                }
                // The first two positions are treated as list headers, so position 2 maps to rows
                // index 0 and any position below 2 is ignored.
                if (position - 2 < 0) {
                    return;
                }
                // 从列表中获取用户选择的产品数据
                ProductListEveryDayBean.Rows row = rows.get(position - 2);
                selectedProductId = row.id;
                // The row and two of its amounts are put into AppDataStore before any request is
                // made.
                AppDataStore.getInstance().setEveryDayRow(row);
                AppDataStore.getInstance().setPageKey(row.reAmount);
                AppDataStore.getInstance().setPendingText(row.minAmount);
                // This dialog stays up across the detail and invest-record requests and is
                // dismissed by whichever handler ends the chain.
                DialogHelper.showProcessDialog();
                // 加载产品详细数据
                loadProductDetail(selectedProductId);
            }
        });
    }

    /**
     * 加载产品详细数据
     *
     * @param id 产品ID
     */
    protected void loadProductDetail(String id) {
        RequestParams params = new RequestParams(AppConfig.BASE_URL
                + "/app/appfina_findFinanceDetails.action");
        params.addBodyParameter("id", id);

        ApiRequest.postAuthenticated(params,
                new ApiRequest.RequestCallback() {
                    @Override
                    public void onProgress(long total, long current,
                                           boolean isUploading) {

                    }

                    @Override
                    public void onSuccess2(JSONObject result) {
                        handleDetailResponse(result);
                    }

                    @Override
                    public void onFinished2() {

                    }

                    @Override
                    public void onError2(HttpException ex) {

                    }

                    @Override
                    public void onNoNetwork() {

                    }

                });
    }

    /**
     * 处理详细数据响应结果
     *
     * @param responseInfo
     */
    protected void handleDetailResponse(org.json.JSONObject responseInfo) {
        // Same empty-Rows test as the list handler; here it only shows a toast and ends the
        // progress dialog.
        if (StringUtils.isEmpty2(responseInfo.optString("Rows"))) {
            ToastUtils.showToast(getResources()
                    .getString(R.string.not_data));
            DialogHelper.dismissDialog();
        } else {
            Gson gson = new Gson();
            ProductListEveryDayDetailBean bean = gson.fromJson(
                    responseInfo.toString(),
                    ProductListEveryDayDetailBean.class);
            // Only a success with a non-zero Total stores the detail and moves on to the
            // invest-record request. Each other outcome dismisses the dialog and stops the chain.
            if ("true".equals(bean.success)) {
                if ("0".equals(bean.Total)) {
                    DialogHelper.dismissDialog();
                    ToastUtils.showToast(getActivity()
                            .getResources()
                            .getString(R.string.not_chect_data));
                } else {
                    AppDataStore.getInstance().setEveryDayDetail(bean);
                    loadUserInvestRecord();
                }
            } else {
                DialogHelper.dismissDialog();
                DialogHelper.showOneButtonFinishDialog(
                        bean.msg, null);
            }

        }
    }

    /**
     * 获取当前登陆用户的投资记录
     */
    private void loadUserInvestRecord() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL
                + "/app/appfina_findFinanceUser.action");
        // Uses selectedProductId, set by the item click, so it asks about the same product whose
        // detail was just stored.
        params.addBodyParameter("id", selectedProductId);
        params.addBodyParameter("start", "0");
        // One record is enough: the handler only needs Total to tell whether the user has any
        // record, plus the record itself if there is one.
        params.addBodyParameter("limit", "1");
        ApiRequest.postAuthenticated(params,
                new ApiRequest.RequestCallback() {
                    @Override
                    public void onProgress(long total, long current,
                                           boolean isUploading) {

                    }

                    @Override
                    public void onSuccess2(JSONObject result) {
                        try {
                            // Any exception from the handler is printed and swallowed here.
                            handleUserRecordResponse(result);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished2() {

                    }

                    @Override
                    public void onError2(HttpException ex) {

                    }

                    @Override
                    public void onNoNetwork() {

                    }

                });
    }

    /**
     * 获取用户投资记录响应
     */
    protected void handleUserRecordResponse(org.json.JSONObject result)
            throws Exception {
        // Dismissed first so the dialog is gone whichever branch follows.
        DialogHelper.dismissDialog();
        if ("true".equals(result.optString("success"))) {
            if ("0".equals(result.optString("Total"))) { // 当前用户未曾投资本项目
                // Null is stored explicitly for a user with no record, rather than leaving
                // whatever the store held before.
                AppDataStore.getInstance().setEveryDayInvestRecord(null);
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        ProductListXDActivity.class);
                startActivity(intent);
            } else {
                Gson gson = new Gson();
                ProductListEveryDayInvestRecordBean bean = gson.fromJson(result.toString(),
                        ProductListEveryDayInvestRecordBean.class);
                // 添加投资记录
                AppDataStore.getInstance().setEveryDayInvestRecord(bean);
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        ProductListXDActivity.class);
                // 跳转
                startActivity(intent);
            }
        } else {
            // A failed record query shows the no-data dialog and does not open the product screen.
            DialogHelper.showOneButtonFinishDialog(
                    (getActivity().getResources()
                            .getString(R.string.not_chect_data)), null);
        }
    }

    private void initViews() {
        leftOption.setVisibility(View.GONE);
        userIconLayout.setVisibility(View.GONE);
        rows = new ArrayList<ProductListEveryDayBean.Rows>();
        loadingMore = false;
        refreshing = false;
        firstLoad = true;
        // The listener returns false, so it only records the touch state; the list still handles
        // the event itself for scrolling and pulls.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 手抬起
                    case MotionEvent.ACTION_UP:
                        touchReleased = true;
                        break;
                    // 手按下
                    case MotionEvent.ACTION_DOWN:
                        touchReleased = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchReleased = false;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Display density in dpi. onCreateView stores it and setupAdapter reads it to choose the
     * header layout.
     */
    int screenDensity;

    @Override
    public void onRefresh() {
        // Only the flag and the page counter change here. rows is cleared later, when a response
        // with rows arrives.
        refreshing = true;
        pageStart = 1;
        loadProductList();
    }

    @Override
    public void onLoadMore() {
        // The counter is not changed here, because the last page that arrived already advanced
        // pageStart.
        loadingMore = true;
        loadProductList();
    }

    /**
     * 停止刷新动画
     */
    private void stopRefreshAndLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

}
