package com.cynetia.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.cynetia.xddetail.DragLayout;

/**
 * Two-page pull container of the product detail screens: the first child shows, pulling up at
 * its bottom brings the second child in, pulling down at the second child's top goes back.
 */
public class ScrollViewContainer extends DragLayout {

    public ScrollViewContainer(Context context) {
        super(context);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
