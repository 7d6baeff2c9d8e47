/*
 * Tracks touches itself: it takes over a downward move past the touch slop only while the first
 * child cannot scroll up. On release, it starts a refresh if the finger moved more than half of
 * maxHeadHeight scaled by screen density.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the tkrefreshlayout library (com.lcodecore), which can't be had here.
 * A FrameLayout around its content: pulling the content down from its top by more than the
 * head height, or startRefresh(), shows the header and runs the listener's onRefresh;
 * finishRefreshing() hides the header again. Load-more and overscroll are not drawn.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private RefreshListenerAdapter listener;
    private View headerView;
    private float maxHeadHeight = 140;
    private boolean refreshing;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setMaxHeadHeight(float height) {
        maxHeadHeight = height;
    }

    public void setEnableLoadmore(boolean enable) {
        // no load-more here
    }

    public void setOverScrollBottomShow(boolean show) {
        // no overscroll drawn here
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void startRefresh() {
        refreshing = true;
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
            View content = getChildAt(0);
            return ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && content != null && !content.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing
                && ev.getY() - downY > maxHeadHeight * getResources().getDisplayMetrics().density / 2) {
            startRefresh();
        }
        return true;
    }
}
