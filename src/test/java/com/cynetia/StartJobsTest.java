/*
 * Drives the app's start with Robolectric against StubServer, then the tabs of the main screen.
 * Each test that changes the server (appOpen, lowestVersion, or stopping it) does so before
 * building StartActivity, so the start already sees the change. It then polls with waitFor until
 * the server's answer shows on screen, and follows the activities that get started with next.
 * Dialog text is read with dialogText, and dialogs are closed with clickDialog.
 */
package com.cynetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.cynetia.activity.GuidancePageActivity;
import com.cynetia.activity.LoginActivity;
import com.cynetia.fragment.MoreFragment1;
import com.cynetia.fragment.ProductLoansListNoFragment;
import com.cynetia.utils.RoundProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The start, and the four tabs of the main screen. */
public class StartJobsTest extends AppTestBase {
    @Test
    public void aLaunchShowsTheSplashPictureThenOnTheFirstTheGuideAndTheMainScreenAndLaterTheMainScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView splash = start.findViewById(R.id.iv_start);
        // The picture appears after setup rather than during it, so the test polls for it instead
        // of checking once.
        assertTrue(waitFor(() -> splash.getDrawable() != null));
        Activity guide = next(start);
        assertTrue(guide instanceof GuidancePageActivity);
        ViewPager pages = guide.findViewById(R.id.vp_welcome_page_top);
        // There are four guide pages, so index 3 is the last one; the button is clicked only after
        // moving there.
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(3);
        click(guide, R.id.ib_guidance_page);
        assertTrue(next(guide) instanceof MainActivity);
        // A later launch, once the guide has been passed, opens MainActivity directly.
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void aClosedPlatformShowsTheServersMessageAndGoesNoFurther() {
        StubServer.appOpen = "false";
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(waitFor(() -> dialogText() != null));
        assertEquals(StubServer.closedMsg, dialogText());
        clickDialog(R.id.bt_process_dialog_confirm);
        // Confirming the closed message ends the start, and no activity is started after it.
        assertTrue(start.isFinishing());
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServerShowsTheNetworkMessageOnTheSplash() {
        StubServer.stop();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(waitFor(() -> start.getString(R.string.network_exception).equals(dialogText())));
    }

    @Test
    public void aVersionBelowTheLowestAcceptedDownloadsTheUpdateAndInstallsNoPackageNotSignedAsTheApp() {
        StubServer.lowestVersion = "3.6.0";
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(waitFor(() -> StubServer.updateNote.equals(dialogText())));
        clickDialog(R.id.bt_process_dialog_confirm);
        // Waits for the download to be complete: the file exists, its total size is known and
        // above 0, and the file's length equals that size.
        assertTrue(waitFor(() -> start.apkFile != null && start.totalSize > 0 && start.apkFile.length() == start.totalSize));
        waitFor(() -> !start.updateHandler.hasMessages(2));
        // A delta of 0 demands exactly 100, the full bar.
        assertEquals(100f, ((RoundProgressBar) start.findViewById(R.id.roundProgressBar1)).getProgress(), 0f);
        // No activity is started, an install included, and the start screen stays open.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());
    }

    @Test
    public void tabsSwitchAndMyMoneyAsksALoggedOutUserToLogIn() {
        launch();
        // Only the second launch is used because, as the first test shows, a later launch is the
        // one that opens MainActivity.
        MainActivity main = (MainActivity) launch();
        click(main, R.id.rb_product_list_button);
        assertTrue(shown(main, R.id.fg_home_fragment) instanceof ProductLoansListNoFragment);
        click(main, R.id.rb_more_button);
        assertTrue(shown(main, R.id.fg_home_fragment) instanceof MoreFragment1);
        click(main, R.id.rb_my_money_button);
        assertTrue(next(main) instanceof LoginActivity);
        // Opening login leaves the selected tab index at 3.
        assertEquals(3, main.getSelectedIndex());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A back press on the main screen shows the exit tip as a toast.
        assertEquals(main.getString(R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());
    }
}
