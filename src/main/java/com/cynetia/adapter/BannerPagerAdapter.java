/*
 * Feeds a ViewPager from the list of banner ImageViews returned by ErrorCodeMap. It reports a
 * near-endless page count so the pager keeps scrolling while pages cycle through the list by
 * position modulo its size.
 */
package com.cynetia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynetia.constant.ErrorCodeMap;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    ArrayList<ImageView> images = ErrorCodeMap.getInstance().getBannerImages();

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages lets swiping continue almost without end, and instantiateItem
        // maps each page back onto the images list.
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A page uses index position % size; with 3 images, page 7 uses index 1. destroyItem
        // leaves views in the container, so a view that is still attached is removed and added
        // again before being returned. An empty list makes the modulo throw ArithmeticException.
        if (images.get(position % images.size()).getParent() != null) {
            container.removeView(images.get(position % images.size()));
            container.addView(images.get(position % images.size()));
        } else {
            container.addView(images.get(position % images.size()));
        }

        return images.get(position % images.size());
    }
}
