package com.wenld.multitypeadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wenld.multitypeadapter.base.MultiItemView;
import com.wenld.multitypeadapter.base.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the multitypeadapter library (com.wenld), which can't be had here.
 * A RecyclerView adapter over the list items that shows each item with the MultiItemView
 * registered for the item's class with register.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List items = new ArrayList();
    private final List<Class> classes = new ArrayList<>();
    private final List<MultiItemView> views = new ArrayList<>();
    private OnItemClickListener listener;

    public void register(Class itemClass, MultiItemView view) {
        classes.add(itemClass);
        views.add(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("no item view for " + item.getClass());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(views.get(viewType).getLayoutId(), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Object item = items.get(position);
        views.get(holder.getItemViewType()).onBindViewHolder(holder, item, position);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder, item, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener.onItemLongClick(v, holder, item, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
