/*
 * A ScrollView that stops its parent from intercepting touches until a gesture that began at the
 * bottom moves upward. From that point it hands the rest of the gesture to the parent. ACTION_DOWN
 * sets the state, and each ACTION_MOVE reads it.
 */
package com.cynetia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 滚动到底部后继续向上滑动时，把触摸事件交还给父 view 的 ScrollView
 */
public class CustScrollView extends ScrollView {

	boolean atBottom = true;
	float downY = 0;
	boolean disallowParent = true;
	/**
	 * Refreshed on each ACTION_DOWN so it follows the current content height.
	 */
	int scrollRange = -1;

	public CustScrollView(Context context) {
		this(context, null);
	}

	public CustScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			disallowParent = true;
			scrollRange = computeVerticalScrollRange();
			// Bottom test with 2 px of slack: with a range of 1000, a height of 600 and a scrollY
			// of 398, the sum is 998 >= 998, so atBottom is true.
			if (scrollRange > 0
					&& getScrollY() + this.getMeasuredHeight() >= scrollRange - 2) {
				atBottom = true;
			} else {
				atBottom = false;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Once released, every later move in the same gesture skips super, so this view stops
			// scrolling until the next ACTION_DOWN.
			if (!disallowParent) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}

			// 如果在scrollview的底部，那么不拦截其父view的事件，否则拦截
			if (atBottom && downY - ev.getRawY() > 2) {// 手指向上滑时，downY-ev.getRawY() 值>0
				disallowParent = false;
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		}

		getParent().requestDisallowInterceptTouchEvent(disallowParent);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (scrollRange < 0) {
			// First value; it is refreshed on every ACTION_DOWN.
			scrollRange = computeVerticalScrollRange();
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
