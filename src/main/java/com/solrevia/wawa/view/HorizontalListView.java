/*
 * An AdapterView that builds a child for every adapter item when the data changes, lays the
 * children side by side at full height, and scrolls them with scrollTo as the finger moves. The
 * adapter's observer only marks dataChanged and requests layout; onLayout does the rebuild. Taps
 * reach the children, and onInterceptTouchEvent takes a horizontal drag from them once it passes
 * touch slop.
 */
package com.solrevia.wawa.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：shows the adapter's views in one row, scrolled by dragging; a tap on an item goes to
 * the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Set by the observer and cleared in onLayout, so a change rebuilds the children once, at the
     * next layout.
     */
    private boolean dataChanged;
    /**
     * The total width of the laid-out children, which bounds how far onTouchEvent can scroll.
     */
    private int contentWidth;
    /**
     * The finger's x at the last event seen, the reference point for the next drag step.
     */
    private float lastX;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Forces a rebuild even when the new adapter is null, which clears the old children.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        // There is no selection model: getSelectedView gives null and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dataChanged) {
            dataChanged = false;
            // Every child is made anew with no convertView, so adapter views are never recycled.
            removeAllViewsInLayout();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                final int position = i;
                View child = adapter.getView(i, null, this);
                addViewInLayout(child, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
                // This replaces any click listener the adapter set on the item's root view.
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(v, position, adapter.getItemId(position));
                    }
                });
            }
        }
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The width is unspecified so each child takes its own width, and the height is
            // exactly the list's.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
        }
        // Takes the gesture only on a move farther than touch slop from the down point, so a small
        // move still counts as a tap on a child.
        return ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - lastX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The scroll stays between 0 and contentWidth minus the width. With 1000 px of content
            // in a 400 px view at scrollX 100, moving the finger from 300 to 250 scrolls to 150.
            int max = Math.max(0, contentWidth - getWidth());
            scrollTo((int) Math.max(0, Math.min(max, getScrollX() + lastX - ev.getX())), 0);
        }
        // Updated on every event, including a down that reaches here when no child takes it.
        lastX = ev.getX();
        // Claims every event so the rest of the gesture comes here.
        return true;
    }
}
