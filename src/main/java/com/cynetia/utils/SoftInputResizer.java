/*
 * Shrinks an activity's content view to the window's visible height while the soft keyboard is up,
 * and restores the full root height when it goes. attach builds an instance that stays reachable
 * through its global-layout listener, and every layout pass runs adjustForKeyboard.
 */
package com.cynetia.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.cynetia.R;

public class SoftInputResizer {
	private View contentView;
	private int visibleHeight;
	private FrameLayout.LayoutParams contentParams;

	public static void attach(Activity activity) {
		new SoftInputResizer(activity);
	}

	private SoftInputResizer(Activity activity) {
		FrameLayout frameLayout = (FrameLayout) activity
				.findViewById(android.R.id.content);
		contentView = frameLayout.getChildAt(0);
		ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						adjustForKeyboard();
					}
				});
		contentParams = (FrameLayout.LayoutParams) contentView
				.getLayoutParams();
		frameLayout.setBackgroundResource(R.color.white);
	}

	private void adjustForKeyboard() {
		int height = getVisibleHeight();
		// Acting only on a change keeps the requestLayout below from retriggering itself. With a
		// root of 1920 and a visible height of 1000, the keyboard is 920, which is over a quarter
		// (480), so the height becomes 1000. A 70 px status-bar gap stays under the quarter and
		// keeps 1920.
		if (height != visibleHeight) {
			int rootViewHeight = contentView.getRootView().getHeight();
			int keyboardHeight = rootViewHeight - height;
			if (keyboardHeight > rootViewHeight / 4) {
				contentParams.height = rootViewHeight - keyboardHeight;
			} else {
				contentParams.height = rootViewHeight;
			}
			contentView.requestLayout();
			visibleHeight = height;
		}
	}

	private int getVisibleHeight() {
		Rect rect = new Rect();
		contentView.getWindowVisibleDisplayFrame(rect);
		return rect.bottom - rect.top;
	}

}
