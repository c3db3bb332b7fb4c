/*
 * WebView that keeps its parent from intercepting touches until a gesture starts as a downward
 * drag of more than 2 px while the page is scrolled to the top. From that point until the next
 * ACTION_DOWN, every move is refused and the parent is allowed to intercept.
 */
package com.cynetia.xddetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

@SuppressWarnings("all")
public class CustWebView extends WebView {
    public CustWebView(Context context) {
        this(context, null);
    }

    public CustWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    float downY = 0;
    boolean disallowParent = true;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            disallowParent = true;
            atTop = checkAtTop();
        }else if(ev.getAction()==MotionEvent.ACTION_MOVE){
            if(!disallowParent){
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
            // Example: a touch down at rawY 500 with scrollY 0 is released by a move to 503, a 3
            // px drag, but not by a move to 502.
            if(atTop && (ev.getRawY()-downY)>2){
                disallowParent = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        }
        getParent().requestDisallowInterceptTouchEvent(disallowParent);
        return super.dispatchTouchEvent(ev);
    }

    private boolean checkAtTop(){
        return getScrollY()==0;
    }

    boolean atTop = true;

}
