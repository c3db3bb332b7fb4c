/*
 * Builds a nine-row menu: notices, push toggle, hotline, feedback, help, about us, friend sharing,
 * version, and sign-out. getView reuses row views through a MoreMenuHolder kept as the view tag. A
 * switch on position sets each row's icon, text and index tag, plus the visibility of its
 * separators, arrow, value text, switch and hint dot. Some rows read shared state at bind time:
 * the unread-notice flag and latest version in AppConfig, the login state from BaseAplication, and
 * the push preference. bindSlideSwitch reads and writes that preference and installs a listener
 * that stores changes and shows a toast.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.SlideSwitch;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class MoreMenuAdapter extends BaseAdapter {

    List<Map<String, Object>> items;
    LayoutInflater inflater;
    Context context;

    public MoreMenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Stores the list and asks the list view to redraw its visible rows. That redraw also re-reads
     * the login, notice and version state during getView.
     */
    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Fixed at nine to match cases 0 to 8. Row 8 stays counted when logged out; it is hidden
        // by collapsing its body, not by lowering the count.
        return 9;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, because rows are identified by index rather than by a data
        // object.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreMenuHolder holder;
        if (convertView == null) {
            // Uses the same row layout as the about-us list, including extra parts such as the
            // slide switch and right-hand text. A holder is built only when no recycled view is
            // offered.
            convertView = inflater.inflate(R.layout.my_money_out_item, null);
            holder = new MoreMenuHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_my_money_account_balance);
            holder.hintIcon = (ImageView) convertView.findViewById(R.id.im_my_money_item_hint);

            holder.titleText = (TextView) convertView
                    .findViewById(R.id.tv_my_money_account_balance);
            holder.rightText = (TextView) convertView
                    .findViewById(R.id.tv_my_more_balance);
            holder.arrowText = (TextView) convertView.findViewById(R.id.tv_my_money_account_balance_num_arrows);
            holder.valueText = (TextView) convertView
                    .findViewById(R.id.tv_my_money_account_balance_num);
            holder.slideSwitch = (SlideSwitch) convertView
                    .findViewById(R.id.item_slide_switch);
            holder.separatorLine = (TextView) convertView.findViewById(R.id.tv_my_money_separator_line);
            holder.separatorLine1 = (TextView) convertView.findViewById(R.id.tv_my_money_separator_line_1);
            holder.separatorLayout = (LinearLayout) convertView.findViewById(R.id.tv_my_money_out_item_separator);
            holder.slideLayout = (LinearLayout) convertView.findViewById(R.id.ll_money_item_slide_switch);
            holder.numLayout = (RelativeLayout) convertView.findViewById(R.id.rl_my_money_account_balance_num);
            holder.bodyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_my_money_out_item_body);

            convertView.setTag(holder);
            // Only valueText gets the custom font, applied once when the view is created.
            holder.applyTheme();
        } else {
            holder = (MoreMenuHolder) convertView.getTag();
        }

        // Any recycled view may arrive at any position, so each case resets the parts that another
        // case changes. Cases 0 to 7 set bodyLayout VISIBLE because row 8 may have hidden it on a
        // view that is now being reused.
        switch (position) {
            case 0:
                holder.bodyLayout.setVisibility(View.VISIBLE);
                // Each row stores its own index as the titleText tag on every bind, so the tag
                // matches the current position even on a recycled view.
                holder.titleText.setTag(0);
                holder.icon.setBackgroundResource(R.drawable.more_message_center1);
                holder.titleText.setText("平台公告");
                holder.separatorLayout.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.VISIBLE);
                holder.separatorLine1.setVisibility(View.GONE);
                holder.slideLayout.setVisibility(View.GONE);
                holder.arrowText.setVisibility(View.VISIBLE);
                holder.valueText.setVisibility(View.GONE);

                // The red dot follows AppConfig.hasUnreadNotices as read at this bind.
                if (AppConfig.hasUnreadNotices) {
                    holder.numLayout.setVisibility(View.VISIBLE);
                    holder.hintIcon.setVisibility(View.VISIBLE);
                    holder.hintIcon.setBackgroundResource(R.drawable.red_point);
                } else {
                    holder.numLayout.setVisibility(View.GONE);
                    holder.hintIcon.setVisibility(View.GONE);
                }
                break;
            case 1:
                holder.bodyLayout.setVisibility(View.VISIBLE);
                holder.titleText.setTag(1);
                holder.rightText.setVisibility(View.GONE);
                holder.icon.setBackgroundResource(R.drawable.more_action_center);
                holder.titleText.setText("消息推送");
                // Row 1 is followed by the full separator block instead of a thin line, and it
                // shows the push toggle inside slideLayout.
                holder.separatorLayout.setVisibility(View.VISIBLE);
                holder.separatorLine.setVisibility(View.GONE);
                holder.separatorLine1.setVisibility(View.GONE);
                holder.hintIcon.setVisibility(View.GONE);
                holder.slideLayout.setVisibility(View.VISIBLE);
                holder.numLayout.setVisibility(View.VISIBLE);
                holder.arrowText.setVisibility(View.VISIBLE);
                holder.valueText.setVisibility(View.GONE);
                // Reads and normalises the stored push setting, and installs a change listener,
                // each time row 1 is bound, including on recycled views.
                bindSlideSwitch(holder.slideSwitch);
                break;
            case 2:
                holder.bodyLayout.setVisibility(View.VISIBLE);
                holder.titleText.setTag(2);
                holder.rightText.setVisibility(View.GONE);
                holder.icon.setBackgroundResource(R.drawable.more_telephone_service);
                holder.titleText.setText("客服热线");
                holder.separatorLayout.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.VISIBLE);
                holder.separatorLine1.setVisibility(View.GONE);
                holder.hintIcon.setVisibility(View.GONE);
                holder.slideLayout.setVisibility(View.GONE);
                holder.numLayout.setVisibility(View.VISIBLE);
                holder.valueText.setVisibility(View.GONE);
                holder.valueText.setText("400-000-0000");
                holder.arrowText.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.bodyLayout.setVisibility(View.VISIBLE);
                holder.titleText.setTag(3);
                holder.rightText.setVisibility(View.GONE);
                holder.icon.setBackgroundResource(R.drawable.more_feedback);
                holder.titleText.setText("意见反馈");
                holder.separatorLayout.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.VISIBLE);
                holder.separatorLine1.setVisibility(View.GONE);
                holder.hintIcon.setVisibility(View.GONE);
                holder.slideLayout.setVisibility(View.GONE);
                holder.numLayout.setVisibility(View.GONE);
                holder.arrowText.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.bodyLayout.setVisibility(View.VISIBLE);
                holder.titleText.setTag(4);
                holder.rightText.setVisibility(View.GONE);
                holder.icon.setBackgroundResource(R.drawable.more_help_center1);
                holder.titleText.setText("帮助中心");
                holder.hintIcon.setVisibility(View.GONE);
                holder.separatorLayout.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.VISIBLE);
                holder.separatorLine1.setVisibility(View.GONE);
                holder.slideLayout.setVisibility(View.GONE);
                holder.numLayout.setVisibility(View.GONE);
                holder.arrowText.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.bodyLayout.setVisibility(View.VISIBLE);
                holder.titleText.setTag(5);
                holder.rightText.setVisibility(View.GONE);
                holder.valueText.setVisibility(View.GONE);
                holder.icon.setBackgroundResource(R.drawable.more_about_us1);
                holder.titleText.setText("关于我们");
                holder.hintIcon.setVisibility(View.GONE);
                holder.separatorLayout.setVisibility(View.VISIBLE);
                holder.separatorLine.setVisibility(View.GONE);
                holder.separatorLine1.setVisibility(View.GONE);
                holder.slideLayout.setVisibility(View.GONE);
                holder.numLayout.setVisibility(View.VISIBLE);
                holder.arrowText.setVisibility(View.VISIBLE);
                break;
            case 6:
                holder.bodyLayout.setVisibility(View.VISIBLE);
                holder.titleText.setTag(6);
                holder.rightText.setVisibility(View.GONE);
                holder.icon.setBackgroundResource(R.drawable.more_send_friend);
                holder.titleText.setText("好友分享");
                holder.hintIcon.setVisibility(View.GONE);
                holder.separatorLayout.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.VISIBLE);
                holder.separatorLine1.setVisibility(View.GONE);
                holder.slideLayout.setVisibility(View.GONE);
                holder.numLayout.setVisibility(View.GONE);
                holder.arrowText.setVisibility(View.VISIBLE);
                break;
            case 7:
                holder.bodyLayout.setVisibility(View.VISIBLE);
                holder.titleText.setTag(7);
                holder.rightText.setVisibility(View.GONE);
                holder.icon.setBackgroundResource(R.drawable.more_version);
                holder.hintIcon.setVisibility(View.GONE);
                holder.titleText.setText("版本更新");
                holder.separatorLayout.setVisibility(View.VISIBLE);
                holder.separatorLine.setVisibility(View.GONE);
                holder.separatorLine1.setVisibility(View.GONE);
                holder.slideLayout.setVisibility(View.GONE);
                holder.numLayout.setVisibility(View.VISIBLE);
                // The label is recomputed on each bind from AppConfig.adAppVer and the installed
                // version, so it reflects whatever values are current when the row is drawn.
                showVersionText(holder.valueText);
                holder.valueText.setVisibility(View.VISIBLE);
                // The version row shows its value text in place of an arrow.
                holder.arrowText.setVisibility(View.GONE);

                // The separators depend on login and override the ones set just above. When logged
                // in, the sign-out row follows, so the separator block divides the two rows. When
                // logged out, row 8 collapses and this row is last, so only separatorLine1 closes
                // it.
                if (BaseAplication.getInstance().isLoggedIn()) {
                    holder.separatorLayout.setVisibility(View.VISIBLE);
                    holder.separatorLine.setVisibility(View.GONE);
                    holder.separatorLine1.setVisibility(View.GONE);
                } else {
                    holder.separatorLayout.setVisibility(View.GONE);
                    holder.separatorLine.setVisibility(View.GONE);
                    holder.separatorLine1.setVisibility(View.VISIBLE);
                }
                break;
            case 8:
                // Logged out, only bodyLayout is hidden and the other parts are left as they were.
                // The icon and title text are cleared here; rightText alone carries the label.
                if (BaseAplication.getInstance().isLoggedIn()) {
                    holder.bodyLayout.setVisibility(View.VISIBLE);
                    holder.titleText.setTag(8);
                    holder.titleText.setText("");
                    // A zero resource id clears the icon background, so a recycled view does not
                    // show another row's icon here.
                    holder.icon.setBackgroundResource(0);
                    holder.hintIcon.setVisibility(View.GONE);
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightText.setText("退出登录");
                    holder.separatorLayout.setVisibility(View.GONE);
                    holder.separatorLine.setVisibility(View.GONE);
                    holder.separatorLine1.setVisibility(View.VISIBLE);
                    holder.slideLayout.setVisibility(View.GONE);
                    holder.numLayout.setVisibility(View.GONE);
                    holder.arrowText.setVisibility(View.GONE);
                } else {
                    holder.bodyLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * 版本
     *
     * @param versionText
     */
    private void showVersionText(TextView versionText) {
        // "最新版本" appears only when adAppVer is non-empty by isEmpty2 and equals the installed
        // version. An unknown latest version falls back to showing the current version.
        if (!StringUtils.isEmpty2(AppConfig.adAppVer) && AppConfig.adAppVer.equals(UserInfo.getInstance().getAppVersion())) {
            // The comparison is exact String.equals. Versions that differ only in letter case or
            // spacing count as different and produce the current-version text.
            versionText.setText("最新版本");
        } else {
            versionText.setText("当前版本：" + UserInfo.getInstance().getAppVersion());
        }
    }

    /**
     * 绑定滑动开关
     */
    private void bindSlideSwitch(SlideSwitch slideSwitch) {
        // Declared final so the anonymous listener below can still use it after this method
        // returns.
        final PreferencesHelper prefs = PreferencesHelper.getInstance();
        // 消息推送
        String slide = prefs.getString2("local_shared_file", "slideSwitch",
                "true");
        // Whatever is read, the branches below set the switch and write back a normalised value. A
        // value that isEmpty2 treats as empty becomes "true" and on; "true" stays on. Any other
        // text, for example "yes", turns the switch off and is rewritten as "false".
        if (StringUtils.isEmpty2(slide)) {
            prefs.putString("local_shared_file", "slideSwitch", "true");
            slideSwitch.setState(true);
        } else {
            if ("true".equals(slide)) {
                slideSwitch.setState(true);
                prefs.putString("local_shared_file", "slideSwitch", "true");
            } else {
                slideSwitch.setState(false);
                prefs.putString("local_shared_file", "slideSwitch", "false");
            }
        }
        // A new listener object is created and set each time row 1 is bound.
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onOpen() {
                // SlideSwitch.switchOpen is a static flag shared by every SlideSwitch. Because it
                // is checked first, an open callback while the flag is already true writes nothing
                // and shows no toast.
                if (!SlideSwitch.switchOpen) {
                    prefs.putString("local_shared_file", "slideSwitch",
                            "true");
                    // The flag is set after the store, so the next onClose sees the switch as open
                    // and acts.
                    SlideSwitch.switchOpen = true;
                    // 开启
                    Toast.makeText(context, "消息推送已开启", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onClose() {
                // Mirrors onOpen: it acts only when the shared flag says open, then stores
                // "false", shows the closed toast and clears the flag.
                if (SlideSwitch.switchOpen) {
                    prefs.putString("local_shared_file", "slideSwitch",
                            "false");
                    // 关闭
                    Toast.makeText(context, "消息推送已关闭", Toast.LENGTH_SHORT).show();
                    SlideSwitch.switchOpen = false;
                }

            }
        });
    }

    /**
     * Caches every child of the row layout that the switch in getView touches, so later binds only
     * change properties.
     */
    public final class MoreMenuHolder {
        public TextView titleText;
        public TextView valueText;
        public TextView rightText;
        public TextView arrowText;
        public ImageView icon;
        public ImageView hintIcon; // 新消息提示
        public SlideSwitch slideSwitch; // 左右滑动按钮
        public LinearLayout separatorLayout; // 分隔条
        public TextView separatorLine;
        public TextView separatorLine1;
        public LinearLayout slideLayout;
        public RelativeLayout numLayout;
        public RelativeLayout bodyLayout;

        public void applyTheme() {

            FontManager.getInstance().applyFont(valueText);
        }
    }

}
