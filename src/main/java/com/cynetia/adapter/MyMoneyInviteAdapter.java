/*
 * Renders a fixed three-row invite menu: invite code, investment cashback and invite cashback,
 * each with an icon, title, value and separator lines. getCount is constant and a switch on
 * position picks each row's content, with views recycled through a holder tag. Values are read
 * from the UserInfo singleton at bind time, so a rebind is what brings fresh values to the screen.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.UserInfo;
import com.cynetia.utils.StringUtils;

public class MyMoneyInviteAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	private int status;

	public MyMoneyInviteAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setStatus(int status){
		this.status=status;
	}

	@Override
	public int getCount() {
		// Fixed at three to match the switch cases; a larger count would reach the default branch,
		// which sets nothing.
		return 3;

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
		MyMoneyInviteHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_money_item, null);
			holder = new MyMoneyInviteHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_my_money_account_balance);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_my_money_account_balance);
			holder.amount = (TextView) convertView.findViewById(R.id.tv_my_money_account_balance_num);

			holder.separator1=(LinearLayout) convertView.findViewById(R.id.tv_my_money_out_item_separator1);
			holder.separator2=(LinearLayout) convertView.findViewById(R.id.tv_my_money_out_item_separator2);
			holder.separator3=(TextView) convertView.findViewById(R.id.tv_my_money_out_item_separator3);
			holder.separator4=(TextView) convertView.findViewById(R.id.tv_my_money_out_item_separator4);
			holder.hintImage=(ImageView) convertView.findViewById(R.id.im_my_money_item_hint);
			convertView.setTag(holder);
		} else {
			holder = (MyMoneyInviteHolder) convertView.getTag();
		}
		// Each case sets only some views, so a recycled row keeps what its last binding left in
		// the rest; cases 1 and 2 do not touch separator1, separator2 or the amount color.
		switch (position) {
		case 0:
			holder.icon.setBackgroundResource(R.drawable.invite_code);
			holder.title.setText("邀请码");
			holder.hintImage.setVisibility(View.GONE);
			holder.separator1.setVisibility(View.VISIBLE);
			holder.separator2.setVisibility(View.VISIBLE);
			holder.separator3.setVisibility(View.GONE);
			holder.separator4.setVisibility(View.GONE);
			// Only this row sets the amount color, to red1.
			holder.amount.setTextColor(context.getResources().getColor(R.color.red1));

			// A blank code shows an empty string.
			holder.amount.setText(StringUtils.isBlank(UserInfo.getInstance().getInviteCode())?"":UserInfo.getInstance().getInviteCode());
			break;
		case 1:
			holder.icon.setBackgroundResource(R.drawable.invest_return);
			holder.title.setText("投资返现");
			holder.amount.setVisibility(View.VISIBLE);
			holder.hintImage.setVisibility(View.GONE);
			// When isEmpty2 accepts the value the row shows "0元"; otherwise 元 is appended, so a
			// value of 12.5 shows "12.5元".
			holder.amount.setText(StringUtils.isEmpty2(UserInfo.getInstance().getInvestBackMoney())?"0元":UserInfo.getInstance().getInvestBackMoney()+"元");
			holder.separator4.setVisibility(View.VISIBLE);
			holder.separator3.setVisibility(View.GONE);
			break;
		case 2:
			holder.icon.setBackgroundResource(R.drawable.invite_return);
			holder.title.setText("邀请返现");
			holder.amount.setVisibility(View.VISIBLE);
			holder.hintImage.setVisibility(View.GONE);

			// Same rule as the investment cashback row, reading getInviteBackMoney instead.
			holder.amount.setText(StringUtils.isEmpty2(UserInfo.getInstance().getInviteBackMoney())?"0元":UserInfo.getInstance().getInviteBackMoney()+"元");
			holder.separator4.setVisibility(View.VISIBLE);
			holder.separator3.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return convertView;
	}

	public final class MyMoneyInviteHolder {
		public ImageView icon;
		public TextView title;
		public TextView amount;
		public LinearLayout separator1;
		public LinearLayout separator2;
		public TextView separator3;
		public TextView separator4;
		public ImageView hintImage;
	}
}
