/*
 * WebView whose measured height can be capped: it measures normally, then clamps the height to
 * maxHeight when one is set. E.g. with maxHeight 300 and a measured 800, the view keeps its width
 * and becomes 300 high.
 */
package com.cynetia.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebview extends WebView {

    /**
     * -1 means no cap; any value of 0 or more is used as the ceiling.
     */
    private int maxHeight = -1;
 
    public MyWebview(Context context) {
        super(context);
    }

    public MyWebview(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public MyWebview(Context context, AttributeSet attrs, int defaultStyle){
        super(context, attrs, defaultStyle);
    }

    public MyWebview(Context context, AttributeSet attrs, int defaultStyle, boolean privateBrowsing) {
        super(context, attrs, defaultStyle, privateBrowsing);
    }

    public void setMaxHeight(int height){
        // No new layout is requested, so the cap takes effect on the next measure pass.
        this.maxHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(this.maxHeight > -1
                && this.getMeasuredHeight() > this.maxHeight){
            this.setMeasuredDimension(this.getMeasuredWidth(), this.maxHeight);
        }
    }
}
