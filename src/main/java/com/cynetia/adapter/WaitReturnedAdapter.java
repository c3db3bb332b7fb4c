/*
 * Backs a ListView of pending returns: each MyMoneyWaitReturnedBean.Rows entry fills one
 * my_money_return_money item with its product, inCome and time text. updateData swaps in a new
 * list and redraws.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.MyMoneyWaitReturnedBean;

import java.util.List;

/**
 * Lists the returns still to come on the old returned-query screen: product, amount and date.
 */
public class WaitReturnedAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<MyMoneyWaitReturnedBean.Rows> rows;

	public WaitReturnedAdapter(Context context, List<MyMoneyWaitReturnedBean.Rows> rows) {
		inflater = LayoutInflater.from(context);
		this.rows = rows;
	}

	/**
	 * The list is kept by reference, not copied, so later changes to it show after the next
	 * notifyDataSetChanged.
	 */
	public void updateData(List<MyMoneyWaitReturnedBean.Rows> rows) {
		this.rows = rows;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; all three texts are overwritten below, so no value
		// from an earlier row remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_money_return_money, null);
		}
		MyMoneyWaitReturnedBean.Rows row = rows.get(position);
		((TextView) convertView.findViewById(R.id.tv_title_product_list_one_item)).setText(row.product);
		((TextView) convertView.findViewById(R.id.my_money_return_time_money)).setText(row.inCome);
		((TextView) convertView.findViewById(R.id.my_money_return_time)).setText(row.time);
		return convertView;
	}
}
