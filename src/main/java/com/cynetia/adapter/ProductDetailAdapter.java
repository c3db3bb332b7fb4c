/*
 * Lists a product's pictures three per row. At each position it shows the entry at that index from
 * the IDPic, conPic1 and conPic2 lists of the first detail row, loading each from
 * AppConfig.BASE_URL plus the picture address. Tapping a loaded picture sends its full URL to the
 * Handler passed to the constructor, unless StringUtils.isFastClick reports a fast click; the
 * caller decides what to do with it. setDetailBean swaps the data and redraws.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynetia.R;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.ImageOptions;
import com.cynetia.utils.StringUtils;

public class ProductDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private ProductListEveryDayDetailBean detailBean;
	/**
	 * Receives the picture URLs from sendImageUrl. It must be non-null, because sendImageUrl calls
	 * it directly.
	 */
	Handler handler;
	private DisplayImageOptions displayOptions;

	public ProductDetailAdapter(Context context,
			ProductListEveryDayDetailBean detailBean, Handler handler) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.detailBean = detailBean;
		this.handler = handler;

		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptions.getDisplayOptions();
	}

	public void setDetailBean(ProductListEveryDayDetailBean detailBean) {
		this.detailBean = detailBean;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count comes from IDPic of the first row only. conPic1 and conPic2 are read at
		// the same positions, so each of them that passes the isBlank checks needs at least that
		// many entries.
		return detailBean.Rows.get(0).IDPic.size();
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
		// A new row view and holder are created on every call instead of reusing convertView. No
		// view tag is needed, and each row starts without images or click listeners.
		convertView = inflater.inflate(R.layout.product_project_detail_item,
				null);

		ProductDetailHolder holder = new ProductDetailHolder();
		holder.pic1 = (ImageView) convertView
				.findViewById(R.id.iv_conpic1_info_product_project_detail1);
		holder.pic2 = (ImageView) convertView
				.findViewById(R.id.iv_conpic1_info_product_project_detail2);
		holder.pic3 = (ImageView) convertView
				.findViewById(R.id.iv_conpic1_info_product_project_detail3);

		if (!StringUtils.isBlank(detailBean.Rows)
				&& detailBean.Rows.toString().length() != 0) {
			if (!StringUtils.isBlank(detailBean.Rows.get(0).IDPic)
					&& !StringUtils
							.isBlank(detailBean.Rows.get(0).IDPic.get(position))) {
				// Loading runs asynchronously, so the ImageView is filled after getView returns.
				imageLoader
						.displayImage(AppConfig.BASE_URL
								+ detailBean.Rows.get(0).IDPic.get(position).address,
								holder.pic1, displayOptions);

				// position is final so these listeners can read it. Each listener re-reads
				// detailBean on click, so after setDetailBean a click on a row still on screen
				// uses the new data at that index.
				holder.pic1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!StringUtils.isFastClick())
							sendImageUrl(AppConfig.BASE_URL
									+ detailBean.Rows.get(0).IDPic
											.get(position).address);
					}
				});
			}

			if (!StringUtils.isBlank(detailBean.Rows.get(0).conPic1)
					&& !StringUtils
							.isBlank(detailBean.Rows.get(0).conPic1.get(position))) {
				imageLoader
						.displayImage(AppConfig.BASE_URL
								+ detailBean.Rows.get(0).conPic1.get(position).address,
								holder.pic2, displayOptions);

				holder.pic2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!StringUtils.isFastClick())
							sendImageUrl(AppConfig.BASE_URL
									+ detailBean.Rows.get(0).conPic1
											.get(position).address);
					}
				});
			}

			if (!StringUtils.isBlank(detailBean.Rows.get(0).conPic2)
					&& !StringUtils
							.isBlank(detailBean.Rows.get(0).conPic2.get(position))) {
				imageLoader
						.displayImage(AppConfig.BASE_URL
								+ detailBean.Rows.get(0).conPic2.get(position).address,
								holder.pic3, displayOptions);

				holder.pic3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!StringUtils.isFastClick())
							sendImageUrl(AppConfig.BASE_URL
									+ detailBean.Rows.get(0).conPic2
											.get(position).address);
					}
				});
			}
		}

		return convertView;
	}

	public final class ProductDetailHolder {
		public ImageView pic1;
		public ImageView pic2;
		public ImageView pic3;
	}

	/**
	 * 发送图片url
	 * 
	 * @param url
	 */
	private void sendImageUrl(String url) {
		// Message.obtain may hand back a pooled message. Only obj is set, so the receiver gets the
		// URL string with what left at zero.
		Message msg = Message.obtain();
		msg.obj = url;
		handler.sendMessage(msg);
	}
}
