/*
 * A plain RecyclerView adapter over a list of caught dolls that reuses the 我的娃娃 row layout with
 * the checkbox hidden. Its static bind fills the name, catch time and picture. NewMyWaWaHolder
 * calls the same bind, so both lists render a doll identically.
 */
package com.solrevia.wawa.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.bean.CatchWawaBean;
import com.solrevia.wawa.lib.R;

import java.util.List;

/**
 * The dolls of a delivery request, one row each (the 我的娃娃 row without its check control).
 */
public class RequestDelieverHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference. getItemCount and onBindViewHolder read it live, so later changes to the
     * list only appear after the adapter is notified.
     */
    private final List<CatchWawaBean> items;
    private final Context context;

    public RequestDelieverHolder(List<CatchWawaBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_wawa, parent, false);
        // GONE rather than INVISIBLE, so the hidden checkbox takes no space in the row.
        view.findViewById(R.id.checkbox_wawa).setVisibility(View.GONE);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Package-level helper that only looks up views by id, so it works on any view inflated from
     * item_my_wawa.
     */
    static void bind(View view, CatchWawaBean item) {
        ((TextView) view.findViewById(R.id.tv_wawa_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.tv_grap_time)).setText(item.grapTime);
        ApiClient.loadImage(view.getContext(), item.pic, 0, 0, view.findViewById(R.id.img_wawa));
    }
}
