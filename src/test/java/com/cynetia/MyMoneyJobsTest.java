/*
 * Drives the my money tab and its sub-screens. It covers balances and recharge checks, the
 * uncertified path to certification, asset statistics, paged fund records, investments with their
 * agreement and claims, paying or cancelling unpaid orders, red packets with giving, and friend
 * invites. Most tests start with myMoney, which logs a phone number in and waits for the tab's
 * amounts. next then returns the activity each tap starts. Payment steps build an Sdk object with
 * a reply first, then read its params to see what the app sent.
 */
package com.cynetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetia.activity.MoreSharedActivity;
import com.cynetia.activity.MyMoneyAssetStatisticsActivity;
import com.cynetia.activity.MyMoneyCertificationActivity;
import com.cynetia.activity.MyMoneyDealRecordActivity;
import com.cynetia.activity.MyMoneyInviteBackQueryActivity;
import com.cynetia.activity.MyMoneyInviteFriendActivity;
import com.cynetia.activity.MyMoneyProtocolActivity;
import com.cynetia.activity.MyMoneyRedPacket;
import com.cynetia.activity.MyMoneyReturnedQueryActivity1;
import com.cynetia.activity.MyMoneyReturnedQueryClaimsActivity;
import com.cynetia.activity.MyMoneyReturnedQueryClaimsCarActivity;
import com.cynetia.activity.MyRedPacketRulesActivity;
import com.cynetia.adapter.SimpleImageAdapter;
import com.cynetia.bean.UserInfo;
import com.cynetia.utils.CircleProgress;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** My money overview and recharge, asset statistics, fund records, investments, red packets, invites. */
public class MyMoneyJobsTest extends AppTestBase {

    @Test
    public void myMoneyShowsBalancesAndRealNameAndRechargeChecksTheAmountThenHandsItToTheSdk() {
        // This phone number belongs to a certified user. The account asset 33045.83 is the balance
        // 20045.83 plus the fund asset 13000.00.
        MainActivity main = myMoney("13800138000");
        assertEquals("33045.83", text(main, R.id.tv_my_money_account_asset));
        assertEquals("20045.83", text(main, R.id.tv_my_money_fund_manage_account_balance));
        assertEquals("13000.00", text(main, R.id.tv_my_money_fund_asset));
        assertEquals("用户已实名", text(main, R.id.tv_ensure_realname));
        tap(main, R.id.bt_my_money_recharge);
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("充值金额最低100元", text(input.findViewById(R.id.recharge_min_process_dialog_input3)));
        // Each refused amount opens a message dialog with its reason, and the test dismisses it
        // before the next try. An empty field and an amount under the 100 minimum both stop before
        // the SDK is reached.
        String[][] refused = {{"", "输入不能为空"}, {"50", "充值金额最低100元"}};
        for (String[] amount : refused) {
            ((EditText) input.findViewById(R.id.et_input_dialog)).setText(amount[0]);
            tap(input.findViewById(R.id.bt_process_dialog_confirm1));
            assertEquals(amount[1], dialogText());
            clickDialog(R.id.bt_process_dialog_confirm);
        }
        // The Sdk object is created before the valid amount is confirmed, so the recharge call
        // finds it. Its params stay null until that call happens.
        Sdk sdk = new Sdk("{\"result\":\"0\",\"msg\":{\"result\":\"00000\"}}");
        ((EditText) input.findViewById(R.id.et_input_dialog)).setText("500");
        tap(input.findViewById(R.id.bt_process_dialog_confirm1));
        // The call can come after background work, hence waitFor. The amount 500 reaches the SDK
        // as 500.00, with request type PFT0001.
        assertTrue(waitFor(() -> sdk.params != null));
        assertEquals("PFT0001", sdk.params.get("requestType"));
        assertEquals("500.00", sdk.params.get("sum"));
    }

    @Test
    public void anUncertifiedUserIsSentToRealNameInsteadOfRecharging() {
        // This phone number belongs to an uncertified user. Recharging asks for certification, and
        // confirm opens the certification screen.
        MainActivity main = myMoney("13900139002");
        assertEquals("未认证用户", text(main, R.id.tv_ensure_realname));
        tap(main, R.id.bt_my_money_recharge);
        assertEquals(main.getString(R.string.choose_certification), dialogText());
        clickDialog(R.id.bt_process_dialog_confirm);
        assertTrue(next(main) instanceof MyMoneyCertificationActivity);
    }

    @Test
    public void assetStatisticsShowTheAmountsAndTheBalanceShare() throws ReflectiveOperationException {
        MainActivity main = myMoney("13800138000");
        tap(main, R.id.rl_my_wealth_item_asset);
        MyMoneyAssetStatisticsActivity stats = next(main);
        assertEquals("33045.83", text(stats, R.id.tv_asset_statistics_all_money));
        assertEquals("20045.83", text(stats, R.id.tv_usually_money));
        assertEquals("18000.00", text(stats, R.id.tv_state_asset_money));
        assertEquals("302.50", text(stats, R.id.tv_state_asset_money_more));
        assertEquals("3", text(stats, R.id.tv_use_red_packet));
        // The ring holds the balance share as a whole percent. 20045 * 100 / 33045 is 60 in
        // integer division, read by reflection from the view's declared value field.
        Field ring = CircleProgress.class.getDeclaredField("value");
        ring.setAccessible(true);
        assertEquals(20045 * 100 / 33045, ring.getInt(stats.findViewById(R.id.progressview1)));
    }

    @Test
    public void fundRecordsListTheTradesWithSignsAndColours() {
        MainActivity main = myMoney("13800138000");
        tap(main, R.id.rl_my_wealth_item_2);
        MyMoneyDealRecordActivity records = next(main);
        ListView list = list(records, R.id.product_invest_list_record);
        // The adapter count includes two rows beyond the six trade records.
        assertEquals(6, list.getAdapter().getCount() - 2);
        View deposit = row(list, 6);
        assertEquals("充值", text(deposit, R.id.tv_product_record_phone));
        assertEquals("+50000.00", text(deposit, R.id.tv_product_invest_record_money));
        // Deposits show a plus sign and withdrawals a minus, each in its own colour.
        assertEquals(Color.parseColor("#FF7b22"), ((TextView) deposit.findViewById(R.id.tv_product_invest_record_money)).getCurrentTextColor());
        View withdrawal = row(list, 1);
        assertEquals("提现", text(withdrawal, R.id.tv_product_record_phone));
        assertEquals("-17000.00", text(withdrawal, R.id.tv_product_invest_record_money));
        assertEquals(Color.parseColor("#4bb462"), ((TextView) withdrawal.findViewById(R.id.tv_product_invest_record_money)).getCurrentTextColor());
        // Loading more brings no rows. The not-data toast appears and the count stays at eight,
        // which is six trades plus two.
        loadMore(list);
        assertTrue(waitFor(() -> records.getString(R.string.not_data).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void myInvestmentsListPendingAndReturnedOnesWithTheirAgreementAndClaims() {
        MainActivity main = myMoney("13800138000");
        tap(main, R.id.rl_my_wealth_item_1);
        MyMoneyReturnedQueryActivity1 investments = next(main);
        ListView pending = list(investments, R.id.product_invest_list);
        // The pending tab is checked on entry, and its first row shows a pending income of 212.50.
        assertTrue(((RadioButton) investments.findViewById(R.id.rb_my_money_indent_not_receivable)).isChecked());
        assertEquals("精选推荐A-1601", text(row(pending, 1), R.id.tv_title_product_list_one_item));
        assertEquals("待收收益(元): + 212.50", text(row(pending, 1), R.id.my_money_return_time_money));
        // A row's lowest-number text opens the order's agreement web page. Its _1 view opens the
        // claims. The credit product's claims list counts five, while the second row, a car
        // product, opens the car claims screen instead.
        tap(row(pending, 1).findViewById(R.id.tv_lowest_number_product_list_one_item));
        MyMoneyProtocolActivity agreement = next(investments);
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.wv_user_register_protocol)).getLastLoadedUrl()
                .contains("/h5/h5Order_financialDeal.action?from=app&id="));
        tap(row(pending, 1).findViewById(R.id.tv_lowest_number_product_list_one_item_1));
        MyMoneyReturnedQueryClaimsActivity claims = next(investments);
        assertEquals(3 + 2, list(claims, R.id.product_invest_list).getAdapter().getCount());
        tap(row(pending, 2).findViewById(R.id.tv_lowest_number_product_list_one_item_1));
        MyMoneyReturnedQueryClaimsCarActivity car = next(investments);
        assertEquals("月月生金车贷-A01", text(car, R.id.product_invest_list_name));
        assertEquals(3, list(car, R.id.product_invest_list2).getAdapter().getCount());
        // Switching to the returned tab reloads the same list view with returned investments.
        tap(investments, R.id.rb_my_money_indent_receivabled);
        ListView returned = list(investments, R.id.product_invest_list);
        assertEquals("月月生金车贷-A02", text(row(returned, 1), R.id.tv_title_product_list_one_item));
    }

    @Test
    public void unpaidOrdersArePaidThroughTheSdkOrCancelled() {
        MainActivity main = myMoney("13800138000");
        // Two bids, on products 2 and 3, are placed straight through the server, so two unpaid
        // orders exist before the screen opens.
        bid("2", 1000);
        bid("3", 2000);
        tap(main, R.id.rl_my_wealth_item_1);
        MyMoneyReturnedQueryActivity1 investments = next(main);
        ListView unpaid = list(investments, R.id.lv_product_list);
        assertTrue(((RadioButton) investments.findViewById(R.id.rb_my_money_indent_non_payment)).isChecked());
        assertEquals(2, unpaid.getAdapter().getCount() - 2);
        // Cancelling the second order reloads the list with one order left, a count of 3 including
        // the two extra rows.
        tap(row(unpaid, 2).findViewById(R.id.tv_money_indent_cancel));
        assertTrue(waitFor(() -> unpaid.getAdapter().getCount() == 3));
        assertEquals("精选推荐A-1601", text(row(unpaid, 1), R.id.tv_my_money_indent_name));
        Sdk sdk = new Sdk("{\"result\":\"0\",\"msg\":{\"result\":\"00000\"}}");
        tap(row(unpaid, 1).findViewById(R.id.tv_money_indent_confirm));
        assertTrue(waitFor(() -> sdk.params != null));
        assertEquals("1000.00", sdk.params.get("sum"));
        // After the payment call the unpaid list ends up wrapping a SimpleImageAdapter. The change
        // happens later, so it is awaited.
        assertTrue(waitFor(() -> ((HeaderViewListAdapter) unpaid.getAdapter()).getWrappedAdapter() instanceof SimpleImageAdapter));
    }

    @Test
    @Config(shadows = TextToastWithView.class)
    public void redPacketsShowTheirThreeTabsTheRulesAndOneIsGivenToAFriend() {
        MainActivity main = myMoney("13800138000");
        tap(main, R.id.rl_my_wealth_item_4);
        MyMoneyRedPacket packets = next(main);
        ListView unused = list(packets, R.id.product_invest_list);
        // There are three unused packets, and the first is worth ¥50.
        assertEquals(3, unused.getAdapter().getCount() - 2);
        assertEquals("¥50", text(row(unused, 1), R.id.tv_amount_my_money_red_packet));
        Dialog give = giveDialog(unused);
        // The refusals come in this order: an empty number, a ten-digit number, and a well-formed
        // number the server reports as unregistered. The last needs a round trip, so each message
        // is awaited.
        String[][] refused = {{"", "输入手机号不能为空"}, {"1390013900", "请输入正确的手机号"}, {"13911112222", "该手机号未注册"}};
        for (String[] phone : refused) {
            ((EditText) give.findViewById(R.id.et_input_dialog)).setText(phone[0]);
            tap(give.findViewById(R.id.bt_process_dialog_confirm1));
            assertTrue(waitFor(() -> phone[1].equals(dialogText())));
            clickDialog(R.id.bt_process_dialog_confirm);
        }
        // A refusal closes the give dialog as well, so a fresh one is opened before the accepted
        // number.
        assertFalse(give.isShowing());
        give = giveDialog(unused);
        ((EditText) give.findViewById(R.id.et_input_dialog)).setText("13900139001");
        tap(give.findViewById(R.id.bt_process_dialog_confirm1));
        // The toast masks the recipient's number to its first three and last four digits. The
        // unused list drops to two packets.
        assertTrue(waitFor(() -> "转赠成功，红包已转给139****9001".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, unused.getAdapter().getCount() - 2);
        tap(packets, R.id.rb_my_money_red_used);
        assertEquals("¥20", text(row(list(packets, R.id.product_invest_list), 1), R.id.tv_amount_my_money_red_packet));
        tap(packets, R.id.rb_my_money_red_expired);
        assertEquals("¥888", text(row(list(packets, R.id.product_invest_list), 1), R.id.tv_amount_my_money_red_packet));
        tap(packets, R.id.tv_my_money_red_packet_rules);
        assertTrue(next(packets) instanceof MyRedPacketRulesActivity);
        // After the rules screen, a pause and resume must leave the used tab working. After
        // idling, exactly one fragment may be visible.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(packets);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(packets);
        tap(packets, R.id.rb_my_money_red_used);
        assertEquals("¥20", text(row(list(packets, R.id.product_invest_list), 1), R.id.tv_amount_my_money_red_packet));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, packets.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }

    @Test
    public void inviteFriendsShowsTheRebatesTheTopThreeAndTheInvitedFriends() {
        MainActivity main = myMoney("13800138000");
        tap(main, R.id.rl_my_wealth_item_6);
        MyMoneyInviteFriendActivity invite = next(main);
        // The invite screen loads asynchronously. 35.00 in the third summary view shows that its
        // data has arrived.
        assertTrue(waitFor(() -> "35.00".equals(text(invite, R.id.tv_instant_cash_back_two_3))));
        assertEquals("54.00", text(invite, R.id.tv_invest_back_money_invite_friend));
        assertEquals("35.00", text(invite, R.id.tv_invite_back_money_invite_friend));
        assertEquals("138****8000", text(invite, R.id.tv_instant_cash_back_two_2));
        assertEquals("您的邀请码：CY0101,您可获：0.50%", text(invite, R.id.tv_product_list_every_day_new_limit));
        TextSwitcher ticker = invite.findViewById(R.id.tv_instant_cash_back_1);
        // The ticker rotates rebate lines, and waitFor holds until it shows the line for the
        // invited user.
        assertTrue(waitFor(() -> "138****8000邀请用户139****9001投资天天理财产品，获得邀请返现10.00元。".equals(text(ticker.getCurrentView()))));
        tap(invite, R.id.ll_invite_back_money_invite_friend);
        MyMoneyInviteBackQueryActivity friends = next(invite);
        ListView invested = list(friends, R.id.product_invest_list);
        assertEquals(2, invested.getAdapter().getCount() - 2);
        assertEquals("李*", text(row(invested, 1), R.id.tv_name_my_money_invite_back_item));
        assertEquals("25.00", text(row(invested, 1), R.id.tv_back_my_money_invite_back_item));
        // The wait-returned button switches the list to friends who have not invested. There is
        // one here, shown by masked phone number.
        tap(friends, R.id.bt_my_money_wait_returned_query);
        assertTrue(waitFor(() -> invested.getAdapter().getCount() == 3));
        assertEquals("139****9002", text(row(invested, 1), R.id.tv_phone_my_money_no_invite_back_item));
        tap(invite, R.id.ll_product_list_every_day_Confirm);
        assertTrue(next(invite) instanceof MoreSharedActivity);
        // After destroy, five seconds of looper time leave the ticker on the same view, so
        // destroying the screen stops its rotation.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(invite);
        View shown = ticker.getCurrentView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSame(shown, ticker.getCurrentView());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs the user in through the login screen the my money tab opens, then shows the tab with its amounts loaded. */
    private static MainActivity myMoney(String phone) {
        MainActivity main = main();
        // Tapping the tab button while logged out leads through the login screen. The tab is
        // tapped again afterwards so it shows.
        logIn(main, R.id.rb_my_money_button, phone, "123456");
        tap(main, R.id.rb_my_money_button);
        View investments = main.findViewById(R.id.rl_my_wealth_item_1);
        // Both the click listener on the investments row and the asset text come only after the
        // account reply is handled, so both are awaited.
        assertTrue(waitFor(() -> investments.hasOnClickListeners() && !text(main, R.id.tv_my_money_account_asset).isEmpty()));
        return main;
    }

    /** Taps the first red packet's give button; the phone number dialog that follows. */
    private static Dialog giveDialog(ListView packets) {
        // The latest dialog before the tap is remembered, so an older dialog that has an input
        // field is not mistaken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(row(packets, 1).findViewById(R.id.tv_my_money_red_packet_give));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.et_input_dialog) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** Places a bid as the invest screen does (the stand-in SDK leaves it unpaid). */
    private static void bid(String product, int amount) {
        // The bid request carries the logged-in user's access token, and success answers with
        // result "true".
        String path = "/app/appbiz_financeBid.action?access_token=" + UserInfo.getInstance().getAccess_token() + "&id=" + product + "&amount=" + amount;
        assertEquals("true", get(path).optString("result"));
    }

    /**
     * Toast.makeText as on a device for this app: its manifest targets API 22, and below API 30 the compat change
     * CHANGE_TEXT_TOASTS_IN_THE_SYSTEM is off, so a text toast gets its view (ToastPresenter.getTextToastView), which
     * the give flow styles. Robolectric's ShadowToast.makeText replaces the framework method and makes every toast
     * without a view, whatever the target SDK.
     */
    @Implements(Toast.class)
    public static class TextToastWithView extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // The toast is built through ShadowToast so it stays tracked there. The framework's
            // text toast view is then attached, reached by reflection because ToastPresenter is
            // not public API.
            Toast toast = ShadowToast.makeText(context, text, duration);
            try {
                toast.setView((View) Class.forName("android.widget.ToastPresenter")
                        .getMethod("getTextToastView", Context.class, CharSequence.class).invoke(null, context, text));
            } catch (ReflectiveOperationException e) {
                // If the class or method is missing, the test fails at once instead of going on
                // with a toast that has no view.
                throw new AssertionError(e);
            }
            return toast;
        }
    }
}
