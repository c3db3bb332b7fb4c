/*
 * Measures both children to exactly its own size and lays them out one page apart, the second
 * directly below the first. A ViewDragHelper moves whichever page is grabbed, and
 * onViewPositionChanged shifts the other page by the same amount, so the two stay joined.
 * onInterceptTouchEvent takes a vertical drag only when the shown page can no longer scroll that
 * way. onViewReleased decides whether to turn the page, flips onSecondPage and settles the pages.
 * onLayout and the clamp then use onSecondPage as the resting state.
 */
package com.cynetia.xddetail;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two pages stacked vertically, each as tall as this view: the first child (R.id.first) shows,
 * the second child (R.id.second) waits below it. Dragging the first page up slides to the
 * second one and tells the OnNextPageListener; dragging the second page down slides back.
 * A child that still scrolls itself keeps the gesture (CustScrollView and CustWebView hand it
 * over at their edges).
 */
public class DragLayout extends ViewGroup {

    public interface OnNextPageListener {
        void onNextPage();
    }

    private final ViewDragHelper dragHelper;
    /**
     * A slow release turns the page only after a drag longer than this, 80dp in pixels.
     */
    private final int dragDistance;
    /**
     * A release faster than 400dp per second turns the page whatever the distance; ViewDragHelper
     * reports velocity in pixels per second.
     */
    private final int flingVelocity;
    /**
     * Minimum vertical travel before this layout takes a drag from a child.
     */
    private final int touchSlop;

    private View firstPage;
    private View secondPage;
    private int pageHeight;
    /**
     * Which page is at rest on screen; it changes only in onViewReleased.
     */
    private boolean onSecondPage;
    private float downX;
    private float downY;

    private OnNextPageListener nextPageListener;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        dragDistance = (int) (80 * density);
        flingVelocity = (int) (400 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Sensitivity 10 shrinks the helper's own touch slop to a tenth of the system value.
        dragHelper = ViewDragHelper.create(this, 10f, new DragCallback());
    }

    public void setNextPageListener(OnNextPageListener listener) {
        nextPageListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Takes the first two children in layout order; with fewer, the null checks below leave
        // the layout inert.
        firstPage = getChildAt(0);
        secondPage = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (firstPage == null || secondPage == null) {
            return;
        }
        pageHeight = b - t;
        int firstTop = firstPage.getTop();
        // While dragging or settling, the first page keeps its current top, so a relayout
        // mid-animation does not snap it; when idle it goes to its resting place.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            firstTop = onSecondPage ? -pageHeight : 0;
        }
        firstPage.layout(0, firstTop, r - l, firstTop + pageHeight);
        // The second page always sits exactly one page height below the first.
        secondPage.layout(0, firstTop + pageHeight, r - l, firstTop + 2 * pageHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (firstPage == null || secondPage == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The down event goes to the helper so it has the starting point for a later
                // capture.
                return dragHelper.shouldInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Moves within touch slop, or more horizontal than vertical, stay with the child:
                // dx = 30, dy = 20 is not taken.
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
                    return false;
                }
                // Up on the first page once it cannot scroll further, down on the second page
                // once it is back at its top.
                if (onSecondPage) {
                    // dy > 0 is a downward drag.
                    return dy > 0 && !canScroll(secondPage, -1);
                }
                return dy < 0 && !canScroll(firstPage, 1);
            default:
                // Up and cancel are still fed to the helper so its state ends with the gesture.
                dragHelper.shouldInterceptTouchEvent(ev);
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaching here goes to the helper; returning true keeps the rest of the
        // gesture coming to this view.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation one frame at a time until it finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Tells a parent (the pull-to-refresh around the detail screens) whether the shown page can
     * still scroll; the second page always goes back up to the first one.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (firstPage == null || secondPage == null) {
            return super.canScrollVertically(direction);
        }
        if (onSecondPage) {
            // Upward (negative direction) is always possible on the second page, since it can go
            // back to the first.
            return direction < 0 || canScroll(secondPage, direction);
        }
        return canScroll(firstPage, direction);
    }

    /**
     * A view counts as scrollable when it, or any visible descendant, can still scroll in that
     * direction; hidden views never count.
     */
    private boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the two pages can be captured.
            return child == firstPage || child == secondPage;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive range lets the helper capture vertical drags that start over clickable
            // children.
            return pageHeight;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Each page moves between its resting place and one page height towards the other.
            int rest = child == firstPage ? (onSecondPage ? -pageHeight : 0)
                    : (onSecondPage ? 0 : pageHeight);
            // The ranges come out the same in both states: with pageHeight 1000, the first page
            // moves within -1000..0 and the second within 0..1000.
            if (onSecondPage) {
                return Math.max(rest, Math.min(rest + pageHeight, top));
            }
            return Math.max(rest - pageHeight, Math.min(rest, top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            View other = changedView == firstPage ? secondPage : firstPage;
            // dy is the change actually applied, so moving the other page by it keeps the pair one
            // page apart.
            other.offsetTopAndBottom(dy);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Displacement of the first page from its resting top; negative means dragged up.
            // Example at density 3 on the first page: a top of -150 does not pass -240, so a
            // release slower than 1200 px/s springs back, while a faster upward fling turns
            // anyway.
            int moved = firstPage.getTop() - (onSecondPage ? -pageHeight : 0);
            boolean turn = onSecondPage ? (yvel > flingVelocity || (yvel > -flingVelocity && moved > dragDistance))
                    : (yvel < -flingVelocity || (yvel < flingVelocity && moved < -dragDistance));
            if (turn) {
                onSecondPage = !onSecondPage;
            }
            int firstTop = onSecondPage ? -pageHeight : 0;
            // The released page is settled to its new place, and onViewPositionChanged carries the
            // other page along during the animation.
            int target = releasedChild == firstPage ? firstTop : firstTop + pageHeight;
            if (dragHelper.settleCapturedViewAt(0, target)) {
                ViewCompat.postInvalidateOnAnimation(DragLayout.this);
            }
            // The listener fires only on turning to the second page, as the settle starts rather
            // than when it ends.
            if (turn && onSecondPage && nextPageListener != null) {
                nextPageListener.onNextPage();
            }
        }
    }
}
