package com.wenld.multitypeadapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the multitypeadapter library (com.wenld), which can't be had here.
 * Item click listener of a MultiTypeAdapter: do__4 on click, do__5 on long click (true = consumed).
 * position is the item's index in the adapter's list.
 */
public interface if_ {

    void do__4(RecyclerView.ViewHolder holder, Object item, int position);

    boolean do__5(View view, RecyclerView.ViewHolder holder, Object item, int position);
}
