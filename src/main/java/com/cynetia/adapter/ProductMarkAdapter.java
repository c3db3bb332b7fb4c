/*
 * Binds product rows to items showing a fixed name, the yield and lock period as raw text, and a
 * round progress bar driven by the row's reper value. The name comes from a string resource
 * fetched through the application's current activity rather than from the row, so every item shows
 * the same name. setData swaps the list and redraws, and each view's tag holds its ViewHolder for
 * reuse.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.ProductListMarkBean;
import com.cynetia.utils.RoundProgressBar;

import java.util.List;

public class ProductMarkAdapter extends BaseAdapter {
	private List<ProductListMarkBean.Rows> rows;
	private LayoutInflater inflater;

	/**
	 * The context is used only to get the inflater and is not kept afterwards.
	 */
	public ProductMarkAdapter(Context context,List<ProductListMarkBean.Rows> rows) {
		inflater = LayoutInflater.from(context);
		this.rows=rows;
	}

	/**
	 * Replaces the rows and redraws. The new list must not be null, since getCount calls size() on
	 * it.
	 */
	public void setData(List<ProductListMarkBean.Rows> rows) {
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
		public RoundProgressBar progressBar;
		public TextView earnings;
		public TextView date;
		public TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is built only when a view is first inflated. Recycled views return it through
		// getTag.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.product_item, null);
			holder = new ViewHolder();
			holder.progressBar = (RoundProgressBar) convertView
					.findViewById(R.id.iv_product_item_picture);
			holder.earnings = (TextView) convertView
					.findViewById(R.id.tv_product_item_earnings_number);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_product_item_date);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_product_item_name);
			convertView.setTag(holder);
		} else {	
			holder = (ViewHolder) convertView.getTag();
		}
		
		String yield = rows.get(position).yield;
		String lockPeriod = rows.get(position).lockPeriod;
		String reper = rows.get(position).reper;

	
		// The string is looked up through BaseAplication's current activity on every bind, so an
		// activity must be set there whenever this list draws.
		holder.name.setText(BaseAplication.getInstance().getCurrentActivity().getResources().getString(R.string.product_mark)); 
		holder.earnings.setText(yield);
		holder.date.setText(lockPeriod);
		
		// The bar is configured again on every bind, so a recycled view matches the current row.
		// reper is parsed with Float.parseFloat, which throws on a null or non-numeric value. Text
		// is turned off, so only the arc shows the value.
		holder.progressBar.setTextSize(30.0F);
		holder.progressBar.setProgress(Float.parseFloat((reper)));
		holder.progressBar.setShowText(false);
		
		return convertView;
	}

	
}
