package com.wenld.multitypeadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wenld.multitypeadapter.base.MultiItemView;
import com.wenld.multitypeadapter.base.if_;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the multitypeadapter library (com.wenld), which can't be had here.
 * A RecyclerView adapter over the list for__2 that shows each item with the MultiItemView
 * registered (do__5) for the item's class.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List for__2 = new ArrayList();
    private final List<Class> classes = new ArrayList<>();
    private final List<MultiItemView> views = new ArrayList<>();
    private if_ listener;

    public void do__5(Class itemClass, MultiItemView view) {
        classes.add(itemClass);
        views.add(view);
    }

    public void setOnItemClickListener(if_ listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = for__2.get(position);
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
        final Object item = for__2.get(position);
        views.get(holder.getItemViewType()).onBindViewHolder(holder, item, position);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.do__4(holder, item, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener.do__5(v, holder, item, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return for__2 == null ? 0 : for__2.size();
    }
}
