/*
 * ListView that grows a pull-down header to trigger a refresh and shows a footer that loads more.
 * initView adds the header at zero height and a hidden footer view, which setAdapter adds to the
 * list once. onTouchEvent grows the header by the finger travel divided by 1.8; release past 60 dp
 * calls onRefresh, and otherwise the header collapses. At the last row on release, or by a footer
 * tap, onLoadMore runs once loading is enabled. The owner must call stopRefresh or stopLoadMore
 * after each load, since until then further pulls and loads are blocked. Scroll events are
 * received here and forwarded to the listener passed to setOnScrollListener.
 */
package com.cynetia.customview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynetia.R;

/**
 * 下拉刷新、上拉加载更多的ListView. 构造时加入一个头部(下拉刷新), setAdapter时加入底部(加载更多).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 刷新和加载更多的监听
     */
    public interface OnXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 滚动监听, 拖动头部时还会回调onXScrolling
     */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    /**
     * Finger travel is divided by this before it grows the header: a 90 px drag adds 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * -1 means no reference point: onTouchEvent then takes the current event's Y, and it resets to
     * -1 at the end of each gesture.
     */
    private float lastY = -1;
    private OnScrollListener scrollListener;
    private OnXListViewListener listViewListener;

    private View headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private ProgressBar headerProgress;
    private int headerTriggerHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;

    private View footerView;
    private View footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;
    private boolean enablePullLoad = false;
    private boolean pullLoading = false;
    private boolean footerAdded = false;
    /**
     * Count from onScroll, header and footer included, cached so onTouchEvent can tell when the
     * last row is visible.
     */
    private int totalItemCount;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Calls the superclass directly because the override below only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout header = new LinearLayout(context);
        headerContent = inflater.inflate(R.layout.xlistview_header, null);
        // The zero starting height hides the header until a pull enlarges it.
        header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        headerHint = (TextView) headerContent.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) headerContent.findViewById(R.id.xlistview_header_time);
        headerProgress = (ProgressBar) headerContent.findViewById(R.id.xlistview_header_progressbar);
        // Release threshold of 60 dp, for example 180 px at density 3.
        headerTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // Not selectable, so the header gives no item clicks.
        addHeaderView(header, null, false);

        footerView = inflater.inflate(R.layout.xlistview_footer, null);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        // Hidden until setPullLoadEnable(true).
        footerContent.setVisibility(View.GONE);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same guard as a release at the bottom, so a tap during a load
                // is ignored.
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次, 且在设置adapter之前
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // INVISIBLE hides the header's content; enablePullRefresh being false also stops pulls
        // from growing it.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            // Clears a load in progress, so the footer shows the idle hint again.
            pullLoading = false;
            footerContent.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
            footerHint.setText("查看更多");
        } else {
            footerContent.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
        }
        headerProgress.setVisibility(View.GONE);
        // Collapses the header whether or not a refresh was running.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
        }
        footerProgress.setVisibility(View.GONE);
        footerHint.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void setXListViewListener(OnXListViewListener l) {
        listViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Clamped at 0, so an upward drag never gives a negative height.
        lp.height = Math.max(height, 0);
        headerContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderHeight(getHeaderHeight() + (int) delta);
        if (!pullRefreshing) {
            // The hint switches to release-to-refresh once the header passes the trigger height
            // and back when it drops below it.
            headerHint.setText(getHeaderHeight() > headerTriggerHeight ? R.string.loosen_refresh : R.string.down_refresh);
        }
        if (scrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) scrollListener).onXScrolling(this);
        }
        // Keeps the list pinned at its top, so the drag enlarges the header instead of scrolling
        // rows.
        setSelection(0);
    }

    private void startRefresh() {
        pullRefreshing = true;
        headerProgress.setVisibility(View.VISIBLE);
        headerHint.setText("正在刷新...");
        // While refreshing, the header stays at exactly the trigger height until stopRefresh
        // collapses it.
        setHeaderHeight(headerTriggerHeight);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Blocks any load while loading is disabled or one is still running; stopLoadMore or
        // setPullLoadEnable(true) clears the running flag.
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerHint.setText("正在加载...");
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header follows the finger when the list is at its top and either the finger
                // moves down or the header is already open, so an upward move shrinks an open
                // header; returning true keeps the list from scrolling meanwhile.
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    return true;
                }
                break;
            // Up, cancel and any other action end the gesture.
            default:
                lastY = -1;
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0) {
                    // Example at density 3: a release with the header at 200 px, over 180, starts
                    // the refresh; at 150 px it snaps closed.
                    if (getHeaderHeight() > headerTriggerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (enablePullLoad && totalItemCount > 0 && getLastVisiblePosition() == totalItemCount - 1) {
                    startLoadMore();
                }
                break;
        }
        // The superclass still gets the event, so normal scrolling and item clicks continue.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for the last-row check in onTouchEvent before it is forwarded.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
