/*
 * Lists invited users with name, phone, invite amount and purchase date, one row per
 * InviteFriendInvestUserBean.Rows entry. Each inflated row caches its views in a ViewHolder, and
 * setRows swaps the list and redraws.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.InviteFriendInvestUserBean;
import com.cynetia.utils.NumberFormatUtils;

import java.util.List;

public class InviteFriendBackAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	List<InviteFriendInvestUserBean.Rows> rows;

	public InviteFriendBackAdapter(Context context, List<InviteFriendInvestUserBean.Rows> rows) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.rows = rows;
	}

	public void setRows(List<InviteFriendInvestUserBean.Rows> rows) {
		this.rows = rows;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Requires a non-null list; an empty one shows no rows.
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
			convertView = inflater.inflate(R.layout.my_money_invite_back_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_pic_my_money_invite_back_item);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name_my_money_invite_back_item);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_phone_my_money_invite_back_item);
			holder.amount = (TextView) convertView.findViewById(R.id.tv_back_my_money_invite_back_item);
			holder.date = (TextView) convertView.findViewById(R.id.tv_time_my_money_invite_back_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(rows.get(position).username);
		holder.phone.setText(rows.get(position).phoneNum);
		// inviteAmount is passed straight to the two-decimal formatter.
		holder.amount.setText(NumberFormatUtils.toRoundedTwoDecimalString(rows.get(position).inviteAmount));
		// Keeps the text before the first space, so "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd". A
		// value with no space is shown whole, and a null value throws.
		holder.date.setText(rows.get(position).buyDate.split(" ")[0]);
		
		return convertView;
	}

	public final class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView phone;
		public TextView amount;
		public TextView date;
	}

}
