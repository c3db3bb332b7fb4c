/*
 * A ScrollView that reports its scroll offset to one listener and caps its own height at half the
 * screen. Touch events report the offset directly. When the finger lifts, a Handler polls
 * getScrollY every 5 ms and re-posts while the offset keeps changing, so the listener also follows
 * the scroll after release until it stops. The height cap needs the constructing Context to be an
 * Activity; otherwise the cast throws, the exception is caught, and the parent's height spec is
 * used unchanged.
 */
package com.cynetia.customview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private Context context;
    private OnScrollListener onScrollListener;
    private int lastScrollY;

    /**
     * 主要是用在用户手指离开MyScrollView，MyScrollView还在继续滑动，
     * 我们用来保存Y的距离，然后做比较
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = MyScrollView.this.getScrollY();

            // 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            // Called on every poll, including the final one where the offset has stopped changing,
            // so the listener always gets the settled position.
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }
        }
    };

    public MyScrollView(Context context) {
        this(context, null);
        setContext(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setContext(context);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        onScrollListener = scrollListener;
    }

    /**
     * 重写onTouchEvent， 当用户的手在MyScrollView上面的时候，
     * 直接将MyScrollView滑动的Y方向距离回调给onScroll方法中，
     * 当用户抬起手的时候，MyScrollView可能还在滑动，所以当用户 抬起手我们隔5毫秒给handler发送消息，在handler处理MyScrollView滑动的距离
     */
    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {

        // This value becomes the baseline for the polling started on ACTION_UP. The handler keeps
        // re-posting only while getScrollY differs from it.
        if (onScrollListener != null) {
            lastScrollY = this.getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (paramMotionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP starts the polling; ACTION_CANCEL and other actions start none.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(paramMotionEvent);
    }

    public interface OnScrollListener {
        /**
         * 回调方法，返回MyScrollView滑动的Y方向距离
         *
         * @param scrollY
         */
        void onScroll(int scrollY);
    }

    /**
     * On a screen 1920 pixels high, dh is 960, so the view is at most 960 pixels tall whatever
     * height the parent offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        try {
            //获取屏幕高度  
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int dh = dm.heightPixels / 2;//设置成屏幕高度的一半  
            int expandSpec2 = MeasureSpec.makeMeasureSpec(dh,
                    MeasureSpec.AT_MOST);
            // Replaces the parent's height spec entirely, so the parent's limit and mode no longer
            // apply when the cast succeeds.
            heightMeasureSpec = expandSpec2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
