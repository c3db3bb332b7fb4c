package com.cynetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cynetia.activity.GuidancePageActivity;
import com.cynetia.activity.LoginActivity;
import com.cynetia.activity.RegisterActivity;
import com.cynetia.activity.RegisterFinishActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.UserInfo;
import com.cynetia.customview.lockview.gesture.CreateGesturePasswordActivity;

import org.junit.Test;

import java.time.Duration;

import server.StubServer;

/** Jobs 3 to 10: register, log in and out, forgot password, gesture lock, passwords, account centre, real name, withdraw. */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void registerWithThePictureAndSmsCodesLogsInAndAsksForAGesture() {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_title_right);
        RegisterActivity reg = next(login);
        String phone = "13611112222";
        type(reg, R.id.et_user_register_phone_number, phone);
        type(reg, R.id.et_user_register_auth_code_input2, picCode(reg));
        tap(reg, R.id.bt_user_register_auth_code_obtain);
        assertTrue(waitFor(() -> StubServer.smsCode(phone) != null));
        type(reg, R.id.et_user_register_auth_code_input, StubServer.smsCode(phone));
        type(reg, R.id.et_user_register_password, "abc123");
        ((android.widget.CheckBox) reg.findViewById(R.id.cb_user_register_protocol)).setChecked(true);
        tap(reg, R.id.bt_user_register_accomplish);
        assertTrue(waitFor(() -> "注册成功".equals(dialogText())));
        clickDialog(R.id.bt_process_dialog_confirm);
        CreateGesturePasswordActivity create = next(reg);
        assertTrue(BaseAplication.getInstance().isLoggedIn());
        assertEquals(phone, UserInfo.getInstance().getUserPhone());
        draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
        draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
        RegisterFinishActivity finish = next(create);
        assertEquals(phone, finish.getIntent().getStringExtra("registerPhone"));
    }

    @Test
    public void loginShowsTheServersRefusalThenLogsInWithTheRightPassword() {
        LoginActivity login = openLogin();
        type(login, R.id.et_user_login_phone_number, "13800138000");
        type(login, R.id.et_user_login_password_number, "654321");
        tap(login, R.id.bt_user_login_button);
        assertTrue(waitFor(() -> login.getString(R.string.login_user_or_password_error).equals(dialogText())));
        clickDialog(R.id.bt_process_dialog_confirm);
        type(login, R.id.et_user_login_password_number, "123456");
        tap(login, R.id.bt_user_login_button);
        assertTrue(next(login) instanceof CreateGesturePasswordActivity);
        assertTrue(BaseAplication.getInstance().isLoggedIn());
        assertNotNull(UserInfo.getInstance().getAccess_token());
        assertEquals("123456", login.getSharedPreferences("local_shared_file", Context.MODE_PRIVATE).getString("password", null));
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity main() {
        Activity first = launch();
        if (first instanceof GuidancePageActivity) {
            click(first, R.id.ib_guidance_page);
            first = next(first);
        }
        return (MainActivity) first;
    }

    private static LoginActivity openLogin() {
        MainActivity main = main();
        click(main, R.id.rb_my_money_button);
        return next(main);
    }

    /** Taps a view as a person would: not within the app's fast-click window of the previous tap. */
    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(activity, id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The picture code the screen's captcha image shows (the server made it for the screen's uuid). */
    private static String picCode(Activity screen) {
        String[] code = new String[1];
        assertTrue(waitFor(() -> {
            try {
                java.lang.reflect.Field f = screen.getClass().getDeclaredField("uuid");
                f.setAccessible(true);
                return (code[0] = StubServer.picCode((String) f.get(screen))) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }));
        return code[0];
    }

    /** Draws a pattern through the given cells (row * 3 + column) on a LockPatternView. */
    private static void draw(Activity activity, int viewId, int... cells) {
        View view = activity.findViewById(viewId);
        float size = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (cells[i] % 3 + 0.5f) * size, y = (cells[i] / 3 + 0.5f) * size;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
