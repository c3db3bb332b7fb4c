/*
 * Binds red packet rows (MyMoneyRedPacketListBean.RowsBean) to list rows built from one item
 * layout, with a RedPacketViewHolder cached in each recycled view's tag. getView picks one of
 * three display states from the used and over-date flags. It shows the amount with a smaller
 * currency sign, builds a usage-condition sentence through describeLimit, and chooses background
 * drawables by type. applyUsedColors or applyExpiredColors recolors the holder's text views before
 * the row's content is set.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.MyMoneyRedPacketListBean;
import com.cynetia.constant.ErrorCodeMap;
import com.cynetia.utils.FontManager;

import java.util.List;

public class RedPacketAdapter2 extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<MyMoneyRedPacketListBean.RowsBean> rows;

	public RedPacketAdapter2(Context context,
			List<MyMoneyRedPacketListBean.RowsBean> rows) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.rows = rows;
	}

	/**
	 * Replaces the list reference and asks the attached list to redraw; from then on getCount and
	 * getView read the new list.
	 */
	public void updateRows(List<MyMoneyRedPacketListBean.RowsBean> rows) {
		this.rows = rows;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RedPacketViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_money_red_packet_item,
					null);
			holder = new RedPacketViewHolder();
			holder.amount = (TextView) convertView
					.findViewById(R.id.tv_amount_my_money_red_packet);
			holder.validity = (TextView) convertView
					.findViewById(R.id.tv_validity_my_money_red_packet);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_name_my_money_red_packet);
			holder.separator = (TextView) convertView
					.findViewById(R.id.tv_separator_my_money_red_packet);
			holder.upBackground = (LinearLayout) convertView
					.findViewById(R.id.red_packet_background_up);
			convertView.setTag(holder);
			// Fonts are applied only when the holder is first created, so a reused row keeps its
			// font without another call.
			holder.applyFont();
		} else {
			holder = (RedPacketViewHolder) convertView.getTag();
		}

		boolean isUsed = false;
		holder.separator.setText(rows.get(position).getPromotion().getName());
		// The used-and-over-date case is checked first. A row that is only used falls to the next
		// branch, and a row that is over date but not used lands in the last branch, which shows
		// its end date as valid-until.
		if (rows.get(position).isUsed() && rows.get(position).isOverDate()) {
			applyUsedColors(holder);
			holder.expiryLabel.setText("过期时间：");
			holder.validity.setText(rows.get(position).getEndDate());
			isUsed = true;
		} else if (rows.get(position).isUsed()) {
			applyUsedColors(holder);
			holder.expiryLabel.setText("使用日期：");
			holder.validity.setText("已使用");
			isUsed = true;
		} else {
			applyExpiredColors(holder);
			holder.expiryLabel.setText("有效期至：");
			holder.validity.setText(rows.get(position).getEndDate());
			isUsed = false;
		}
		// For an amount of "50" the text is "¥50" and the span covers index 0 to 1, so only the
		// yen sign is drawn at 14 dip.
		final String str = "¥" + rows.get(position).getAmount();
		SpannableString ss = new SpannableString(str);
		// 修改某些字符的样式
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(14, true);// 设置字体大小
		ss.setSpan(span, 0, "¥".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.amount.setText(ss);
		holder.condition.setText(describeLimit(
				rows.get(position).isNewuserbid(),
				rows.get(position).getPeriodLimit(),
				rows.get(position).getUnit(),
				rows.get(position).getAmountLimit(),
				rows.get(position).getType()));
		// The type number is turned into a string key for the lookup, e.g. type 2 looks up "2".
		holder.name.setText(ErrorCodeMap.typeNames.get("" + rows.get(position).getType()));
		if (!isUsed) {
			// Types 2 and 3 share the same drawables. Any other type sets nothing, so a recycled
			// row keeps the background it had before.
			switch (rows.get(position).getType()) {
			case 0:
				holder.upBackground.setBackgroundResource(R.drawable.red_packet_background_up0);
				holder.downBackground
						.setBackgroundResource(R.drawable.red_packet_background_down0);
				break;
			case 1:
				holder.upBackground.setBackgroundResource(R.drawable.red_packet_background_up1);
				holder.downBackground
						.setBackgroundResource(R.drawable.red_packet_background_down1);
				break;
			case 2:
				holder.upBackground.setBackgroundResource(R.drawable.red_packet_background_up2);
				holder.downBackground
						.setBackgroundResource(R.drawable.red_packet_background_down2);
				break;
			case 3:
				holder.upBackground.setBackgroundResource(R.drawable.red_packet_background_up2);
				holder.downBackground
						.setBackgroundResource(R.drawable.red_packet_background_down2);
				break;
			}

		} else {
			// Both used states share this one pair of backgrounds, whatever the type.
			holder.upBackground.setBackgroundResource(R.drawable.red_packet_background_up3);
			holder.downBackground
					.setBackgroundResource(R.drawable.red_packet_background_down3);
		}

		return convertView;
	}

	// 描述使用限制
	private String describeLimit(Boolean isNewUser, int dateInput,
			String unitInput, int moneyInput, int type) {
		// dateInput is the period limit and moneyInput the amount limit, with zero meaning no
		// limit. The four branches cover every zero and non-zero pair, and each assigns a
		// non-empty sentence before the newbie suffix is considered.
		String InvestTime = "";
		if (dateInput == 0 && moneyInput != 0) {
			// 在有效期内
			InvestTime = "在有效期内，投资满" + moneyInput + "元";
		} else if (dateInput != 0 && moneyInput == 0) {
			// 不限制金额
			if (type == 2) {

				// For type 2 the period is an upper bound worded as "and below", except that a
				// period of 1 is shown alone; other types treat it as a lower bound. For example,
				// type 2 with 3, unit "天" and amount 0 gives "3天及其以下，投资金额不限".
				if (dateInput == 1) {
					InvestTime = dateInput + unitInput + "，投资金额不限";
				} else {
					InvestTime = dateInput + unitInput + "及其以下，投资金额不限";
				}
			} else {
				InvestTime = dateInput + unitInput + "及其以上，投资金额不限";
			}

		} else if (dateInput == 0 && moneyInput == 0) {
			// 都不限制
			InvestTime = "在有效期内，投资金额不限";
		} else if (dateInput != 0 && moneyInput != 0) {
			// 都限制
			if (type == 2) {

				if (dateInput == 1) {
					InvestTime = dateInput + unitInput + "，投资满" + moneyInput
							+ "元";
				} else {
					InvestTime = dateInput + unitInput + "及其以下，投资满"
							+ moneyInput + "元";
				}
			} else {
				InvestTime = dateInput + unitInput + "及其以上，投资满" + moneyInput
						+ "元";
			}
		}

		// This is appended after whichever branch ran, so a false isNewUser adds the no-newbie-bid
		// note to every sentence.
		if (!isNewUser) {
			InvestTime = InvestTime + "，不支持新手标";
		}
		return InvestTime;
	}

	/**
	 * Sets all six text views to white; applyExpiredColors sets the same six views to the same
	 * color.
	 */
	public void applyUsedColors(RedPacketViewHolder holder) {
		holder.amount.setTextColor(context.getResources().getColor(
				R.color.white));
		holder.validity.setTextColor(context.getResources().getColor(
				R.color.white));
		holder.condition.setTextColor(context.getResources().getColor(
				R.color.white));
		holder.name.setTextColor(context.getResources().getColor(R.color.white));
		holder.expiryLabel.setTextColor(context.getResources().getColor(R.color.white));
		holder.subtitle.setTextColor(context.getResources().getColor(R.color.white));
	}

	public void applyExpiredColors(RedPacketViewHolder holder) {
		holder.amount.setTextColor(context.getResources().getColor(
				R.color.white));
		holder.validity.setTextColor(context.getResources().getColor(
				R.color.white));
		holder.condition.setTextColor(context.getResources().getColor(
				R.color.white));
		holder.name.setTextColor(context.getResources().getColor(R.color.white));
		holder.expiryLabel.setTextColor(context.getResources().getColor(R.color.white));
		holder.subtitle.setTextColor(context.getResources().getColor(R.color.white));
	}

	public final class RedPacketViewHolder {

		public TextView amount;
		public TextView validity;
		public TextView separator;
		public TextView condition;
		public TextView name;


		public TextView expiryLabel;
		public TextView subtitle;
		public LinearLayout upBackground;
		public LinearLayout downBackground;

		/**
		 * Applies the shared FontManager font to the amount, validity and condition views only.
		 */
		public void applyFont() {
			FontManager.getInstance().applyFont(amount, validity, condition);
		}
	}
}
