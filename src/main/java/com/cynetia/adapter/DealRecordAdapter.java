/*
 * Lists account transaction records, showing each row's type, a trimmed time and a signed,
 * two-decimal amount with a matching badge and text color. Rows are inflated once and their views
 * cached in a holder tag, and updateRows swaps the backing list and triggers a rebind. Every bind
 * reads the row fields type, time and inCome directly, so time and inCome must be non-null.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.MyMoneyDealRecordBean;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NumberFormatUtils;

import java.util.List;

public class DealRecordAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<MyMoneyDealRecordBean.Rows> rows;

	public DealRecordAdapter(Context context, List<MyMoneyDealRecordBean.Rows> rows) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.rows = rows;
	}

	public void updateRows(List<MyMoneyDealRecordBean.Rows> rows) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		DealRecordHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_money_deal_record_item,
					null);
			holder = new DealRecordHolder();
			holder.type = (TextView) convertView
					.findViewById(R.id.tv_product_record_phone);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_product_record_date);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_product_invest_record_money);
			holder.sign = (TextView) convertView
					.findViewById(R.id.tv_my_money_deal_sign);
			convertView.setTag(holder);
			holder.applyFont();
		} else {
			holder = (DealRecordHolder) convertView.getTag();
		}
		holder.type.setText(rows.get(position).type);
		// An empty time clears the date view.
		if (!rows.get(position).time.isEmpty()) {
			// Dashes become dots and the last three characters are dropped, so a non-empty time
			// needs at least three characters; a 19-character value keeps its first 16.
			int l = rows.get(position).time.replace("-", ".").length();
			holder.date.setText(rows.get(position).time.replace("-", ".")
					.substring(0, l - 3));
		} else {
			holder.date.setText("");
		}
		// Only the first character chooses the branch, so inCome must have at least one character,
		// and any value not starting with '-' takes the first branch.
		String blag = rows.get(position).inCome.substring(0, 1);
		if (!"-".equals(blag)) {
			holder.sign
					.setBackgroundResource(R.drawable.tv_my_money_deal_sign_minus);
			// The '+' is prepended to whatever toRoundedTwoDecimalString returns for the raw
			// inCome text.
			holder.money.setText("+"
					+ NumberFormatUtils
							.toRoundedTwoDecimalString(rows.get(position).inCome));
			holder.money.setTextColor(Color.parseColor("#FF7b22"));
		} else {
			holder.sign
					.setBackgroundResource(R.drawable.tv_my_money_deal_sign_plus);
			// No prefix is added here; the text is just the formatted inCome.
			holder.money
					.setText(NumberFormatUtils
							.toRoundedTwoDecimalString(rows.get(position).inCome));
			holder.money.setTextColor(Color.parseColor("#4bb462"));
		}

		return convertView;
	}

	public final class DealRecordHolder {
		public TextView type;
		public TextView date;
		public TextView money;
		public TextView sign;

		public void applyFont() {
			// Only type, date and money get the font; the sign view is left as inflated.
			FontManager.getInstance().applyFont(type,date,money);
		}
	}
}
