package com.cynetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cynetia.base.BaseAplication;
import com.cynetia.constant.AppConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the app's own screens under Robolectric against the stand-in server, in this process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestBase.App.class)
public abstract class AppTestBase {
    /** The app's Application; Robolectric terminates it after each test, where BaseAplication would end the JVM. */
    public static class App extends BaseAplication {
        /** Each test is a new process: the app's singletons start empty, as they would there. */
        @Override
        public void onCreate() {
            try {
                for (String[] singleton : new String[][]{{"com.cynetia.utils.PreferencesHelper", "instance"},
                        {"com.cynetia.bean.UserInfo", "userInfo"}, {"com.cynetia.data.AppDataStore", "instance"}}) {
                    Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                    field.setAccessible(true);
                    field.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }

        @Override
        public void onTerminate() {
        }
    }

    /** Each test gets the stand-in server afresh, with its seeded state. */
    @Before
    public void pointAtServer() {
        AppConfig.BASE_URL = StubServer.start(0);
    }

    /** Runs the main looper (and its clock) until the condition holds; false after 15 s. */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Waits until the activity starts another one, then creates, starts and resumes that one from its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (started[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return (T) Robolectric.buildActivity(type, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app as the launcher does and follows the start chain to the first screen after the splash. */
    protected static Activity launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        return next(start);
    }

    /** The text of the app's latest dialog (DialogHelper's layouts), or null when none shows. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView text = dialog.findViewById(R.id.tv_process_dialog_two_button_text);
        return text == null ? null : text.getText().toString();
    }

    protected static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
