/*
 * Closes the activity when a touch starts within 24 dp of the left edge and lifts more than 100 dp
 * to the right, with vertical travel under half the horizontal. dispatchTouchEvent checks this
 * before child views get the up event, so a matching swipe's up is consumed and finishes the
 * screen; every other event passes on unchanged.
 */
package com.cynetia.base;

import android.view.MotionEvent;

/**
 * 可右滑返回的Activity: 从屏幕左边缘向右滑动关闭当前页面
 */
public class SwipeBackActivity extends BaseActivity {
    private float downX;
    private float downY;
    private boolean fromEdge;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                fromEdge = downX < 24 * density;
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getRawX() - downX;
                float dy = Math.abs(ev.getRawY() - downY);
                // Example at density 2: a down at x 30 (under 48) and an up at x 260 gives dx 230,
                // over 200, so the screen closes if vertical travel is under 115.
                if (fromEdge && dx > 100 * density && dy < dx / 2) {
                    fromEdge = false;
                    finish();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
