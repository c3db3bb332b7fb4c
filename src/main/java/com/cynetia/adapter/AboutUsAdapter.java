/*
 * Shows a fixed list of four rows for an about/contact screen. The row count is hard-coded, and
 * getView picks each row's icon, title text and separator state from the position alone, with no
 * backing data. Each inflated row keeps a ViewHolder in its tag so it can be reused. The position
 * is also stored as the title's tag, and the last block in getView reads that tag back to decide
 * whether the row shows the two-line detail panel (position 3 only) or the arrow.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetia.R;

import java.util.List;
import java.util.Map;

public class AboutUsAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	
	public AboutUsAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The list argument is not kept. The call only asks the attached list view to redraw, and with
	 * the fixed rows that redraws the same content.
	 */
	public void refresh(List<Map<String, Object>> list) {
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Because the count is constant, positions 0 to 3 are the only ones getView is asked for.
		// The default case in the switch would leave a recycled row's old content in place.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the looked-up child views so findViewById runs once per inflated row instead of on
	 * every bind.
	 */
	public final class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView balanceNum;
		public ImageView hint;
		public LinearLayout separatorLine;
		public TextView separatorText;
		public RelativeLayout indentLayout;
		public TextView indentX;
		public TextView indentY;
		public TextView arrows;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder is attached with setTag. Otherwise getTag returns the holder, which works because
		// every row inflated here carries one.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_money_out_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_my_money_account_balance);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_my_money_account_balance);
			holder.balanceNum = (TextView) convertView
					.findViewById(R.id.tv_my_money_account_balance_num);
			holder.hint = (ImageView) convertView
					.findViewById(R.id.im_my_money_item_hint);
			holder.separatorText = (TextView) convertView.findViewById(R.id.tv_my_money_separator_line);
			holder.separatorLine = (LinearLayout) convertView.findViewById(R.id.tv_my_money_out_item_separator);
			holder.indentX = (TextView) convertView.findViewById(R.id.tv_my_money_indent_x);
			holder.indentY = (TextView) convertView.findViewById(R.id.tv_my_money_indent_y);
			holder.indentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_my_money_indent_z);
			holder.arrows = (TextView) convertView.findViewById(R.id.tv_my_money_account_balance_num_arrows);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (position) {
		case 0:
			holder.icon.setBackgroundResource(R.drawable.more_about_us_phone);
			// Tagging the title with its own position lets the check after the switch pick out the
			// last row without passing the position along.
			holder.title.setTag(0);
			holder.title.setText("联系客服");
			holder.separatorLine.setVisibility(View.GONE);
			holder.separatorText.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.icon.setBackgroundResource(R.drawable.more_about_us_question);
			holder.title.setTag(1);
			holder.title.setText("常见问题");
			holder.separatorLine.setVisibility(View.GONE);
			holder.separatorText.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.icon.setBackgroundResource(R.drawable.more_about_us_service);
			holder.title.setTag(2);
			holder.title.setText("关于我们");
			holder.separatorLine.setVisibility(View.GONE);
			holder.separatorText.setVisibility(View.VISIBLE);
			break;		
		case 3:
			holder.icon.setBackgroundResource(R.drawable.more_about_us_weixin);
			holder.title.setTag(3);
			holder.title.setText("官方微信");
			holder.separatorLine.setVisibility(View.GONE);
			// Position 3 hides both separator views, unlike the other three rows.
			holder.separatorText.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// The cast unboxes the Integer set in the switch, and the switch sets it again on every
		// bind, so a recycled row follows its current position. For example, position 3 gives tag
		// 3, so the panel is visible and the arrow hidden; positions 0 to 2 hide the panel and
		// show the arrow. Both branches set both views so a reused row never keeps the previous
		// row's state.
		if ((Integer) holder.title.getTag() == 3) {
			holder.indentLayout.setVisibility(View.VISIBLE);
			holder.indentX.setText("官方微信：example_wechat");
			holder.indentY.setText("更多资讯请关注订阅号：example-news");
			holder.arrows.setVisibility(View.GONE);
		} else {
			holder.indentLayout.setVisibility(View.GONE);
			holder.arrows.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
