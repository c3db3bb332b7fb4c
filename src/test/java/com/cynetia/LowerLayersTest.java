/*
 * Checks the helpers beneath the screens. It covers startup reading the saved login flag,
 * StringUtils blank rules and masking, NumberFormatUtils rounding, PreferencesHelper per-file
 * storage, the cap on notification read marks, offline update-check retries and DialogHelper's
 * one-button dialog. The dialog test builds an activity first so DialogHelper has a screen to show
 * on.
 */
package com.cynetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.cynetia.activity.MoreAboutUs;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.NotificationsDatabaseBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.AppUpdater;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.NotificationDbManager;
import com.cynetia.utils.NumberFormatUtils;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules of the lower layers that the jobs rest on. */
public class LowerLayersTest extends AppTestBase {
    @Test
    public void theApplicationStartsWithTheManifestChannelAndTheSavedLogin() {
        BaseAplication app = BaseAplication.getInstance();
        assertEquals("Yingyongbao", UserInfo.getInstance().getChannel());
        assertFalse(app.isLoggedIn());
        // The login flag starts false. Writing islogin="true" into local_shared_file and running
        // onCreate again shows that onCreate reads the saved flag.
        PreferencesHelper.getInstance().putString("local_shared_file", "islogin", "true");
        app.onCreate();
        assertTrue(app.isLoggedIn());
    }

    @Test
    public void blankMeansNullTheWordNullAnEmptyListOrOnlyBlankElements() {
        // The six inputs are null, the empty string, the literal word and literal "[]", an empty
        // collection, and an array whose elements are all empty or null. Each input is also the
        // assertion message, so a failure names it.
        for (Object blank : new Object[]{null, "", "null", "[]", Collections.emptyList(), new String[]{"", null}}) {
            assertTrue(String.valueOf(blank), StringUtils.isBlank(blank));
        }
        // A single space is not blank, so isBlank does not trim. One non-empty element is enough
        // to make an array non-blank.
        assertFalse(StringUtils.isBlank(" "));
        assertFalse(StringUtils.isBlank(new String[]{"", "1"}));
        // isEmpty2 and isEmpty3 differ on the word null: only isEmpty3 treats it as empty.
        assertFalse(StringUtils.isEmpty2("null"));
        assertTrue(StringUtils.isEmpty3("null"));
        // A 16-digit number keeps its first three and last four digits. The nine digits between
        // them become exactly four asterisks.
        assertEquals("622****1234", StringUtils.maskString("6222021234561234"));
    }

    @Test
    public void amountsRoundUpAwayFromZeroAndFormatHalfEven() {
        // 1.231 becomes 1.24, so any extra fraction rounds the second decimal up. -1.231 gives
        // -1.24, so the rounding is away from zero. An empty string reads as zero.
        assertEquals("1.24", NumberFormatUtils.toRoundedTwoDecimalString("1.231"));
        assertEquals("-1.24", NumberFormatUtils.toRoundedTwoDecimalString("-1.231"));
        assertEquals("0.00", NumberFormatUtils.toRoundedTwoDecimalString(""));
        assertEquals("0.50", NumberFormatUtils.formatTwoDecimals(0.5));
        // 0.125 is exact in binary, and half-even rounding keeps the even digit, giving 0.12;
        // half-up would give 0.13.
        assertEquals("0.12", NumberFormatUtils.formatTwoDecimals(0.125));
        // With one decimal, 2.01 rounds up to 2.1 under the same away-from-zero rule.
        assertEquals("2.1", NumberFormatUtils.toRoundedOneDecimalString("2.01"));
    }

    @Test
    public void preferencesKeepValuesPerFileUntilRemoved() {
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        prefs.putString("local_shared_file", "userPhone", "13800138000");
        prefs.putString("client_access_token", "access_token", "t");
        // The same key is absent from another file, so each file name is a separate store.
        assertEquals("", prefs.getString2("client_access_token", "userPhone", ""));
        prefs.removeKey("local_shared_file", "userPhone");
        // After removeKey the caller's default comes back. clearAll then empties a whole file at
        // once.
        assertEquals("-", prefs.getString2("local_shared_file", "userPhone", "-"));
        prefs.clearAll("client_access_token");
        assertEquals("", prefs.getString2("client_access_token", "access_token", ""));
    }

    @Test
    public void theNoticeDatabaseKeepsTheFifteenNewestReadMarks() {
        NotificationDbManager db = NotificationDbManager.getInstance();
        // Sixteen read marks are saved one at a time. The store keeps fifteen and drops the
        // oldest, n1, so n2 comes first and n16 last.
        for (int i = 1; i <= 16; i++) {
            NotificationsDatabaseBean bean = new NotificationsDatabaseBean();
            bean.setMessageID("n" + i);
            bean.setIsRead(true);
            db.save(bean);
        }
        List<NotificationsDatabaseBean> kept = db.loadAll();
        assertEquals(15, kept.size());
        assertEquals("n2", kept.get(0).getMessageID());
        assertEquals("n16", kept.get(14).getMessageID());
        // n17 is never marked read and is added through saveAll. It lands at index 15, so after
        // saveAll the list holds sixteen entries.
        NotificationsDatabaseBean unsaved = new NotificationsDatabaseBean();
        unsaved.setMessageID("n17");
        db.saveAll(Collections.singletonList(unsaved));
        assertEquals("n17", db.loadAll().get(15).getMessageID());
    }

    @Test
    public void offlineTheUpdateCheckIsTriedThreeTimesMoreAfterAPause() {
        MoreAboutUs screen = Robolectric.buildActivity(MoreAboutUs.class).setup().get();
        // Null active network info makes the device look offline.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new AppUpdater(screen).startCheck();
        // One minute of main-looper time lets the delayed retries run. Each attempt shows a dialog
        // holding tv_content_net, and four dialogs means the first try plus three retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog.findViewById(R.id.tv_content_net) != null ? 1 : 0;
        }
        assertEquals(4, shown);
    }

    @Test
    public void aMessageDialogShowsOnTheCurrentScreenAndRunsItsActionOnConfirm() {
        // DialogHelper shows on the current screen, so an activity must be set up before it is
        // called.
        Robolectric.buildActivity(MainActivity.class).setup();
        boolean[] confirmed = {false};
        DialogHelper.showOneButtonFinishDialog("提示", v -> confirmed[0] = true);
        assertEquals("提示", dialogText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog root is five sixths of AppConfig.screenWidth in integer math; for example
        // 1080 * 5 / 6 = 900.
        assertEquals(AppConfig.screenWidth * 5 / 6,
                dialog.findViewById(R.id.ll_process_dialog_two_button_root).getLayoutParams().width);
        clickDialog(R.id.bt_process_dialog_confirm);
        assertTrue(confirmed[0]);
        // Confirm runs the given listener and also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
