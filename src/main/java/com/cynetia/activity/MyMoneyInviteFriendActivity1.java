/*
 * Shows the invite-friend rebate screen as a list: it fetches the user's account, stores the
 * invite and invest rebate totals in the shared UserInfo singleton, and only then attaches the
 * list adapter and item click listener. Pull-to-refresh repeats the same request, and tapping the
 * row at position 2 opens the invite rebate query screen.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.MyMoneyInviteAdapter;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.MyMoneyUserDataBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyMoneyInviteFriendActivity1 extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.tv_title_arrows)
    private TextView backArrowText;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.refresh_root)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.lv_my_money_invite_friend_listview)
    private ListView inviteListView;
    /**
     * Created in initRefreshAndAdapter but attached only after the first successful account load,
     * so the list stays empty until then.
     */
    private MyMoneyInviteAdapter inviteAdapter;
    private MyMoneyUserDataBean userData;

    View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_title_arrows:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_invite_friend_activity);
        x.view().inject(this);
        initRefreshAndAdapter();
        initTitle();
        addClick();
        loadUserAccount();
    }

    private void addClick() {
        backArrowText.setOnClickListener(titleClickListener);
    }

    private void initTitle() {
        titleText.setText("邀请朋友得返利");
    }

    private void initRefreshAndAdapter() {
        refreshLayout.setOnRefreshListener(this);
        inviteAdapter = new MyMoneyInviteAdapter(this);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * On success, error or no network the refresh spinner is stopped; only success goes on to
     * showUserAccount, and the dialog is dismissed in onFinished2.
     */
    private void loadUserAccount() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appacc_findUserAccount.action");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinished2() {
                DialogHelper.dismissDialog();
            }

            @Override
            public void onSuccess2(JSONObject result) {
                refreshLayout.setRefreshing(false);
                showUserAccount(result);
            }

            @Override
            public void onError2(HttpException e) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }
        });
    }

    /**
     * Each successful load, including one from a refresh, sets the adapter again, so the list is
     * rebuilt from it every time.
     */
    protected void showUserAccount(JSONObject result) {
        DialogHelper.dismissDialog();
        userData = new Gson().fromJson(result.toString(), MyMoneyUserDataBean.class);
        UserInfo.getInstance().setInviteBackMoney(userData.invite);
        UserInfo.getInstance().setInvestBackMoney(userData.invest);
        bindListView();
    }

    private void bindListView() {
        inviteListView.setAdapter(inviteAdapter);
        inviteListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Position 2 is the only row that reacts; every other position falls through to default.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 2:
                    Intent intent = new Intent();
                    intent.setClass(MyMoneyInviteFriendActivity1.this, MyMoneyInviteBackQueryActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Repeats the account request, which rebinds the adapter on success.
     */
    @Override
    public void onRefresh() {
        loadUserAccount();
    }
}
