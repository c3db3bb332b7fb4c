/*
 * Robolectric tests drive the home page, the promotion and notice screens, push-notification
 * opening, the More menu, sharing and the hybrid web pages, mostly by tapping views and then
 * checking the next started activity or the text shown. Most expected values are not fixed: each
 * test fetches the same endpoint from StubServer with get() and compares the UI against that
 * response, so the tests follow whatever the stub serves. Login state in UserInfo, the AppConfig
 * flags and the StubServer fields are static and carry across the steps of a test. The private
 * helpers at the end wait for the home page, read the next started screen and call the pages'
 * script bridge.
 */
package com.cynetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.cynetia.activity.ActivitySharedActivity;
import com.cynetia.activity.EggSharedActivity;
import com.cynetia.activity.HomepageWebviewEgg;
import com.cynetia.activity.HomepageWebviewNewbie;
import com.cynetia.activity.HomepageWebviewSafety;
import com.cynetia.activity.LoginActivity;
import com.cynetia.activity.MoreAboutUs;
import com.cynetia.activity.MoreActivityCenter;
import com.cynetia.activity.MoreActivityCenter1;
import com.cynetia.activity.MoreActivityCenterList;
import com.cynetia.activity.MoreDialogueCEO;
import com.cynetia.activity.MoreMessageNotice;
import com.cynetia.activity.MoreSharedActivity;
import com.cynetia.activity.MyMoneyCertificationActivity;
import com.cynetia.activity.ProductListXDActivity;
import com.cynetia.activity.RegisterActivity;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.fragment.HomePageFragment;
import com.cynetia.utils.PreferencesHelper;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

import server.StubServer;

/** The home page, promotions, notices, push notifications, the More menu, share and the web pages. */
public class HomeMoreJobsTest extends AppTestBase {
    @Test
    public void homePageShowsTheFeaturedProductAndTotalsAndOffersANewerVersion() throws Exception {
        // Setting the stub's latest version and turning on the update check before the screen
        // starts is what lets the update prompt appear, and the test waits for that dialog before
        // reading anything else.
        StubServer.latestVersionCode = 60;
        AppConfig.needCheckUpdate = true;
        MainActivity main = home();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        JSONObject page = get("/app/appfina_findFirstPageV2.action?start=0&limit=1&pstart=0&plimit=5");
        JSONObject product = page.getJSONArray("fRows").getJSONObject(0);
        // The rate is shown in two views, split at the point; for example a yield of "0.0825"
        // becomes 8.25, formatted "8.25" and split into "8" and "25". Locale.US keeps the
        // separator a point so the split on "\\." works.
        String[] yield = String.format(Locale.US, "%.2f", Double.parseDouble(product.getString("yield")) * 100).split("\\.");
        assertEquals("0", page.getString("fType"));
        assertEquals(product.getString("name"), text(main, R.id.tv_title_product_list_one_item));
        assertEquals(yield[0], text(main, R.id.tv_home_page_year_income_one));
        assertEquals("." + yield[1], text(main, R.id.tv_home_page_year_income_two));
        // The extra rate is scaled the same way, e.g. 0.01 gives "+1.00%"; the doubled percent
        // sign prints a literal one.
        assertEquals(String.format(Locale.US, "+%.2f%%", product.getDouble("addYield") * 100), text(main, R.id.tv_home_page_year_income_one_add));
        assertEquals("投标中", text(main, R.id.tv_tendering_static));
        JSONObject count = get("/app/appuser_findAllCount.action");
        // Casting to long drops any fraction, e.g. 123456789.5 gives "123456789": the last four
        // digits "6789" go to the yuan view and the four before them, "2345", to the ten-thousands
        // view. Math.max keeps the second substring valid for totals under eight digits; the first
        // assumes at least four digits.
        String total = "" + (long) count.getDouble("totalAmount");
        assertEquals(total.substring(total.length() - 4) + "元", text(main, R.id.tv_home_page_number_4));
        assertEquals(total.substring(Math.max(0, total.length() - 8), total.length() - 4) + "万", text(main, R.id.tv_home_page_number_3));
        assertEquals(count.getString("joinJie"), text(main, R.id.home_page_number_2));
        // One indicator dot is expected per promotion row in "pRows".
        assertEquals(page.getJSONArray("pRows").length(), ((LinearLayout) main.findViewById(R.id.home_page_point_group)).getChildCount());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否更新？", shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dismissal posted by the button click, so isShowing is
        // false by the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(update.isShowing());
        ViewPager banner = main.findViewById(R.id.vp_home_page_top);
        // The banner's item index can run past the row count, so the remainder maps it back to the
        // promotion it shows.
        int shown = banner.getCurrentItem() % page.getJSONArray("pRows").length();
        View showing = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The child on screen is the one whose left edge equals the pager's scroll offset; the
            // loop keeps the last such child.
            showing = banner.getChildAt(i).getLeft() == banner.getScrollX() ? banner.getChildAt(i) : showing;
        }
        tap(showing.findViewById(R.id.image));
        // getNextStartedActivity consumes the intent, so later checks see only screens started
        // after this tap.
        Intent promotion = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreActivityCenter.class.getName(), promotion.getComponent().getClassName());
        assertEquals(page.getJSONArray("pRows").getJSONObject(shown).getString("id"), promotion.getStringExtra("currentPosition"));
        tap(main, R.id.rl_home_page_list_one);
        assertTrue(next(main) instanceof ProductListXDActivity);
        tap(main, R.id.rl_home_information_1);
        assertEquals(HomepageWebviewSafety.class.getName(), opened(main));
        // A guest tapping the egg entry is sent to the login screen instead.
        tap(main, R.id.rl_home_information_egg);
        assertEquals(LoginActivity.class.getName(), opened(main));
        // This image switches the main screen to tab index 1 and shows that tab's background
        // marker.
        tap(main, R.id.iv_mortgage_loans_img);
        assertEquals(1, main.getSelectedIndex());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_product_loans_di_bg).getVisibility());
    }

    @Test
    public void inACommaDecimalLocaleTheHomePageSplitsTheRateAtItsPointAndItsCardOpensTheDetail() {
        // The default locale is saved and restored in finally, so a failing assertion cannot leave
        // German formatting for later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity main = home();
            // Under a comma-decimal locale the fraction view must still begin with a point.
            assertTrue(text(main, R.id.tv_home_page_year_income_two).startsWith("."));
            tap(main, R.id.rl_home_page_list_one);
            ProductListXDActivity detail = next(main);
            assertEquals("立即申购", text(detail, R.id.tv_product_list_every_day_immediately_buy));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aRefreshAfterLoginShowsTheFeaturedCardWithoutAddingDotsAndTheCardOpensItsDetail() throws Exception {
        MainActivity main = home();
        LinearLayout dots = main.findViewById(R.id.home_page_point_group);
        // The dot count is taken before login so the refresh can be checked for not appending a
        // second set of indicators.
        int banners = dots.getChildCount();
        logIn(main, R.id.rl_home_information_egg, "13800138000", "123456");
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomePageFragment) {
                ((HomePageFragment) fragment).onRefresh();
            }
        }
        // After login the first-page request carries the access token, and the stub answers with
        // the car-card layout checked below.
        JSONObject page = get("/app/appfina_findFirstPageV2.action?start=0&limit=1&pstart=0&plimit=5&access_token=" + UserInfo.getInstance().getAccess_token());
        String name = page.getJSONArray("fRows").getJSONObject(0).getString("name");
        assertEquals("2", page.getString("fType"));
        assertTrue(waitFor(() -> name.equals(text(main, R.id.tv_title_product_list_one_item_car))));
        assertEquals("精选推荐", text(main, R.id.tv_home_new_vip_car));
        assertEquals(View.GONE, main.findViewById(R.id.rl_home_page_list_one).getVisibility());
        assertEquals(banners, dots.getChildCount());
        tap(main, R.id.rl_home_page_list_one_car);
        assertTrue(next(main) instanceof ProductListXDActivity);
    }

    @Test
    public void promotionsListMarksEndedOnesAndOpensADetailThatGuestsAreAskedToLogInToShare() throws Exception {
        MainActivity main = home();
        tap(main, R.id.rl_home_information_2);
        MoreActivityCenterList list = next(main);
        ListView rows = list.findViewById(R.id.lv_more_activity_list);
        assertTrue(waitFor(() -> rows.getAdapter() != null));
        JSONArray promotions = get("/app/appvou_findPromotion.action?start=0&limit=5&status=-1").getJSONArray("Rows");
        // The adapter holds two more entries than there are promotions; promotions are read from
        // position 1, so position 0 is not one of them.
        assertEquals(promotions.length() + 2, rows.getAdapter().getCount());
        for (int i = 0; i < promotions.length(); i++) {
            JSONObject promotion = promotions.getJSONObject(i);
            // A promotion with status "2" gets the ended suffix appended to its name; any other
            // status shows the bare name.
            assertEquals(promotion.getString("pname") + ("2".equals(promotion.getString("status")) ? "(已结束)" : ""),
                    text(row(rows, i + 1), R.id.tv_more_activity_title));
        }
        // Loading more past the single page brings the no-data toast and leaves the count
        // unchanged.
        loadMore(rows);
        assertTrue(waitFor(() -> list.getString(R.string.not_data).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(promotions.length() + 2, rows.getAdapter().getCount());
        tapRow(rows, 1);
        MoreActivityCenter detail = next(list);
        // The detail page's URL is built from the first promotion's id.
        assertEquals(AppConfig.BASE_URL + "/app/appvou_findPromotionById.action?id=" + promotions.getJSONObject(0).getString("id"), lastUrl(detail));
        assertEquals(detail.getString(R.string.activity_detail), text(detail, R.id.tv_home_page_ceter_option));
        tap(detail, R.id.tv_home_page_share);
        assertEquals("登录以后分享可以获得现金红包", dialogText());
        clickDialog(R.id.bt_process_dialog_confirm);
        assertEquals(LoginActivity.class.getName(), opened(detail));
        WebView web = detail.findViewById(R.id.webview_more_activity_center);
        // A page started on another address must not have its bridge calls honoured, so nothing is
        // opened.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/page", null);
        bridge(detail, "{\"type\":\"reg\"}");
        assertEquals(null, opened(detail));
        // Once the page start matches the detail URL, the same "reg" call opens registration.
        shadowOf(web).getWebViewClient().onPageStarted(web, lastUrl(detail), null);
        bridge(detail, "{\"type\":\"reg\"}");
        assertEquals(RegisterActivity.class.getName(), opened(detail));
    }

    @Test
    public void aVerifiedUsersShareOfAPromotionHandsTheShareSdkThePromotion() throws Exception {
        MainActivity main = home();
        logIn(main, R.id.rl_home_information_egg, "13800138000", "123456");
        tap(main, R.id.rl_home_information_2);
        MoreActivityCenterList list = next(main);
        tapRow(list(list, R.id.lv_more_activity_list), 1);
        MoreActivityCenter detail = next(list);
        tap(detail, R.id.tv_home_page_share);
        ActivitySharedActivity sheet = next(detail);
        tap(sheet, R.id.ll_img_qq);
        JSONObject promotion = get("/app/appvou_findPromotion.action?start=0&limit=5&status=-1").getJSONArray("Rows").getJSONObject(0);
        // For a logged-in user the shared link is the detail URL plus the user's invite code.
        String url = AppConfig.BASE_URL + "/app/appvou_findPromotionById.action?id=" + promotion.get("id") + "&code=" + UserInfo.getInstance().getInviteCode();
        // Sharing completes asynchronously, so the test waits until the share library has recorded
        // a post with this exact link.
        assertTrue(waitFor(() -> UMSocialService.getLastPosted() != null && url.equals(UMSocialService.getLastPosted().getTargetUrl())));
        BaseShareContent shared = UMSocialService.getLastPosted();
        // The image is the promotion's "pic" path joined to the base URL, the title its name, and
        // the text the invite content from the invite-link endpoint.
        assertEquals(AppConfig.BASE_URL + promotion.getString("pic"), shared.getShareImage().getUrl());
        assertEquals(promotion.getString("pname"), shared.getTitle());
        assertEquals(get("/app/appparam_inviteLink.action?access_token=" + UserInfo.getInstance().getAccess_token()).getString("inviteContent"),
                shared.getShareContent());
        assertTrue(sheet.isFinishing());
        tap(detail, R.id.tv_home_page_share);
        // Each later share opens a fresh sheet that receives the same link in its "url" extra.
        assertEquals(url, ((ActivitySharedActivity) next(detail)).getIntent().getStringExtra("url"));
        // With the stub server stopped, the share request fails and the screen reports a network
        // error in a dialog.
        StubServer.stop();
        tap(detail, R.id.tv_home_page_share);
        assertTrue(waitFor(() -> detail.getString(R.string.network_exception).equals(dialogText())));
    }

    @Test
    public void aNoticeOpenedIsMarkedReadAndTheUnreadMarkStaysWhileOthersRemain() throws Exception {
        MainActivity main = home();
        tap(main, R.id.tv_home_page_right_option);
        MoreMessageNotice notices = next(main);
        ListView rows = notices.findViewById(R.id.xlv_more_message_notice);
        assertTrue(waitFor(() -> rows.getAdapter() != null));
        View first = row(rows, 1);
        // The hint image's tag holds the read flag; false marks the first notice as unread.
        assertEquals(false, first.findViewById(R.id.iv_my_money_message_hint_pic).getTag());
        int unread = AppConfig.unreadNoticeCount;
        rows.performItemClick(first, 1, 0);
        // Opening an unread notice lowers the shared unread count by one.
        assertEquals(unread - 1, AppConfig.unreadNoticeCount);
        MoreActivityCenter detail = next(notices);
        // The notice list is requested with start=1, and the detail URL uses the first returned
        // notice's id.
        String id = get("/app/appabo_findSiteNotice.action?start=1&limit=10").getJSONArray("Rows").getJSONObject(0).getString("id");
        assertEquals(AppConfig.BASE_URL + "/app/appabo_findDeSiteNotice.action?id=" + id, lastUrl(detail));
        assertEquals(detail.getString(R.string.info_detail), text(detail, R.id.tv_home_page_ceter_option));
        tap(notices, R.id.tv_home_page_left_option);
        assertTrue(notices.isFinishing());
        // Going back finishes the list with result code 1 for the main screen.
        assertEquals(1, shadowOf(notices).getResultCode());
        // Other unread notices remain, so the unread flag stays set and the More menu's first row
        // keeps its hint visible.
        assertTrue(AppConfig.hasUnreadNotices);
        click(main, R.id.rb_more_button);
        ListView menu = main.findViewById(R.id.lv_mo_fragment_list);
        assertEquals(View.VISIBLE, row(menu, 0).findViewById(R.id.im_my_money_item_hint).getVisibility());
        click(main, R.id.rb_home_page);
        tap(main, R.id.tv_home_page_right_option);
        MoreMessageNotice again = next(main);
        ListView rows2 = again.findViewById(R.id.xlv_more_message_notice);
        assertTrue(waitFor(() -> rows2.getAdapter() != null));
        // On reopening, the opened notice is tagged read while the next one is still unread.
        assertEquals(true, row(rows2, 1).findViewById(R.id.iv_my_money_message_hint_pic).getTag());
        assertEquals(false, row(rows2, 2).findViewById(R.id.iv_my_money_message_hint_pic).getTag());
    }

    /** Key "1" (the every-day product's detail) is followed to its screen in ProductJobsTest. */
    @Test
    public void anOpenedPushNotificationWithAnotherKeyOrNoneOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Both a JSON extra with key "2" and a non-JSON extra must fall back to the main screen.
        for (String extra : new String[]{"{\"key\":\"2\"}", "not json"}) {
            Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
            app.sendBroadcast(opened.putExtra(JPushInterface.EXTRA_EXTRA, extra));
            // A one-element array lets the lambda hand the started intent out to the assertions.
            Intent[] started = new Intent[1];
            assertTrue(waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
            assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
            // The screen is started from the application context rather than an activity, which
            // Android only allows with FLAG_ACTIVITY_NEW_TASK.
            assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void moreMenuKeepsThePushSwitchDialsAndOpensHelpAboutAndVersion() {
        MainActivity main = home();
        click(main, R.id.rb_more_button);
        ListView menu = main.findViewById(R.id.lv_mo_fragment_list);
        // The More menu has nine rows; the row positions used below rely on that order.
        assertEquals(9, menu.getAdapter().getCount());
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        View pushSwitch = row(menu, 1).findViewById(R.id.item_slide_switch);
        click(pushSwitch);
        // The switch state is stored as the strings "false" and "true" under "slideSwitch" in
        // "local_shared_file", and turning it off shows a toast.
        assertEquals("false", prefs.getString2("local_shared_file", "slideSwitch", ""));
        assertEquals("消息推送已关闭", ShadowToast.getTextOfLatestToast());
        click(pushSwitch);
        assertEquals("true", prefs.getString2("local_shared_file", "slideSwitch", ""));
        tapRow(menu, 2);
        assertEquals("是否拨打示例平台官方客服电话400-000-0000？", dialogText());
        clickDialog(R.id.bt_process_dialog_confirm);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Confirming starts ACTION_DIAL, not a direct call, with the number's separators removed.
        assertEquals("tel:4000000000", dial.getDataString());
        tapRow(menu, 3);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // As a guest, row 3 opens login with "showArrows" set.
        assertTrue(login.getBooleanExtra("showArrows", false));
        tapRow(menu, 4);
        MoreActivityCenter1 help = next(main);
        // The help page URL ends with a "t=" parameter whose value varies, so only the prefix is
        // compared.
        assertTrue(lastUrl(help).startsWith(AppConfig.BASE_URL + "/mobile/v2/helpCenter.html?t="));
        tapRow(menu, 5);
        MoreAboutUs about = next(main);
        ListView aboutRows = about.findViewById(R.id.lv_more_about_list);
        // Clicking the first About row copies its value to the clipboard.
        aboutRows.performItemClick(row(aboutRows, 0), 0, 0);
        assertEquals("123456789", ((ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Row 7 shows the latest-version label, and row 8's body is hidden.
        assertEquals("最新版本", text(row(menu, 7), R.id.tv_my_money_account_balance_num));
        assertEquals(View.GONE, row(menu, 8).findViewById(R.id.rl_my_money_out_item_body).getVisibility());
    }

    @Test
    public void feedbackIsCheckedThenSentWithTheChosenReplyTime() {
        MainActivity main = home();
        logIn(main, R.id.rl_home_information_egg, "13800138000", "123456");
        click(main, R.id.rb_more_button);
        ListView menu = main.findViewById(R.id.lv_mo_fragment_list);
        tapRow(menu, 3);
        MoreDialogueCEO feedback = next(main);
        tap(feedback, R.id.tv_more_dialogue_ceo_commit);
        // Committing an empty message shows the must-not-be-empty dialog and sends nothing.
        assertEquals(feedback.getString(R.string.input_not_null), dialogText());
        ((EditText) feedback.findViewById(R.id.et_more_dialogue_ceo_input)).setText("希望增加3个月的短期产品 thanks");
        tap(feedback, R.id.tv_more_dialogue_ceo_commit);
        // The second choice in the reply-time dialog is the slot the server is expected to record
        // below.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.process_dialog_choose_2));
        // The feedback count is taken before confirming, so the new entry is the one at index
        // before once the list grows.
        int before = StubServer.feedback().size();
        clickDialog(R.id.bt_process_dialog_confirm);
        assertTrue(waitFor(() -> StubServer.feedback().size() > before));
        Map<String, Object> last = StubServer.feedback().get(before);
        assertEquals("希望增加3个月的短期产品 thanks", last.get("feedbackMsg"));
        assertEquals("11:00-13:00", last.get("timeSlot"));
        // The phone sent with the feedback is the logged-in user's number.
        assertEquals("13800138000", last.get("phone"));
    }

    @Test
    public void inviteShareShowsTheCodeAndSharesAndTheEggShareRecordsAndReopensTheEggPage() {
        MainActivity main = home();
        logIn(main, R.id.rl_home_information_egg, "13900139001", "123456");
        tap(main, R.id.rl_home_information_invite_friend);
        MoreSharedActivity share = next(main);
        String code = UserInfo.getInstance().getInviteCode();
        // The invite code appears only after the screen loads it, hence the wait.
        assertTrue(waitFor(() -> ("您的邀请码:" + code).equals(text(share, R.id.tv_invite_code_shared_activity))));
        tap(share, R.id.img_weixin);
        assertTrue(waitFor(() -> "分享完成".equals(ShadowToast.getTextOfLatestToast())));
        tap(main, R.id.rl_home_information_egg);
        HomepageWebviewEgg egg = next(main);
        assertEquals(AppConfig.BASE_URL + "/h5/h5Egg_index.action?client=app", lastUrl(egg));
        // Bridge argument "3" from the egg page opens the egg share sheet.
        bridge(egg, "3");
        EggSharedActivity sheet = next(egg);
        tap(sheet, R.id.ll_img_weixin);
        String[] reopened = new String[1];
        // The reopened screen is started after the share finishes, so the test polls for it.
        assertTrue(waitFor(() -> (reopened[0] = opened(sheet)) != null));
        assertEquals(HomepageWebviewEgg.class.getName(), reopened[0]);
        // Reopening the egg page finishes the old egg page, the sheet and the earlier invite
        // screen.
        assertTrue(egg.isFinishing() && sheet.isFinishing() && share.isFinishing());
    }

    @Test
    public void webPagesLoadWithTheLoginCookieAndTheirBridgesOpenScreens() {
        MainActivity main = home();
        tap(main, R.id.rl_home_information_4);
        HomepageWebviewNewbie newbie = next(main);
        assertEquals(AppConfig.BASE_URL + "/h5/h5Abou_novice.action?client=app", lastUrl(newbie));
        // From the newbie guide, bridge argument "1" opens registration.
        bridge(newbie, "1");
        assertEquals(RegisterActivity.class.getName(), opened(newbie));
        logIn(main, R.id.rl_home_information_egg, "13800138000", "123456");
        tap(main, R.id.rl_home_information_1);
        HomepageWebviewSafety safety = next(main);
        String url = AppConfig.BASE_URL + "/h5/h5Abou_security.action?client=app";
        assertEquals(url, lastUrl(safety));
        // After login, web pages are loaded with the access token set as a cookie for their URL.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("access_token=" + UserInfo.getInstance().getAccess_token()));
        // A "pcontent" message opens the product detail screen for the given product.
        bridge(safety, "{\"type\":\"pcontent\",\"carLoanPro\":\"0\",\"productID\":\"2\"}");
        assertTrue(next(safety) instanceof ProductListXDActivity);
        bridge(safety, "{\"type\":\"plist\",\"param\":\"2\"}");
        // A "plist" message with param "2" opens the main screen on tab 1 and finishes the web
        // page.
        MainActivity products = next(safety);
        assertEquals(1, products.getSelectedIndex());
        assertEquals(View.VISIBLE, products.findViewById(R.id.tv_product_loans_di_bg).getVisibility());
        assertTrue(safety.isFinishing());
    }

    @Test
    public void aUserWithoutRealNameIsSentToCertificationInsteadOfSharing() {
        MainActivity main = home();
        logIn(main, R.id.rl_home_information_egg, "13900139002", "123456");
        tap(main, R.id.rl_home_information_invite_friend);
        // A user without real-name verification gets a certification prompt instead of the share
        // screen.
        assertTrue(waitFor(() -> "前往实名认证？".equals(dialogText())));
        clickDialog(R.id.bt_process_dialog_confirm);
        assertEquals(MyMoneyCertificationActivity.class.getName(), opened(main));
    }

    /** The main screen after the start (the guide on a first launch is passed), with the home page loaded. */
    private static MainActivity home() {
        MainActivity main = main();
        // Home is ready once the total-amount view has text; the result of waitFor is not checked,
        // so the screen is returned even if it never loads.
        waitFor(() -> text(main, R.id.tv_home_page_number_4).length() > 0);
        return main;
    }

    /** The class of the screen the activity started last, or null. */
    private static String opened(Activity from) {
        // The intent is consumed, so calling this twice returns null the second time unless
        // another screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Calls the page's "root" bridge as the page's script does. */
    private static void bridge(Activity activity, String arg) {
        // Each web screen uses the same WebView id; the "root" interface is looked up on it and
        // called by reflection because its class is not referenced here.
        Object root = shadowOf((WebView) activity.findViewById(R.id.webview_more_activity_center)).getJavascriptInterface("root");
        try {
            root.getClass().getMethod("hybridProtocol", String.class).invoke(root, arg);
        } catch (ReflectiveOperationException e) {
            // Reflection failures, including exceptions thrown inside the bridge method, become
            // assertion errors so the test fails instead of passing silently.
            throw new AssertionError(e);
        }
        // Idling runs the UI work the bridge posts, so the assertions that follow see the screens
        // it starts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
