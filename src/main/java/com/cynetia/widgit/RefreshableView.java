/*
 * Pull-to-refresh container. initView adds a header as child 0 with a top margin of -60, minus its
 * own height, which places it above the layout's top edge; the content is read as child 1.
 * onInterceptTouchEvent takes a gesture only when that content is a ListView or ScrollView at its
 * top, and onTouchEvent then moves the header margin by a fraction of the finger travel. On
 * release, fling either opens the header and calls the RefreshListener or closes it again. Both
 * animations run through one Scroller whose value computeScroll copies into the header's
 * topMargin, and finishRefresh closes the header.
 */
package com.cynetia.widgit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.cynetia.R;

public class RefreshableView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView hintText;
    private TextView timeText;
    private View headerView;
    private Context mContext;
    private int lastY;
    /**
     * Hidden position of the header in px. Its negation, 60, is also the header height, so a
     * margin of 0 shows the header fully and anything above 0 counts as pulled past the release
     * point.
     */
    private int headerMargin = -60;
    private RefreshListener listener;
    private String releaseText;
    private String pullDownText;
    private int lastOffset;
    private Long refreshTime = null;
    private Scroller mScroller;
    private final static String LOG_TAG = "LILITH";

    private int maxPullDistance = 400;
    private int pullDistance = 0;
    private boolean pullLocked = false;

    private boolean refreshEnabled = true;
    /**
     * True from scrollToRefresh until finishRefresh; while set, onInterceptTouchEvent lets every
     * gesture go to the content.
     */
    private boolean refreshing = false;

    public RefreshableView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Both constructors build the header, the scroller and the hint strings; every touch and
     * scroll method below reads them.
     */
    public RefreshableView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        initView();
    }

    private void initView() {
        mScroller = new Scroller(mContext);
        headerView = LayoutInflater.from(mContext).inflate(R.layout.refresh_top_item, null);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progress);
        hintText = (TextView) headerView.findViewById(R.id.refresh_hint);
        timeText = (TextView) headerView.findViewById(R.id.refresh_time);
        // The header height equals -headerMargin, so the margin hides it exactly. Children
        // declared in XML are added after the constructor returns, which leaves the header at
        // index 0 and the content at index 1, as isListAtTop expects.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, -headerMargin);
        params.topMargin = headerMargin;
        params.gravity = Gravity.CENTER;
        addView(headerView, params);
        pullDownText = mContext.getResources().getString(R.string.down_refresh);
        releaseText = mContext.getResources().getString(R.string.loosen_refresh);
    }

    private void setRefreshText(String text) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                Log.i(LOG_TAG, "ACTION_UP");
                fling();
                // Per-gesture travel counter, reset so the next drag starts its own
                // maxPullDistance budget.
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(LOG_TAG, "ACTION_MOVE");
                int offset = y - lastY;
                if ((offset < 6 && offset > -1) || !pullLocked) {
                    pullDistance += offset;
                    // Example: after 380 px of travel, a 30 px step makes 410, which exceeds 400,
                    // so the header is not moved and the break also skips the lastY update below.
                    if (pullDistance > maxPullDistance) break;
                    updateHeader(offset);
                }
                lastY = y;
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming here.
        return true;
    }


    private void fling() {
        LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
        Log.i(LOG_TAG, "fling()" + layoutParams.topMargin);
        // A positive margin needs the header moved 60 px down from hidden, which takes at least
        // 200 px of finger travel at the 0.3 factor in updateHeader, and more when truncation
        // drops fractions.
        if (layoutParams.topMargin > 0) {
            scrollToRefresh();
        } else {
            resetHeader();
        }
    }

    private void resetHeader() {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        // The change passed is headerMargin itself, not the distance back, so the scroll heads
        // past -60 and computeScroll clamps it. Example: from -20 it heads toward -80, and the
        // margin stops at -60.
        mScroller.startScroll(0, lp.topMargin, 0, headerMargin);
        invalidate();
    }

    /** 滚动刷新 */
    private void scrollToRefresh() {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        progressBar.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        // Ends at margin 0, with the header fully shown and the progress bar in place of the
        // texts.
        mScroller.startScroll(0, lp.topMargin, 0, 0 - lp.topMargin);
        invalidate();
        if (listener != null) {
            // The listener is expected to call finishRefresh, which closes the header and clears
            // refreshing.
            listener.onRefresh(RefreshableView.this);
            refreshing = true;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int curY = mScroller.getCurrY();
            LayoutParams mLayoutParams = (LayoutParams) headerView.getLayoutParams();
            // Clamped so no animation moves the header higher than its hidden position.
            mLayoutParams.topMargin = Math.max(curY, headerMargin);
            headerView.setLayoutParams(mLayoutParams);
            headerView.invalidate();
            // Invalidating again schedules the next draw, which calls computeScroll until the
            // Scroller reports it is finished.
            invalidate();
        }
    }

    private void updateHeader(int offset) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        if (offset != 0) {
            // Compound assignment truncates the float toward zero: a 10 px step adds 3, a 3 px
            // step adds 0 (0.9), and a -5 px step subtracts 1.
            lp.topMargin += offset * 0.3f;
            lp.topMargin = Math.max(lp.topMargin, headerMargin);
            headerView.setLayoutParams(lp);
            headerView.invalidate();
            invalidate();
        }
        timeText.setVisibility(View.VISIBLE);
        if (this.refreshTime != null) {
            setRefreshTime(refreshTime);
        }
        hintText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The hint switches to the release text at the same margin threshold that fling uses.
        if (lp.topMargin > 0) {
            hintText.setText(releaseText);
        } else {
            hintText.setText(pullDownText);
        }
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        listener = refreshListener;
    }

    public interface RefreshListener {
        public void onRefresh(RefreshableView view);
    }

    private void setRefreshTime(Long refreshTime) {
    }

    public void finishRefresh() {
        Log.i(LOG_TAG, "执行了=====finishRefresh");
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        timeText.setVisibility(View.VISIBLE);
        // Scrolls from the current margin to headerMargin, so the header ends hidden at
        // -60.
        mScroller.startScroll(0, lp.topMargin, 0, headerMargin - lp.topMargin);
        invalidate();
        // Clearing it lets onInterceptTouchEvent take the next pull again.
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int offset = y - lastY;
                lastY = y;
                // Take over the gesture only for a downward step of more than 6 px while refresh
                // is enabled and not running and the content is at its top. From then on,
                // onTouchEvent receives the moves and uses the lastY set here.
                if (refreshEnabled && !refreshing && offset > 6 && isListAtTop()) {
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean isListAtTop() {
        // Child 0 is the header, so the content is child 1; with no content, or a content view of
        // any other type, the method returns false and no pull is intercepted.
        if (getChildCount() > 1) {
            View childAt = getChildAt(1);
            if (childAt instanceof ListView) {
                View firstChild = ((ListView) childAt).getChildAt(0);
                // an empty list counts as being at the top
                if (firstChild == null) {
                    return true;
                }
                // Within 3 px of the list's top padding counts as at the top; together with
                // position 0, this rules out a later row that happens to sit at the top.
                boolean firstChildAtTop = Math.abs(firstChild.getTop() - ((ListView) childAt).getListPaddingTop()) < 3;
                boolean firstItemShown = ((ListView) childAt).getFirstVisiblePosition() == 0;
                return firstChildAtTop && firstItemShown;
            } else if (childAt instanceof ScrollView) {
                return ((ScrollView) childAt).getScrollY() == 0;
            }
        }
        return false;
    }
}
