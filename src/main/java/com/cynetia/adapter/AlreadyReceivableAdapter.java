/*
 * Shows a list of investment records that have already paid back, one row per MyInvestBean.Rows
 * entry. Rows come from the constructor or from setRows, which replaces the list and triggers a
 * redraw. getView reads the row at its position for every field. A tap on the lowestAmount view
 * passes the position and row to the owning fragment's listener, and product type "3" switches the
 * row's accent color from yellow to blue.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.MyInvestBean;
import com.cynetia.fragment.AlreadyReceivableRecordsRragment;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NumberFormatUtils;
import com.cynetia.utils.StringUtils;

import java.util.List;

public class AlreadyReceivableAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	List<MyInvestBean.Rows> rows;
	AlreadyReceivableRecordsRragment.OnRecordActionListener listener;

	public AlreadyReceivableAdapter(Context context, List<MyInvestBean.Rows> rows, AlreadyReceivableRecordsRragment.OnRecordActionListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.rows = rows;
		this.listener = listener;
	}

	/**
	 * The list must be non-null, since getCount calls size on it; an empty list shows no rows.
	 */
	public void setRows(List<MyInvestBean.Rows> rows) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_money_return_money, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_product_list_one_item);
			holder.returnTime = (TextView) convertView.findViewById(R.id.my_money_return_time);
			holder.lowestAmount = (TextView) convertView.findViewById(R.id.tv_lowest_number_product_list_one_item);
			holder.expectAmount = (TextView) convertView.findViewById(R.id.tv_expect_number_product_list_one_item);
			holder.incomeAmount = (TextView) convertView.findViewById(R.id.my_money_return_time_money);
			holder.expectTitle = (TextView) convertView.findViewById(R.id.tv_expect_title_product_list_one_item);
			holder.lowestTitle = (TextView) convertView.findViewById(R.id.tv_lowest_title_product_list_one_item);
			convertView.setTag(holder);
			holder.adjustTextSize();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is set on every bind, not only on inflation, so a recycled view reports its
		// current position and row rather than the ones it first showed. A tap goes through only
		// when isFastClick returns false.
		holder.lowestAmount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!StringUtils.isFastClick()){
					listener.onDetailClick(position, rows.get(position));
				}			
			}
		});
		holder.title.setText(rows.get(position).getProduct());
		holder.expectAmount.setText("投资本金(元): " + NumberFormatUtils.toRoundedTwoDecimalString(rows.get(position).payAmount + ""));

		//获得回款金额
		String expectAmount = NumberFormatUtils.toRoundedTwoDecimalString(rows.get(position).inCome + "");
		// The span text and the span length use the same formatted income, so the span covers
		// exactly the number after the prefix.
		String lowest = "回收金额(元): " + NumberFormatUtils.toRoundedTwoDecimalString(rows.get(position).inCome + "");
		
		// Both date strings must be non-null; a value like yyyy-MM-dd is shown as yyyy.MM.dd after
		// the fixed label.
		holder.expectTitle.setText("投资时间" + " " + rows.get(position).getBuyDate().replace("-", "."));
		holder.lowestTitle.setText("到期时间" + " " + rows.get(position).getTime().replace("-", "."));
		// Every row in this list gets the same fixed status text.
		holder.returnTime.setText("已回款");
		// getProductType must be non-null here. Only "3" gets blue and any other value gets
		// yellow; both the amount span and the title are recolored on each bind, so recycled rows
		// do not keep an old color.
		if(rows.get(position).getProductType().equals("3")){
			holder.incomeAmount.setText(StringUtils.colorSpan(lowest, "回收金额(元): ".length(), "回收金额(元): ".length() + expectAmount.length(), context.getResources().getColor(R.color.blue5)));
			holder.title.setTextColor(context.getResources().getColor(R.color.blue5));
		}else{
			holder.incomeAmount.setText(StringUtils.colorSpan(lowest, "回收金额(元): ".length(), "回收金额(元): ".length() + expectAmount.length(), context.getResources().getColor(R.color.text_yellow)));
			holder.title.setTextColor(context.getResources().getColor(R.color.text_yellow));
		}
		
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView returnTime;
		public TextView expectAmount;
		public TextView incomeAmount;
		public TextView lowestAmount;
		public TextView expectTitle;
		public TextView lowestTitle;

		/**
		 * Applies the font to five of the seven views, once per inflated view.
		 */
		public void adjustTextSize() {
			FontManager.getInstance().applyFont(title, expectAmount, incomeAmount, expectTitle, lowestTitle);
		}
	}

}
