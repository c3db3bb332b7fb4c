/*
 * Presents a single row that inflates simple_image_layout and sets the background of its
 * imageview_simple view to the resource id given to the constructor.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cynetia.R;

public class SimpleImageAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	int backgroundRes;

	public SimpleImageAdapter(Context context, int backgroundRes) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.backgroundRes = backgroundRes;
	}

	@Override
	public int getCount() {
		// Exactly one row is shown, so getItem and getItemId ignore the position they are given.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh view on each call rather than reusing convertView.
		convertView = inflater.inflate(R.layout.simple_image_layout, null);
		View imageView = convertView.findViewById(R.id.imageview_simple);
		imageView.setBackgroundResource(backgroundRes);
		return convertView;
	}

}
