package com.wenld.multitypeadapter.base;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for the multitypeadapter library (com.wenld), which can't be had here.
 * The view for one item class of a MultiTypeAdapter: the adapter inflates getLayoutId() for each
 * row and calls onBindViewHolder with the row's item; find views with holder.itemView.findViewById.
 */
public abstract class MultiItemView<T> {

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);
}
