/*
 * Loads investment records page by page for the product whose detail is held in AppDataStore, five
 * rows per request, and shows them in one growing list. onCreateView builds the view once and
 * requests the first page behind a progress dialog. Each load-more gesture on the XListView then
 * requests the next page. handleRecords appends the rows to the shared records list and attaches
 * the adapter on the first page that has rows. It then advances pageIndex and stretches the list
 * once it holds more than 15 rows; an empty reply shows a toast and, if nothing was loaded yet, a
 * no-record background.
 */
package com.cynetia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.ProductInvestRecordAdapter2;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.ProductListMarkInvestRecordBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.listview.XListView;
import com.cynetia.data.AppDataStore;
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
 * Shows investment records for the product whose detail is shown, five rows per request,
 * appending each page to one list that is stretched to its full height.
 */
public class InvestmentRecordFragment extends BaseFragment implements  XListView.OnXListViewListener {
    /**
     * Filled by x.view().inject in onCreateView, so it is null until the first onCreateView call.
     */
    @ViewInject(R.id.product_invest_list1)
    XListView recordList;
    float lastTouchY;
    private View rootView;
    /**
     * One list instance holds the rows of every page; the same instance is given to the adapter's
     * constructor and to setRows.
     */
    private List<ProductListMarkInvestRecordBean.Rows> records;
    /**
     * Sent as the "start" parameter and raised by one only after a reply with rows, so a failed or
     * empty request leaves it unchanged and the next load-more sends the same value again.
     */
    private int pageIndex = 0;
    /**
     * Guards setAdapter so the adapter is attached once, on the first reply that has rows.
     */
    private boolean firstLoad = true;
    ProductInvestRecordAdapter2 adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later onCreateView call returns the cached view without a second injection, setup or
        // request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.investment_record_fragment, null);
            // Injection must run before initData, which puts a touch listener on recordList, and
            // initData must run before setupListView, which hands the records list to the adapter.
            x.view().inject(this, rootView);
            initData();
            initViews();
            addClick();
            setupListView();
            // Dismissed in handleRecords once a reply is parsed.
            DialogHelper.showProcessDialog();

            loadRecords();
        }
        return rootView;
    }

    private void setupListView() {
        // The adapter is only built here; recordList gets it in handleRecords when the first page
        // arrives.
        adapter = new ProductInvestRecordAdapter2(getActivity(), records);
        recordList.setPullLoadEnable(true);
        recordList.setPullRefreshEnable(false);
        recordList.setXListViewListener(this);
        recordList.setFocusable(false);
    }

    private void addClick() {

    }

    private void initViews() {

    }

    /**
     * Returned by the touch listener, so true makes the list consume every touch; only onRefresh
     * sets it.
     */
    Boolean blockTouch = false;

    private void initData() {
        records = new ArrayList<>();
        recordList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return blockTouch;
            }
        });
    }

    // Expands the list to the full height of its items once it holds more than 15 entries
    public void fitListHeight(XListView xListView1) {
        // MeasureSpec 0 is UNSPECIFIED with size 0, so each row reports its natural height; e.g.
        // 16 rows of 60px with 1px dividers give 960 + 1 × 15 = 975px.
        ListAdapter listAdapter = xListView1.getAdapter();
        if (listAdapter == null || listAdapter.getCount()<=15) {
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter build a fresh row for each position just for
            // measuring.
            View listItem = listAdapter.getView(i, null, xListView1);

            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = xListView1.getLayoutParams();

        params.height = totalHeight + (xListView1.getDividerHeight() * (listAdapter.getCount() - 1));
        xListView1.setLayoutParams(params);
    }

    private void loadRecords() {
        // Takes the id of the product whose detail is shown; an empty Rows list throws
        // IndexOutOfBoundsException here.
        String productid = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFinanceUser.action");
        params.addBodyParameter("id", productid);
        // pageIndex goes out as a plain decimal string, e.g. "2" for the third request.
        params.addBodyParameter("start", pageIndex + "");
        params.addBodyParameter("limit", "5");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                handleRecords(response);
            }

            @Override
            public void onError2(HttpException ex) {
                recordList.stopLoadMore();
            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onNoNetwork() {
                recordList.stopLoadMore();
            }

            @Override
            public void onProgress(long total, long current, boolean loading) {

            }
        });
    }

    private void handleRecords(JSONObject response) {

        DialogHelper.dismissDialog();
        // A Rows value that StringUtils.isEmpty2 reports empty is taken as the end of the data.
        if (StringUtils.isEmpty2(response.optString("Rows"))) {
            ToastUtils.showToast(getResources().getString(R.string.not_data));
            recordList.stopLoadMore();
            if (StringUtils.isBlank(records)) {
                recordList.setPadding(0, 0, 0, 0);
                recordList.setBackgroundResource(R.drawable.not_record);
                // Builds a new adapter over the same records list and registers the listener
                // again; the new adapter is not attached here.
                setupListView();
            }
        } else {
            List<ProductListMarkInvestRecordBean.Rows> newRecords = new ArrayList<>();
            // Gson parses the whole reply into the bean and only its Rows list is kept, replacing
            // the list made on the line above.
            newRecords = new Gson().fromJson(response.toString(), ProductListMarkInvestRecordBean.class).Rows;
            records.addAll(newRecords);
            if (firstLoad) {
                firstLoad = false;
                recordList.setAdapter(adapter);
            }

            // Runs on every page, after the new rows are appended, so the adapter sees the full
            // list.
            adapter.setRows(records);
            recordList.stopLoadMore();

            // Called after setRows so the adapter count already includes the new page.
            fitListHeight(recordList);
            pageIndex++;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is disabled in setupListView, so this runs only if the list still fires
        // a refresh.
        blockTouch = true;
    }

    @Override
    public void onLoadMore() {
        // Each load-more request uses the current pageIndex.
        loadRecords();
    }
}
