package com.cynetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.cynetia.activity.GuidancePageActivity;
import com.cynetia.activity.LoginActivity;
import com.cynetia.fragment.MoreFragment1;
import com.cynetia.fragment.ProductLoansListNoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Jobs 1 and 2: the start, and the four tabs of the main screen. */
public class StartJobsTest extends AppTestBase {
    @Test
    public void firstLaunchShowsTheGuideThenTheMainScreenAndALaterLaunchSkipsTheGuide() {
        Activity guide = launch();
        assertTrue(guide instanceof GuidancePageActivity);
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.vp_welcome_page_top)).getAdapter().getCount());
        click(guide, R.id.ib_guidance_page);
        assertTrue(next(guide) instanceof MainActivity);
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void aClosedPlatformShowsTheServersMessageAndGoesNoFurther() {
        StubServer.appOpen = "false";
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            assertTrue(waitFor(() -> dialogText() != null));
            assertEquals(StubServer.closedMsg, dialogText());
            clickDialog(R.id.bt_process_dialog_confirm);
            assertTrue(start.isFinishing());
            assertEquals(null, shadowOf(start).getNextStartedActivity());
        } finally {
            StubServer.appOpen = "true";
        }
    }

    @Test
    public void tabsSwitchAndMyMoneyAsksALoggedOutUserToLogIn() {
        launch();
        MainActivity main = (MainActivity) launch();
        click(main, R.id.rb_product_list_button);
        assertTrue(shown(main, R.id.fg_home_fragment) instanceof ProductLoansListNoFragment);
        click(main, R.id.rb_more_button);
        assertTrue(shown(main, R.id.fg_home_fragment) instanceof MoreFragment1);
        click(main, R.id.rb_my_money_button);
        assertTrue(next(main) instanceof LoginActivity);
        assertEquals(3, main.getSelectedIndex());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());
    }
}
