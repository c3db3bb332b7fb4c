/*
 * Lists notice titles with their creation times and marks each as read or unread. For positions 0
 * to 9 it compares the row id with every message id loaded from NotificationDbManager; a match
 * greys the text and shows the read icon, otherwise the unread icon shows and the id is counted
 * into the global AppConfig.unreadNoticeCount. Rows from position 10 on are always drawn grey with
 * the read icon and are never counted. The hint image's tag is set to a Boolean on every bind.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.MyMoneyNoticeListBean;
import com.cynetia.bean.NotificationsDatabaseBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NotificationDbManager;
import com.cynetia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MoneyNoticeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MyMoneyNoticeListBean.Rows> rows;
	/**
	 * Starts true and is set false once the last row has been bound.
	 */
	private boolean hasMore=true;
	/**
	 * Ids already added to AppConfig.unreadNoticeCount. Each unread id adds one however often its
	 * row rebinds, and updateRows keeps them.
	 */
	List<String> countedUnreadIds;
	public MoneyNoticeAdapter(Context context, List<MyMoneyNoticeListBean.Rows> rows) {
		inflater = LayoutInflater.from(context);
		this.rows = rows;
		countedUnreadIds = new ArrayList<>();
	}

	/**
	 * The rebind that follows can add newly unread ids to the count, but ids counted before are
	 * not counted again.
	 */
	public void updateRows(List<MyMoneyNoticeListBean.Rows> rows) {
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
		MoneyNoticeHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_message_notice_item, null);
			holder = new MoneyNoticeHolder();
			holder.title=(TextView) convertView.findViewById(R.id.tv_more_message_plan);
			holder.date=(TextView) convertView.findViewById(R.id.tv_more_message_date);
			holder.hintImage=(ImageView) convertView.findViewById(R.id.iv_my_money_message_hint_pic);
			convertView.setTag(holder);
			holder.applyFont();
		} else {
			holder = (MoneyNoticeHolder) convertView.getTag();
		}
		String name = rows.get(position).title;
		String date = rows.get(position).createTime;
		// Plain text is set first on every bind, which clears any grey span a recycled view
		// carried; read rows then overwrite it with the grey version.
		holder.title.setText(name);
		holder.date.setText(date);
		if (position<10) {
			// The whole table is reloaded on every bind of positions 0 to 9, so scrolling cost
			// grows with the number of stored notifications.
			List<NotificationsDatabaseBean> list = NotificationDbManager.getInstance().loadAll();
			if (!StringUtils.isBlank(list)) {
				boolean isRead = false;
				// Linear scan by id; the first match stops it.
				for (int i = 0; i < list.size(); i++) {
					if (rows.get(position).id.equals(list.get(i).getMessageID())) {
						//数据库中存在该条id记录
						isRead = true;
						break;
					}
				}
				if (isRead){
					//该条消息 为已读消息
					holder.hintImage.setTag(true);
					holder.hintImage.setBackgroundResource(R.drawable.message_no);
					// Grey spans cover the full length of title and date.
					holder.title.setText(StringUtils.colorSpan(name, 0, name.length(), Color.parseColor("#999999")));
					holder.date.setText(StringUtils.colorSpan(date, 0, date.length(), Color.parseColor("#999999")));
				}else {
					//该条消息 为未读消息
					if (!countedUnreadIds.contains(rows.get(position).id)){
						countedUnreadIds.add(rows.get(position).id);
						AppConfig.unreadNoticeCount++;
					}
					holder.hintImage.setTag(false);
					holder.hintImage.setBackgroundResource(R.drawable.message_yes);
				}
			} else {
				// When isBlank reports the loaded list as blank, every row in the first ten is
				// treated as unread and counted.
				if (!countedUnreadIds.contains(rows.get(position).id)){
					countedUnreadIds.add(rows.get(position).id);
					AppConfig.unreadNoticeCount++;
				}
				holder.hintImage.setTag(false);
				holder.hintImage.setBackgroundResource(R.drawable.message_yes);
			}
		} else {
			//该条消息 为已读消息
				holder.hintImage.setTag(false);
				holder.hintImage.setBackgroundResource(R.drawable.message_no);
				holder.title.setText(StringUtils.colorSpan(name, 0, name.length(), Color.parseColor("#999999")));
				holder.date.setText(StringUtils.colorSpan(date, 0, date.length(), Color.parseColor("#999999")));
		}
		if (position==rows.size()-1){
			hasMore=false;
		}
		return convertView;
	}

public final class MoneyNoticeHolder {
	public TextView title;
	public TextView date;
	public ImageView hintImage;

	public void applyFont() {
		// Only title and date get the font; the hint image is left as is.
		FontManager.getInstance().applyFont(title,date);
	}
}
}
