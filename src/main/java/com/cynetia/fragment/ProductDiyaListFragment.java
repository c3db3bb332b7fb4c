/*
 * Shows a paged pull-to-refresh product list loaded from the car loan product endpoint, and opens
 * a detail screen for a tapped row. Pages start at 1: onRefresh and onLoadMore call loadProducts,
 * and onProductsLoaded appends the parsed rows, builds the ProductDiyaAdapter on the first page,
 * and advances the counter. A tap stores the row and its reAmount in ProductSelectionStore and
 * then chains three requests. loadProductDetail stores the detail bean, loadRecord fetches one
 * record, and onRecordLoaded stores that record or null before starting ProductListDiyaActivity1.
 * The productId field carries the tapped id from the click handler to loadRecord.
 */
package com.cynetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.ProductDiyaAdapter;
import com.cynetia.activity.ProductListDiyaActivity1;
import com.cynetia.data.ProductSelectionStore;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.ProductListCarBean;
import com.cynetia.bean.ProductListDiyaBean;
import com.cynetia.bean.ProductListDiyaRecordBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.listview.XListView;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductDiyaListFragment extends BaseFragment implements XListView.OnXListViewListener{

    private View rootView;
    @ViewInject(R.id.lv_product_list_diya)
	private XListView listView;
    private ProductDiyaAdapter adapter;
    private List<ProductListDiyaBean.RowsBean> rows;
    private boolean isLoadMore;
    private boolean isRefreshing;
    private boolean isFirstLoad;
    private int currentPage;
    /**
     * The last parsed page reply, overwritten by each successful parse.
     */
    private ProductListDiyaBean diyaBean;
    /**
     * Id of the last tapped row. loadRecord reads it from this field rather than taking a
     * parameter, so it must be set before the detail chain starts.
     */
    private String productId;
    private Boolean adapterIsSet = false;
    /**
     * Tracks the touch gesture on the list: false from finger down through moves, and true after
     * the finger lifts.
     */
    private boolean isCanPull = true;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so injection, listeners and the page reset run once per fragment
        // instance.
        if (rootView==null) {
            rootView = inflater.inflate(R.layout.product_diya_list_fragment, null);
            x.view().inject(this, rootView);
            initViews();
            addClick();
            // onCreateView sends no request; within this class, loadProducts runs only from
            // onRefresh and onLoadMore.
            resetPage();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Stops any refresh or load-more indicator still spinning when the fragment returns to the
        // foreground.
        super.onResume();
        stopListLoading();
    }

    //加载产品列表
    private void loadProducts(){
        String loadProducts = AppConfig.BASE_URL + "/app/appcar_findCarLoanPro.action";
        RequestParams params = new RequestParams(loadProducts);
        params.addBodyParameter("start", currentPage+"");
        params.addBodyParameter("limit", "10");
        // The access token is also sent as a body field, alongside whatever postAuthenticated
        // adds.
        params.addBodyParameter("access_token", UserInfo.getInstance().getAccess_token());
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onError2(HttpException error) {
                DialogHelper.dismissDialog();
                // When nothing has been loaded, an adapter over the empty list is still installed
                // so pull gestures keep working, with the not_record image as the list background.
                if (StringUtils.isBlank(rows)) {
                    initAdapter();
                    listView.setBackgroundResource(R.drawable.not_record);
                }
                stopListLoading();
            }

            @Override
            public void onSuccess2(JSONObject result) {
                onProductsLoaded(result);
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }
        });
    }

    //分页
    private void resetPage(){
        // Pages are numbered from 1 here, and onRefresh also resets the counter to 1.
        currentPage = 1;
    }

    protected void onProductsLoaded(JSONObject result) {
        DialogHelper.dismissDialog();
        // isEmpty2 on the "Rows" string decides the empty case. Rows already shown are kept, and
        // only an empty list gets the not_record background and an adapter.
        if (StringUtils.isEmpty2(result.optString("Rows"))){
            ToastUtils.showToast(getContext().getString(R.string.not_data));
            stopListLoading();
            if (StringUtils.isBlank(rows)){
                //没有数据的时候执行
                listView.setPadding(0, 0,0, 0);
                listView.setBackgroundResource(R.drawable.not_record);
                initAdapter();
                listView.setPadding(0, 0,0, 0);
                listView.setBackgroundResource(R.drawable.not_record);
            }
        }else{
            List<ProductListDiyaBean.RowsBean> rows2 = new ArrayList<>();
            Gson gson = new Gson();
            diyaBean = gson.fromJson(result.toString(), ProductListDiyaBean.class);
            // success and Total are compared as strings. A reply whose success is not "true" only
            // stops the indicators, and a Total of "0" shows a no-data dialog without changing
            // rows or the page.
            if("true".equals(diyaBean.success)){
                if("0".equals(diyaBean.Total)){
                    DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
                    stopListLoading();
                }else{
                    listView.setPadding(0, 0,0, 0);
                    listView.setBackgroundResource(R.color.white);
                    rows2 = diyaBean.Rows;
                    // Old rows are cleared only here, once a refresh returns a successful page
                    // with rows; a refresh that returns nothing leaves the previous rows in place.
                    if (isRefreshing){
                        rows.clear();
                        isRefreshing = false;
                    }
                    rows.addAll(rows2);
                    if (isFirstLoad){
                        isFirstLoad = false;
                        if(currentPage == 1){
                        }
                        initAdapter();
                        stopListLoading();
                    }else{
                        adapter.setData(rows);
                        stopListLoading();
                    }
                    // Example: onRefresh sets the counter to 1, this page raises it to 2, and the
                    // next load-more sends start=2.
                    currentPage++;
                }
            }else{
                stopListLoading();
            }
        }
    }

    /**
     * Builds the adapter over the shared rows list, so later appends reach it through setData, and
     * enables pull-to-refresh and load-more.
     */
    private void initAdapter(){

        adapter = new ProductDiyaAdapter(getActivity(), rows);
        listView.setPullLoadEnable(true);
        TextView tv = (TextView) rootView.findViewById(R.id.tv1);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapterIsSet = true;
    }
    private void addClick(){
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * The progress dialog shown by the click handler is closed either by onDetailLoaded on its
     * failure branches or by onRecordLoaded at the end of the chain.
     */
    protected void loadProductDetail(String productId) {
        String urlPath = AppConfig.BASE_URL + "/app/appcar_findCarLoanDetails.action";
        RequestParams requestParams = new RequestParams(urlPath);
        requestParams.addBodyParameter("id", productId);
        ApiRequest.postAuthenticated(requestParams, new ApiRequest.RequestCallback() {

            @Override
            public void onError2(HttpException error) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                onDetailLoaded(result);
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }
        });
    }

    protected void onDetailLoaded(JSONObject result) {
        if (StringUtils.isEmpty2(result.optString("Rows"))){
            DialogHelper.dismissDialog();
            ToastUtils.showToast(getContext().getString(R.string.not_data));
        }else{
            ProductListCarBean bean = new Gson().fromJson(result.toString(), ProductListCarBean.class);
            if("true".equals(bean.success)){
                if("0".equals(bean.Total)){
                    DialogHelper.dismissDialog();
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.not_chect_data));
                }else{
                    // The detail bean is stored before loadRecord so that the screen opened at the
                    // end of the chain can read it from ProductSelectionStore.
                    ProductSelectionStore.getInstance().setCarBean(bean);
                    loadRecord();
                }
            }else{
                DialogHelper.dismissDialog();
            }
        }
    }

    private void loadRecord(){
        String loadUrl = AppConfig.BASE_URL + "/app/appcar_findCarLoanRecord.action";
        RequestParams params = new RequestParams(loadUrl);
        params.addBodyParameter("id", productId);
        // Asks only for the first record (start 0, limit 1) of the product in productId.
        params.addBodyParameter("start", "0");
        params.addBodyParameter("limit", "1");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onError2(HttpException error) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                // Any exception from onRecordLoaded is caught and printed, so it does not escape
                // the request callback.
                try {
                    onRecordLoaded(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }
        });
    }

    protected void onRecordLoaded(JSONObject result) throws Exception {
        DialogHelper.dismissDialog();
        if ("true".equals(result.optString("success"))) {
            // A "0" total stores null so the next screen does not see a record left over from a
            // previously tapped product; both branches open ProductListDiyaActivity1.
            if("0".equals(result.optString("Total"))){
                ProductSelectionStore.getInstance().setDiyaRecord(null);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductListDiyaActivity1.class);
                startActivity(intent);
            }else{
                ProductListDiyaRecordBean bean = new Gson().fromJson(result.toString(), ProductListDiyaRecordBean.class);
                ProductSelectionStore.getInstance().setDiyaRecord(bean);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductListDiyaActivity1.class);
                startActivity(intent);
            }
        } else {
            DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            // Rapid repeat taps, as judged by StringUtils.isFastClick, are ignored so the detail
            // chain is not started twice.
            if(StringUtils.isFastClick()){
                return ;
            }
            // List positions run one ahead of rows: position 0 is ignored and position n maps to
            // rows[n-1], so tapping position 3 selects rows.get(2).
            if(position - 1 >= 0){
                ProductListDiyaBean.RowsBean rowsBean = rows.get(position - 1);
                productId = rowsBean.id;
                ProductSelectionStore.getInstance().setDiyaRow(rowsBean);
                ProductSelectionStore.getInstance().setTabKey(rowsBean.reAmount);
                DialogHelper.showProcessDialog();
                // 请求服务器拿详情
                loadProductDetail(productId);
            }
        }

    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v2) {
            if(StringUtils.isFastClick()){
                return ;
            }

            Intent intent = new Intent();
            switch (v2.getId()) {
                default:
                    break;
            }
        }
    };

    /**
     * Creates the rows list and resets the flags before any adapter is built. The touch listener
     * returns false, so the list still handles every touch itself.
     */
    private void initViews() {
        rows = new ArrayList<>();
        isLoadMore = false;
        isRefreshing = false;
        isFirstLoad = true;
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isCanPull = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isCanPull = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isCanPull = true;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * isRefreshing lets onProductsLoaded clear the old rows when the first page arrives, and the
     * counter goes back to 1.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        currentPage = 1;
        loadProducts();
    }

    /**
     * Requests the page at the current counter without resetting it, so its rows are appended.
     */
    @Override
    public void onLoadMore() {
        isLoadMore = true;
        loadProducts();
    }

    /**
     * Stops only the pull indicators; the progress dialog is closed separately by the callers.
     */
    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
