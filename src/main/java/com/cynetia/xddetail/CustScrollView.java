package com.cynetia.xddetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustScrollView extends ScrollView {
    public CustScrollView(Context context) {
        this(context, null);
    }

    public CustScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    float downY = 0;
    boolean disallowParent = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            disallowParent = true;
            // Bottom state is decided once per gesture, within 2 px of the scroll range. The range
            // is measured here if no scroll has measured it yet.
            if (scrollRange < 0)
                scrollRange = computeVerticalScrollRange();
            if (scrollRange > 0 && getScrollY() + getMeasuredHeight() >= scrollRange - 2)
                atBottom = true;
            else
                atBottom = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (!disallowParent) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
            // At the bottom, an upward finger move of more than 2 px hands the rest of the gesture
            // to the parent until the next ACTION_DOWN.
            if (atBottom && (downY - ev.getRawY()) > 2) {
                disallowParent = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        }
        // Otherwise the parent is kept from intercepting, so this view scrolls itself.
        getParent().requestDisallowInterceptTouchEvent(disallowParent);
        return super.dispatchTouchEvent(ev);
    }

    boolean atBottom = true;
    int scrollRange = -1;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The range is measured on the first touch or scroll only and then cached.
        if(scrollRange<0)
        scrollRange = computeVerticalScrollRange();
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
