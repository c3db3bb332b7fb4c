/*
 * Shows a paged list of site notices from the server, lets the user pull to refresh or load the
 * next page, and opens a tapped notice in MoreActivityCenter after marking it read. onCreate wires
 * the views and sends the first request. loadNotices posts the current pageIndex, and
 * handleNoticeResponse appends the returned rows to messageList. It builds the adapter on the
 * first page that has rows and afterwards hands the grown list to the adapter. Tapping an unread
 * row lowers the shared AppConfig.unreadNoticeCount and saves a read record through
 * NotificationDbManager. On leaving, that count decides the result code and
 * AppConfig.hasUnreadNotices.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.MoneyNoticeAdapter;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.MyMoneyNoticeListBean;
import com.cynetia.bean.NotificationsDatabaseBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.listview.XListView;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.NotificationDbManager;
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
 * 我的消息中心
 */
public class MoreMessageNotice extends SwipeBackActivity implements XListView.OnXListViewListener {
    /**
     * Filled by x.view().inject in onCreate, so findViews, which passes it to adjustTitleHeight,
     * must run after injection.
     */
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout      titleLayout;
    private RelativeLayout rootLayout;
    private XListView      listView;
    private MoneyNoticeAdapter adapter;
    /**
     * Every row received so far, in page order; the adapter is built over this same list and item
     * clicks index into it.
     */
    List<MyMoneyNoticeListBean.Rows> messageList;
    private Handler handler;
    /**
     * Set by onLoadMore and read only in the success callback to decide whether the list
     * indicators must be stopped.
     */
    private boolean  loadingMore = false;//是否加载更多
    private boolean  refreshing  = false;//是否刷新
    /**
     * Page number sent as "start": reset to 1 by onRefresh and raised by one after each successful
     * page, so the second page request sends 2.
     */
    private int      pageIndex   = 1;  //页数
    /**
     * True until the first successful page with rows; while true, an empty reply replaces the list
     * area with the no-record background and the list has no adapter or pull handlers yet.
     */
    private boolean firstLoad = true;
    private TextView titleText;
    private TextView leftButton;
    private TextView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_message_notice_activity);
        x.view().inject(this);
        findViews();
        setupTitleBar();
        addClick();
        // The progress dialog is closed at the start of handleNoticeResponse, once a reply has
        // been parsed.
        DialogHelper.showProcessDialog();
        loadNotices();
    }

    private void loadNotices() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appabo_findSiteNotice.action");
        // The page number itself goes in "start", with a fixed page size of 10.
        params.addBodyParameter("start", pageIndex + "");
        params.addBodyParameter("limit", "10");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                stopLoading();
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long current, long total, boolean isUploading) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                handleNoticeResponse(result);
                // A reply with empty Rows leaves handleNoticeResponse without stopping the list,
                // so this stops the list in that case.
                if (loadingMore || refreshing) {
                    stopLoading();
                }
            }

            @Override
            public void onError2(HttpException e) {
                stopLoading();
            }
        });
    }

    private void handleNoticeResponse(JSONObject result) {
        String type;
        DialogHelper.dismissDialog();
        // optString yields an empty string for a missing Rows field; in that case neither success
        // nor the page counter is touched, so the next load-more asks for the same page again.
        if (StringUtils.isEmpty2(result.optString("Rows"))) {
            ToastUtils.showToast(getResources().getString(R.string.not_data));
            // Only before any rows have loaded is the background swapped; later empty pages just
            // show the toast and keep the rows already listed.
            if (firstLoad) {
                rootLayout.setPadding(0, 0, 0, 0);
                rootLayout.setBackgroundResource(R.drawable.not_record);
            }
        } else {
            type = result.optString("success");
            if ("true".equals(type)) {
                List<MyMoneyNoticeListBean.Rows> rows = new ArrayList<>();
                // The whole reply is parsed by Gson, and only its Rows list is used, replacing the
                // empty list built just above.
                MyMoneyNoticeListBean bean = new Gson().fromJson(result.toString(), MyMoneyNoticeListBean.class);
                rows = bean.Rows;
                // A refresh clears the old rows before page 1 is added, so the list is replaced
                // rather than doubled; clearing the flag here means the success callback sees it
                // as false.
                if (refreshing) {
                    messageList.clear();
                    refreshing = false;
                }
                messageList.addAll(rows);
                // The first filled page creates the adapter over messageList; later pages pass the
                // same list to updateRows.
                if (firstLoad) {
                    firstLoad = false;
                    initListView();
                } else {
                    adapter.updateRows(messageList);
                }
                // For example, after page 1 arrives pageIndex becomes 2, which the next onLoadMore
                // sends.
                pageIndex++;
            } else {
                // If success is not "true", the server's msg is shown in a one-button dialog, and
                // both the list and pageIndex stay unchanged.
                DialogHelper.showOneButtonFinishDialog(result.optString("msg"), null);
            }
            stopLoading();
        }
    }

    private void initListView() {
        // Pull refresh and load more are enabled only here, after the first filled page, so
        // neither can fire before the adapter exists.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new MoneyNoticeAdapter(this, messageList);
        listView.setAdapter(adapter);
    }


    private void addClick() {
        leftButton.setOnClickListener(clickListener);
    }

    private void setupTitleBar() {
        titleText.setText(getResources().getString(R.string.more_info_notify));
        leftButton.setBackgroundResource(R.drawable.left_arrows);
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.tv_home_page_ceter_option);
        leftButton = (TextView) findViewById(R.id.tv_home_page_left_option);
        rightButton = (TextView) findViewById(R.id.tv_home_page_right_option);
        rightButton.setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.xlv_more_message_notice);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_more_message_notice);
        // Created before loadNotices runs in onCreate, because handleNoticeResponse adds to it
        // directly.
        messageList = new ArrayList<>();
        handler = new Handler();
        adjustTitleHeight(titleLayout);
    }


    @Override
    public void onRefresh() {
        // Going back to page 1 with refreshing set makes the reply clear the list before adding
        // rows.
        refreshing = true;
        pageIndex = 1;
        loadNotices();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is left as is, since it already points at the next page after each success.
        loadingMore = true;
        loadNotices();
    }

    /**
     * Stops both indicators whichever one was running; called on no network, on error and after a
     * parsed reply.
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The hint image's tag carries the row's read flag as a Boolean; it must already be
            // set, since unboxing a null tag throws.
            boolean key = (boolean) view.findViewById(R.id.iv_my_money_message_hint_pic).getTag();
            if (!key) {
                view.findViewById(R.id.iv_my_money_message_hint_pic).setTag(true);
                // The tag is set to true first, so a second tap on the same row skips this branch
                // and the shared count drops only once.
                AppConfig.unreadNoticeCount--;
                NotificationsDatabaseBean bean = new NotificationsDatabaseBean();
                // List positions are offset by one, so position 1 maps to messageList index 0.
                bean.setMessageID(messageList.get(position - 1).id);
                bean.setCreateTime(messageList.get(position - 1).createTime);
                bean.setIsRead(true);
                NotificationDbManager.getInstance().save(bean);

                // Greys the icon and both texts in place so the row looks read without rebinding
                // the adapter.
                view.findViewById(R.id.iv_my_money_message_hint_pic).setBackgroundResource(R.drawable.message_no);
                ((TextView) view.findViewById(R.id.tv_more_message_plan)).setTextColor(Color.parseColor("#999999"));
                ((TextView) view.findViewById(R.id.tv_more_message_date)).setTextColor(Color.parseColor("#999999"));
            }
            // The detail screen opens whether or not the row was already read, with "type" and the
            // notice id passed as "currentPosition".
            Intent intent = new Intent();
            intent.putExtra("type", "noitce");
            intent.putExtra("currentPosition", messageList.get(position - 1).id);
            intent.setClass(MoreMessageNotice.this, MoreActivityCenter.class);
            startActivity(intent);
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isFastClick filters out rapid repeat taps.
            if (!StringUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        // Result 2 means no unread notices remain and 1 means some do;
                        // hasUnreadNotices is set to match, the same rule used in onPause and
                        // onBackPressed.
                        if (AppConfig.unreadNoticeCount == 0) {
                            AppConfig.hasUnreadNotices = false;
                            setResult(2);
                        } else {
                            setResult(1);
                            AppConfig.hasUnreadNotices = true;
                        }
                        MoreMessageNotice.this.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        // The shared count is cleared on destroy, after onPause has already used it to set the
        // result.
        AppConfig.unreadNoticeCount = 0;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Repeating the result rule in onPause keeps the result correct however the screen is
        // left.
        if (AppConfig.unreadNoticeCount == 0) {
            AppConfig.hasUnreadNotices = false;
            setResult(2);
        } else {
            setResult(1);
            AppConfig.hasUnreadNotices = true;
        }
    }


    @Override
    public void onBackPressed() {
        if (AppConfig.unreadNoticeCount == 0) {
            AppConfig.hasUnreadNotices = false;
            setResult(2);
        } else {
            setResult(1);
            AppConfig.hasUnreadNotices = true;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightButton);
    }
}
