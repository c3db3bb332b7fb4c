/*
 * Binds a second kind of product row to the same item layout and the same styling rules as the
 * other product list. Each item shows a title, a yield percentage, an optional added-yield badge,
 * the lock period and unit, a one-letter label and a ring progress chart. getView reads the row,
 * derives the sold percentage from amount and reAmount, formats the yields, and then colors the
 * item red for status "2" or gray for any other status. Unlike that list, a missing or empty yield
 * here is treated as zero rather than parsed.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.ProductListEveryDayBean;
import com.cynetia.utils.CircleProgress;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ProductEveryDayAdapter extends BaseAdapter {
	private List<ProductListEveryDayBean.Rows> rows;
	private LayoutInflater inflater;

	private Context context;
	/**
	 * These colors feed the CircleProgress ring. Red is used for the progress arc only when the
	 * status is "2".
	 */
	private int colorRed = Color.parseColor("#ff4544");
	private int colorGray = Color.parseColor("#e0e0e0");
	private int colorWhite = Color.parseColor("#ffffff");
	private int colorBlack = Color.parseColor("#202020");

	public ProductEveryDayAdapter(Context context,
			List<ProductListEveryDayBean.Rows> rows) {
		inflater = LayoutInflater.from(context);
		this.rows = rows;
		this.context = context;
	}

	/**
	 * Replaces the whole list and triggers a redraw. getCount calls size() on the new list, so it
	 * must not be null.
	 */
	public void setData(List<ProductListEveryDayBean.Rows> rows) {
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

	public final class ViewHolder {

		public TextView title;
		public TextView expectNumber;
		public TextView yearIncome;
		public TextView plusInterest;
		public TextView deadline;
		public TextView unit;
		public ImageView stateIcon;
		public ImageView miaoIcon;
		public TextView label;
		public TextView progressText;
		public CircleProgress progress;
		public RelativeLayout miaoLayout;

		/**
		 * Runs once per newly inflated view. Recycled views keep the fonts set the first time.
		 */
		public void applyFonts() {
			FontManager.getInstance().applyFont(title, expectNumber, deadline,
					plusInterest);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.product_diya_listview_item, null);
			holder = new ViewHolder();

			holder.title = (TextView) convertView
					.findViewById(R.id.tv_title_product_list_one_item);
			holder.expectNumber = (TextView) convertView
					.findViewById(R.id.tv_expect_number_product_list_one_item);
			holder.yearIncome = (TextView) convertView
					.findViewById(R.id.tv_home_page_year_income_two_1);
			holder.plusInterest = (TextView) convertView
					.findViewById(R.id.plus_interest);
			holder.deadline = (TextView) convertView
					.findViewById(R.id.tv_deadline_number_product_list_one_item);
			holder.unit = (TextView) convertView
					.findViewById(R.id.tv_deadline_number_product_list_two_item);
			holder.stateIcon = (ImageView) convertView
					.findViewById(R.id.iv_cd_icon_select_state);
			holder.miaoIcon = (ImageView) convertView
					.findViewById(R.id.iv_mortgage_loans_icon_miao);
			holder.label = (TextView) convertView
					.findViewById(R.id.tv_mortgage_loans_icon_miao);
			holder.progressText = (TextView) convertView
					.findViewById(R.id.tv_progressview1);
			holder.progress = (CircleProgress) convertView
					.findViewById(R.id.progressview1);

			holder.miaoLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_mortgage_loans_icon_miao);

			convertView.setTag(holder);
			holder.applyFonts();
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// A null or empty yield stays 0 and is shown as "0.00". A value such as "0.12" becomes 12
		// and then "12.00". The amount and reAmount strings below have no such guard, and
		// parseFloat throws if either is null or not numeric.
		float yield = 0;
		String yieldString = rows.get(position).yield;
		if (yieldString != null && !yieldString.equals("")) {
			yield = Float.parseFloat(yieldString);
		}
		yield = yield * 100;
		String lockPeriod = rows.get(position).lockPeriod;
		String unit = rows.get(position).unit;
		String name = rows.get(position).name;
		String status = rows.get(position).status;
		String amount = rows.get(position).amount;
		String reAmount = rows.get(position).reAmount;
		String minAmount = rows.get(position).minAmount;
		// The cast drops any fraction, so 5000.9 becomes 5000 before it is turned into text.
		int maxAmount = (int) rows.get(position).maxAmount;
		String maxAmountString = maxAmount + "";
		double addYield = rows.get(position).addYield;
		boolean needlabel = rows.get(position).needlabel;
		String label = rows.get(position).label;

		// The sold percentage is (amount - reAmount) / amount * 100. For example, amount "20000"
		// and reAmount "5000" give 75. A zero amount gives NaN or Infinity instead of an
		// exception, and the later int cast maps NaN to 0.
		float progressValue = (Float.parseFloat(amount) - Float
				.parseFloat(reAmount))
				/ Float.parseFloat(amount) * 100;
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		holder.title.setText(name);
		// a started but tiny progress is still shown as 1%
		if (progressValue > 0 && progressValue < 1) {
			progressValue = 1;
		}

		String expectNumberStr = decimalFormat.format(yield);
		String plusInterestStr = "";
		// For example, 0.005 becomes "+0.50%". A zero added yield leaves the string empty, which
		// hides the badge further down.
		if (addYield != 0) {
			plusInterestStr = "+" + decimalFormat.format(addYield * 100) + "%";
		}

		String incomeStr = "%";
		// Visibility is set on both branches so a recycled item does not keep another row's label
		// state.
		if (needlabel) {
			holder.miaoLayout.setVisibility(View.VISIBLE);
		} else {
			holder.miaoLayout.setVisibility(View.GONE);
		}

		// Shows only the first character of the label. A null label would fail at isEmpty.
		if (!label.isEmpty()) {
			CharSequence chars = label.subSequence(0, 1);
			holder.label.setText(chars);
		} else {
			holder.label.setText("");
		}

		if (StringUtils.isEmpty2(plusInterestStr) == true) {
			holder.plusInterest.setVisibility(View.GONE);
		} else {
			holder.plusInterest.setVisibility(View.VISIBLE);
			holder.plusInterest.setText(plusInterestStr);
		}

		// Only status "2" gets red yield text, the selected state icon and the active caption.
		// Every other status takes the gray branch, so each view's color and icon are reset on
		// every bind.
		if ("2".equals(status)) {
			holder.plusInterest.setTextColor(context.getResources().getColor(
					R.color.red4));
			holder.expectNumber.setTextColor(context.getResources().getColor(
					R.color.red4));
			holder.yearIncome.setTextColor(context.getResources().getColor(
					R.color.red4));
			holder.deadline.setTextColor(context.getResources().getColor(
					R.color.text_black_2));
			holder.title.setTextColor(context.getResources().getColor(
					R.color.text_black_2));// title

			holder.stateIcon
					.setBackgroundResource(R.drawable.mortgage_loans_icon_select);

			holder.progress.setTextColor(colorBlack).setCenterColor(colorWhite)
					.setRingColor(colorGray).setProgressColor(colorRed)
					.setRingWidth(10).setTextScale(1.0F).setStartAngle(0);
			// The cast truncates toward zero, so 99.6 shows as 99. The earlier floor makes any
			// value strictly between 0 and 1 show as 1.
			holder.progress.setValue((int) progressValue);

			holder.progressText.setText("疯抢中");
			holder.progressText.setTextColor(context.getResources().getColor(
					R.color.yyyy));
			holder.miaoIcon
					.setBackgroundResource(R.drawable.iv_mortgage_loans_icon_miao);
		} else {
			// Status "5" and the remaining statuses share the gray styling and the "no" icon, and
			// differ only in the caption text.
			if ("5".equals(status)) {
				holder.progressText.setText("回款中");
				holder.progressText.setTextColor(context.getResources().getColor(R.color.gray8));
				holder.miaoIcon.setBackgroundResource(R.drawable.iv_mortgage_loans_icon_miao_no);
			} else {
				holder.progressText.setText("已完成");
				holder.progressText.setTextColor(context.getResources().getColor(R.color.gray8));
				holder.miaoIcon.setBackgroundResource(R.drawable.iv_mortgage_loans_icon_miao_no);
			}

			holder.expectNumber.setTextColor(context.getResources().getColor(
					R.color.gray8));
			holder.yearIncome.setTextColor(context.getResources().getColor(
					R.color.gray8));
			holder.deadline.setTextColor(context.getResources().getColor(
					R.color.gray8));
			holder.title.setTextColor(context.getResources().getColor(
					R.color.gray8));
			holder.plusInterest.setTextColor(context.getResources().getColor(
					R.color.gray8));

			holder.stateIcon
					.setBackgroundResource(R.drawable.mortgage_loans_icon_no_select);

			// The ring has the same geometry as the red branch, but the arc is gray, so it blends
			// with the ring for every status other than "2".
			holder.progress.setTextColor(colorBlack).setCenterColor(colorWhite)
					.setRingColor(colorGray).setProgressColor(colorGray)
					.setRingWidth(10).setTextScale(1.0F).setStartAngle(0);
			holder.progress.setValue((int) progressValue);
		}

		// The lock period and unit are written as they come from the row, without formatting.
		holder.expectNumber.setText(expectNumberStr);
		holder.yearIncome.setText(incomeStr);
		holder.deadline.setText(lockPeriod);
		holder.unit.setText(unit);

		return convertView;
	}

}
