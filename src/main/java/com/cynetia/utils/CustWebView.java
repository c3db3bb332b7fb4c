/*
 * A WebView that holds touches against its parent's interception unless a gesture starts at the
 * top (scrollY 0) and moves down more than 2 px. After that, the rest of the gesture goes to the
 * parent until the next ACTION_DOWN.
 */
package com.cynetia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustWebView extends WebView {

	boolean atTop = true;
	float downY = 0;
	boolean disallowParent = true;

	public CustWebView(Context context) {
		this(context, null);
	}

	public CustWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			disallowParent = true;
			atTop = isAtTop();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (!disallowParent) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}

			// Raw Y grows downward, so a positive difference means the finger is pulling down.
			if (atTop && ev.getRawY() - downY > 2) {
				disallowParent = false;
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		}

		getParent().requestDisallowInterceptTouchEvent(disallowParent);
		return super.dispatchTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getScrollY() == 0;
	}

}
