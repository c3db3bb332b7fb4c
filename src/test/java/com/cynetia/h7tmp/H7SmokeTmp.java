package com.cynetia.h7tmp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetia.AppTestBase;
import com.cynetia.MainActivity;
import com.cynetia.R;
import com.cynetia.activity.*;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class H7SmokeTmp extends AppTestBase {
    @Before
    public void login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.BASE_URL + "/oauth/token").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write("username=13800138000&password=123456&grant_type=password".getBytes()); }
        String body = new Scanner(c.getInputStream()).useDelimiter("\\A").next();
        String t = body.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        UserInfo.getInstance().setAccess_token(t);
        BaseAplication.getInstance().setLoggedIn(true);
        BaseAplication.getInstance().setFinishing(true);
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void tab() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.rb_my_money_button).performClick();
        boolean ok = waitFor(() -> m.findViewById(R.id.tv_my_money_account_asset) != null && text(m, R.id.tv_my_money_account_asset).length() > 0);
        System.out.println("H7 tab asset=" + ok + " " + (ok ? text(m, R.id.tv_my_money_account_asset) + " bal=" + text(m, R.id.tv_my_money_fund_manage_account_balance) + " rn=" + text(m, R.id.tv_ensure_realname) : ""));
        waitFor(() -> false);
        m.findViewById(R.id.bt_my_money_recharge).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("H7 recharge dialog=" + d);
        ((TextView) d.findViewById(R.id.et_input_dialog)).setText("500");
        d.findViewById(R.id.bt_process_dialog_confirm1).performClick();
        waitFor(() -> false);
        m.findViewById(R.id.rl_my_wealth_item_asset).performClick();
        Activity a = next(m);
        System.out.println("H7 asset " + a + " all=" + text(a, R.id.tv_asset_statistics_all_money) + " usual=" + text(a, R.id.tv_usually_money));
    }

    @Test
    public void screens() {
        Class<?>[] cs = {MyMoneyDealRecordActivity.class, MyMoneyReturnedQueryActivity1.class, MyMoneyRedPacket.class,
                MyMoneyInviteFriendActivity.class, MyMoneyInviteBackQueryActivity.class, AccountIntroActivity.class,
                MyRedPacketRulesActivity.class, MyMoneyReturnedQueryActivity.class, MyMoneyInviteFriendActivity1.class, MyMoneyIndentActivity.class};
        for (Class<?> c : cs) {
            try {
                Activity a = Robolectric.buildActivity((Class<Activity>) c, new Intent()).setup().get();
                waitFor(() -> false);
                System.out.println("H7 OK " + c.getSimpleName() + " lists=" + lists(a.getWindow().getDecorView()));
            } catch (Throwable e) {
                System.out.println("H7 FAIL " + c.getSimpleName() + " " + e);
                e.printStackTrace(System.out);
            }
        }
        String[][] ex = {{"id", "O1"}};
    }

    static String lists(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof ListView && v.isShown()) b.append(v.getClass().getSimpleName()).append(":").append(((ListView) v).getCount()).append(' ');
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(lists(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
