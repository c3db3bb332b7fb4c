/*
 * Shows the invite-friend rebate screen: the user's invest and invite rebate totals, the rebate
 * percentages with example earnings, a rotating ticker of the newest invite rebates and a
 * top-three summary. Loading is a chain of authenticated requests that must run in order, each
 * success handler starting the next: user details (invite code), account totals, invite
 * percentages, newest trades and finally the transaction summary. The invite code and ratios
 * fetched early are kept in fields and read by later steps, so reordering the chain would show
 * stale or empty values. Pull-to-refresh reruns the whole chain, and a Handler posts the ticker
 * updates until the screen is destroyed.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.MyInstantCashBackBean;
import com.cynetia.bean.MyInstantCashBackTotalBean;
import com.cynetia.bean.MyMoneyUserDataBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NumberFormatUtils;
import com.cynetia.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的  我的邀请好友
 */
public class MyMoneyInviteFriendActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView titleLeftOptionText;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleCenterOptionText;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView titleRightOptionText;
    @ViewInject(R.id.refresh_root)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_invest_back_money_invite_friend)
    private TextView investBackMoneyText;
    @ViewInject(R.id.tv_invite_back_money_invite_friend)
    private TextView inviteBackMoneyText;
    /**
     * Fields of the ticker entry currently shown; each tick overwrites all three.
     */
    private String tickerPhone;
    private String tickerInvitedPhone;
    private String tickerMoney;
    @ViewInject(R.id.ll_invest_back_money_invite_friend)
    private LinearLayout investBackLayout;
    @ViewInject(R.id.ll_invite_back_money_invite_friend)
    private LinearLayout inviteBackLayout;
    @ViewInject(R.id.tv_invite_friend_earnings_explain)
    private TextView earningsExplainText;
    @ViewInject(R.id.tv_product_list_every_day_new_limit)
    private TextView inviteCodeText;
    @ViewInject(R.id.tv_recommend_money_my_money_invite_friend)
    private TextView recommendText;
    @ViewInject(R.id.tv_friend_obtain_earnings_my_money_invite)
    private TextView obtainEarningsText;
    @ViewInject(R.id.ll_product_list_every_day_Confirm)
    private LinearLayout confirmLayout;
    @ViewInject(R.id.good_friend_buy)
    private TextView goodFriendBuyText;
    @ViewInject(R.id.tv_instant_cash_back_1)
    private TextView instantCashBackText;
    private MyMoneyUserDataBean userData;
    private MyInstantCashBackBean instantCashBackBean;
    private List<MyInstantCashBackBean.DataBean> tradeList;
    private MyInstantCashBackTotalBean transactionTotalBean;
    private List<MyInstantCashBackTotalBean.DataBean> transactionTotalList;
    @ViewInject(R.id.good_friend_buy_28)
    private TextView buy28Text;
    @ViewInject(R.id.good_friend_buy_40)
    private TextView buy40Text;
    @ViewInject(R.id.good_friend_buy_59)
    private TextView buy59Text;
    @ViewInject(R.id.good_friend_buy_100)
    private TextView buy100Text;
    @ViewInject(R.id.tv_my_money_invite_friend_referral_30)
    private TextView referral30Text;
    @ViewInject(R.id.tv_my_money_invite_friend_referral_60)
    private TextView referral60Text;
    @ViewInject(R.id.tv_my_money_invite_friend_referral_90)
    private TextView referral90Text;
    @ViewInject(R.id.tv_my_money_invite_friend_referral_180)
    private TextView referral180Text;
    @ViewInject(R.id.tv_my_money_invite_friend_back_28)
    private TextView back28Text;
    @ViewInject(R.id.tv_my_money_invite_friend_back_40)
    private TextView back40Text;
    @ViewInject(R.id.tv_my_money_invite_friend_back_59)
    private TextView back59Text;
    @ViewInject(R.id.tv_my_money_invite_friend_back_100)
    private TextView back100Text;
    /**
     * Rebate ratios as fractions (the code multiplies them by 100 to show percentages); set in
     * showInvitePercent and read again by showEarnings.
     */
    private double inviteRatio;
    private double investRatio;
    /**
     * Set by handleUserDetails before the percent request runs, so the invite-code line built in
     * showInvitePercent can include it.
     */
    private String inviteCode;
    /**
     * Looked up with findViewById in initViews rather than injected; its factory is set there
     * before any setText call.
     */
    TextSwitcher tickerSwitcher;
    protected int itemCount;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout noticeTitleLayout;
    @ViewInject(R.id.tv_instant_cash_back_two_2)
    TextView cashBackTwoPhoneText;
    @ViewInject(R.id.tv_instant_cash_back_two_3)
    TextView cashBackTwoMoneyText;
    @ViewInject(R.id.tv_instant_cash_back_tree_2)
    TextView cashBackTreePhoneText;
    @ViewInject(R.id.tv_instant_cash_back_tree_3)
    TextView cashBackTreeMoneyText;
    @ViewInject(R.id.tv_instant_cash_back_four_2)
    TextView cashBackFourPhoneText;
    @ViewInject(R.id.tv_instant_cash_back_four_3)
    TextView cashBackFourMoneyText;
    private Timer timer = null;
    /**
     * Shared by the title options and the layouts registered in addClick; taps that
     * StringUtils.isFastClick flags are dropped, and a view id with no case here does nothing.
     */
    View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!StringUtils.isFastClick()) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                    case R.id.tv_home_page_right_option:
                        intent.setClass(MyMoneyInviteFriendActivity.this, MoreMessageNotice.class);
                        startActivity(intent);
                        break;
                    case R.id.ll_product_list_every_day_Confirm:
                        intent.setClass(MyMoneyInviteFriendActivity.this, MoreSharedActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.ll_invite_back_money_invite_friend:
                        intent.setClass(MyMoneyInviteFriendActivity.this, MyMoneyInviteBackQueryActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_invite_friend_activity1);
        // Fills every @ViewInject field; initViews, initTitleBar and addClick all use those
        // fields, so they must come after this call.
        x.view().inject(this);
        initViews();
        initTitleBar();
        addClick();
        // The dialog stays up through the first three requests and is dismissed in
        // showInvitePercent or in the no-network and error callbacks of those requests.
        DialogHelper.showProcessDialog();
        // Starts the request chain; each later request is triggered from the previous one's
        // success handler.
        loadUserDetails();
    }

    private void addClick() {
        titleLeftOptionText.setOnClickListener(titleClickListener);
        titleRightOptionText.setOnClickListener(titleClickListener);
        investBackLayout.setOnClickListener(titleClickListener);
        inviteBackLayout.setOnClickListener(titleClickListener);
        confirmLayout.setOnClickListener(titleClickListener);
    }

    private void initTitleBar() {
        titleLeftOptionText.setBackgroundResource(R.drawable.left_arrows);
        titleCenterOptionText.setText("邀请好友得返利");
    }

    private void initViews() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        FontManager.getInstance().applyFont(investBackMoneyText, inviteBackMoneyText,
                earningsExplainText, recommendText, obtainEarningsText, goodFriendBuyText, referral30Text,
                referral60Text, referral90Text, referral180Text, back28Text, back40Text, back59Text, back100Text,
                buy28Text, buy40Text, buy59Text, buy100Text, inviteCodeText);
        adjustTitleHeight(noticeTitleLayout);
        tickerSwitcher = (TextSwitcher) findViewById(R.id.tv_instant_cash_back_1);
        // TextSwitcher asks this factory for the two TextViews it alternates between when setText
        // is called; each gets 13sp text, 20px padding and dark grey colour.
        tickerSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(MyMoneyInviteFriendActivity.this);
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                t.setPadding(20, 20, 20, 20);
                t.setTextColor(Color.rgb(50, 50, 50));
                return t;
            }
        });
    }

    /**
     * Shows the progress dialog again, which showNewestTrades dismisses, and asks for up to 10
     * newest entries of type 22; the failure callbacks here are empty, so a failed request simply
     * ends the chain.
     */
    private void loadNewestTrades() {//滚动的最新消息
        DialogHelper.showProcessDialog();
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/apptrad_queryNewestTraTop.action");//新的消息接口
        params.addBodyParameter("start", "0");
        params.addBodyParameter("limit", "10");
        params.addBodyParameter("type", "22");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                showNewestTrades(result);
            }

            @Override
            public void onError2(HttpException e1) {
            }
        });
    }

    private void showNewestTrades(JSONObject result) {
        DialogHelper.dismissDialog();
        // tradeList is replaced on every load; the running ticker reads the field on each run, so
        // after a refresh it rotates through the new entries without being rescheduled.
        instantCashBackBean = new Gson().fromJson(result.toString(), MyInstantCashBackBean.class);
        tradeList = instantCashBackBean.getData();
        // Only the first successful load schedules the ticker; the runnable reposts itself, so
        // scheduling it again would run two tickers at once. onRefresh sets this flag too, so a
        // refresh never schedules another.
        if (!tickerStarted) {
            tickerStarted = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With an empty list the runnable returns without reposting, and the ticker
                    // stops.
                    if (tradeList.size() != 0
                            && !StringUtils.isEmpty3(tradeList)) {
                        // tickerIndex starts at 1 and is incremented before use, so with 10
                        // entries the first tick shows entry 2, then 3 up to 9, then 10 % 10 = 0;
                        // the modulo keeps the index inside the list.
                        tickerIndex++;
                        tickerPhone = tradeList.get(tickerIndex
                                % tradeList.size()).getPhone();
                        tickerMoney = tradeList.get(tickerIndex
                                % tradeList.size()).getMoney();
                        tickerInvitedPhone = tradeList.get(tickerIndex
                                % tradeList.size()).getInvitedPho();
                        String tickerSentence = tickerPhone + "邀请用户" + tickerInvitedPhone + "投资天天理财产品，获得邀请返现";
                        String amountText = tickerMoney + "元。";
                        // 只高亮金额部分
                        int amountEnd = (tickerSentence + tickerMoney).length();
                        // The span runs from tickerSentence.length() to (tickerSentence +
                        // tickerMoney).length(), so it covers just the amount and leaves "元。"
                        // uncoloured. For example, an amount of "12.50" colours the five characters
                        // after the sentence.
                        tickerSwitcher.setText
                                (StringUtils.colorSpan(tickerSentence + amountText,
                                        tickerSentence.length(), amountEnd, Color.parseColor("#ff4544")));
                        // Reposting from inside the runnable repeats the ticker every 5000 ms
                        // after the first 1000 ms delay.
                        handler.postDelayed(this, 5000);
                    }
                }
            }, 1000);
        }
        // The summary request is chained here, so it follows every trade load, including those
        // from a refresh.
        loadTransactionSummary();
    }

    private void loadTransactionSummary() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_queryTransaSumTop.action");
        params.addBodyParameter("start", "0");
        params.addBodyParameter("limit", "3");
        params.addBodyParameter("type", "22");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                showTransactionSummary(result);
            }

            @Override
            public void onError2(HttpException e1) {
            }
        });
    }

    /**
     * Each of the first three entries in data fills one fixed row (indexes 0, 1 and 2).
     */
    private void showTransactionSummary(JSONObject result) {
        transactionTotalBean = new Gson().fromJson(result.toString(), MyInstantCashBackTotalBean.class);
        transactionTotalList = transactionTotalBean.getData();
        // A reply with fewer entries fills only the rows it has.
        if (transactionTotalList.size() > 0) {
            cashBackTwoPhoneText.setText(transactionTotalList.get(0).getPhone());
            cashBackTwoMoneyText.setText(transactionTotalList.get(0).getMoney());
        }
        if (transactionTotalList.size() > 1) {
            cashBackTreePhoneText.setText(transactionTotalList.get(1).getPhone());
            cashBackTreeMoneyText.setText(transactionTotalList.get(1).getMoney());
        }
        if (transactionTotalList.size() > 2) {
            cashBackFourPhoneText.setText(transactionTotalList.get(2).getPhone());
            cashBackFourMoneyText.setText(transactionTotalList.get(2).getMoney());
        }
    }


    /**
     * Second link of the chain: on success it stops the refresh spinner and hands the totals to
     * showUserAccount; on error or no network it stops both spinner and dialog, and the chain ends
     * there.
     */
    private void loadUserAccount() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appacc_findUserAccount.action");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                refreshLayout.setRefreshing(false);
                DialogHelper.dismissDialog();
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                refreshLayout.setRefreshing(false);
                showUserAccount(result);
            }

            @Override
            public void onError2(HttpException e) {
                refreshLayout.setRefreshing(false);
                DialogHelper.dismissDialog();

            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }
        });
    }

    /**
     * Stores the invite and invest rebate totals in the shared UserInfo singleton and shows them,
     * then requests the rebate percentages.
     */
    protected void showUserAccount(JSONObject result) {
        userData = new Gson().fromJson(result.toString(), MyMoneyUserDataBean.class);
        UserInfo.getInstance().setInviteBackMoney(userData.invite);
        UserInfo.getInstance().setInvestBackMoney(userData.invest);
        investBackMoneyText.setText(userData.invest);
        inviteBackMoneyText.setText(userData.invite);
        loadInvitePercent();
    }

    /**
     * Third link: success passes the ratios to showInvitePercent; error or no network stops the
     * spinner and dialog and ends the chain.
     */
    private void loadInvitePercent() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appparam_invitePercent.action");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {


            @Override
            public void onNoNetwork() {
                refreshLayout.setRefreshing(false);
                DialogHelper.dismissDialog();
            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onSuccess2(JSONObject result) {
                refreshLayout.setRefreshing(false);
                showInvitePercent(result);
            }

            @Override
            public void onError2(HttpException e) {
                refreshLayout.setRefreshing(false);
                DialogHelper.dismissDialog();
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }
        });
    }

    private void showInvitePercent(JSONObject result) {
        DialogHelper.dismissDialog();
        inviteRatio = result.optDouble("inviteTratio");
        investRatio = result.optDouble("invesTratio");
        // Converts fractions to percentages: a ratio of 0.005 gives 0.5, shown through
        // formatTwoDecimals with a trailing %.
        double inviteRate = inviteRatio * 100;
        double investRate = investRatio * 100;
        String makeMoney = getResources().getString(R.string.invite_friend_bonus);
        // Example amounts on a principal of 100000: a ratio of 0.005 gives 500, which
        // DecimalFormat "#0.00" turns into "500.00" for the "money" placeholder.
        double money = inviteRatio * 100000;
        double Earnings = investRatio * 100000;
        DecimalFormat df = new DecimalFormat("#0.00");
        // String.replace swaps every occurrence of the placeholder words in the resource text, not
        // only the first.
        String makeMoneyText = makeMoney.replace("money", df.format(money))
                .replace("earnings", df.format(Earnings));

        String recommend = getResources().getString(R.string.invite_friend_bonus_description_one);
        // This local shadows the recommendText field, hence the this. prefix when the text is set
        // below.
        String recommendText = recommend.replace("scale", NumberFormatUtils.formatTwoDecimals(
                inviteRate) + "%");
        String obtainEarnings = getResources().getString(R.string.invite_friend_bonus_description_two);
        String obtainEarningsText = obtainEarnings.replace("scale", NumberFormatUtils.formatTwoDecimals(
                investRate) + "%");
        // Relies on inviteCode having been set by handleUserDetails earlier in the chain.
        inviteCodeText.setText("您的邀请码：" + inviteCode + ",您可获：" + NumberFormatUtils.formatTwoDecimals(inviteRate) + "%");
        earningsExplainText.setText(makeMoneyText);
        this.recommendText.setText(recommendText);
        this.obtainEarningsText.setText(obtainEarningsText);
        // showEarnings reads the ratio fields assigned above, so it must follow those assignments.
        showEarnings();
    }

    /**
     * Each figure is ratio × 100000 × days / 365, the return on a 100000 principal over 30, 60, 90
     * or 180 days; for example inviteRatio 0.01 over 30 days gives 0.01 × 273.9726 × 30 ≈ 82.19,
     * shown as "82.19元". The referral texts use inviteRatio and the back texts use investRatio.
     */
    private void showEarnings() {// 更新收益
        double earnings;
        double product = 273.972602739726;// 100000 / 365
        earnings = inviteRatio * product * 30;
        referral30Text.setText(NumberFormatUtils.formatTwoDecimals(earnings) + "元");
        earnings = inviteRatio * product * 60;
        referral60Text.setText(NumberFormatUtils.formatTwoDecimals(earnings) + "元");
        earnings = inviteRatio * product * 90;
        referral90Text.setText(NumberFormatUtils.formatTwoDecimals(earnings) + "元");
        earnings = inviteRatio * product * 180;
        referral180Text.setText(NumberFormatUtils.formatTwoDecimals(earnings) + "元");

        earnings = investRatio * product * 30;
        back28Text.setText(NumberFormatUtils.formatTwoDecimals(earnings) + "元");
        earnings = investRatio * product * 60;
        back40Text.setText(NumberFormatUtils.formatTwoDecimals(earnings) + "元");
        earnings = investRatio * product * 90;
        back59Text.setText(NumberFormatUtils.formatTwoDecimals(earnings) + "元");
        earnings = investRatio * product * 180;
        back100Text.setText(NumberFormatUtils.formatTwoDecimals(earnings) + "元");
        // Continues the chain with the ticker data once the static figures are filled.
        loadNewestTrades();
    }


    /**
     * First link of the chain; onCreate and onRefresh both start here. Error or no network stops
     * the spinner and dialog.
     */
    private void loadUserDetails() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appacc_userDetails.action");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                DialogHelper.dismissDialog();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess2(JSONObject result) {
                handleUserDetails(result);
            }

            @Override
            public void onError2(HttpException e) {
                refreshLayout.setRefreshing(false);
                DialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Stores the invite code in the field and in UserInfo, then requests the account, which in
     * turn leads to showInvitePercent reading the code.
     */
    private void handleUserDetails(JSONObject result) {
        inviteCode = result.optString("inviteCode");
        UserInfo.getInstance().setInviteCode(inviteCode);
        loadUserAccount();
    }

    /**
     * Created while the activity is constructed on the main thread, so the ticker runnables run
     * there and can update views.
     */
    final Handler handler = new Handler();
    /**
     * Counts ticks; only its remainder modulo the list size picks the entry shown.
     */
    private int tickerIndex = 1;
    boolean tickerStarted = false;

    /**
     * Marks the ticker as started so the reload reuses the existing ticker, then reruns the whole
     * chain from user details.
     */
    @Override
    public void onRefresh() {
        tickerStarted = true;
        loadUserDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied every time the screen returns to the foreground.
        StringUtils.setRippleBackground(titleRightOptionText);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticker, which otherwise keeps reposting itself after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
