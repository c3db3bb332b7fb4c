/*
 * Fills a list with four fixed contact rows, each showing an icon and a one-line label in the
 * my_money_out_item row layout. getView inflates a row only when the list offers no recycled view,
 * and caches the row's child views in an AboutUsHolder stored as the view tag. A switch on
 * position then sets the icon, the text, and the visibility of the arrow and separators. Because
 * rows are recycled, every case sets each visibility it relies on instead of trusting the layout
 * defaults.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.utils.FontManager;

import java.util.List;
import java.util.Map;

public class AboutUsAdapter2 extends BaseAdapter {
    LayoutInflater inflater;
    Context context;

    public AboutUsAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void refresh(List<Map<String, Object>> items2) {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is fixed at four to match cases 0 to 3 in getView. A higher count without a
        // new case would show a row with whatever icon and text its view last held.
        return 4;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself as the item, since these rows are built from fixed text and
        // hold no data objects.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AboutUsHolder holder;
        if (convertView == null) {
            // Inflating with a null parent leaves attachment to the list. A new holder is built
            // only in this branch, so the findViewById lookups run once per row view, not once per
            // bind.
            convertView = inflater.inflate(R.layout.my_money_out_item, null);
            holder = new AboutUsHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_my_money_account_balance);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.tv_my_money_account_balance);
            holder.valueText = (TextView) convertView
                    .findViewById(R.id.tv_my_money_account_balance_num);
            holder.hintIcon = (ImageView) convertView.findViewById(R.id.im_my_money_item_hint);
            holder.separatorLine = (TextView) convertView.findViewById(R.id.tv_my_money_separator_line);
            holder.arrowText = (TextView) convertView.findViewById(R.id.tv_my_money_account_balance_num_arrows);
            holder.separatorLine1 = (TextView) convertView.findViewById(R.id.tv_my_money_separator_line_1);
            holder.separatorLayout = (LinearLayout) convertView.findViewById(R.id.tv_my_money_out_item_separator);

            // The holder travels with the view as its tag, so the else branch can recover it when
            // the list hands this view back for another position.
            convertView.setTag(holder);
            // The font is applied once, when the view is created. The same TextView is reused
            // afterwards, so recycled rows keep that font.
            holder.applyTheme();
        } else {
            holder = (AboutUsHolder) convertView.getTag();
        }
        // Each case repeats the same visibility calls because a recycled view may come from a
        // different position. For example, the row at position 3 hides arrowText, so positions 0
        // to 2 must set it back to VISIBLE.
        switch (position) {
            case 0:
                holder.icon.setBackgroundResource(R.drawable.more_about_us_qq);
                holder.titleText.setText("客服QQ群：100000000");
                holder.separatorLayout.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.GONE);
                holder.arrowText.setVisibility(View.VISIBLE);
                holder.separatorLine1.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.icon.setBackgroundResource(R.drawable.more_about_us_service_mailbox);
                holder.titleText.setText("客服邮箱：service@company.example");
                holder.separatorLayout.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.GONE);
                holder.arrowText.setVisibility(View.VISIBLE);
                holder.separatorLine1.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.icon.setBackgroundResource(R.drawable.more_about_us_url);
                holder.titleText.setText("网站：www.company.example");
                holder.separatorLayout.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.GONE);
                holder.arrowText.setVisibility(View.VISIBLE);
                holder.separatorLine1.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.icon.setBackgroundResource(R.drawable.more_about_us_weixin);
                holder.titleText.setText("官方微信：company_official");
                holder.separatorLayout.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.GONE);
                // Position 3 is the only row without the arrow.
                holder.arrowText.setVisibility(View.GONE);
                holder.separatorLine1.setVisibility(View.VISIBLE);
                break;

        }

        return convertView;
    }

    /**
     * Caches the row's child views so getView can update them without looking them up again.
     */
    public final class AboutUsHolder {
        public ImageView icon;
        public TextView titleText;
        public TextView valueText;
        public ImageView hintIcon;
        public TextView separatorLine;
        public TextView arrowText;
        public TextView separatorLine1;
        public LinearLayout separatorLayout;

        public void applyTheme() {
            FontManager.getInstance().applyFont(titleText);
        }

    }
}
