/*
 * A WebView that stops its parent from intercepting touches while the page scrolls its own
 * content. When the page is already at the top and the finger drags down, it hands the gesture
 * back to the parent.
 */
package com.cynetia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustWebView extends WebView {

	boolean atTop = true;
	float downY = 0;
	boolean disallowParent = true;

	public CustWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustWebView(Context context) {
		this(context, null);
	}

	public CustWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * ACTION_DOWN records the raw Y and whether scrollY is 0. If the gesture began at the top and
	 * a MOVE goes more than 2 pixels down, the parent may intercept: down at 100 and a move to 103
	 * qualifies. From then on, MOVE events return false without reaching the WebView.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			disallowParent = true;
			atTop = isAtTop();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (!disallowParent) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return result;
			} else if (atTop && ev.getRawY() - downY > 2) {
					disallowParent = false;
					getParent().requestDisallowInterceptTouchEvent(false);
					return result;
			}
		}
		getParent().requestDisallowInterceptTouchEvent(disallowParent);
		result = super.dispatchTouchEvent(ev);
		return result;
	}

	private boolean isAtTop(){
		return getScrollY()==0;
	}
}
