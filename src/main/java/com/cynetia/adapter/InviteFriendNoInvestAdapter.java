/*
 * Binds a list of invited users, held as InviteFriendNoInvestUserBean.Rows, to a ListView with one
 * row per list entry. getView inflates the row layout once per recycled view and caches its four
 * child views in an InviteViewHolder stored as the view's tag. It then fills the avatar, name,
 * phone and date from the row at that position. updateRows swaps the whole list and triggers a
 * redraw.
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
import com.cynetia.bean.InviteFriendNoInvestUserBean;
import com.cynetia.utils.StringUtils;

import java.util.List;

public class InviteFriendNoInvestAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * getCount and getView read this list directly, and updateRows replaces the reference rather
     * than copying it.
     */
    List<InviteFriendNoInvestUserBean.Rows> rows;

    public InviteFriendNoInvestAdapter(Context context,
                                       List<InviteFriendNoInvestUserBean.Rows> rows) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rows = rows;
    }

    public void updateRows(List<InviteFriendNoInvestUserBean.Rows> rows) {
        this.rows = rows;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row object, so getItem gives callers no
        // access to the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder holder;
        // A null convertView means no recycled row is available, so the holder is built once here
        // and reused through the tag afterward.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_money_no_invite_back_item, null);
            holder = new InviteViewHolder();
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.iv_pic_my_money_no_invite_back_item);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name_my_money_no_invite_back_item);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone_my_money_no_invite_back_item);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time_my_money_no_invite_back_item);
            convertView.setTag(holder);
        } else {
            holder = (InviteFriendNoInvestAdapter.InviteViewHolder) convertView.getTag();
        }

        // isRealName is a string compared with "true"; any other value, including null, shows the
        // other avatar background.
        if ("true".equals(rows.get(position).isRealName)) {
            holder.avatar
                    .setBackgroundResource(R.drawable.shi);
        } else {
            holder.avatar
                    .setBackgroundResource(R.drawable.zhu);

        }

        holder.name.setText(rows.get(position).relname);

        // An empty phone clears the field explicitly, because a recycled row would otherwise keep
        // the previous user's number.
        if (!StringUtils.isEmpty3(rows.get(position).phoneNum)) {

            holder.phone.setText(rows.get(position).phoneNum);
        } else {
            holder.phone.setText("");
        }

        if (!StringUtils.isEmpty3(rows.get(position).createTime)) {
            // Keeps only the text before the first space, so a date-and-time string shows just its
            // date part; a value without a space is shown whole.
            holder.time.setText(rows.get(position).createTime.split(" ")[0]);

        } else {
            holder.time.setText("");
        }

        return convertView;
    }


    public final class InviteViewHolder {

        public ImageView avatar;
        public TextView name;
        public TextView phone;
        public TextView time;

    }
}
