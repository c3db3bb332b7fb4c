/*
 * Lists promotions from the server in an XListView, five per request, and opens MoreActivityCenter
 * for the tapped one. onCreate shows a process dialog and requests page 0. handleActivityList
 * appends the rows, builds the adapter on the first non-empty load and advances page. onRefresh
 * resets page and marks refreshing so that the next reply replaces the rows, while onLoadMore
 * requests the next page. The rows list is shared by the adapter, the item click listener and
 * every load.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.ActivityCenterAdapter;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.HomePageActivityTitleBean;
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
 * 活动中心列表
 */
public class MoreActivityCenterList extends SwipeBackActivity implements XListView.OnXListViewListener {

    //左侧返回按钮
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backButton;

    //中间显示Text
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;

    //标题栏
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout noticeTitleLayout;

    //右侧消息按钮
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;

    @ViewInject(R.id.rl_root_more_activity)
    private RelativeLayout rootLayout;

    @ViewInject(R.id.lv_more_activity_list)
    private XListView listView;

    /**
     * Holds every row loaded so far, in reply order, and the adapter is built on this same list.
     */
    private List<HomePageActivityTitleBean.Rows> rows;
    private List<HomePageActivityTitleBean.Rows> cachedRows;
    private ActivityCenterAdapter adapter;

    //控制加载更多  刷新
    private boolean loadingMore = false;
    private boolean refreshing = false;

    /**
     * Page counter sent as start. It rises by one after each successful non-empty load and returns
     * to 0 on refresh.
     */
    private int page = 0;
    //首次加载时创建适配器
    private boolean firstLoad = true;
    private String[] titleArray;


    /**
     * The click position is one higher than the row index, so position 1 opens rows.get(0). pic is
     * made absolute by prefixing BASE_URL. No type extra is sent, so MoreActivityCenter loads the
     * promotion page.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (StringUtils.isFastClick()) return;
            Intent intent = new Intent();
            intent.putExtra("currentPosition", rows.get(i - 1).id);
            intent.putExtra("pic", AppConfig.BASE_URL + rows.get(i - 1).pic);
            intent.putExtra("pname", rows.get(i - 1).pname);
            intent.setClass(MoreActivityCenterList.this, MoreActivityCenter.class);
            startActivity(intent);
        }
    };

    //消息，返回点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (StringUtils.isFastClick()) return;
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    finish();
                    break;

                case R.id.tv_home_page_right_option:
                    Intent intent = new Intent();
                    intent.setClass(MoreActivityCenterList.this, MoreMessageNotice.class);
                    startActivity(intent);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_activity_center_list);

        //注入控件
        x.view().inject(this);

        initRows();
        setupTitle();
        addClick();

        // Closed at the start of handleActivityList, or by ApiRequest when the request fails.
        DialogHelper.showProcessDialog();
        loadActivityList();
    }

    /**
     * 获取活动列表
     */
    private void loadActivityList() {

        //创建一个请求对象
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appvou_findPromotion.action");

        //添加请求参数
        params.addBodyParameter("start", page + "");
        // limit 5 and status -1 are fixed. start carries the page counter itself, for example 2 on
        // the third request, not a row offset such as 10.
        params.addBodyParameter("limit", "5");
        params.addBodyParameter("status", "-1");

        //发起请求
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

            @Override
            public void onSuccess2(JSONObject obj) {
                handleActivityList(obj);
            }

            @Override
            public void onError2(HttpException ex) {
                // A failed request or no network ends the list's refresh and load-more states;
                // rows and page stay unchanged.
                stopListRefresh();
            }

            @Override
            public void onNoNetwork() {
                stopListRefresh();
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onFinished2() {
            }
        });

    }


    //活动中心列表
    protected void handleActivityList(JSONObject obj) {

        DialogHelper.dismissDialog();

        String Rows = obj.optString("Rows");
        if (StringUtils.isEmpty2(Rows)) {
            ToastUtils.showToast(getResources().getString(R.string.not_data));
            stopListRefresh();
            // Only when nothing has loaded yet does an empty reply clear the padding and show the
            // not_record background; after the first load the existing rows stay.
            if (firstLoad) {
                rootLayout.setPadding(0, 0, 0, 0);
                rootLayout.setBackgroundResource(R.drawable.not_record);
            }
        } else {
            Gson gson = new Gson();
            // The parsed bean is stored in AppDataStore before success is checked, so even an
            // unsuccessful reply replaces the stored value.
            HomePageActivityTitleBean bean = gson.fromJson(obj.toString(), HomePageActivityTitleBean.class);
            //找到 活动中心列表，缓存起来
            AppDataStore.getInstance().setHomePageTitle(bean);

            if ("true".equals(bean.success)) {
                if ("0".equals(bean.Total)) {
                    DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.not_chect_data), null);
                    stopListRefresh();
                } else {
                    // A pending refresh clears rows just before the new page is added, so the old
                    // list stays visible until new data arrives.
                    if (refreshing) {
                        rows.clear();
                        refreshing = false;
                    }
                    rows.addAll(bean.Rows);
                    // The first non-empty load builds the adapter. Later loads hand the same rows
                    // list to setItems.
                    if (firstLoad) {
                        firstLoad = false;
                        setupAdapter();
                    } else {
                        adapter.setItems(rows);
                    }
                    stopListRefresh();
                    // page advances only here, so a failed, empty or zero-total reply makes the
                    // next load-more ask for the same page again.
                    page++;
                }
            } else {
                //显示错误信息
                DialogHelper.showOneButtonFinishDialog(bean.msg, null);
                stopListRefresh();
            }
        }
    }

    //初始化列表适配器
    private void setupAdapter() {
        adapter = new ActivityCenterAdapter(this, rows);
        // Pull to refresh and load more are enabled only here, so they stay off until a load
        // succeeds with rows.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

    }

    private void addClick() {
        backButton.setOnClickListener(clickListener);
        rightOption.setOnClickListener(clickListener);
    }

    //标题
    private void setupTitle() {
        centerTitle.setText(getResources().getString(R.string.activity_center));
        backButton.setBackgroundResource(R.drawable.left_arrows);
    }

    //初始化集合
    private void initRows() {
        rows = new ArrayList<HomePageActivityTitleBean.Rows>();
        adjustTitleHeight(noticeTitleLayout);
    }

    //----------------------上拉加载更多，下拉刷新------------------------------
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        // page is reset at once, but rows are cleared only when a reply with rows arrives.
        page = 0;
        loadActivityList();
    }

    @Override
    public void onLoadMore() {
        //加载更多数据
        loadingMore = true;
        loadActivityList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightOption);
    }
}
