package com.cynetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.activity.GuidancePageActivity;
import com.cynetia.activity.ProductListXDActivity;
import com.cynetia.constant.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import server.StubServer;

/** Jobs 22 to 28: the home page, promotions, notices, push notifications, the More menu, share and the web pages. */
public class HomeMoreJobsTest extends AppTestBase {
    @Test
    public void homePageShowsTheFeaturedProductAndTotalsAndOffersANewerVersion() {
        StubServer.latestVersionCode = 60;
        AppConfig.needCheckUpdate = true;
        try {
            MainActivity main = main();
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            assertEquals("新手专享01期", text(main, R.id.tv_title_product_list_one_item));
            assertEquals("10", text(main, R.id.tv_home_page_year_income_one));
            assertEquals(".00", text(main, R.id.tv_home_page_year_income_two));
            assertEquals("+2.00%", text(main, R.id.tv_home_page_year_income_one_add));
            assertEquals("投标中", text(main, R.id.tv_tendering_static));
            assertEquals("2万", text(main, R.id.tv_home_page_number_3));
            assertEquals("5000元", text(main, R.id.tv_home_page_number_4));
            assertEquals("4", text(main, R.id.home_page_number_2));
            assertEquals(3, ((LinearLayout) main.findViewById(R.id.home_page_point_group)).getChildCount());
            assertTrue(((ViewPager) main.findViewById(R.id.vp_home_page_top)).getAdapter() != null);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本，是否更新？", shadowOf(update).getMessage().toString());
            update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(!update.isShowing());
            tap(main, R.id.rl_home_page_list_one);
            assertTrue(next(main) instanceof ProductListXDActivity);
        } finally {
            StubServer.latestVersionCode = 59;
        }
    }

    /** The main screen after the start (the guide on a first launch is passed). */
    private static MainActivity main() {
        Activity first = launch();
        if (first instanceof GuidancePageActivity) {
            click(first, R.id.ib_guidance_page);
            first = next(first);
        }
        MainActivity main = (MainActivity) first;
        waitFor(() -> text(main, R.id.tv_home_page_number_4).length() > 0);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A click after the app's fast-click window has passed. */
    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(activity, id);
    }
}
