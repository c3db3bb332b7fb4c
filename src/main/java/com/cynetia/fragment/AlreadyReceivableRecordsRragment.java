/*
 * Shows a paged list of received-return records from the server in an XListView with
 * pull-to-refresh and load-more. onCreateView builds the view once and calls loadData, which shows
 * a progress dialog and calls requestRecords; that method posts an authenticated request for the
 * page at pageStart, and handleResponse parses the reply with Gson, appends it to the shared
 * records list and either builds a new adapter or refreshes the current one. The fields
 * isRefreshing, isFirstLoad, canLoadMore and pageStart carry state from each call to its reply:
 * onRefresh resets the page and marks the list to be cleared. When no rows are held, a placeholder
 * image adapter replaces the list and load-more is turned off.
 */
package com.cynetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.AlreadyReceivableAdapter;
import com.cynetia.adapter.SimpleImageAdapter;
import com.cynetia.activity.MyMoneyProtocolActivity;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.MyInvestBean;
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
 * Already received record with the fragment
 */
public class AlreadyReceivableRecordsRragment extends BaseFragment implements XListView.OnXListViewListener{
    /*************************************************************
     ((((((((((((((((((((((((((Inner Interface For Activity)))) )))))))))))))))))))))))))))))))))))))))))
     *************************************************************/
    public interface OnRecordActionListener {
        /**
         * Row callbacks from the adapter; setupAdapter's implementation stores the row as selected
         * or opens its protocol screen.
         */
        void onViewClick(int position, MyInvestBean.Rows row);

        void onDetailClick(int position, MyInvestBean.Rows row);
    }

    /*************************************************************
     ((((((((((((((((((((((((((((Mutable Fields)))))) )))))))))))))))))))))))))))))))))))))))))))))))))
     *************************************************************/
    private View rootView;

    /**
     * The row last passed to selectRecord or openProtocol.
     */
    private MyInvestBean.Rows selectedRecord;

    AlreadyReceivableAdapter adapter;

    private boolean isPending = false;

    /**
     * Rows gathered over all pages; created in initList before the first request and handed to
     * each new adapter, so the adapter and the fragment share one list.
     */
    private List<MyInvestBean.Rows> records;

    /**
     * Set by onRefresh and read by handleResponse, which clears records before appending, so a
     * refresh replaces the list instead of extending it.
     */
    private boolean isRefreshing = false;
    /**
     * Stays true until the first reply that carries rows; that reply always builds the adapter,
     * even if earlier replies were empty.
     */
    private boolean isFirstLoad = true;
    /**
     * Sent as the start parameter; onRefresh resets it to 0 and each reply with rows raises it by
     * one, so the third non-empty reply leaves it at 3.
     */
    private int pageStart = 0;
    private String searchText = "";


    /*************************************************************
     ((((((((((((((((((((((((((((View Fields))))) )))))))))))))))))))))))))))))))))))))))))))))))))))))
     *************************************************************/
    @ViewInject(R.id.product_invest_list)
    XListView productInvestList;

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout noticeTitleLayout;

    /*************************************************************
     ((((((((((((((((((((((((((((Override Methods / Implements))) )))))))))))))))))))))))))))))))))))))))))
     *************************************************************/

    private boolean canLoadMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The view is inflated, injected and loaded only on the first call; later calls reuse rootView
     * and first remove it from any old parent, since a view that still has a parent cannot be
     * attached again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.not_receivable_records_fragment, null);
            x.view().inject(this, rootView);
            initList();
            loadData();
            addClick();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void requestRecords() {
        // First load, refresh and load-more all use this request with 10 rows and type 1; they
        // differ only in the state set before the call.
        RequestParams req = new RequestParams(AppConfig.BASE_URL + "/app/appacc_findReturn.action");
        req.addBodyParameter("limit", "10");
        req.addBodyParameter("start", pageStart + "");
        req.addBodyParameter("type", "1");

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
                // When no rows were loaded earlier, setupAdapter runs before the placeholder is
                // swapped in, so the list listener stays registered and pull-to-refresh can still
                // recover.
                stopLoading();
                if (getActivity() != null && StringUtils.isBlank(records)) {
                    setupAdapter();
                    productInvestList.setAdapter(new SimpleImageAdapter(getActivity(), R.drawable.not_record));
                    productInvestList.setPullLoadEnable(false);
                    canLoadMore = false;
                }
            }

            @Override
            public void onNoNetwork() {
                // Without a network only the indicators stop; the rows, page and flags stay as
                // they were.
                stopLoading();
            }

            @Override
            public void onProgress(long total, long current, boolean isUploading) {

            }
        });
    }

    private void handleResponse(JSONObject jsonObject) {
        // The dialog is dismissed before the detach check, so it closes even when the fragment is
        // no longer attached and nothing else is done.
        DialogHelper.dismissDialog();
        if (getActivity() == null) {
            return;
        }

        // The clear runs before the empty check, so a refresh that returns no rows also empties
        // the list and leads to the placeholder.
        if (isRefreshing) {
            records.clear();
            isRefreshing = false;
        }

        // 如果数据为空，则不添加
        if (StringUtils.isBlank(jsonObject.optString("Rows"))) {
            ToastUtils.showToast(getActivity().getResources().getString(R.string.not_data));

            stopLoading();

            // The placeholder appears only when nothing is held; an empty later page keeps the
            // rows already shown.
            if (StringUtils.isBlank(records)) {
                // setupAdapter runs first so this fragment is registered as list listener, then
                // its adapter is swapped for the image, keeping pull-to-refresh usable.
                setupAdapter();
                productInvestList.setAdapter(new SimpleImageAdapter(getActivity(), R.drawable.not_record));
                productInvestList.setPullLoadEnable(false);
                canLoadMore = false;
            }

        } else {
            List<MyInvestBean.Rows> list = new ArrayList<>();
            MyInvestBean bean = new Gson().fromJson(jsonObject.toString(), MyInvestBean.class);
            list = bean.Rows;
            records.addAll(list);

            // Example: after a first page of 10 rows, a refresh comes back empty, so records is
            // cleared, the placeholder is shown and canLoadMore is false; the next refresh with
            // rows reaches the else branch below and must call setupAdapter, because the list
            // still shows the image adapter rather than one that setRows could update.
            if (isFirstLoad) {
                isFirstLoad = false;
                setupAdapter();
            } else {
                if (canLoadMore) {
                    adapter.setRows(records);
                } else {
                    setupAdapter();
                }
            }

            stopLoading();

            pageStart += 1;
        }
    }


    private void addClick() {
    }

    /**
     * The dialog is opened only when none is showing, so one is not stacked on another.
     */
    private void loadData() {
        if (!DialogHelper.isDialogShowing()) {
            DialogHelper.showProcessDialog();
        }
        requestRecords();
    }


    private void initList() {
        records = new ArrayList<>();
    }

    /**
     * Each call resets canLoadMore, builds a new adapter over the same records list and enables
     * both pull actions.
     */
    private void setupAdapter() {
        canLoadMore = true;
        adapter = new AlreadyReceivableAdapter(getActivity(), records, new OnRecordActionListener() {
            @Override
            public void onViewClick(int position, MyInvestBean.Rows row) {
                selectRecord(row);
            }

            @Override
            public void onDetailClick(int position, MyInvestBean.Rows row) {
                openProtocol(row);
            }
        });
        productInvestList.setPullRefreshEnable(true);
        productInvestList.setPullLoadEnable(true);
        productInvestList.setAdapter(adapter);
        productInvestList.setXListViewListener(this);
    }


    /**
     * 选择记录
     */
    void selectRecord(MyInvestBean.Rows row) {
        selectedRecord = row;
    }

    /**
     * Starts the protocol screen with the row's id and a fixed tp of "1".
     */
    private void openProtocol(MyInvestBean.Rows row) {
        selectedRecord = row;
        Intent intent = new Intent();
        intent.putExtra("id", row.id);
        intent.putExtra("tp", "1");

        intent.setClass(getActivity(), MyMoneyProtocolActivity.class);
        startActivity(intent);
    }

    /**
     * No dialog is shown here; the list's own refresh indicator shows progress until stopLoading.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        pageStart = 0;
        requestRecords();
    }

    /**
     * Requests the page at the current pageStart; records is kept, so the reply is appended.
     */
    @Override
    public void onLoadMore() {
        DialogHelper.dismissDialog();
        requestRecords();
    }

    /**
     * Every reply path that reaches the list calls this, so neither the dialog nor either list
     * indicator stays visible.
     */
    private void stopLoading() {
        DialogHelper.dismissDialog();
        productInvestList.stopRefresh();
        productInvestList.stopLoadMore();
    }

}
