/*
 * Shows a list of red packets, one row per MyMoneyRedPacketListBean.RowsBean entry, all in a gray
 * expired style. getView fills each row from its bean. The amount is shown as a percentage or a
 * yen value depending on type. Each row also shows a period condition, a type label looked up in
 * ErrorCodeMap.typeNames, a minimum investment amount and which products the packet applies to.
 * setRows swaps the list and redraws.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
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

public class RedPacketAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	List<MyMoneyRedPacketListBean.RowsBean> rows;

	public RedPacketAdapter(Context context, List<MyMoneyRedPacketListBean.RowsBean> rows) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.rows = rows;
	}

	public void setRows(List<MyMoneyRedPacketListBean.RowsBean> rows) {
		this.rows = rows;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_money_red_packet_item, null);
			holder = new ViewHolder();
			holder.amount = (TextView) convertView.findViewById(R.id.tv_amount_my_money_red_packet);
			holder.validity = (TextView) convertView.findViewById(R.id.tv_validity_my_money_red_packet);
			holder.typeLabel = (TextView) convertView.findViewById(R.id.tv_separator_my_money_red_packet);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name_my_money_red_packet);
			holder.amountLimitText = (TextView) convertView.findViewById(R.id.tv_user_deadline_money);
			holder.periodText = (TextView) convertView.findViewById(R.id.tv_user_deadline_time);
			holder.background = (RelativeLayout) convertView.findViewById(R.id.rl_my_red_packet_bg);
			holder.usageText = (TextView) convertView.findViewById(R.id.tv_user_deadline_money3);
			convertView.setTag(holder);
			holder.adjustTextSize();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// every item in this list is shown in the expired style
		holder.amount.setTextColor(context.getResources().getColor(R.color.gray14));
		// Colors and the background are set on every bind, not only on inflation, so a recycled
		// view cannot keep other styling.
		holder.validity.setTextColor(context.getResources().getColor(R.color.gray14));
		holder.name.setTextColor(context.getResources().getColor(R.color.gray14));
		holder.periodText.setTextColor(context.getResources().getColor(R.color.gray14));
		holder.amountLimitText.setTextColor(context.getResources().getColor(R.color.gray14));
		holder.typeLabel.setTextColor(context.getResources().getColor(R.color.gray14));
		holder.background.setBackgroundResource(R.drawable.red_packet_background_expird);
		holder.usageText.setTextColor(context.getResources().getColor(R.color.gray14));
		
		// getPromotion must return non-null for each row.
		holder.name.setText(rows.get(position).getPromotion().getName());
		// The validity text is fixed, to match the expired style.
		holder.validity.setText("有效期：已过期");
		
		if(rows.get(position).getType() == 3){
			// A type 3 amount is a fraction shown as a percentage with two decimals, and it must
			// parse as a float. For example, "0.5" becomes 50.0, shown as "+50.00%". The size span
			// covers only the final "%".
			String text = "+" + String.format(Locale.US, "%.2f", Float.parseFloat(rows.get(position).getAmount()) * 100) + "%";
			SpannableString amount = new SpannableString(text);
			// The true flag makes 17 a size in density-independent pixels, so the percent sign
			// keeps the same size across screen densities.
			amount.setSpan(new AbsoluteSizeSpan(17, true), amount.length() - 1, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.amount.setText(amount);
		}else{
			// Any type other than 3 shows the raw amount string, unformatted, after the yen sign.
			// The span enlarges only the sign at index 0.
			String text = "¥" + rows.get(position).getAmount();
			SpannableString amount = new SpannableString(text);
			amount.setSpan(new AbsoluteSizeSpan(17, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.amount.setText(amount);
		}
		
		
		// Type 2 states the period as an upper limit; every other type states it as a lower limit.
		if(rows.get(position).getType() == 2){
			holder.periodText.setText("投资期限" + rows.get(position).getPeriodLimit() + "天及以下");
		}else{
			holder.periodText.setText("投资期限" + rows.get(position).getPeriodLimit() + "天及以上");
		}
		// The type is turned into a string key for the lookup; a type with no entry gets null from
		// the map.
		holder.typeLabel.setText(ErrorCodeMap.typeNames.get(rows.get(position).getType() + ""));
		holder.amountLimitText.setText("投资金额满" + rows.get(position).getAmountLimit() + "元以上");
		
		// Only carUse set picks the first product text, and only financeUse set picks the second.
		// Both set, or neither, falls through to the text for any product.
		if(rows.get(position).carUse && !rows.get(position).financeUse){
			holder.usageText.setText("适用于月月生金理财产品");
		}else if(!rows.get(position).carUse && rows.get(position).financeUse){
			holder.usageText.setText("适用于精选推荐理财产品");
		}else{
			holder.usageText.setText("适用任意理财产品");
		}
		
		return convertView;
	}

	public final class ViewHolder {
		public TextView amount;		//红包金额
		public TextView validity;	//红包状态
		public TextView name;
		public TextView periodText;
		public TextView amountLimitText;
		public TextView typeLabel;
		public RelativeLayout background;   //背景
		public TextView usageText;
		/**
		 * Fonts are set once per inflated view, on four of the eight views.
		 */
		public void adjustTextSize() {
			FontManager.getInstance().applyFont(amount, validity, amountLimitText, periodText);
		}
	}
}
