/*
 * Lists investment records, one row per entry, showing the user field, buy date and payable amount
 * exactly as stored on each record. setData swaps the whole list and redraws, and each row keeps a
 * ViewHolder in its tag so recycled views skip the findViewById lookups.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.ProductListMarkInvestRecordBean;

import java.util.List;

public class ProductInvestRecordAdapter extends BaseAdapter {

	List<ProductListMarkInvestRecordBean.Rows> rows;
	Context context;
	LayoutInflater inflater;
	
	public ProductInvestRecordAdapter(Context context,  List<ProductListMarkInvestRecordBean.Rows> rows) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.rows=rows;
	}
	
	/**
	 * Replaces the list reference and redraws. getCount calls size() on it, so a null list would
	 * fail on the next layout pass.
	 */
	public void setData(List<ProductListMarkInvestRecordBean.Rows> rows){
		this.rows=rows;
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

	public final class ViewHolder {
		public TextView phone;
		public TextView date;
		public TextView money;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when the list has no view to recycle. Otherwise the holder
		// set here comes back through getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_invest_record_item, null);
			holder = new ViewHolder();
			holder.phone = (TextView) convertView
					.findViewById(R.id.tv_product_record_phone);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_product_record_date);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_product_invest_record_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// All three texts are set on every bind, so a recycled row always shows the current
		// record. The values are displayed as they are, with no formatting applied.
		holder.phone.setText(rows.get(position).user);
		holder.date.setText(rows.get(position).buyDate);
		holder.money.setText(rows.get(position).payableAmount);

		return convertView;
	}
	
	

}
