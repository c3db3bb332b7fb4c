/*
 * Walks the product side of the app. It covers the product tab's credit and car lists with paging
 * and pull-to-refresh, the credit, car and every-day detail screens and their tabs, a push
 * notification opening an every-day product, and buying from amount entry to payment or refusal.
 * Detail screens are reached by tapping list rows. firstConfirm logs in from the buy button, then
 * confirmed and submit step through the two confirm screens. dragUp and pull send raw MotionEvent
 * sequences so the layouts' own drag handling runs.
 */
package com.cynetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cynetia.activity.FirstInvestConfirmActivity;
import com.cynetia.activity.InvestConfirmActivity;
import com.cynetia.activity.MyMoneyCertificationActivity;
import com.cynetia.activity.MyMoneyRedPacket;
import com.cynetia.activity.MyMoneyReturnedQueryActivity1;
import com.cynetia.activity.ProductListDiyaActivity;
import com.cynetia.activity.ProductListEveryDayActivity1;
import com.cynetia.activity.ProductListXDActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.data.AppDataStore;
import com.cynetia.fragment.DetailsFragment;
import com.cynetia.utils.DialogHelper;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import com.torsazo.b.b;
import com.torsazo.sdk.a_2;
import server.StubServer;

/** Browse products, credit, car and every-day product details, invest. */
public class ProductJobsTest extends AppTestBase {
    /** The every-day product a push notification names. */
    private static final String EVERY_DAY = "ff8080813c9c0808013c9c56367d024c";

    @Test
    public void productTabListsCreditAndCarProductsPagesAndRefreshes() {
        MainActivity main = main();
        click(main, R.id.rb_product_list_button);
        ListView credit = list(main, R.id.lv_product_list_xindai);
        assertEquals("新手专享01期", text(row(credit, 2), R.id.tv_title_product_list_one_item));
        assertEquals("投资有风险，理财需谨慎", text(main, R.id.tv));
        int count = credit.getAdapter().getCount();
        // Loading more with no further page shows the not-data toast, leaves no dialog and keeps
        // the count. setSelection(0) goes back to the top, where a pull can start the refresh.
        loadMore(credit);
        credit.setSelection(0);
        assertTrue(waitFor(() -> main.getString(R.string.not_data).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(DialogHelper.isDialogShowing());
        assertEquals(count, credit.getAdapter().getCount());
        pull(credit);
        // While refreshing, the header shows the refreshing hint. Its spinner hides once the
        // reload finishes, with the count unchanged.
        assertEquals("正在刷新...", text(credit, R.id.xlistview_header_hint_textview));
        View spinner = credit.findViewById(R.id.xlistview_header_progressbar);
        assertTrue(waitFor(() -> spinner.getVisibility() == View.GONE));
        assertEquals(count, credit.getAdapter().getCount());
        tap(main, R.id.rl_product_loans_di);
        ListView car = list(main, R.id.lv_product_list_diya);
        assertEquals(6, car.getAdapter().getCount());
        assertEquals("月月生金车贷-A01", text(row(car, 2), R.id.tv_title_product_list_one_item));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void creditDetailShowsTheSummaryThenTurnsToItsThreeTabs() {
        ProductListXDActivity detail = creditDetail(main(), 2);
        assertEquals("产品详情", text(detail, R.id.tv_home_page_ceter_option));
        assertEquals("新手专享01期", text(detail, R.id.product_invest_list_name));
        assertEquals("10.00%", text(detail, R.id.tv_product_list_mark_year_earnings_number));
        assertEquals("+2.00%", text(detail, R.id.add_interest_detail));
        // Amounts carry thousands separators, as in 195,000元 remaining.
        assertEquals("10,000元上限", text(detail, R.id.iv_state_product_list_three_item));
        assertEquals("195,000元", text(detail, R.id.tv_product_list_mark_refund_deadline1));
        assertEquals("立即申购", text(detail, R.id.tv_product_list_every_day_immediately_buy));
        // Dragging up reveals the second page. Its first tab is a DetailsFragment loading the
        // detail page for id 1.
        dragUp(detail.findViewById(R.id.draglayout));
        assertTrue(shown(detail, R.id.fl_product_invest_list) instanceof DetailsFragment);
        assertTrue(url(shown(detail, R.id.fl_product_invest_list)).endsWith("/h5/h5Product_queryProductDetails.action?client=app&id=1"));
        click(detail, R.id.rb_product_risk_control_measures);
        assertTrue(url(shown(detail, R.id.fl_product_invest_list)).endsWith("/h5/h5Product_safetyAssurance.action?client=app"));
        // The records tab swaps in a list fragment that shows the investor's masked phone and an
        // amount formatted as 5,000.00.
        click(detail, R.id.rb_product_investment_record);
        ListView records = list(shown(detail, R.id.fl_product_invest_list).getView(), R.id.product_invest_list1);
        assertEquals(3, records.getAdapter().getCount());
        assertEquals("139****9001", text(row(records, 1), R.id.tv_product_record_phone));
        assertEquals("5,000.00", text(row(records, 1), R.id.tv_product_invest_record_money));
    }

    @Test
    public void carDetailShowsTheSummaryItsWebTabsAndItsThreePages() {
        MainActivity main = main();
        click(main, R.id.rb_product_list_button);
        list(main, R.id.lv_product_list_xindai);
        tap(main, R.id.rl_product_loans_di);
        tapRow(list(main, R.id.lv_product_list_diya), 2);
        ProductListDiyaActivity detail = next(main);
        assertEquals("月月生金车贷-A01", text(detail, R.id.product_invest_list_name));
        assertEquals("12.00%", text(detail, R.id.tv_product_list_mark_year_earnings_number));
        assertEquals("147,000元", text(detail, R.id.tv_product_list_mark_refund_deadline1));
        assertEquals("3个月", text(detail, R.id.tv_product_list_invest_deadline_show));
        // pages, tabs and rows line up by index. The loop runs from the last tab back to the
        // first, so each tap changes the loaded page, because the first page is already shown on
        // open.
        String[] pages = {"appCarInfo", "appCarRec", "appCarDetail"};
        int[] tabs = {R.id.rl_product_details, R.id.rl_product_risk_control_measures, R.id.rl_product_investment_record};
        int[] rows = {R.id.rl_product_list_detail_diya_info, R.id.rl_product_list_detail_diya_recode, R.id.rl_product_list_detail_diya_detail};
        assertTrue(lastUrl(detail).endsWith("/h5/h5Product_appCarInfo.action?id=11"));
        for (int i = 2; i >= 0; i--) {
            tap(detail, tabs[i]);
            assertTrue(lastUrl(detail).endsWith("/h5/h5Product_" + pages[i] + ".action?id=11"));
            // Each row opens a new screen that loads the same page as its tab.
            tap(detail, rows[i]);
            assertTrue(lastUrl(next(detail)).endsWith("/h5/h5Product_" + pages[i] + ".action?id=11"));
        }
    }

    @Test
    public void aCarDetailWithoutItsStoredDetailClosesAndOneWithoutAmountsShowsItsSalePaused() throws Exception {
        // With no stored every-day detail, the car screen finishes during setup.
        AppDataStore.getInstance().setEveryDayDetail(null);
        assertTrue(Robolectric.buildActivity(ProductListDiyaActivity.class).setup().get().isFinishing());
        // The server's car reply is fetched and its amount and reAmount are blanked. It is then
        // stored as the detail the screen reads.
        JSONObject reply = get("/app/appcar_findCarLoanDetails.action?id=11");
        reply.getJSONArray("Rows").getJSONObject(0).put("amount", "").put("reAmount", "");
        AppDataStore.getInstance().setEveryDayDetail(new Gson().fromJson(reply.toString(), ProductListEveryDayDetailBean.class));
        ProductListDiyaActivity detail = Robolectric.buildActivity(ProductListDiyaActivity.class).setup().get();
        // Blank amounts make the buy button read sale paused and the progress read 0.0%.
        assertEquals("暂停销售", text(detail, R.id.tv_product_list_every_day_immediately_buy));
        assertEquals("0.0%", text(detail, R.id.tv_progressbar_number));
    }

    @Test
    public void anOpenedPushNotificationShowsTheEveryDayProductItsTabsRefreshAndMinimum() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast carries the JPush opened action, the app's package as category and a JSON
        // extra. Its receiver starts the every-day detail screen.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
        app.sendBroadcast(opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"key\":\"1\"}"));
        Intent[] started = new Intent[1];
        // The start can come after background work, so the next started intent is polled and then
        // used to build the activity.
        assertTrue(waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        ProductListEveryDayActivity1 detail = Robolectric.buildActivity(ProductListEveryDayActivity1.class, started[0]).setup().get();
        assertEquals("每日益盈", text(detail, R.id.product_invest_list_name));
        assertEquals("6.50%", text(detail, R.id.tv_product_list_mark_year_earnings_number));
        assertEquals("1天", text(detail, R.id.tv_product_list_invest_deadline_show));
        assertTrue(url(shown(detail, R.id.fl_product_invest_list)).endsWith("/h5/h5Product_queryProductDetails.action?client=app&id=" + EVERY_DAY));
        click(detail, R.id.rb_product_risk_control_measures);
        assertTrue(url(shown(detail, R.id.fl_product_invest_list)).endsWith("/h5/h5Product_safetyAssurance.action?client=app"));
        click(detail, R.id.rb_product_investment_record);
        ListView records = list(shown(detail, R.id.fl_product_invest_list).getView(), R.id.product_invest_list1);
        assertEquals("139****9001", text(row(records, 1), R.id.tv_product_record_phone));
        // This is the remaining amount in whole yuan before StubServer.sell takes 5000 of it.
        long left = yuan(text(detail, R.id.tv_product_list_mark_refund_deadline1));
        StubServer.sell(EVERY_DAY, 5000);
        SwipeRefreshLayout refresh = detail.findViewById(R.id.refresh_root);
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        // The layout calls its listener when its spinner's view animation ends; nothing draws here.
        detail.onRefresh();
        // After the refresh the remaining amount is exactly 5000 lower, so the screen reloaded its
        // detail.
        assertTrue(waitFor(() -> !refresh.isRefreshing()));
        assertEquals(left - 5000, yuan(text(detail, R.id.tv_product_list_mark_refund_deadline1)));
        FirstInvestConfirmActivity first = firstConfirm(detail, "13800138000");
        type(first, R.id.et_product_list_input_money, "20");
        tap(first, R.id.bt_product_list_every_day_Confirm);
        // This product's minimum is 50, so an amount of 20 is refused in a dialog.
        assertEquals("输入金额不能低于起投金额50元", dialogText());
    }

    @Test
    public void investingAsksForLoginSendsTheBidAndTheUnpaidOrderIsListed() {
        MainActivity main = main();
        ProductListXDActivity detail = creditDetail(main, 3);
        // left is the credit product's remaining amount, which the amount screen prefills with
        // .00.
        long left = yuan(text(detail, R.id.tv_product_list_mark_refund_deadline1));
        FirstInvestConfirmActivity first = firstConfirm(detail, "13800138000");
        // The balance line arrives with the account reply, so it is awaited.
        assertTrue(waitFor(() -> "账户余额20045.83元，".equals(text(first, R.id.tv_product_list_show_money_balance))));
        assertEquals(left + ".00", text(first, R.id.et_product_list_input_money));
        // Expected income is amount × 0.085 / 12 × 3. For 1000 that gives 21.25, the figure the
        // confirm screen shows next.
        assertEquals(String.format("预计收益:%.2f元", left * 0.085 / 12 * 3), text(first, R.id.tv_product_list_show_money));
        InvestConfirmActivity confirm = confirmed(first, "1000");
        assertEquals("精选推荐A-1601", text(confirm, R.id.product_invest_list_name));
        assertEquals("实际支付1000.00元", text(confirm, R.id.tv_invest_confirm_fact_pay));
        assertEquals("预计收益:21.25元", text(confirm, R.id.tv_invest_confirm_income));
        // Robolectric does not hand activity results back by itself, so the packet screen's result
        // code is passed in through receiveResult.
        tap(confirm, R.id.rl_invest_confirm_red_packet);
        MyMoneyRedPacket packets = next(confirm);
        tapRow(list(packets, R.id.product_invest_list), 1);
        shadowOf(confirm).receiveResult(packets.getIntent(), shadowOf(packets).getResultCode(), null);
        // The ¥50 packet lowers the payment from 1000.00 to 950.00.
        assertEquals("50元", text(confirm, R.id.tv_invest_confirm_check_red_packet));
        assertEquals("实际支付950.00元", text(confirm, R.id.tv_invest_confirm_fact_pay));
        // Another amount drops the packet (bought without it, the demo user keeps it).
        type(confirm, R.id.et_invest_corfirm_money, "1000");
        assertEquals("实际支付1000.00元", text(confirm, R.id.tv_invest_confirm_fact_pay));
        ((CheckBox) confirm.findViewById(R.id.cb_invest_confirm_protocol)).setChecked(true);
        // The stand-in still answers (not paid); this only keeps what it was asked to pay.
        List<HashMap<String, String>> payments = new ArrayList<>();
        // The anonymous subclass records each params map and then calls super, so the sum and
        // description can be checked afterwards.
        BaseAplication.getInstance().setSdk(new a_2() {
            @Override
            public void a(HashMap<String, String> params, Context context, Activity activity, b callback) {
                payments.add(params);
                super.a(params, context, activity, callback);
            }
        });
        submit(confirm);
        assertTrue(waitFor(() -> !payments.isEmpty()));
        assertEquals("1000.00", payments.get(0).get("sum"));
        assertEquals("精选推荐A-1601", payments.get(0).get("projectDescription"));
        // Once the looper is idle, no activity has started and the confirm screen is still open.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertFalse(confirm.isFinishing());
        tap(main, R.id.rb_my_money_button);
        View investments = main.findViewById(R.id.rl_my_wealth_item_1);
        assertTrue(waitFor(investments::hasOnClickListeners));
        tap(investments);
        ListView unpaid = list(next(main), R.id.lv_product_list);
        // The new order is the last unpaid row, at count minus 2, showing its principal of
        // 1000.00.
        View order = row(unpaid, unpaid.getAdapter().getCount() - 2);
        assertEquals("精选推荐A-1601", text(order, R.id.tv_my_money_indent_name));
        assertEquals("投资本金(元): 1000.00", text(order, R.id.tv_money_indent_item));
    }

    @Test
    public void confirmScreensCheckAmountAgreementAndBalanceAndAPaymentMadeOpensTheOrders() {
        FirstInvestConfirmActivity first = firstConfirm(creditDetail(main(), 3), "13800138000");
        // The credit product's minimum is 100 and bids must be multiples of 50. 80 breaks the
        // first rule and 120 the second.
        String[][] refused = {{"80", "输入金额不能低于起投金额100元"}, {"120", "投标金额必须是50的整数倍！"}};
        for (String[] amount : refused) {
            type(first, R.id.et_product_list_input_money, amount[0]);
            tap(first, R.id.bt_product_list_every_day_Confirm);
            assertEquals(amount[1], dialogText());
            clickDialog(R.id.bt_process_dialog_confirm);
        }
        // A lone dot is typed first, then 495000. A toast says the amount exceeds what remains,
        // and the field ends up holding 49500.
        type(first, R.id.et_product_list_input_money, ".");
        type(first, R.id.et_product_list_input_money, "495000");
        assertEquals("输入金额不能大于剩余金额", ShadowToast.getTextOfLatestToast());
        assertEquals("49500", text(first, R.id.et_product_list_input_money));
        InvestConfirmActivity confirm = confirmed(first, "30000");
        // With the agreement box unticked, confirming is refused.
        tap(confirm, R.id.bt_invest_confirm_button);
        assertEquals("请选择同意理财认购协议", dialogText());
        clickDialog(R.id.bt_process_dialog_confirm);
        ((CheckBox) confirm.findViewById(R.id.cb_invest_confirm_protocol)).setChecked(true);
        // A lone dot shows as zero payable. Both it and an empty field are refused as empty input.
        type(confirm, R.id.et_invest_corfirm_money, ".");
        assertEquals("实际支付0.00元", text(confirm, R.id.tv_invest_confirm_fact_pay));
        submit(confirm);
        assertTrue(waitFor(() -> confirm.getString(R.string.subscribe_input_not_null).equals(dialogText())));
        clickDialog(R.id.bt_process_dialog_confirm);
        type(confirm, R.id.et_invest_corfirm_money, "");
        submit(confirm);
        assertTrue(waitFor(() -> confirm.getString(R.string.subscribe_input_not_null).equals(dialogText())));
        clickDialog(R.id.bt_process_dialog_confirm);
        // 30000 is more than the 20045.83 balance, so the top-up prompt shows, and cancel closes
        // it.
        type(confirm, R.id.et_invest_corfirm_money, "30000");
        submit(confirm);
        assertTrue(waitFor(() -> "账户余额不足，请先充值".equals(dialogText())));
        clickDialog(R.id.bt_process_dialog_cancel);
        // A success reply is set up before buying 1000, so payment completes and the investments
        // screen starts.
        new Sdk("{\"result\":\"0\",\"msg\":{\"result\":\"00000\"}}");
        type(confirm, R.id.et_invest_corfirm_money, "1000");
        submit(confirm);
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = shadowOf(confirm).getNextStartedActivity()) != null));
        assertEquals(MyMoneyReturnedQueryActivity1.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void anUncertifiedUserIsSentToRealNameCertificationInsteadOfBuying() {
        // The uncertified user reaches the confirm screen, but submitting sends them to
        // certification.
        InvestConfirmActivity confirm = confirmed(firstConfirm(creditDetail(main(), 3), "13900139002"), "1000");
        ((CheckBox) confirm.findViewById(R.id.cb_invest_confirm_protocol)).setChecked(true);
        submit(confirm);
        assertTrue(waitFor(() -> confirm.getString(R.string.choose_certification).equals(dialogText())));
        clickDialog(R.id.bt_process_dialog_confirm);
        assertTrue(next(confirm) instanceof MyMoneyCertificationActivity);
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in from the detail's buy button, then buys again: the amount screen. */
    private static FirstInvestConfirmActivity firstConfirm(Activity detail, String phone) {
        // While logged out, the buy button leads to login and logIn completes it. A second tap
        // then opens the amount screen.
        logIn(detail, R.id.bt_product_list_every_day_Confirm, phone, "123456");
        tap(detail, R.id.bt_product_list_every_day_Confirm);
        return next(detail);
    }

    private static InvestConfirmActivity confirmed(FirstInvestConfirmActivity first, String amount) {
        type(first, R.id.et_product_list_input_money, amount);
        tap(first, R.id.bt_product_list_every_day_Confirm);
        return next(first);
    }

    /** Confirms the purchase, going on past the warning about an earlier unpaid order if it shows. */
    private static void submit(InvestConfirmActivity confirm) {
        tap(confirm, R.id.bt_invest_confirm_button);
        // Waits until the tap's dialog is gone or shows text. Only the unpaid-order warning is
        // confirmed here; any other dialog is left for the caller.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || dialogText() != null);
        if ("您有未支付订单".equals(dialogText())) {
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_process_dialog_confirm));
        }
    }

    /** Opens the credit list's row at the position (after its two headers) as a user taps it. */
    private static ProductListXDActivity creditDetail(MainActivity main, int position) {
        click(main, R.id.rb_product_list_button);
        tapRow(list(main, R.id.lv_product_list_xindai), position);
        return next(main);
    }

    private static String url(Fragment webPage) {
        // This is the URL the fragment's web view loaded last.
        return shadowOf((WebView) webPage.getView().findViewById(R.id.wv_every_day_security_explain)).getLastLoadedUrl();
    }

    /**
     * Drags the detail's two-page layout up by 150dp and lets go, through its first page (xddetail.CustScrollView),
     * which hands the drag over at its bottom: a short summary that never scrolls is at its bottom too.
     */
    private static void dragUp(View view) {
        // Each of the ten moves goes 15dp upward, 100 ms apart, at the view's centre, 150dp in
        // all. At density 2.625, for example, a step is about -39.4 px.
        float step = -15 * view.getResources().getDisplayMetrics().density;
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        // Idling runs the work posted by the release before the caller inspects the shown
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A shown amount such as "998,000元" in whole yuan. */
    private static long yuan(String shown) {
        // Every non-digit is dropped, so "998,000元" becomes 998000. A decimal such as 1.50 would
        // become 150, so only whole-yuan text fits.
        return Long.parseLong(shown.replaceAll("[^0-9]", ""));
    }

    /** Pulls the list down past the refresh threshold and lets go. */
    private static void pull(View view) {
        // Ten moves of 60 px take the touch from y 10 to 610 within 120 ms. That is a 600 px pull
        // in raw pixels, not dp.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 610, 0));
    }
}
