package com.wenld.multitypeadapter.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the multitypeadapter library (com.wenld), which can't be had here.
 * Wraps an adapter and shows the header views (headerViews: view type -> view) before its items
 * and the footer views (added with addFootView) after them; in a grid they take the whole row.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int FOOTER_BASE = 200000;
    public SparseArray<View> headerViews = new SparseArray<>();
    private final SparseArray<View> footers = new SparseArray<>();
    private final RecyclerView.Adapter inner;

    public HeaderAndFooterWrapper(RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    public void addFootView(View footer) {
        footers.put(FOOTER_BASE + footers.size(), footer);
    }

    private boolean isExtra(int position) {
        return position < headerViews.size() || position >= headerViews.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return headerViews.keyAt(position);
        }
        int index = position - headerViews.size();
        if (index >= inner.getItemCount()) {
            return footers.keyAt(index - inner.getItemCount());
        }
        return inner.getItemViewType(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = headerViews.get(viewType, footers.get(viewType));
        if (view != null) {
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isExtra(position)) {
            inner.onBindViewHolder(holder, position - headerViews.size());
        }
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            final GridLayoutManager.SpanSizeLookup old = manager.getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isExtra(position) ? manager.getSpanCount() : old.getSpanSize(position - headerViews.size());
                }
            });
        }
    }
}
