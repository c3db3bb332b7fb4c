/*
 * Shows a list of activity entries, each with a rounded image loaded from the server, a publish
 * date, and a title whose colours mark whether the entry has ended. Callers supply the rows
 * through the constructor or through setItems, which also tells the list to redraw. getView reuses
 * row views through an ActivityCenterHolder kept as the view tag, then restyles every row from its
 * item. Images are fetched asynchronously by the shared Universal Image Loader instance, using
 * display options from ImageOptions.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.cynetia.R;
import com.cynetia.bean.HomePageActivityTitleBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.ImageOptions;
import com.cynetia.utils.XCRoundAndOvalImageView;

import java.util.List;

/**
 * 活动中心自适应
 *
 */
public class ActivityCenterAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The list must be non-null before the adapter is shown, since getCount and getView read it
     * without a check.
     */
    private List<HomePageActivityTitleBean.Rows> items;

    public ActivityCenterAdapter(Context context, List<HomePageActivityTitleBean.Rows> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Replaces the list reference and triggers a redraw, so the list calls getCount and getView
     * again for the visible rows.
     */
    public void setItems(List<HomePageActivityTitleBean.Rows> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        AppDataStore.getInstance().getHomePageTitle();

        ActivityCenterHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.more_activity_center_list_item, null);
            holder = new ActivityCenterHolder();
            holder.image = (XCRoundAndOvalImageView) convertView.findViewById(R.id.image);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_more_activity_title);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_finish_activity);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_more_activity_time);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_more_activity_center_title);
            holder.stateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_more_activity_center_state);

            convertView.setTag(holder);
            // Only timeText receives the custom font, and only once per created view.
            holder.applyTheme();
        } else {
            holder = (ActivityCenterHolder) convertView.getTag();
        }

        DisplayImageOptions options = ImageOptions.getDisplayOptions();

        // The image URL is AppConfig.BASE_URL followed by the item's pic path. The loader fills
        // holder.image when the download finishes, which is after getView has already returned.
        ImageLoader.getInstance().displayImage(AppConfig.BASE_URL + items.get(position).pic, holder.image, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                switch (failReason.getType()) {
                    default:
                        break;
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }
        });
        // The rounded-rectangle shape with a corner radius of 15 is set on every bind, so a
        // recycled view always gets the same shape.
        holder.image.setType(XCRoundAndOvalImageView.TYPE_ROUND_RECT);
        holder.image.setRoundRadius(15);
        // The start date is shown as received, after the fixed label meaning "publish date".
        holder.timeText.setText("发布日期：" + items.get(position).startDate);
        // Status "2" selects the ended style. Any other value selects the active style, including
        // null, because equals runs on the literal. For example, status "2" with pname "A" shows
        // "A(已结束)" in gray12 on gray10, while status "1" shows "A" in white on red4.
        if ("2".equals(items.get(position).status)) {
            holder.stateLayout.setBackgroundResource(R.drawable.more_activity_center_state_end);
            holder.titleText.setText(items.get(position).pname + "(已结束)");
            holder.stateText.setBackgroundResource(R.drawable.more_activity_center_state_end);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.gray12));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.gray12));
            holder.titleLayout.setBackgroundColor(context.getResources().getColor(R.color.gray10));
        } else {
            holder.stateLayout.setBackgroundResource(R.drawable.more_activity_center_state_finish);
            holder.titleText.setText(items.get(position).pname);
            holder.stateText.setBackgroundResource(R.drawable.more_activity_center_state_finish);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.white));
            holder.titleLayout.setBackgroundColor(context.getResources().getColor(R.color.red4));
        }
        return convertView;
    }

    /**
     * Holds the row's child views so later binds skip the view lookups.
     */
    public final class ActivityCenterHolder {
        public TextView titleText;
        public TextView timeText;
        public TextView stateText;
        public RelativeLayout titleLayout;
        public RelativeLayout stateLayout;
        public XCRoundAndOvalImageView image;

        public void applyTheme() {
            FontManager.getInstance().applyFont(timeText);
        }
    }
}
