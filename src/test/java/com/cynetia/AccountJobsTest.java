/*
 * Drives the app's account screens end to end under Robolectric. Each test reaches a screen by
 * launching the app or building it, fills fields with type and presses buttons with tap. It then
 * follows every screen the app starts through next, checking dialog texts, stored preferences and
 * the BaseAplication and UserInfo singletons along the way. Codes the user would read, the picture
 * code and the SMS code, are taken from StubServer, the picture code by the screen's private uuid
 * field. Gestures are synthetic touch sequences on the lock view; PATTERN is the one the logged-in
 * tests save and unlock with. Hand-offs to the payment SDK are caught by an Sdk instance that
 * records the parameters the app passes.
 */
package com.cynetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetia.activity.AccountIntroActivity;
import com.cynetia.activity.BandWithdrawCashActivity;
import com.cynetia.activity.ForgetPassword;
import com.cynetia.activity.ForgetPasswordConfirm;
import com.cynetia.activity.LoginActivity;
import com.cynetia.activity.MyMoneyAccountCenterActitity;
import com.cynetia.activity.MyMoneyCertificationActivity;
import com.cynetia.activity.MyMoneyModifyPasswordActivity;
import com.cynetia.activity.RegisterActivity;
import com.cynetia.activity.RegisterFinishActivity;
import com.cynetia.activity.UserRegisterProtocolActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.lockview.gesture.CreateGesturePasswordActivity;
import com.cynetia.customview.lockview.gesture.UnlockGesturePasswordActivity;
import com.cynetia.customview.lockview.upLoadUserImage.com.byl.clipheadphoto.ClipActivity;
import com.cynetia.utils.PreferencesHelper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StubServer;

/** Register, log in and out, forgot password, gesture lock, passwords, account centre, real name, withdraw. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Full registration: once the phone, picture code, SMS code and password are accepted, the app
     * is already logged in before the first gesture is drawn, and the finish screen afterwards
     * carries the phone.
     */
    @Test
    public void registerWithThePictureAndSmsCodesLogsInAsksForAGestureThenOffersRealName() {
        LoginActivity login = openLogin();
        // On the login screen the title's right-hand action opens registration.
        tap(login, R.id.tv_title_right);
        RegisterActivity reg = next(login);
        String phone = "13611112222";
        type(reg, R.id.et_user_register_phone_number, phone);
        // The picture code goes in before the SMS request, because the register screen refuses to
        // ask for an SMS code without a valid one, as the validation test below shows.
        type(reg, R.id.et_user_register_auth_code_input2, picCode(reg));
        tap(reg, R.id.bt_user_register_auth_code_obtain);
        // The SMS request runs on an HTTP thread, so smsCode stays null until StubServer has
        // handled it; the test polls instead of reading it at once.
        assertTrue(waitFor(() -> StubServer.smsCode(phone) != null));
        type(reg, R.id.et_user_register_auth_code_input, StubServer.smsCode(phone));
        type(reg, R.id.et_user_register_password, "abc123");
        tap(reg, R.id.tv_user_register_protocol_description);
        UserRegisterProtocolActivity terms = next(reg);
        // The agreement screen's web view must have loaded the registration agreement page on the
        // configured server.
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.wv_user_register_protocol)).getLastLoadedUrl()
                .endsWith("/h5/h5User_registAgreements.action?client=app"));
        // The box is checked here although the test never ticks it, so the accomplish button is
        // not stopped by the agreement rule.
        assertTrue(((CheckBox) reg.findViewById(R.id.cb_user_register_protocol)).isChecked());
        tap(reg, R.id.bt_user_register_accomplish);
        // waitFor lets the request finish and the main looper deliver the answer; showing only
        // matches text in the app's two-button dialog layout.
        assertTrue(waitFor(() -> showing("注册成功")));
        clickDialog(R.id.bt_process_dialog_confirm);
        // Confirming the success dialog moves on to gesture creation, and by then the login flag
        // and the phone are already set.
        CreateGesturePasswordActivity create = next(reg);
        assertTrue(BaseAplication.getInstance().isLoggedIn());
        assertEquals(phone, UserInfo.getInstance().getUserPhone());
        // The create screen needs the pattern twice: the first draw records it and the second
        // confirms it.
        draw(create, PATTERN);
        draw(create, PATTERN);
        RegisterFinishActivity finish = next(create);
        assertEquals(phone, finish.getIntent().getStringExtra("registerPhone"));
        tap(finish, R.id.tv_join_realname_ensure_two);
        // The real-name button on the finish screen leads to certification.
        assertTrue(next(finish) instanceof MyMoneyCertificationActivity);
    }

    /**
     * A wrong password is refused by the server, and a retry on the same screen with the right one
     * logs in and asks for a gesture.
     */
    @Test
    public void loginShowsTheServersRefusalThenLogsInWithTheRightPassword() {
        LoginActivity login = openLogin();
        type(login, R.id.et_user_login_phone_number, "13800138000");
        type(login, R.id.et_user_login_password_number, "654321");
        tap(login, R.id.bt_user_login_button);
        // The refusal is compared against the app's string resource, so the check holds whatever
        // locale strings the app ships.
        assertTrue(waitFor(() -> showing(login.getString(R.string.login_user_or_password_error))));
        clickDialog(R.id.bt_process_dialog_confirm);
        // Only the password field is retyped; the phone entered earlier stays in place.
        type(login, R.id.et_user_login_password_number, "123456");
        tap(login, R.id.bt_user_login_button);
        assertTrue(next(login) instanceof CreateGesturePasswordActivity);
        assertTrue(BaseAplication.getInstance().isLoggedIn());
        assertNotNull(UserInfo.getInstance().getAccess_token());
        // What is stored under "password" is PreferencesHelper's digest, not the plain text, so
        // the expected value goes through the same passwordDigest call.
        assertEquals(PreferencesHelper.getInstance().passwordDigest("123456"), login.getSharedPreferences("local_shared_file", Context.MODE_PRIVATE).getString("password", null));
    }

    /**
     * Walks the register screen's checks in turn: empty picture code, short picture code, a phone
     * the server knows, a wrong picture code on the voice path, a short SMS code, an unticked
     * agreement, and an SMS code never issued.
     */
    @Test
    public void registerChecksThePictureCodeTheSmsCodeTheAgreementAndARegisteredPhone() {
        // Built directly rather than through the login screen, since these checks need no prior
        // navigation.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_user_register_phone_number, "13800138000");
        tap(reg, R.id.bt_user_register_auth_code_obtain);
        // Asserted without waitFor, so this refusal comes straight from the main thread with no
        // request involved.
        assertTrue(showing(reg.getString(R.string.verification_code1)));
        // A two-character code gets a different refusal than an empty one.
        type(reg, R.id.et_user_register_auth_code_input2, "AB");
        tap(reg, R.id.bt_user_register_auth_code_obtain);
        assertTrue(showing(reg.getString(R.string.verification_code2)));
        type(reg, R.id.et_user_register_auth_code_input2, picCode(reg));
        tap(reg, R.id.bt_user_register_auth_code_obtain);
        // With a real picture code the request reaches the server, which answers that 13800138000
        // is already registered.
        assertTrue(waitFor(() -> showing("手机号码已经被注册")));
        type(reg, R.id.et_user_register_phone_number, "13611113333");
        // Four characters pass the local length check, so the wrong code is only caught by the
        // server.
        type(reg, R.id.et_user_register_auth_code_input2, "ZZZZ");
        // The voice-code link asks for confirmation first; confirming sends the request that the
        // server rejects.
        tap(reg, R.id.tv_voice_code_user_register);
        clickDialog(R.id.bt_process_dialog_confirm);
        assertTrue(waitFor(() -> showing("图片验证码错误")));
        // Two digits are refused locally before any request, again without waitFor.
        type(reg, R.id.et_user_register_auth_code_input, "12");
        type(reg, R.id.et_user_register_password, "abc123");
        tap(reg, R.id.bt_user_register_accomplish);
        assertTrue(showing(reg.getString(R.string.verification_code)));
        type(reg, R.id.et_user_register_auth_code_input, "1234");
        CheckBox agree = reg.findViewById(R.id.cb_user_register_protocol);
        // With every field valid locally, the agreement box is the only thing left to block the
        // request.
        agree.setChecked(false);
        tap(reg, R.id.bt_user_register_accomplish);
        assertTrue(showing("请确认同意天天理财用户协议"));
        agree.setChecked(true);
        tap(reg, R.id.bt_user_register_accomplish);
        // No SMS code was ever issued for 13611113333, because its only request failed on the
        // picture code, so the server refuses 1234.
        assertTrue(waitFor(() -> showing("短信验证码错误")));
    }

    /**
     * Logging out from the more menu must clear the login flag, the saved gesture, the token and
     * the islogin preference together.
     */
    @Test
    public void logOutFromTheMoreMenuClearsTheLoginAndTheGesture() throws Exception {
        // The stand-in holds a picture for the user, uploaded as 账户中心 does.
        String token = get("/oauth/token?username=13700137000&password=123456").getString("access_token");
        HttpURLConnection upload = (HttpURLConnection) new URL(AppConfig.BASE_URL + "/app/appacc_changePic.action?access_token=" + token).openConnection();
        upload.setDoOutput(true);
        // The multipart body is written by hand: one part named file holding a 60 by 60 PNG, then
        // the boundary with two trailing dashes to close it.
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=pic");
        try (OutputStream out = upload.getOutputStream()) {
            out.write("--pic\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write("\r\n--pic--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // A 200 confirms the server accepted the picture before the app is involved.
        assertEquals(200, upload.getResponseCode());
        MainActivity main = main();
        click(main, R.id.rb_more_button);
        ListView menu = main.findViewById(R.id.lv_mo_fragment_list);
        // While no one is logged in, row 6 asks for confirmation and then opens the login screen.
        tapRow(menu, 6);
        clickDialog(R.id.bt_process_dialog_confirm);
        LoginActivity login = next(main);
        type(login, R.id.et_user_login_phone_number, "13700137000");
        type(login, R.id.et_user_login_password_number, "123456");
        tap(login, R.id.bt_user_login_button);
        CreateGesturePasswordActivity create = next(login);
        // The two draws save the gesture and lead back to main through the create screen.
        draw(create, PATTERN);
        draw(create, PATTERN);
        // The screens over main close and main shows again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The user icon belongs to the home fragment's title, so it is found through the fragment
        // currently shown in fg_home_fragment.
        tap(shown(main, R.id.fg_home_fragment).getView().findViewById(R.id.ll_title_layout_user_icon));
        assertTrue(next(main) instanceof AccountIntroActivity);
        // After login, row 8 carries the logout label; row builds it from the adapter when it is
        // scrolled out of sight.
        assertEquals("退出登录", text(row(menu, 8), R.id.tv_my_more_balance));
        tapRow(menu, 8);
        // This confirmation is a platform AlertDialog, not the app's dialog layout, so its
        // positive button is pressed through ShadowAlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> showing("退出成功")));
        assertFalse(BaseAplication.getInstance().isLoggedIn());
        assertFalse(BaseAplication.getInstance().getLockView().hasGesturePassword());
        assertEquals(null, UserInfo.getInstance().getAccess_token());
        assertEquals(null, main.getSharedPreferences("local_shared_file", Context.MODE_PRIVATE).getString("islogin", null));
    }

    /**
     * Covers the create rules, an unlock on the next start, and the count of wrong unlocks
     * carrying across screens until the fifth one logs out.
     */
    @Test
    public void aGestureDrawnTwiceIsSavedAndUnlocksTheNextStartWhereFiveWrongOnesLogOut() {
        CreateGesturePasswordActivity create = logIn(main(), R.id.rb_my_money_button, "13800138000", "123456");
        TextView hint = create.findViewById(R.id.gesturepwd_create_text);
        // Three cells are too few; the screen wants at least four connected points.
        draw(create, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", hint.getText().toString());
        draw(create, PATTERN);
        assertEquals("请再次绘制手势密码", hint.getText().toString());
        // A second pattern that differs from the first is refused.
        draw(create, 0, 3, 6, 7);
        assertEquals("与上次绘制不一致，请重新绘制", hint.getText().toString());
        // A mismatch saves nothing, and the screen starts over, so PATTERN is drawn twice again
        // below.
        assertFalse(BaseAplication.getInstance().getLockView().hasGesturePassword());
        draw(create, PATTERN);
        draw(create, PATTERN);
        assertTrue(next(create) instanceof MainActivity);

        // A fresh start by a logged-in user with a gesture shows the unlock screen instead of
        // main.
        UnlockGesturePasswordActivity unlock = (UnlockGesturePasswordActivity) launch();
        draw(unlock, PATTERN);
        assertTrue(next(unlock) instanceof MainActivity);

        UnlockGesturePasswordActivity reopened = (UnlockGesturePasswordActivity) launch();
        // Two wrong tries on this screen, then it is destroyed; the count is not reset by the new
        // screen.
        draw(reopened, 0, 3, 6, 7);
        draw(reopened, 0, 3, 6, 7);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(reopened);
        UnlockGesturePasswordActivity again = (UnlockGesturePasswordActivity) launch();
        draw(again, 0, 3, 6, 7);
        draw(again, 0, 3, 6, 7);
        // Worked count: two wrong tries before the destroy plus two here make four, and the
        // message reports one chance left, so five is the limit.
        assertEquals("手势错误,还有1次输入机会", text(again, R.id.gesturepwd_unlock_text));
        draw(again, 0, 3, 6, 7);
        // The fifth wrong try leaves the lock for main, logged out and with no gesture.
        MainActivity main = next(again);
        // Passing true as the default shows that the extra is present and set to false.
        assertFalse(main.getIntent().getBooleanExtra("userExit", true));
        assertFalse(BaseAplication.getInstance().getLockView().hasGesturePassword());
        assertFalse(BaseAplication.getInstance().isLoggedIn());
    }

    /**
     * When the logout after five failures cannot reach the server, the lock view is disabled
     * instead and a countdown message is shown.
     */
    @Test
    public void fiveWrongGesturesLockThePatternWhenTheLogoutCanNotReachTheServer() {
        logInWithGesture("13800138000", "123456");
        UnlockGesturePasswordActivity unlock = (UnlockGesturePasswordActivity) launch();
        // Stopped after the unlock screen is up, so only the logout request fails.
        StubServer.stop();
        for (int i = 0; i < 5; i++) {
            draw(unlock, 0, 3, 6, 7);
        }
        assertFalse(unlock.findViewById(R.id.gesturepwd_unlock_lockview).isEnabled());
        assertTrue(text(unlock, R.id.gesturepwd_unlock_text).endsWith("秒后重试"));
    }

    /**
     * Forgetting the gesture requires the login password: a wrong one keeps the gesture, the right
     * one clears it and opens gesture creation.
     */
    @Test
    public void forgotGestureAsksTheLoginPasswordBeforeANewGesture() {
        logInWithGesture("13800138000", "123456");
        UnlockGesturePasswordActivity unlock = (UnlockGesturePasswordActivity) launch();
        click(unlock, R.id.forget_password);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_dialog)).setText("111111");
        clickDialog(R.id.bt_process_dialog_confirm);
        assertTrue(showing("密码输入错误"));
        // A wrong password leaves the saved gesture untouched.
        assertTrue(BaseAplication.getInstance().getLockView().hasGesturePassword());
        click(unlock, R.id.forget_password);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_dialog)).setText("123456");
        clickDialog(R.id.bt_process_dialog_confirm);
        assertTrue(next(unlock) instanceof CreateGesturePasswordActivity);
        assertFalse(BaseAplication.getInstance().getLockView().hasGesturePassword());
    }

    /**
     * An unknown phone is refused first; a known one goes on to a form with name, ID number, new
     * password twice, picture code and SMS code.
     */
    @Test
    public void forgotPasswordSetsANewOneWithTheSmsCodeAndItLogsIn() {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_user_login_forget_password);
        ForgetPassword ask = next(login);
        type(ask, R.id.et_forget_password_phone, "13900139009");
        tap(ask, R.id.bt_forget_password_button);
        assertTrue(waitFor(() -> showing("该手机号未注册")));
        String phone = "13600136001";
        type(ask, R.id.et_forget_password_phone, phone);
        tap(ask, R.id.bt_forget_password_button);
        ForgetPasswordConfirm confirm = next(ask);
        type(confirm, R.id.et_forget_password_confirm_name, "王五");
        type(confirm, R.id.et_forget_password_confirm_identity, "110101198803031234");
        type(confirm, R.id.et_forget_password_confirm_set, "newpass1");
        type(confirm, R.id.et_forget_password_confirm_affirm, "newpass1");
        // The confirm screen reuses the register layout's id for its picture-code field.
        type(confirm, R.id.et_user_register_auth_code_input2, picCode(confirm));
        tap(confirm, R.id.bt_forget_password_confirm_auth_code_obtain);
        assertTrue(waitFor(() -> StubServer.smsCode(phone) != null));
        type(confirm, R.id.et_forget_password_confirm_verification, StubServer.smsCode(phone));
        tap(confirm, R.id.bt_forget_password_confirm_commit);
        assertTrue(waitFor(() -> showing("密码重置成功，请重新登录")));
        clickDialog(R.id.bt_process_dialog_confirm);
        // Confirming the success dialog closes the form.
        assertTrue(confirm.isFinishing());
        // The new password now logs in, reaching gesture creation.
        assertTrue(logIn(main(), R.id.rb_my_money_button, phone, "newpass1") instanceof CreateGesturePasswordActivity);
    }

    /**
     * Changing the password refuses an unchanged one locally and a wrong old one through the
     * server; after success, the new password is the one that logs in.
     */
    @Test
    public void changeLoginPasswordChecksTheOldOneAndTheNewOneLogsInNextTime() {
        MyMoneyAccountCenterActitity centre = openAccountCentre(logInWithGesture("13600136002", "123456"));
        // Row 3 of the account centre opens the change-password screen.
        row(centre, 3);
        MyMoneyModifyPasswordActivity modify = next(centre);
        type(modify, R.id.et_my_money_old_password_input, "123456");
        type(modify, R.id.et_my_money_new_password_input, "123456");
        type(modify, R.id.et_my_money_new_password_input_confirm, "123456");
        tap(modify, R.id.bt_my_money);
        // Refused without waitFor, since old and new being equal is caught locally.
        assertTrue(showing("新密码不能和旧密码相同"));
        type(modify, R.id.et_my_money_old_password_input, "000000");
        type(modify, R.id.et_my_money_new_password_input, "abcdef");
        type(modify, R.id.et_my_money_new_password_input_confirm, "abcdef");
        tap(modify, R.id.bt_my_money);
        assertTrue(waitFor(() -> showing("原登录密码错误")));
        // Only the old password is corrected; both new fields still hold abcdef.
        type(modify, R.id.et_my_money_old_password_input, "123456");
        tap(modify, R.id.bt_my_money);
        assertTrue(waitFor(() -> showing("密码修改成功")));
        // The stored digest follows the change at once.
        assertEquals(PreferencesHelper.getInstance().passwordDigest("abcdef"), modify.getSharedPreferences("local_shared_file", Context.MODE_PRIVATE).getString("password", null));

        UnlockGesturePasswordActivity unlock = (UnlockGesturePasswordActivity) launch();
        // On the unlock screen, exit_login with confirmation leads to the login screen, where only
        // the new password is tried.
        tap(unlock, R.id.exit_login);
        clickDialog(R.id.bt_process_dialog_confirm);
        LoginActivity login = next(unlock);
        type(login, R.id.et_user_login_phone_number, "13600136002");
        type(login, R.id.et_user_login_password_number, "abcdef");
        tap(login, R.id.bt_user_login_button);
        assertTrue(next(login) instanceof CreateGesturePasswordActivity);
    }

    /**
     * Covers the account centre: the masked phone, verified state, two SDK hand-offs, an avatar
     * picked and cropped to a square and uploaded, and a gesture renewed after the login password.
     */
    @Test
    public void accountCentreHandsThePayAccountToTheSdkUploadsACroppedAvatarAndRenewsTheGesture() throws Exception {
        MyMoneyAccountCenterActitity centre = openAccountCentre(logInWithGesture("13800138000", "123456"));
        // The phone keeps its first three and last four digits.
        assertEquals("138****8000", text(centre, R.id.tv_my_money_account_user_phone));
        ListView menu = centre.findViewById(R.id.lv_my_money_account_listview);
        assertEquals("已认证", text(row(menu, 0), R.id.tv_my_money_account_balance_num_arrows));
        // The constructor installs this Sdk through setSdk; with a null answer it records the
        // parameters and then calls through to its superclass.
        Sdk sdk = new Sdk(null);
        row(centre, 1);
        assertTrue(waitFor(() -> sdk.params != null));
        assertEquals("PFT0013", sdk.params.get("requestType"));
        assertEquals("13800138000", sdk.params.get("userIdIdentity"));
        // Cleared so the next wait only succeeds on the call row 2 makes.
        sdk.params = null;
        row(centre, 2);
        // Row 2 asks for confirmation before it reaches the SDK.
        clickDialog(R.id.bt_process_dialog_confirm);
        assertTrue(waitFor(() -> sdk.params != null));

        tap(centre, R.id.profile_image5);
        clickDialog(R.id.bt_process_dialog_confirm);
        // The avatar button opens a confirmation, then a popup whose albums entry starts a pick
        // for result.
        shadowOf(centre.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
        Intent pick = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(centre.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An 800 by 600 PNG in the cache stands as the picked photo, fed back as the pick's
        // result.
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + photo)));
        ClipActivity clip = next(centre);
        click(clip, R.id.tv_clip_confirm);
        // The crop screen's result is delivered to the centre by hand, using the crop screen's own
        // result code and intent.
        shadowOf(centre).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        String details = "/app/appacc_userDetails.action?access_token=" + UserInfo.getInstance().getAccess_token();
        // The server answers with a picPath under /upload/ once the app's upload has arrived.
        assertTrue(waitFor(() -> get(details).optString("picPath").startsWith("/upload/")));
        assertTrue(waitFor(() -> UserInfo.getInstance().getUserImage() != null));
        Bitmap avatar = BitmapFactory.decodeFile(UserInfo.getInstance().getUserImage());
        // The 800 by 600 input comes back with equal sides, so the crop made it square.
        assertEquals(avatar.getWidth(), avatar.getHeight());

        // Row 4 asks for the login password before it clears the gesture and opens gesture
        // creation.
        row(centre, 4);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_dialog)).setText("123456");
        clickDialog(R.id.bt_process_dialog_confirm);
        assertTrue(next(centre) instanceof CreateGesturePasswordActivity);
        assertFalse(BaseAplication.getInstance().getLockView().hasGesturePassword());
    }

    /**
     * A 17-digit ID number is refused locally. An 18-digit one goes to the SDK, and the success
     * reply marks the user verified on the server, in BaseAplication and in preferences.
     */
    @Test
    public void realNameChecksTheIdAndWhatTheSdkConfirmsMarksTheUserVerified() {
        MyMoneyAccountCenterActitity centre = openAccountCentre(logInWithGesture("13700137000", "123456"));
        // For this user, row 0 shows a dialog and then opens certification.
        row(centre, 0);
        clickDialog(R.id.bt_process_dialog_confirm);
        MyMoneyCertificationActivity cert = next(centre);
        type(cert, R.id.et_my_money_certification_name, "赵六");
        type(cert, R.id.et_my_money_certification_card, "11010119930303123");
        tap(cert, R.id.bt_my_money_certification_confirm);
        assertTrue(showing(cert.getString(R.string.my_money_certification_IDIdentification_error)));
        // This Sdk does not call through; it replies with the given JSON, whose nested result is
        // the success the screen waits for.
        Sdk sdk = new Sdk("{\"result\":\"0\",\"msg\":{\"result\":\"00000\"}}");
        type(cert, R.id.et_my_money_certification_card, "110101199303031234");
        tap(cert, R.id.bt_my_money_certification_confirm);
        // The screen finishes only after the SDK's reply has been handled.
        assertTrue(waitFor(cert::isFinishing));
        assertEquals("110101199303031234", sdk.params.get("idNumber"));
        assertEquals("13700137000", sdk.params.get("mobileNo"));
        assertEquals("赵六", sdk.params.get("userName"));
        assertEquals("赵六", get("/app/appacc_userDetails.action?access_token=" + UserInfo.getInstance().getAccess_token()).optString("realName"));
        assertTrue(BaseAplication.getInstance().isRealNameVerified());
        // The preference is stored as the string "true", not a boolean.
        assertEquals("true", cert.getSharedPreferences("local_shared_file", Context.MODE_PRIVATE).getString("isRealName", null));
    }

    /**
     * Withdrawal shows the bound card. It refuses zero, a lone dot and amounts above the balance,
     * and hands a valid amount to the SDK.
     */
    @Test
    public void withdrawShowsTheBoundCardChecksTheAmountAndHandsItAndTheCardToTheSdk() {
        MainActivity main = logInWithGesture("13800138000", "123456");
        click(main, R.id.rb_my_money_button);
        TextView balance = main.findViewById(R.id.tv_my_money_fund_manage_account_balance);
        // Waits for the balance to load with a non-zero value, so the over-balance check has
        // something to compare against.
        assertTrue(waitFor(() -> balance.getText().length() > 0 && !balance.getText().toString().startsWith("0.00")));
        tap(main, R.id.bt_my_money_withdraw);
        BandWithdrawCashActivity withdraw = next(main);
        assertTrue(waitFor(() -> "招商银行".equals(text(withdraw, R.id.tv_bank_name))));
        // The card number keeps its first and last four digits, grouped by four.
        assertEquals("6225 **** **** 1234", text(withdraw, R.id.tv_bank_number));
        type(withdraw, R.id.et_user_bank_change_money, "0");
        tap(withdraw, R.id.tv_ensure_finish_submit);
        assertTrue(showing("金额输入错误"));
        clickDialog(R.id.bt_process_dialog_confirm);
        type(withdraw, R.id.et_user_bank_change_money, ".");
        tap(withdraw, R.id.tv_ensure_finish_submit);
        assertTrue(showing("金额输入错误"));
        // 99999999 passes the format check but is above the loaded balance.
        type(withdraw, R.id.et_user_bank_change_money, "99999999");
        tap(withdraw, R.id.tv_ensure_finish_submit);
        assertTrue(showing("提取金额不能超过用户余额"));
        Sdk sdk = new Sdk(null);
        type(withdraw, R.id.et_user_bank_change_money, "100");
        tap(withdraw, R.id.tv_ensure_finish_submit);
        assertTrue(waitFor(() -> sdk.params != null));
        assertEquals("PFT0002", sdk.params.get("requestType"));
        // The typed 100 is passed with two decimals, as "100.00".
        assertEquals("100.00", sdk.params.get("sum"));
        tap(withdraw, R.id.rl_root_more_activity);
        // The more area of the screen makes the same PFT0013 hand-off as the account centre's row
        // 1.
        assertTrue(waitFor(() -> "PFT0013".equals(sdk.params.get("requestType"))));
    }

    // ------------------------------------------------------------------ helpers

    private static final int[] PATTERN = {0, 1, 2, 5, 8};

    /** Logs in and saves PATTERN as the gesture; returns the main screen that follows. */
    private static MainActivity logInWithGesture(String phone, String password) {
        // Taps my money as a guest, which opens login.
        CreateGesturePasswordActivity create = logIn(main(), R.id.rb_my_money_button, phone, password);
        draw(create, PATTERN);
        draw(create, PATTERN);
        return next(create);
    }

    /** Opens the account centre from the my money tab of the main screen. */
    private static MyMoneyAccountCenterActitity openAccountCentre(MainActivity main) {
        click(main, R.id.rb_my_money_button);
        // The item has no click listener at first, and performClick on it then does nothing, so
        // the tap waits until one is set.
        assertTrue(waitFor(() -> main.findViewById(R.id.rl_my_wealth_item_3).hasOnClickListeners()));
        tap(main, R.id.rl_my_wealth_item_3);
        return next(main);
    }

    /** Taps a row of the account centre's menu. */
    private static void row(MyMoneyAccountCenterActitity centre, int position) {
        // tapRow resets the fast-click window and builds the row if it is scrolled out of sight.
        tapRow(centre.findViewById(R.id.lv_my_money_account_listview), position);
    }

    private static LoginActivity openLogin() {
        MainActivity main = main();
        // For a guest, the my money tab opens the login screen.
        click(main, R.id.rb_my_money_button);
        return next(main);
    }

    /** The picture code the screen's captcha image shows (the server made it for the screen's uuid). */
    private static String picCode(Activity screen) {
        // A one-element array carries the code out of the lambda.
        String[] code = new String[1];
        assertTrue(waitFor(() -> {
            try {
                Field f = screen.getClass().getDeclaredField("uuid");
                f.setAccessible(true);
                // The uuid is private, so it is read by reflection; StubServer.picCode stays null
                // until the server has issued a code for that uuid, so the read is repeated inside
                // waitFor.
                return (code[0] = StubServer.picCode((String) f.get(screen))) != null;
            } catch (ReflectiveOperationException e) {
                // A missing uuid field fails the test at once instead of waiting out the timeout.
                throw new AssertionError(e);
            }
        }));
        return code[0];
    }

    /** Whether a dialog of the app shows the text now. */
    private static boolean showing(String text) {
        // All shown dialogs are checked, not only the latest, so a message under a newer dialog
        // still matches; dialogs without the app's text view are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(R.id.tv_process_dialog_two_button_text);
            if (dialog.isShowing() && view != null && text.equals(view.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Draws a pattern through the given cells (row * 3 + column) on a LockPatternView. */
    private static void draw(Activity activity, int... cells) {
        // The unlock and create screens name their lock views differently, so the id follows the
        // activity type.
        View view = activity.findViewById(activity instanceof UnlockGesturePasswordActivity
                ? R.id.gesturepwd_unlock_lockview : R.id.gesturepwd_create_lockview);
        // Cells are a 3 by 3 grid over the view's width. Cell 5 is column 2, row 1, so with a
        // width of 300 its centre is x 250, y 150.
        float size = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first cell presses down and each later cell is a move, all sharing downTime t
            // and spaced a millisecond apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (cells[i] % 3 + 0.5f) * size, y = (cells[i] / 3 + 0.5f) * size;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            // The finger lifts at the last cell, which completes the pattern.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Idles the main looper so whatever the view posted after the pattern runs before the test
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
