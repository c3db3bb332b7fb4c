/*
 * Shows the user's unpaid investment orders in a paged pull-to-refresh list and lets each order be
 * paid or cancelled. loadOrders posts the page counter with a page size of 10. onOrdersLoaded
 * appends the parsed rows to the shared rows list, builds the NonPaymentAdapter on the first page
 * or after the empty placeholder was shown, and then advances the page. Paying runs pay, payOrder,
 * onPayResult and launchPaySdk in turn, and cancelling runs cancel, cancelOrder, onCancelResult
 * and removeCurrentItem. The host activity can also drop the current row through the
 * RefreshCallback registered in initData.
 */
package com.cynetia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.NonPaymentAdapter;
import com.cynetia.adapter.SimpleImageAdapter;
import com.cynetia.activity.MyMoneyReturnedQueryActivity1;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.MyInvestBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.listview.XListView;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//我的投资未付款
public class NonPaymentFragment extends BaseFragment implements XListView.OnXListViewListener{
    private static String TAG = "";
    @ViewInject(R.id.ll_root_my_money_indent_activity)
    private LinearLayout ll_root_my_money_indent_activity;
    @ViewInject(R.id.lv_product_list)
    private XListView lv_product_list;
    private View rootView;
    private NonPaymentAdapter adapter;
    RefreshCallback listener;
    private List<MyInvestBean.Rows> rows;
    private boolean isLoadMore = false;
    private boolean isRefreshing = false;
    private boolean isFirstLoad = true;
    /**
     * True while the list shows the NonPaymentAdapter and false once a SimpleImageAdapter
     * placeholder has replaced it; onOrdersLoaded reads it to choose between calling setRows on
     * the existing adapter and building a new one.
     */
    private boolean adapterIsSet = true;
    /**
     * Page counter sent as "start". It is reset to 0 on refresh or on a handler reload, and it
     * goes up by one only after a page with rows, so after an empty reply the next load-more asks
     * for the same page again.
     */
    private int currentPage = 0;
    /**
     * Index in rows of the order last tapped for pay or cancel; removeCurrentItem removes exactly
     * this index.
     */
    private int actionPosition;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Message 0 shows the progress dialog and restarts from the first page after a 1
     * second delay. Message 2 shows msg.obj as text, so obj must be non-null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 重新加载第一页
                    DialogHelper.showProcessDialog();
                    isFirstLoad = true;
                    currentPage = 0;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadOrders();
                        }
                    }, 1000L);
                    break;
                case 2:
                    DialogHelper.showOneButtonFinishDialog(msg.obj.toString(), null);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so injection, setup and the first load run once per
        // fragment instance even if onCreateView is called again.
        if (rootView==null) {
            rootView = inflater.inflate(R.layout.my_money_indent_activity, null);
            x.view().inject(this, rootView);
            initData();
            initViews();
            addClick();
            // Avoids stacking a second progress dialog when one is already up.
            if (!DialogHelper.isDialogShowing()){
                DialogHelper.showProcessDialog();
            }
            loadOrders();
        }
        // A cached view may still be attached to its old container, and a view can have only one
        // parent. It is detached here so adding it again does not throw IllegalStateException.
        ViewGroup p = (ViewGroup)rootView.getParent();

        if (p !=null) {
            p.removeView(rootView);
        }

        return rootView;
    }

    public int getActionPosition() {
        return actionPosition;
    }

    public void setActionPosition(int actionPosition) {
        this.actionPosition = actionPosition;
    }

    //加载订单
    private void loadOrders(){
        String urlPath = AppConfig.BASE_URL + "/app/appacc_findReturn.action";
        RequestParams requestParams = new RequestParams(urlPath);
        // Example: after two pages with rows currentPage is 2, so the next request sends start=2
        // with limit=10.
        requestParams.addBodyParameter("start", currentPage+"");
        requestParams.addBodyParameter("limit", "10");
        requestParams.addBodyParameter("type", "2");
        ApiRequest.postAuthenticated(requestParams, new ApiRequest.RequestCallback() {
            @Override
            public void onError2(HttpException error) {
                DialogHelper.dismissDialog();
                // On failure the list is swapped for the not_record placeholder whatever rows were
                // loaded before, and load-more is turned off. adapterIsSet goes false so the next
                // successful page builds a fresh adapter.
                if(!getActivity().isFinishing()){
                    stopListLoading();
                    lv_product_list.setXListViewListener(NonPaymentFragment.this);
                    lv_product_list.setAdapter(new SimpleImageAdapter(getActivity(),R.drawable.not_record));
                    lv_product_list.setPullLoadEnable(false);
                    adapterIsSet = false;
                }
            }

            @Override
            public void onSuccess2(JSONObject result) {
                onOrdersLoaded(result);
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onNoNetwork() {
                stopListLoading();
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }
        });
    }

    /**
     * A refresh clears rows before the emptiness check, so a refresh that returns no rows leaves
     * an empty list and shows the placeholder.
     */
    private void onOrdersLoaded(JSONObject result){
        if (isRefreshing){
            rows.clear();
            isRefreshing = false;
        }
        // optString yields an empty string when "Rows" is missing, so a missing key and an empty
        // value both take this branch. The placeholder is installed only when StringUtils.isBlank
        // judges the accumulated rows blank, so rows from earlier pages stay visible.
        if (StringUtils.isBlank(result.optString("Rows"))){
            ToastUtils.showToast(getActivity().getResources().getString(R.string.not_data));
            stopListLoading();
            if (StringUtils.isBlank(rows)){
                lv_product_list.setXListViewListener(this);
                lv_product_list.setAdapter(new SimpleImageAdapter(getActivity(),R.drawable.not_record));
                lv_product_list.setPullLoadEnable(false);
                adapterIsSet = false;
            }
            DialogHelper.dismissDialog();
        }else{
            List<MyInvestBean.Rows> rows2 = new ArrayList<>();
            //把Json数据装换成bean对象
            Gson gson = new Gson();
            // The whole response is parsed into MyInvestBean, and its Rows are appended to the
            // same list object the adapter holds.
            MyInvestBean orderBean = gson.fromJson(result.toString(), MyInvestBean.class);
            rows2 = orderBean.Rows;
            rows.addAll(rows2);
            // The first page, and any page after the placeholder, needs a new adapter because the
            // list no longer shows one; otherwise setRows refreshes the existing adapter with the
            // grown list.
            if (isFirstLoad){
                isFirstLoad = false;
                initAdapter();
            }else{
                if (adapterIsSet){
                    adapter.setRows(rows);
                }else{
                    initAdapter();
                }
            }
            // refresh UI
            currentPage++;
            ll_root_my_money_indent_activity.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            DialogHelper.dismissDialog();
            stopListLoading();
        }
    }

    private void addClick(){

    }

    private void initViews(){

	}
    /**
     * Creates the rows list before any load. It hands a RefreshCallback to the host only when the
     * host is a MyMoneyReturnedQueryActivity1, which lets that activity remove the current row
     * through removeCurrentItem.
     */
    private void initData(){
        rows = new ArrayList<>();
        listener = new RefreshCallback() {
            @Override
            public void removeAlert() {
                removeCurrentItem();
            }
        };

        if(getActivity() instanceof MyMoneyReturnedQueryActivity1){
            ((MyMoneyReturnedQueryActivity1)getActivity()).setListener(listener);
        }
	}

    /**
     * Builds the adapter over the shared rows list, re-enables the pull-to-refresh and load-more
     * that the placeholder path turns off, and marks adapterIsSet.
     */
    private void initAdapter(){
        adapterIsSet = true;
        // The tapped position is stored before the request is sent, so removeCurrentItem later
        // removes that index; pay and cancel share actionPosition and toPayBean, and a second
        // action before the first reply overwrites both.
        adapter = new NonPaymentAdapter(getActivity(), rows, new OrderActionListener() {
            @Override
            public void payOrder(int position, MyInvestBean.Rows bean) {
                setActionPosition(position);
                pay(bean);
            }
            @Override
            public void cancelOrder(int position, MyInvestBean.Rows bean) {
                setActionPosition(position);
                cancel(bean);
            }
        });
        lv_product_list.setPullLoadEnable(true);
        lv_product_list.setAdapter(adapter);
        lv_product_list.setPullRefreshEnable(true);
        lv_product_list.setXListViewListener(this);
    }

    /**
     * Setting isRefreshing makes onOrdersLoaded clear the old rows before it appends page 0.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        currentPage = 0;
        loadOrders();
    }

    /**
     * Loads the page at the current counter without resetting it, so the reply is appended after
     * the existing rows.
     */
    @Override
    public void onLoadMore() {
        isLoadMore = true;
        loadOrders();
    }

    private void stopListLoading(){
        lv_product_list.stopRefresh();
        lv_product_list.stopLoadMore();
    }

    /**
     * The order that the pending pay or cancel request is about. payOrder and cancelOrder read its
     * id, so pay and cancel set it before calling them.
     */
    private MyInvestBean.Rows toPayBean;
    /**
     * 去付款
     */
    private void payOrder() {
        // Sends the order id, a fixed requestType, and the device identifier from UserInfo under
        // "idfa"; the reply carries the values that launchPaySdk needs.
        String urlPath = com.cynetia.constant.AppConfig.BASE_URL + "/app/appbiz_payOrder.action";
        RequestParams requestParams = new RequestParams(urlPath);
        requestParams.addBodyParameter("id", toPayBean.id);
        requestParams.addBodyParameter("requestType", "PFT0003");
        requestParams.addBodyParameter("idfa", UserInfo.getInstance().getImei());

        ApiRequest.postAuthenticated(requestParams, new ApiRequest.RequestCallback() {

            @Override
            public void onError2(HttpException error) {
                // The network-exception toast appears only when the callback passes a null error;
                // a non-null error shows nothing here.
                if (error == null) {
                    ToastUtils.showToast(BaseAplication.getInstance().getString(R.string.network_exception));
                }
            }

            @Override
            public void onSuccess2(JSONObject result) {
                onPayResult(result);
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

    /**
     * The bean must be stored before payOrder runs, because the request reads toPayBean.id; the
     * progress dialog shown here is closed in onPayResult.
     */
    public void pay(MyInvestBean.Rows bean) {
        this.toPayBean = bean;
        DialogHelper.showProcessDialog();

        // 请求服务器获取sdk参数
        payOrder();
    }

    protected void onPayResult(JSONObject result) {
        DialogHelper.dismissDialog();
        // optString turns a boolean true into "true", so both a JSON boolean and the string "true"
        // count as success. A missing key yields "" and falls through to the error dialog with the
        // server's msg.
        if ("true".equals(result.optString("result"))) {
            // 支付sdk参数获取成功，跳转支付界面
            launchPaySdk(result);
        } else {
            // 支付sdk参数获取失败提示
            DialogHelper.showOneButtonFinishDialog( result.optString("msg"),null);
        }
    }

    /**
     * 调用支付sdk
     */
    private void launchPaySdk(JSONObject result) {
        // Each value is copied from the payment reply, and a missing key becomes an empty string
        // through optString; requestType repeats the value sent in payOrder.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("requestType", "PFT0003");
        params.put("requestId", result.optString("requestId"));
        params.put("merchantCode", result.optString("merchantCode"));
        params.put("userIdIdentity", result.optString("userIdIdentity"));
        params.put("sum", result.optString("sum"));
        params.put("projectCode", result.optString("projectCode"));
        params.put("projectDescription", result.optString("projectDescription"));
        params.put("projectSum", result.optString("projectSum"));
        params.put("giftFlag", result.optString("giftFlag"));
        params.put("subledgerList", result.optString("subledgerList"));
        params.put("noticeUrl", result.optString("noticeUrl"));
        params.put("successReturnUrl", result.optString("successReturnUrl"));
        params.put("failReturnUrl", result.optString("failReturnUrl"));
        params.put("signature", result.optString("signature"));
        // The host activity is passed twice and is cast for the last argument, so it must be of
        // that type or the cast throws ClassCastException.
        BaseAplication.getInstance().getSdk().a(params,getActivity(), getActivity(), (com.torsazo.b.b) getActivity());
    }
    /**
     * 取消订单
     */
    public void cancel(MyInvestBean.Rows bean) {
        this.toPayBean = bean;
        DialogHelper.showProcessDialog();

        // 请求服务器cancel订单
        cancelOrder();
    }

    private void cancelOrder() {
        String urlPath = AppConfig.BASE_URL + "/app/appbiz_cancleOrder.action";
        RequestParams requestParams = new RequestParams(urlPath);
        requestParams.addBodyParameter("id", toPayBean.id);
        ApiRequest.postAuthenticated(requestParams, new ApiRequest.RequestCallback() {

            @Override
            public void onError2(HttpException error) {
                if (error == null) {
                    ToastUtils.showToast(BaseAplication.getInstance().getString(R.string.network_exception));
                }
            }

            @Override
            public void onSuccess2(JSONObject result) {
                onCancelResult(result);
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

    private void onCancelResult(JSONObject result) {
        DialogHelper.dismissDialog();
        // On success the row at actionPosition is removed; on failure the server's msg is shown
        // and the list is left unchanged.
        if ("true".equals(result.optString("result"))) {
            // cancel成功
            // 从列表移除改订单
            removeCurrentItem();
        } else {
            // cancle失败
            DialogHelper.showOneButtonFinishDialog(result.optString("msg"),null);
        }
    }

    /**
     * Removes rows[actionPosition], then either refreshes the adapter or, when the list becomes
     * empty, swaps in the placeholder and disables load-more. Example: with 3 rows and
     * actionPosition 1, the second row goes and the adapter gets 2 rows; with 1 row the list
     * empties and the placeholder appears. actionPosition must be below rows.size(), or remove
     * throws IndexOutOfBoundsException.
     */
    private void removeCurrentItem() {
        if (rows.size() != 0) {
            rows.remove(actionPosition);
        }
        if (rows.size() == 0) {
            lv_product_list.setXListViewListener(this);
            lv_product_list.setAdapter(new SimpleImageAdapter(getActivity(), R.drawable.not_record));
            lv_product_list.setPullLoadEnable(false);
            adapterIsSet = false;
        } else {
            adapter.setRows(rows);
        }
    }

    /**
     * Implemented in initAdapter; the adapter calls it with the tapped row's position and bean.
     */
    public interface OrderActionListener {

        void payOrder(int position, MyInvestBean.Rows bean);

        void cancelOrder(int position, MyInvestBean.Rows bean);

    }

    /**
     * The host activity calls removeAlert to remove the current row.
     */
    public interface RefreshCallback{
        void removeAlert();
    }


}
