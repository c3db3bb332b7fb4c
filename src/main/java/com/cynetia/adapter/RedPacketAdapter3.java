/*
 * Renders used red packets as list items. Every row is painted in the grey used style and labelled
 * as used, then filled with the row's name, amount, type label, amount and period limits and a
 * product-scope label chosen from two flags. A rate coupon (type 3) shows its amount as a
 * percentage with a resized "%" sign; any other type shows a yen-prefixed amount with a resized
 * currency sign. Child views are looked up once into a RedPacketViewHolder kept in the view's tag,
 * and its font setup runs only when a view is first created. setRedPackets swaps the list and
 * triggers a redraw.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.MyMoneyRedPacketListBean;
import com.cynetia.constant.ErrorCodeMap;
import com.cynetia.utils.FontManager;

import java.util.List;
import java.util.Locale;

/**
 * 已使用红包的列表的适配器
 */
public class RedPacketAdapter3 extends BaseAdapter {
    /**
     * Held by reference. getCount and getView index it directly, so it must be non-null and
     * positions must stay within its size.
     */
    List<MyMoneyRedPacketListBean.RowsBean> redPackets;
    Context context;
    LayoutInflater inflater;

    @Override
    public int getCount() {
        return redPackets.size();
    }

    public RedPacketAdapter3(Context context, List<MyMoneyRedPacketListBean.RowsBean> redPackets) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.redPackets = redPackets;
    }

    public void setRedPackets(List<MyMoneyRedPacketListBean.RowsBean> redPackets) {
        this.redPackets = redPackets;
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RedPacketViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.my_money_red_packet_item, null);
            holder = new RedPacketViewHolder();
            // 红包金额   比如 ：  1.38%    300
            holder.amount = (TextView) view.findViewById(R.id.tv_amount_my_money_red_packet);
            // 有效期
            holder.validity = (TextView) view.findViewById(R.id.tv_validity_my_money_red_packet);
            // 红包类型
            holder.separator = (TextView) view.findViewById(R.id.tv_separator_my_money_red_packet);
            // 名称
            holder.name = (TextView) view.findViewById(R.id.tv_name_my_money_red_packet);
            // 金额限制
            holder.amountLimit = (TextView) view.findViewById(R.id.tv_user_deadline_money);
            // 投资期限限制
            holder.period = (TextView) view.findViewById(R.id.tv_user_deadline_time);
            // 背景
            holder.background = (RelativeLayout) view.findViewById(R.id.rl_my_red_packet_bg);

            // 标对应产品
            holder.financeTip = (TextView) view.findViewById(R.id.tv_user_deadline_money3);
            view.setTag(holder);
            // The font is applied only to newly created views; recycled views keep it, which is
            // why the else branch does not repeat this call.
            holder.fitTexts();
        } else {
            holder = (RedPacketViewHolder) view.getTag();
        }
        // Runs on every bind and before any text is set, so new and recycled views end up with the
        // same grey colours and used background.
        applyUsedColors(holder);
        holder.name.setText(redPackets.get(position).getPromotion().getName());
        holder.validity.setText("有效期：已使用");
        if (redPackets.get(position).getType() == 3) {//加息券
            // A rate coupon's amount is a fraction. It is multiplied by 100 and shown with two
            // decimals. For example, "0.5" gives 50.0, shown as "+50.00%".
            String str = "+" + String.format(Locale.US, "%.2f", Float.parseFloat(redPackets.get(position).getAmount()) * 100) + "%";
            SpannableString sp = new SpannableString(str);
            // The span covers only the last character, the "%", drawn at 17 density-independent
            // pixels. For "+50.00%" that is index 6 to 7.
            sp.setSpan(new AbsoluteSizeSpan(17, true), sp.length() - 1, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.amount.setText(sp);
        } else {
            // Other types show the raw amount string after a yen sign with no rounding, so "300"
            // becomes "¥300".
            String str = "\u00A5" + redPackets.get(position).getAmount();
            SpannableString sp = new SpannableString(str);
            // Here the span covers index 0 to 1, the yen sign, sizing it to 17 dip while the
            // digits keep the view's own text size.
            sp.setSpan(new AbsoluteSizeSpan(17, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.amount.setText(sp);
        }
        // Type 2 states the period limit as a maximum (that many days or fewer). Every other type,
        // type 3 included, states it as a minimum.
        if (redPackets.get(position).getType() == 2) {
            holder.period.setText("投资期限" + redPackets.get(position).getPeriodLimit() + "天及以下");
        } else {
            holder.period.setText("投资期限" + redPackets.get(position).getPeriodLimit() + "天及以上");
        }
        // The type number is turned into a string key for the lookup, so type 3 looks up "3".
        holder.separator.setText(ErrorCodeMap.typeNames.get("" + redPackets.get(position).getType()));
        holder.amountLimit.setText("投资金额满" + redPackets.get(position).getAmountLimit() + "元以上");

        // The carUse and financeUse flags pick one of four scope labels. Car only and both each
        // get their own product label, and finance only gets the label for the selected
        // recommended products. Neither clears the text, so a recycled view drops the label of the
        // row it showed before.
        if (redPackets.get(position).carUse && !redPackets.get(position).financeUse) {// 车贷专享标
            holder.financeTip.setText("适用于月月生金理财产品");
        } else if (redPackets.get(position).carUse && redPackets.get(position).financeUse) {// 通用标
            holder.financeTip.setText("适用任意理财产品");
        } else if (!redPackets.get(position).carUse && redPackets.get(position).financeUse) {
            holder.financeTip.setText("适用于精选推荐理财产品");
        } else {
            holder.financeTip.setText("");
        }

        return view;
    }

    // 已使用
    private void applyUsedColors(RedPacketViewHolder holder) {
        // Every text view gets the same gray14 colour, and the background switches to the used
        // drawable, whatever the row's type.
        holder.amount.setTextColor(context.getResources().getColor(R.color.gray14));
        holder.validity.setTextColor(context.getResources().getColor(R.color.gray14));
        holder.name.setTextColor(context.getResources().getColor(R.color.gray14));
        holder.period.setTextColor(context.getResources().getColor(R.color.gray14));
        holder.amountLimit.setTextColor(context.getResources().getColor(R.color.gray14));
        holder.separator.setTextColor(context.getResources().getColor(R.color.gray14));
        holder.background.setBackgroundResource(R.drawable.red_packet_background_used);
        holder.financeTip.setTextColor(context.getResources().getColor(R.color.gray14));
    }

    public final class RedPacketViewHolder {
        public TextView amount;
        public TextView validity;
        public TextView name;
        public TextView period;
        public TextView amountLimit;
        public TextView separator;
        public RelativeLayout background;
        /*适用产品红包*/
        public TextView financeTip;

        /**
         * Only amount, validity, period and amountLimit get the managed font; name, separator and
         * financeTip keep the layout's own font.
         */
        public void fitTexts() {
            FontManager.getInstance().applyFont(amount, validity, period, amountLimit);
        }
    }
}
