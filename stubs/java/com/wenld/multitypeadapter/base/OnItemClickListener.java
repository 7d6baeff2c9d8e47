package com.wenld.multitypeadapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the multitypeadapter library (com.wenld), which can't be had here.
 * Item click listener of a MultiTypeAdapter: onItemClick on click, onItemLongClick on long click
 * (true = consumed).
 * position is the item's index in the adapter's list.
 */
public interface OnItemClickListener {

    void onItemClick(RecyclerView.ViewHolder holder, Object item, int position);

    boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object item, int position);
}
