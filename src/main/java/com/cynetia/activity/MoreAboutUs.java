/*
 * Shows an about-us screen with a back arrow, a message shortcut that opens MoreMessageNotice, and
 * a list of contact rows. The first three rows copy a fixed contact string to the clipboard, offer
 * to compose an email, or offer to open the website. setupViews must build the adapter before
 * initList attaches it, and the ripple on the message option is reapplied on every resume.
 */
package com.cynetia.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.adapter.AboutUsAdapter2;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.widgit.ListViewForScrollView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关于我们
 */
public class MoreAboutUs extends SwipeBackActivity {
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    @ViewInject(R.id.lv_more_about_list)
    private ListViewForScrollView aboutList;

    AboutUsAdapter2 listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_about_us);
        x.view().inject(this);
        // Order matters here: initList hands listAdapter to the list, and the adapter exists only
        // once setupViews has run.
        setupViews();
        initList();
        addClick();
    }

    private void addClick() {
        leftOption.setOnClickListener(clickListener);
        rightOption.setOnClickListener(clickListener);
    }

    private void initList() {
        aboutList.setAdapter(listAdapter);
        aboutList.setOnItemClickListener(itemClickListener);
        centerTitle.setText("关于我们");
    }

    private void setupViews() {
        listAdapter = new AboutUsAdapter2(this);
        leftOption.setBackgroundResource(R.drawable.left_arrows);
        adjustTitleHeight(titleLayout);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (StringUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_home_page_right_option://消息
                    Intent intent = new Intent();
                    intent.setClass(MoreAboutUs.this, MoreMessageNotice.class);
                    startActivity(intent);
                    break;
                case R.id.tv_home_page_left_option://返回
                    finish();
                    break;
            }
        }
    };

    /**
     * Rows are matched by position, so reordering AboutUsAdapter2's rows changes which action each
     * tap runs; positions above 2 do nothing.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:// qq复制
                    ClipboardManager clipboard = (ClipboardManager) getApplication().getSystemService(CLIPBOARD_SERVICE);
                    // Copies a fixed string, then confirms the copy with a one-button dialog.
                    clipboard.setText("123456789");
                    DialogHelper.showOneButtonFinishDialog("已复制到剪切板", null);
                    break;
                case 1:// email
                    // The mail composer opens only after the user confirms in the two-button
                    // dialog. ACTION_SENDTO with a mailto URI is handled by email apps.
                    DialogHelper.showTwoButtonDialog(MoreAboutUs.this, "是否发送邮件给示例公司客服邮箱？", new
                            View
                            .OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:service@demo.example"));
                            startActivity(intent);
                        }
                    }, null);
                    break;
                case 2:// 官网
                    DialogHelper.showTwoButtonDialog(MoreAboutUs.this, "是否进入示例公司官网？", new View
                            .OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse
                                    ("http://www" +
                                            ".demo.example"));
                            // Tries the stock browser component first. If that component does not
                            // resolve on this device, clearing it turns the intent back into an
                            // implicit VIEW that any browser can handle.
                            intent.setClassName("com.android.browser", "com.android.browser" +
                                    ".BrowserActivity");
                            if (intent.resolveActivity(getPackageManager()) == null) {
                                intent.setComponent(null);
                            }
                            startActivity(intent);
                        }
                    }, null);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the ripple background to the message option each time the screen returns to the
        // foreground.
        StringUtils.setRippleBackground(rightOption);
    }
}
