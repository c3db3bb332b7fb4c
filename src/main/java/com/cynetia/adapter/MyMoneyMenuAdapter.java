/*
 * Renders a fixed five-row security settings menu: real-name verification, payment account, and
 * changing the payment, login and gesture passwords. getView picks the icon, title and separator
 * visibility by position, recycling views through a holder tag. Only the first row shows live
 * data, a verified or unverified label read from BaseAplication at bind time. What each row shows
 * is chosen entirely by the switch on position.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;

import java.util.List;
import java.util.Map;

public class MyMoneyMenuAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<Map<String, Object>> rows;
	private int status;

	public MyMoneyMenuAdapter(Context context,
			List<Map<String, Object>> rows) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.rows = rows;
	}

	/**
	 * Calling notifyDataSetChanged makes the list rebind, which rereads the verification state for
	 * row 0.
	 */
	public void updateRows(List<Map<String, Object>> rows) {
		this.rows = rows;
		super.notifyDataSetChanged();
	}
	public void setStatus(int status){
		this.status=status;
	}

	@Override
	public int getCount() {
		// Fixed at five to match the switch cases; any higher position would reach the default
		// branch and set nothing.
		return 5;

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
		MyMoneyMenuHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_money_item, null);
			holder = new MyMoneyMenuHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_my_money_account_balance);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_my_money_account_balance);
			holder.arrows = (TextView) convertView.findViewById(R.id.tv_my_money_account_balance_num_arrows);
			holder.amount = (TextView) convertView.findViewById(R.id.tv_my_money_account_balance_num);

			holder.separator1=(LinearLayout) convertView.findViewById(R.id.tv_my_money_out_item_separator1);
			holder.separator2=(LinearLayout) convertView.findViewById(R.id.tv_my_money_out_item_separator2);
			holder.separator3=(TextView) convertView.findViewById(R.id.tv_my_money_out_item_separator3);
			holder.separator4=(TextView) convertView.findViewById(R.id.tv_my_money_out_item_separator4);
			holder.hintImage=(ImageView) convertView.findViewById(R.id.im_my_money_item_hint);
			convertView.setTag(holder);
		} else {
			holder = (MyMoneyMenuHolder) convertView.getTag();
		}
		// The cases set overlapping but different groups of views, so a view a case leaves alone
		// keeps the state left by whichever row last used the recycled view; only case 0 sets the
		// arrows text and background.
		switch (position) {
		case 0:
			holder.icon.setBackgroundResource(R.drawable.user_realname_img);
			holder.title.setText("实名认证");
			holder.separator1.setVisibility(View.VISIBLE);
			holder.separator2.setVisibility(View.GONE);
			holder.separator3.setVisibility(View.GONE);
			holder.hintImage.setVisibility(View.GONE);
			holder.separator4.setVisibility(View.GONE);
			holder.arrows.setBackgroundColor(Color.WHITE);
			// Read on every bind, so the label follows the current verification state after any
			// rebind.
			if (BaseAplication.getInstance().isRealNameVerified()) {
				holder.arrows.setText("已认证");
			} else {
				holder.arrows.setText("未认证");
			}

			break;
		case 1:
			holder.icon.setBackgroundResource(R.drawable.autonym_attestation);
			holder.title.setText("我的支付账户");
			holder.separator1.setVisibility(View.GONE);
			holder.separator2.setVisibility(View.VISIBLE);
			holder.separator3.setVisibility(View.VISIBLE);
			holder.hintImage.setVisibility(View.GONE);
			holder.separator4.setVisibility(View.VISIBLE);
			// separator3 was made visible just above and is hidden here, so it ends GONE for this
			// row.
			holder.separator3.setVisibility(View.GONE);
			break;
		case 2:
			holder.icon.setBackgroundResource(R.drawable.change_paypassword);
			holder.title.setText("修改支付密码");
			holder.separator1.setVisibility(View.GONE);
			holder.separator2.setVisibility(View.GONE);
			// Amount visibility is set only by rows 2 to 4; rows 0 and 1 leave it as the recycled
			// view had it.
			holder.amount.setVisibility(View.VISIBLE);
			holder.hintImage.setVisibility(View.GONE);
			holder.separator4.setVisibility(View.GONE);
			holder.separator3.setVisibility(View.GONE);
			break;
		case 3:
			holder.icon.setBackgroundResource(R.drawable.my_bank_card);
			holder.title.setText("修改登录密码");
			holder.amount.setVisibility(View.GONE);
			holder.hintImage.setVisibility(View.GONE);
			holder.separator4.setVisibility(View.VISIBLE);
			holder.separator3.setVisibility(View.GONE);
			break;
		case 4:
			holder.icon.setBackgroundResource(R.drawable.edit_login_password);
			holder.title.setText("修改手势密码");
			holder.amount.setVisibility(View.VISIBLE);
			holder.hintImage.setVisibility(View.GONE);
			holder.separator4.setVisibility(View.VISIBLE);
			// The last row shows both separator3 and separator4.
			holder.separator3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return convertView;
	}

	public final class MyMoneyMenuHolder {
		public ImageView icon;
		public TextView title;
		public TextView amount;
		public LinearLayout separator1;
		public LinearLayout separator2;
		public TextView separator3;
		public TextView separator4;
		public ImageView hintImage;
		public TextView arrows;
	}
}
