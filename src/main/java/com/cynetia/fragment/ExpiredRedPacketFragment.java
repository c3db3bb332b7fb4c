/*
 * Shows a paged list of voucher records from the server in an XListView with pull-to-refresh and
 * load-more. onCreateView builds the view once, calls initRows, then initData shows a progress
 * dialog and calls requestVouchers, which posts an authenticated request for the page at
 * pageStart. handleResponse parses the reply with Gson into the shared rows list and builds or
 * updates a RedPacketAdapter. isRefreshing, isFirstLoad, hasMore and pageStart link each request
 * to its reply; with no rows held, a placeholder image replaces the list and load-more is turned
 * off.
 */
package com.cynetia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.RedPacketAdapter;
import com.cynetia.adapter.SimpleImageAdapter;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.MyMoneyRedPacketListBean;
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

/**
 * 过期红包界面
 */
public class ExpiredRedPacketFragment extends BaseFragment implements XListView.OnXListViewListener {
    /*************************************************************
     ((((((((((((((((((((((((((((Mutable Fields)))))) )))))))))))))))))))))))))))))))))))))))))))))))))
     *************************************************************/
    private View rootView;

    // 红包列表适配器
    private RedPacketAdapter adapter;

    @ViewInject(R.id.ll_root_my_money_indent_activity)
    private LinearLayout rootLayout;

    private int position;

    // 红包记录
    private List<MyMoneyRedPacketListBean.RowsBean> rows;

    // 当前ListView
    @ViewInject(R.id.product_invest_list)
    private XListView listView;

    private MyMoneyRedPacketListBean.RowsBean selectedRow;

    // 通知是加载更多数据还是刷新数据
    private boolean isLoadingMore = false;
    /**
     * Set by onRefresh; handleResponse clears rows before appending and resets it, so a refresh
     * replaces the list.
     */
    private boolean isRefreshing = false;
    // 判断是否由未加载数据到加载数据
    private boolean isFirstLoad = true;

    /**
     * False while the placeholder is shown; handleResponse then builds a new adapter instead of
     * calling setRows on the old one.
     */
    private boolean hasMore = true;

    /**
     * Sent as start; reset to 0 on refresh and raised by one after each reply with rows.
     */
    private int pageStart = 0;


    /*************************************************************
     ((((((((((((((((((((((((((((Override Methods / Implements))) )))))))))))))))))))))))))))))))))))))))))
     *************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initRows runs before initData, because the reply reads rows and the request may reply at
        // any time after it is sent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.expired_red_packet_fragment, null);
            x.view().inject(this, rootView);
            initRows();
            initData();
            addClick();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private void requestVouchers() {
        // Every request asks for 10 records with status 3 and vouMark 1, starting at pageStart.
        RequestParams req = new RequestParams(AppConfig.BASE_URL + "/app/appvou_findVouchers.action");

        req.addBodyParameter("start", pageStart + "");
        req.addBodyParameter("limit", "10");
        req.addBodyParameter("status", "3");
        req.addBodyParameter("vouMark", "1");

        ApiRequest.postAuthenticated(req, new ApiRequest.RequestCallback() {
            @Override
            public void onFinished2() {

            }

            @Override
            public void onSuccess2(JSONObject result) {
                handleResponse(result);

            }

            @Override
            public void onError2(HttpException ex) {
                // Nothing is done on the list when the activity is gone or finishing; otherwise
                // the placeholder is shown only when no rows are held, and this fragment is
                // registered as listener directly so refresh still works.
                DialogHelper.dismissDialog();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    stopLoading();
                    if (StringUtils.isBlank(rows)) {
                        listView.setXListViewListener(ExpiredRedPacketFragment.this);
                        listView.setAdapter(new SimpleImageAdapter(getActivity(), R.drawable.not_record2));
                        listView.setPullLoadEnable(false);
                        hasMore = false;
                    }
                }
            }

            @Override
            public void onNoNetwork() {
                // Without a network only the indicators stop; rows and flags are left as they
                // were.
                stopLoading();
            }

            @Override
            public void onProgress(long total, long current, boolean isUploading) {

            }
        });
    }

    private void handleResponse(JSONObject jsonObject) {
        if (getActivity() == null) {
            return;
        }

        // The clear happens before the empty check, so a refresh that returns no rows empties the
        // list and shows the placeholder.
        if (isRefreshing) {
            rows.clear();
            isRefreshing = false;
        }

        // 如果数据为空，则不添加
        if (StringUtils.isBlank(jsonObject.optString("Rows"))) {
            ToastUtils.showToast(getActivity().getResources().getString(R.string.not_data));

            stopLoading();

            if (StringUtils.isBlank(rows)) {
                listView.setXListViewListener(this);
                listView.setAdapter(new SimpleImageAdapter(getActivity(), R.drawable.not_record2));
                listView.setPullLoadEnable(false);
                hasMore = false;
            }
            DialogHelper.dismissDialog();

        } else {
            List<MyMoneyRedPacketListBean.RowsBean> rows2 = new ArrayList<>();
            // The whole reply is parsed and its rows appended to the shared list.
            MyMoneyRedPacketListBean bean = new Gson().fromJson(jsonObject.toString(), MyMoneyRedPacketListBean.class);
            rows2 = bean.getRows();
            rows.addAll(rows2);

            // Example: the first load returns rows and builds the adapter; a refresh returns
            // nothing, so rows is cleared, the placeholder shows and hasMore is false; the next
            // reply with rows takes the setupAdapter branch, since setRows would update an adapter
            // no longer attached.
            if (isFirstLoad) {
                isFirstLoad = false;
                setupAdapter();
            } else {
                if (hasMore) {
                    adapter.setRows(rows);
                } else {
                    setupAdapter();
                }
            }

            // The page advances only after a reply with rows, so a failed or empty request repeats
            // the same start.
            pageStart += 1;

            stopLoading();
        }
    }


    private void addClick() {
    }

    private void initData() {
        // A dialog is opened only if none is showing.
        if (!DialogHelper.isDialogShowing()) {
            DialogHelper.showProcessDialog();
        }
        requestVouchers();
    }

    private void initRows() {
        rows = new ArrayList<>();
    }

    /**
     * hasMore is reset here, and the new adapter is built over the same rows list the fragment
     * keeps filling.
     */
    private void setupAdapter() {
        hasMore = true;
        adapter = new RedPacketAdapter(getActivity(), rows);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }


    /**
     * Shows no dialog; the list's refresh indicator runs until stopLoading.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        pageStart = 0;
        requestVouchers();
    }

    /**
     * Requests the page at the current pageStart without clearing rows, so the reply is appended.
     */
    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        requestVouchers();
    }


    /**
     * Closes the dialog and both list indicators; each reply path that reaches the list calls it.
     */
    private void stopLoading() {
        DialogHelper.dismissDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
    }


}
