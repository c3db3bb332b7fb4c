package com.cynetia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetia.activity.GuidancePageActivity;
import com.cynetia.activity.LoginActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.lockview.gesture.CreateGesturePasswordActivity;
import com.torsazo.b.b;
import com.torsazo.sdk.a_2;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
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

    /** The app's requests under way end, and their answers reach the app, within the test that sent them. */
    @After
    public void finishRequests() throws ReflectiveOperationException {
        Field executor = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor http = ((PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
        waitFor(() -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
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
        click(view);
    }

    /** Taps the view as a user would, so it must be one a user can reach: shown, with a size, inside its window's width. */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.getResources().getResourceEntryName(view.getId()) + " can't be tapped", view.isShown()
                && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= view.getRootView().getWidth());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click the app's fast-click window (StringUtils.isFastClick) lets through: the window is reset first. */
    protected static void tap(Activity activity, int id) {
        AppConfig.lastClickTime = 0;
        click(activity, id);
    }

    protected static void tap(View view) {
        AppConfig.lastClickTime = 0;
        click(view);
    }

    /** Taps the list's row at the position, past the fast-click window too. */
    protected static void tapRow(ListView list, int position) {
        AppConfig.lastClickTime = 0;
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The list's row at the position: the one it shows, or one made for it where it lies out of sight. */
    protected static View row(ListView list, int position) {
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }

    /** Scrolls the list to its last row, as a user does, and taps the "load more" footer below it. */
    protected static void loadMore(ListView list) {
        list.setSelection(list.getCount() - 2);
        tap(list.findViewById(R.id.xlistview_footer_content));
    }

    /** The list once its first page has arrived. */
    protected static ListView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    /** The shown list with the id under root, once its first page has arrived. */
    protected static ListView list(View root, int id) {
        ListView[] list = new ListView[1];
        assertTrue(waitFor(() -> (list[0] = (ListView) visibleView(root, id)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() > list[0].getHeaderViewsCount() + list[0].getFooterViewsCount()));
        return list[0];
    }

    /** The view with the id that shows (a screen's tabs hold lists of the same id). */
    private static View visibleView(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = visibleView(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The fragment that shows in the activity's container. */
    protected static Fragment shown(FragmentActivity activity, int container) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == container) {
                return fragment;
            }
        }
        return null;
    }

    /** The URL the screen's web view (webview_more_activity_center) loaded last. */
    protected static String lastUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview_more_activity_center)).getLastLoadedUrl();
    }

    /** The main screen after the start (the guide on a first launch is passed). */
    protected static MainActivity main() {
        Activity first = launch();
        if (first instanceof GuidancePageActivity) {
            ((ViewPager) first.findViewById(R.id.vp_welcome_page_top)).setCurrentItem(3);
            tap(first, R.id.ib_guidance_page);
            first = next(first);
        }
        return (MainActivity) first;
    }

    /** Taps the button that opens the login screen for a guest and logs in there; the create-gesture screen that follows. */
    protected static CreateGesturePasswordActivity logIn(Activity screen, int button, String phone, String password) {
        tap(screen, button);
        LoginActivity login = next(screen);
        type(login, R.id.et_user_login_phone_number, phone);
        type(login, R.id.et_user_login_password_number, password);
        tap(login, R.id.bt_user_login_button);
        return next(login);
    }

    /** What the stand-in server answers to the path and query. */
    protected static JSONObject get(String path) {
        try (InputStream in = new URL(AppConfig.BASE_URL + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The payment SDK as a test sets it: it records what the app hands it, then answers (null: as the stand-in does). */
    protected static class Sdk extends a_2 {
        final String answer;
        volatile HashMap<String, String> params;

        Sdk(String answer) {
            this.answer = answer;
            BaseAplication.getInstance().setSdk(this);
        }

        @Override
        public void a(HashMap<String, String> params, Context context, Activity activity, b callback) {
            this.params = params;
            if (answer == null) {
                super.a(params, context, activity, callback);
            } else {
                answer(() -> callback.b(answer));
            }
        }
    }
}
