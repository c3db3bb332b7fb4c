/*
 * Builds the fixed rows of an account menu list: four rows, or five when the extra flag adds an
 * invite row. Each row is inflated once and its views are cached in a ViewHolder. On every bind,
 * one of two switch methods fills the label, icon and separators, and stores an integer code as
 * the label's tag. getView then reads that tag back to decide whether to show an income summary,
 * which it fills from the user data held by the AppDataStore singleton. The rows are chosen by
 * position alone, not from any supplied list.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.MyMoneyUserDataBean;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class AccountMenuAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	/**
	 * Set once in the constructor; it fixes both the row count and which bind method fills each
	 * position.
	 */
	private boolean extraEnabled = false;
	
	public AccountMenuAdapter(Context context, Boolean extraEnabled) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.extraEnabled = extraEnabled;
	}
	
	List<Map<String, Object>> items;

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count must match the cases in the bind methods (0 to 4 with the flag, 0 to 3
		// without), so every shown position gets a tag before getView reads it.
		return extraEnabled ? 5 : 4;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than a data object.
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
			// Inflating with a null parent means the root's XML layout parameters are not applied.
			// The holder is stored as the view's tag so that a recycled view skips the lookups.
			convertView = inflater.inflate(R.layout.my_money_out_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_my_money_account_balance);
			holder.label = (TextView) convertView.findViewById(R.id.tv_my_money_account_balance);
			holder.amountText = (TextView) convertView.findViewById(R.id.tv_my_money_account_balance_num);
			holder.hintIcon = (ImageView) convertView.findViewById(R.id.im_my_money_item_hint);
			holder.separatorLine = (TextView) convertView.findViewById(R.id.tv_my_money_separator_line);
			holder.separator = (LinearLayout) convertView.findViewById(R.id.tv_my_money_out_item_separator);
			holder.indentY = (TextView) convertView.findViewById(R.id.tv_my_money_indent_y);
			holder.indentX = (TextView) convertView.findViewById(R.id.tv_my_money_indent_x);
			holder.indentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_my_money_indent_z);
			convertView.setTag(holder);
			// Font setup runs only here, once per newly inflated view, since recycled views keep
			// it.
			holder.adjustTextSize();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(extraEnabled){
			bindExtraItem(holder, position);
		}else{
			bindBaseItem(holder, position);
		}
		// The tag is the row code set just above: 0 red packets, 1 invite, 2 investments, 3 fund
		// records, 5 account center. Unboxing requires the bind step to have set it.
		int tag = (Integer)holder.label.getTag();
		// Only the investment row shows the summary block; it is made visible first and hidden
		// again if there is no income figure.
		if (tag == 2) {
			holder.indentLayout.setVisibility(View.VISIBLE);
			final MyMoneyUserDataBean userData = AppDataStore.getInstance().getUserData();
			DecimalFormat df2 = new DecimalFormat("#0.00");
			holder.indentX.setText("截止目前为止");
			if(StringUtils.isBlank(userData.incomeAmount)){
				holder.indentLayout.setVisibility(View.GONE);
			}else{
				// The income string must parse as a double or this throws. For example, "1234.5"
				// formats to "1234.50", which follows a four-character prefix in the text.
				String amount = df2.format(Double.parseDouble(userData.incomeAmount));
				String amountText = "您已赚取" + amount + "元收益";
				// The color span starts after the four-character prefix and ends after the amount;
				// for "1234.50" it covers characters 4 to 11, so only the number turns red.
				holder.indentY.setText(StringUtils.colorSpan(amountText, "您已赚取".length(), ("您已赚取" + amount).length(), Color.parseColor("#ff4544")));
			}
		}else if (tag != 4) {
			holder.indentLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Fills positions 0 to 3 when the extra flag is off. Each case sets every field it uses, so
	 * nothing from a recycled row carries over.
	 */
	private void bindBaseItem(final ViewHolder holder, int position){
		switch (position) {
		case 0:
			holder.label.setText("我的红包");
			holder.label.setTag(0);
			holder.icon.setBackgroundResource(R.drawable.my_red_packet);
			// In this layout the thick separator follows the first row, and the last row shows
			// neither separator.
			holder.separator.setVisibility(View.VISIBLE);
			holder.separatorLine.setVisibility(View.GONE);
			break;
		case 1:
			holder.label.setTag(2);
			holder.icon.setBackgroundResource(R.drawable.invest_asset);
			holder.label.setText("我的投资");
			holder.separator.setVisibility(View.GONE);
			holder.separatorLine.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.label.setTag(3);
			holder.icon.setBackgroundResource(R.drawable.fund_record);
			holder.label.setText("资金记录");
			holder.separator.setVisibility(View.GONE);
			holder.separatorLine.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.label.setTag(5);
			holder.icon.setBackgroundResource(R.drawable.my_money_account_center);
			holder.label.setText("账户中心");
			holder.separator.setVisibility(View.GONE);
			holder.separatorLine.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Same as the base layout with an invite row inserted at position 1, so the later rows shift
	 * down by one while keeping their tag codes.
	 */
	private void bindExtraItem(final ViewHolder holder, int position){
		switch (position) {
		case 0:
			holder.label.setText("我的红包");
			holder.label.setTag(0);
			holder.icon.setBackgroundResource(R.drawable.my_red_packet);
			holder.separator.setVisibility(View.GONE);
			holder.separatorLine.setVisibility(View.VISIBLE);
			break;
		case 1:
			// 邀请好友
			holder.label.setTag(1);
			holder.icon.setBackgroundResource(R.drawable.invite_friend);
			holder.label.setText("邀请朋友得返利");
			// Here the thick separator moves below the invite row, and the red packet row shows
			// the thin line instead.
			holder.separator.setVisibility(View.VISIBLE);
			holder.separatorLine.setVisibility(View.GONE);
			break;
		case 2:
			holder.label.setTag(2);
			holder.icon.setBackgroundResource(R.drawable.invest_asset);
			holder.label.setText("我的投资");
			holder.separator.setVisibility(View.GONE);
			holder.separatorLine.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.label.setTag(3);
			holder.icon.setBackgroundResource(R.drawable.fund_record);
			holder.label.setText("资金记录");
			holder.separator.setVisibility(View.GONE);
			holder.separatorLine.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.label.setTag(5);
			holder.icon.setBackgroundResource(R.drawable.my_money_account_center);
			holder.label.setText("账户中心");
			holder.separator.setVisibility(View.GONE);
			holder.separatorLine.setVisibility(View.GONE);
			break;

		}
	}
	
	public final class ViewHolder {
		public ImageView icon;
		public TextView label;
		public TextView amountText;
		public ImageView hintIcon;
		public LinearLayout separator;
		public TextView separatorLine;
		public RelativeLayout indentLayout;
		public TextView indentX;
		public TextView indentY;
		public LinearLayout extraSeparator;
		/**
		 * Passes only indentY to FontManager; getView calls this once, when the view is inflated.
		 */
		public void adjustTextSize() {
			FontManager.getInstance().applyFont(indentY);
		}
	}

}
