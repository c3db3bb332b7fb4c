/*
 * Lists the claims for the record whose id arrives in the "id" extra, loading them ten at a time
 * into an XListView with pull-to-refresh and load-more. All pages collect in the one rows list
 * that ClaimsAdapter is given. page counts successful pages and is sent as the start parameter.
 * onRefresh resets page and sets reloading so that the next response clears rows first. The first
 * response, and any response after hasMore has turned false, rebuilds the adapter; other responses
 * only update it. An error, or an empty result with nothing loaded yet, swaps in a not_record
 * image adapter and turns load-more off.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.ClaimsAdapter;
import com.cynetia.adapter.SimpleImageAdapter;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.MyClaimsBean;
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
 * 我的债权列表
 */
public class MyMoneyReturnedQueryClaimsActivity extends SwipeBackActivity implements XListView.OnXListViewListener {
    @ViewInject(R.id.product_invest_list)
    XListView listView;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    ClaimsAdapter listAdapter;
    /**
     * Sent as the "id" parameter on every page request; it is read from the intent before the
     * first loadData call.
     */
    public String recordId;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOption;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;
    @ViewInject(R.id.rg_my_money_returned)
    private RelativeLayout returnedGroup;
    private MyClaimsBean.RowsBean selectedRow;
    private List<MyClaimsBean.RowsBean> rows;
    private boolean refreshing = false;
    /**
     * Set by onRefresh and cleared by handleData once it has emptied rows for the fresh first
     * page.
     */
    private boolean reloading = false;
    /**
     * Stays true until the first non-empty page arrives; that page rebuilds the adapter through
     * setupList instead of updating it.
     */
    private boolean firstPage = true;
    /**
     * Set false whenever the not_record image replaces the list; the next non-empty page then goes
     * through setupList, which sets it back to true and restores ClaimsAdapter.
     */
    private boolean hasMore = true;
    /**
     * A page index, not a row offset. Example: after two non-empty responses page is 2, so the
     * next request sends start "2" with limit "10".
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_returned_query_claims_activity);
        x.view().inject(this);
        initViews();
        readIntent();
        // The request started by readIntent completes asynchronously, so setupList runs first and
        // binds the still-empty rows list; the list has an adapter and listener while the first
        // page loads.
        setupList();
        AppConfig.lastClickTime = 0L;
        addClick();
    }

    private void addClick() {
        // 返回按钮
        leftOption.setOnClickListener(clickListener);
        // 消息通知按钮
        rightOption.setOnClickListener(clickListener);

    }

    private void readIntent() {
        recordId = getIntent().getStringExtra("id");
        leftOption.setBackgroundResource(R.drawable.left_arrows);
        loadData();
    }

    private void loadData() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/apppview_portfolioView.action");
        // start carries the page index while limit stays fixed at ten rows.
        params.addBodyParameter("start", page + "");
        params.addBodyParameter("limit", "10");
        params.addBodyParameter("id", recordId);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                stopLoading();
            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long progress, long total, boolean isDownloading) {

            }

            @Override
            public void onSuccess2(JSONObject json) {
                handleData(json);
            }

            @Override
            public void onError2(HttpException e) {
                // After an error the list shows the not_record image with load-more off, and
                // hasMore false makes the next non-empty page rebuild the adapter.
                stopLoading();
                setupList();
                listView.setAdapter(new SimpleImageAdapter(MyMoneyReturnedQueryClaimsActivity.this, R.drawable.not_record));
                listView.setPullLoadEnable(false);
                hasMore = false;
            }
        });
    }

    private void handleData(JSONObject response) {
        DialogHelper.dismissDialog();
        // Clearing before appending makes a pull-to-refresh replace the old rows instead of adding
        // a duplicate first page.
        if (reloading) {
            rows.clear();
            reloading = false;
        }
        // Rows are used only when Rows is non-blank and Total is non-zero. For example Total 0
        // with a non-empty Rows still takes the no-data branch.
        if (!StringUtils.isBlank(response.optString("Rows")) && response.optInt("Total") != 0) {
            List<MyClaimsBean.RowsBean> invests = new ArrayList<>();
            Gson googleJson = new Gson();
            MyClaimsBean myClaimsBean = googleJson.fromJson(response.toString(), MyClaimsBean.class);
            invests = myClaimsBean.Rows;
            rows.addAll(invests);
            // Later pages only update the existing adapter, unless the image adapter is in place,
            // in which case ClaimsAdapter is rebuilt over rows.
            if (firstPage) {
                firstPage = false;
                setupList();
            } else {
                if (hasMore) {
                    listAdapter.updateRows(rows);
                } else {
                    setupList();
                }
            }
            stopLoading();
            // page advances only after a non-empty response, so an empty or failed load is retried
            // with the same start value.
            page++;
            listView.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            ToastUtils.showToast(getResources().getString(R.string.not_data));
            stopLoading();
            // The not_record image is shown only when isBlank reports rows as blank; an empty
            // later page keeps the rows already loaded and shows only the toast.
            if (StringUtils.isBlank(rows)) {
                listView.setAdapter(new SimpleImageAdapter(MyMoneyReturnedQueryClaimsActivity.this, R.drawable.not_record));
                listView.setPullLoadEnable(false);
                hasMore = false;
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are handled only when isFastClick returns false.
            if (!StringUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                    case R.id.tv_home_page_right_option:
                        Intent intent = new Intent();
                        intent.setClass(MyMoneyReturnedQueryClaimsActivity.this, MoreMessageNotice.class);
                        startActivity(intent);
                        break;
                }
            }

        }
    };

    private void initViews() {
        centerOption.setText("债权列表");
        rows = new ArrayList<>();
        // Registers this activity with BaseAplication as the current one.
        BaseAplication.getInstance().setCurrentActivity(this);
        adjustTitleHeight(titleLayout);
    }

    private void setupList() {
        // Each call builds a new ClaimsAdapter over the same rows list object, so rows collected
        // earlier stay visible, and it reattaches this activity as the XListView listener.
        hasMore = true;
        listAdapter = new ClaimsAdapter(MyMoneyReturnedQueryClaimsActivity.this, rows);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAdapter(listAdapter);
        listView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from start "0"; reloading makes handleData drop the old rows when the
        // reply arrives.
        page = 0;
        reloading = true;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Load-more requests the page after the last non-empty one, since page was already
        // advanced.
        refreshing = true;
        loadData();
    }

    /**
     * Closes the progress dialog and ends both the pull-to-refresh header and the load-more
     * footer, whichever is running.
     */
    private void stopLoading() {
        DialogHelper.dismissDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightOption);
    }
}
