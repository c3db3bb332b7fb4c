/*
 * Lists investment orders waiting for payment, one row per MyInvestBean.Rows entry, each with pay
 * and cancel buttons. A ViewHolder caches the row views. Every bind resets button visibility,
 * rebinds the click handlers, fills the amounts and computes the expected profit as income minus
 * principal. The two buttons call payOrder and cancelOrder on the owning fragment's listener with
 * the row's position and data. Product type "3" switches the labels and colors between two styles.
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
import com.cynetia.fragment.NonPaymentFragment;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NumberFormatUtils;
import com.cynetia.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;

public class NonPaymentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<MyInvestBean.Rows> rows;
	/**
	 * Receives all button taps, so it must be non-null once a button is clicked.
	 */
	NonPaymentFragment.OrderActionListener listener;
	public NonPaymentAdapter(Context context, List<MyInvestBean.Rows> rows, NonPaymentFragment.OrderActionListener alListener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.rows = rows;
		listener = alListener;
	}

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
			convertView = inflater.inflate(R.layout.my_money_pay_money, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.tv_my_money_indent_name);
			holder.status = (TextView) convertView.findViewById(R.id.my_money_return_time);
			holder.profit = (TextView) convertView.findViewById(R.id.tv_state_indent_item);
			holder.payAmount = (TextView) convertView.findViewById(R.id.tv_money_indent_item);
			holder.confirmButton = (TextView) convertView.findViewById(R.id.tv_money_indent_confirm);
			holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_money_indent_cancel);
			holder.dueLabel = (TextView) convertView.findViewById(R.id.tv_money_indent_due_pay);
			convertView.setTag(holder);
			holder.adjustTextSize();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both buttons are made visible on each bind, which clears any hidden state a recycled
		// view may carry.
		holder.confirmButton.setVisibility(View.VISIBLE);
		holder.cancelButton.setVisibility(View.VISIBLE);
		// The handlers are replaced on every bind so that the captured position matches the row
		// now shown. A tap goes through only when isFastClick returns false.
		holder.confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!StringUtils.isFastClick()){
					listener.payOrder(position, rows.get(position));
				}
			}
		});
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!StringUtils.isFastClick()){
					listener.cancelOrder(position, rows.get(position));
				}
			}
		});

		holder.status.setText("等待付款");
		holder.name.setText(rows.get(position).getProduct());
		holder.payAmount.setText("投资本金(元): " + NumberFormatUtils.toRoundedTwoDecimalString(rows.get(position).payAmount + ""));
		// Profit is inCome minus payAmount, computed in BigDecimal; both values must convert to
		// BigDecimal or this throws. For example, 1050 and 1000 give 50, shown as "+ " followed by
		// the formatted 50. The "+ " prefix is added whatever the sign.
		String profitText = "+ "+NumberFormatUtils.toRoundedTwoDecimalString(new BigDecimal(rows.get(position).inCome).subtract(new BigDecimal(rows.get(position).payAmount))+"");
		// Type "3" labels the figure as total income, with blue accents and a different confirm
		// background. Any other type labels it as income still to be received, in yellow.
		if(rows.get(position).getProductType().equals("3")){
			String lowest = "总收益(元): " + profitText;
			// The span starts right after the label and runs for the whole profit text, including
			// its "+ " prefix.
			holder.profit.setText(StringUtils.colorSpan(lowest, "总收益(元): ".length(), "总收益(元): ".length() + profitText.length(), this.context.getResources().getColor(R.color.blue5)));
			holder.dueLabel.setTextColor(context.getResources().getColor(R.color.blue5));
			holder.status.setTextColor(this.context.getResources().getColor(R.color.blue5));
			holder.confirmButton.setTextColor(this.context.getResources().getColor(R.color.blue5));
			holder.confirmButton.setBackgroundResource(R.drawable.my_money_pay_no_money);
			holder.status.setTextColor(this.context.getResources().getColor(R.color.blue5));
			holder.name.setTextColor(this.context.getResources().getColor(R.color.blue5));
		}else{
			String lowest = "待收收益(元): " + profitText;
			holder.profit.setText(StringUtils.colorSpan(lowest, "待收收益(元): ".length(), "待收收益(元): ".length() + profitText.length(), this.context.getResources().getColor(R.color.text_yellow)));
			holder.dueLabel.setTextColor(context.getResources().getColor(R.color.text_yellow));
			holder.status.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
			holder.confirmButton.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
			holder.confirmButton.setBackgroundResource(R.drawable.my_money_pay_money);
			holder.status.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
			holder.name.setTextColor(this.context.getResources().getColor(R.color.text_yellow));

		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView status;
		public TextView profit;
		public TextView payAmount;
		public TextView confirmButton;
		public TextView cancelButton;
		public TextView dueLabel;
		/**
		 * Fonts are applied once per inflated view to five views; the two buttons are not
		 * included.
		 */
		public void adjustTextSize() {
			FontManager.getInstance().applyFont(name, status, payAmount, profit, dueLabel);
		}
	}
}
