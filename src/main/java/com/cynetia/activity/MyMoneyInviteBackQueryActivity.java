/*
 * Shows the user's invited friends in one shared list under two tabs: friends who invested (status
 * "0") and friends who did not (status "1"). Each tab has its own endpoint and its own row list.
 * The status string, the start counter and the firstLoad and refreshing flags are shared by both
 * tabs. A tab click resets them and requests the first page, and the list's pull gestures call
 * onRefresh or onLoadMore, which pick the loader that matches status. Each success callback checks
 * status again, so a reply that arrives after a tab switch is ignored. setupListView builds a new
 * adapter for the active tab over that tab's row list.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.InviteFriendBackAdapter;
import com.cynetia.adapter.InviteFriendNoInvestAdapter;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.InviteFriendInvestUserBean;
import com.cynetia.bean.InviteFriendNoInvestUserBean;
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

public class MyMoneyInviteBackQueryActivity extends SwipeBackActivity implements XListView.OnXListViewListener {

    @ViewInject(R.id.bt_my_money_returned_query)
    private RadioButton returnedRadio;
    @ViewInject(R.id.bt_my_money_wait_returned_query)
    private RadioButton waitReturnedRadio;

    @ViewInject(R.id.rl_root_my_invite_back_query)
    private RelativeLayout rootLayout;
    @ViewInject(R.id.tv_my_money_invite_title_one)
    private TextView titleOneView;
    @ViewInject(R.id.tv_my_money_invite_title_two)
    private TextView titleTwoView;
    @ViewInject(R.id.tv_my_money_invite_title_three)
    private TextView titleThreeView;
    /**
     * The single list view used by both tabs; setupListView swaps its adapter when the tab
     * changes.
     */
    @ViewInject(R.id.product_invest_list)
    XListView investListView;
    InviteFriendBackAdapter investAdapter;
    InviteFriendNoInvestAdapter noInvestAdapter;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    //返回键
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;
    //标题
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOptionView;
    //消息
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOptionView;
    @ViewInject(R.id.rg_my_money_returned)
    private RelativeLayout radioGroupLayout;

    private boolean loadingMore = false;
    private boolean refreshing = false;
    /**
     * Set to true by each tab click. The next non-empty page then builds a new adapter through
     * setupListView, and later pages hand the grown list to the existing adapter.
     */
    private boolean firstLoad = true;
    /**
     * Page counter shared by both tabs and sent as the start parameter. A tab click or a refresh
     * resets it to 0, and each non-empty page adds one.
     */
    private int start = 0;
    /**
     * Selected tab, "0" for invested and "1" for not invested. resetTabs and each tab click set
     * it. With any other value, onRefresh and onLoadMore send nothing.
     */
    private String status = "";
    private List<InviteFriendInvestUserBean.Rows> investRows;
    private List<InviteFriendNoInvestUserBean.Rows> noInvestRows;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_invite_back_query_activity);
        x.view().inject(this);
        initData();
        resetTabs();
        AppConfig.lastClickTime=0;
        // addClick has to follow initData and resetTabs, because its simulated click on the
        // invested tab clears investRows, relies on status and starts the first load.
        addClick();
    }

    /**
     * Sets the three column headers for the given tab; any value other than "0" or "1" leaves them
     * unchanged.
     */
    private void updateTitles(String status) {
        if ("0".equals(status)) {
            titleOneView.setText("姓名/手机号");
            titleTwoView.setText("返现金额");
            titleThreeView.setText("投资时间");
        } else if ("1".equals(status)) {
            titleOneView.setText("姓名");
            titleTwoView.setText("手机号");
            titleThreeView.setText("时间");

        }


    }


    /**
     * Requests one page of invited friends who invested, limit 10, from the current start. The
     * reply is handled only while status is still "0"; no network or an HTTP error stops the list
     * indicators.
     */
    private void loadInvestUsers() {
        RequestParams requestParams= new RequestParams(AppConfig.BASE_URL + "/app/appacc_findInviteUsersOrder.action");
        requestParams.addBodyParameter("limit", "10");
        requestParams.addBodyParameter("start", start+"");
        ApiRequest.postAuthenticated(requestParams, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                stopRefreshing();
            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess2(JSONObject result) {
                if ("0".equals(status)) {
                    handleInvestResponse(result);
                }
            }

            @Override
            public void onError2(HttpException ex) {
                stopRefreshing();
            }
        });
    }

    private void handleInvestResponse(JSONObject result) {
        DialogHelper.dismissDialog();
        // An empty Rows value adds nothing and leaves start unchanged. The no-record background is
        // set only when no invested rows have been loaded yet.
        if (StringUtils.isEmpty2(result.optString("Rows"))) {
            ToastUtils.showToast(getResources().getString(R.string.not_data));
            stopRefreshing();
            if (StringUtils.isBlank(investRows)){
                rootLayout.setPadding(0, 0, 0, 0);
                rootLayout.setBackgroundResource(R.drawable.not_record);
                setupListView();
            }
        } else {
            List<InviteFriendInvestUserBean.Rows> rows=new ArrayList<>();
            Gson gson = new Gson();
            rows = gson.fromJson(result.toString(), InviteFriendInvestUserBean.class).Rows;


            // A pull-refresh clears this tab's rows so that the first page replaces them.
            if (refreshing) {
                this.investRows.clear();
                refreshing = false;
            }
            this.investRows.addAll(rows);
            // The first page after a tab click creates the adapter over investRows; later pages
            // pass the same list again through setRows.
            if (firstLoad){
                firstLoad = false;
                setupListView();
                stopRefreshing();
            }else {
                investAdapter.setRows(this.investRows);
                stopRefreshing();
            }
            // Example: the first page after a tab click leaves start at 1, so the next load-more
            // asks for start=1.
            start++;
            rootLayout.setPadding(0, 0, 0, 0);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }
    private void addClick() {
        leftOptionView.setOnClickListener(clickListener);
        rightOptionView.setOnClickListener(clickListener);
        returnedRadio.setOnClickListener(clickListener);
        waitReturnedRadio.setOnClickListener(clickListener);
        // performClick runs the listener at once, which selects the invested tab and sends its
        // first request during onCreate.
        returnedRadio.performClick();
    }

    /**
     * Hides the centered title and shows the two-tab bar with the invested tab styled as selected.
     * Setting status to "0" here matches the tab that addClick selects next.
     */
    private void resetTabs() {
        centerOptionView.setVisibility(View.GONE);
        radioGroupLayout.setVisibility(View.VISIBLE);
        radioGroupLayout.setBackgroundResource(R.drawable.my_money_returned);
        returnedRadio.setText("已投资");
        returnedRadio.setTextColor(getResources().getColor(R.color.white));
        waitReturnedRadio.setText("未投资");
        waitReturnedRadio.setTextColor(getResources()
                .getColor(R.color.gray8));
        leftOptionView.setBackgroundResource(R.drawable.left_arrows);
        status =  "0";
    }


    /**
     * Requests one page of invited friends who have not invested. The reply is handled only while
     * status is still "1"; no network or an HTTP error stops the list indicators.
     */
    private void loadNoInvestUsers() {
        RequestParams requestParams= new RequestParams(AppConfig.BASE_URL + "/app/appacc_findInvitePUsers.action");
        requestParams.addBodyParameter("limit", "10");
        requestParams.addBodyParameter("start", start+"");
        ApiRequest.postAuthenticated(requestParams, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                stopRefreshing();
            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess2(JSONObject result) {
                if ("1".equals(status)) {
                    handleNoInvestResponse(result);
                }
            }

            @Override
            public void onError2(HttpException ex) {
                stopRefreshing();
            }
        });
    }
    private void handleNoInvestResponse(JSONObject result) {
        DialogHelper.dismissDialog();
        // Unlike the invested tab, a Total of 0 also counts as no data. A missing Total counts
        // too, because optInt returns 0 for it.
        if (StringUtils.isEmpty2(result.optString("Rows"))|| result.optInt("Total")==0) {
            ToastUtils.showToast(getResources().getString(R.string.not_data));
            stopRefreshing();
            if (StringUtils.isBlank(noInvestRows)){
                rootLayout.setPadding(0, 0, 0, 0);
                rootLayout.setBackgroundResource(R.drawable.not_record);
                setupListView();
            }
        } else {
            List<InviteFriendNoInvestUserBean.Rows> rows=new ArrayList<>();
            Gson gson = new Gson();
            rows = gson.fromJson(result.toString(), InviteFriendNoInvestUserBean.class).Rows;

            if (refreshing) {
                this.noInvestRows.clear();
                refreshing = false;
            }
            // Rows are appended before the adapter is built or updated, so both branches below see
            // the merged list.
            this.noInvestRows.addAll(rows);
            if (firstLoad){
                firstLoad = false;
                setupListView();
                stopRefreshing();
            }else {
                noInvestAdapter.updateRows(this.noInvestRows);
                stopRefreshing();
            }
            start++;
            rootLayout.setPadding(0, 0, 0, 0);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //解析的数据
        investRows = new ArrayList<>();
        noInvestRows=new ArrayList<>();
        BaseAplication baseAplication = BaseAplication.getInstance();
        baseAplication.setCurrentActivity(this);
        adjustTitleHeight(titleLayout);
    }

    /**
     * Builds a new adapter over the active tab's row list and enables both pull gestures. This
     * activity is registered as the list listener in the invested branch, which runs first because
     * onCreate opens that tab.
     */
    private void setupListView() {
        if ("0".equals(status)) {
            investAdapter = new InviteFriendBackAdapter(this, investRows);
            investListView.setPullRefreshEnable(true);
            investListView.setPullLoadEnable(true);
            investListView.setAdapter(investAdapter);
            investListView.setXListViewListener(this);
        } else {
            noInvestAdapter = new InviteFriendNoInvestAdapter(this, noInvestRows);
            investListView.setPullRefreshEnable(true);
            investListView.setPullLoadEnable(true);
            investListView.setAdapter(noInvestAdapter);
        }
    }


    @Override
    public void onRefresh() {
        // Resets the shared counter and sets refreshing so that the active tab's handler replaces
        // its rows with the first page.
        refreshing = true;
        start = 0;
        if ("0".equals(status)) {
            loadInvestUsers();
        } else if ("1".equals(status)) {
            loadNoInvestUsers();
        }
    }

    @Override
    public void onLoadMore() {
        // Reuses the start value left by the last non-empty page to fetch the next one for the
        // active tab.
        loadingMore = true;
        if ("0".equals(status)) {
            loadInvestUsers();
        } else if ("1".equals(status)) {
            loadNoInvestUsers();
        }
    }


    private void stopRefreshing() {
        investListView.stopRefresh();
        investListView.stopLoadMore();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!StringUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        MyMoneyInviteBackQueryActivity.this.finish();
                        break;
                    case R.id.tv_home_page_right_option:
                        Intent intent = new Intent();
                        intent.setClass(MyMoneyInviteBackQueryActivity.this, MoreMessageNotice.class);
                        startActivity(intent);
                        break;

                    // Each tab click resets status, firstLoad, start and that tab's rows before it
                    // requests, so selecting a tab restarts it from the first page. It also
                    // restyles the tab bar to mark the selected tab.
                    case R.id.bt_my_money_returned_query:
                        status = "0";
                        firstLoad = true;
                        start = 0;
                        investRows.clear();
                        updateTitles(status);
                        DialogHelper.showProcessDialog();
                        loadInvestUsers();
                        radioGroupLayout.setBackgroundResource(R.drawable.my_money_returned);
                        returnedRadio.setTextColor(getResources()
                                .getColor(R.color.white));
                        waitReturnedRadio.setTextColor(getResources()
                                .getColor(R.color.gray8));
                        break;
                    case R.id.bt_my_money_wait_returned_query:
                        status = "1";
                        firstLoad = true;
                        start = 0;
                        noInvestRows.clear();
                        updateTitles(status);
                        DialogHelper.showProcessDialog();
                        loadNoInvestUsers();

                        radioGroupLayout.setBackgroundResource(R.drawable.my_money_wait_returned);
                        returnedRadio.setTextColor(getResources()
                                .getColor(R.color.gray8));
                        waitReturnedRadio.setTextColor(getResources()
                                .getColor(R.color.white));
                        break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightOptionView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
