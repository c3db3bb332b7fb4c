/*
 * Lists a repayment schedule, one row per entry, titled by its one-based installment number with
 * the entry's time and sum beside it. Rows are inflated once and their views cached in a holder
 * tag, and updateRows swaps the backing list and triggers a rebind, which rereads every field. The
 * list must be non-null, since getCount reads its size.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.MyMoneyReturnCarPaln;
import com.cynetia.utils.FontManager;

import java.util.List;

public class ReturnCarPlanAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<MyMoneyReturnCarPaln.DataBean> rows;

	public ReturnCarPlanAdapter(Context context, List<MyMoneyReturnCarPaln.DataBean> rows) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.rows = rows;
	}

	public void updateRows(List<MyMoneyReturnCarPaln.DataBean> rows) {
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
		ReturnCarPlanHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.my_money_returned_query_claims_car_item, null);
			holder = new ReturnCarPlanHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_my_money_indent_name);
			holder.borrowerNumber = (TextView) convertView
					.findViewById(R.id.my_money_borrower_number2);

			holder.returnTime = (TextView) convertView
					.findViewById(R.id.my_money_return_time);
			convertView.setTag(holder);
			holder.applyFont();
		} else {
			holder = (ReturnCarPlanHolder) convertView.getTag();
		}
		// The parentheses force integer addition before concatenation, so position 2 shows "第3次".
		holder.title.setText("第"+(position+1)+"次");
		// The entry's time goes into the view held as borrowerNumber.
		holder.borrowerNumber.setText(rows.get(position).getTime());

		// Concatenating with an empty string turns whatever getSum returns into text, so a null
		// object would show as "null".
		holder.returnTime
				.setText(""+rows.get(position).getSum());
		return convertView;
	}

	/**
	 * Maps 0 to 10 to the Chinese numerals one to eleven; any other value, including negatives and
	 * anything above 10, yields twelve.
	 */
	private String chineseNumeral(int position) {
		return position == 0 ? "一"
				: position == 1 ? "二"
						: position == 2 ? "三"
								: position == 3 ? "四"
										: position == 4 ? "五"
												: position == 5 ? "六"
														: position == 6 ? "七"
																: position == 7 ? "八"
																		: position == 8 ? "九"
																				: position == 9 ? "十"
																						: position == 10 ? "十一"
																								: "十二";

	}

	public final class ReturnCarPlanHolder {
		private TextView title;
		private TextView borrowerNumber;
		private TextView returnTime;

		public void applyFont() {
			FontManager.getInstance().applyFont();
		}
	}
}
