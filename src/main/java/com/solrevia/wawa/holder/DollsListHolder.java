/*
 * Binds a RoomBean to a room cell: the picture, the name, and either the queue length or the idle
 * text. Only the start control is clickable. It reports the bound position to itemClickListener
 * and does nothing when that is null.
 */
package com.solrevia.wawa.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.bean.RoomBean;
import com.solrevia.wawa.lib.R;
import com.wenld.multitypeadapter.base.MultiItemView;

/**
 * 娃娃机格子：a room of the room list; its start control goes to itemClickListener.
 */
public class DollsListHolder extends MultiItemView<RoomBean> {
    public ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dolls_list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, RoomBean item, final int position) {
        View view = holder.itemView;
        // The same default image shows while loading and on failure. The state text then replaces
        // $0 in wait_usernum with the count, so queueCount 3 gives that text with 3 in place of
        // $0; a count of 0 or less shows home_idle.
        ApiClient.loadImage(view.getContext(), item.pic, R.drawable.default_img, R.drawable.default_img,
                view.findViewById(R.id.iv_room_pic));
        ((TextView) view.findViewById(R.id.tv_room_name)).setText(item.roomName);
        ((TextView) view.findViewById(R.id.tv_room_state)).setText(item.queueCount > 0
                ? view.getResources().getString(R.string.wait_usernum).replace("$0", String.valueOf(item.queueCount))
                : view.getResources().getString(R.string.home_idle));
        view.findViewById(R.id.bt_room_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the position captured at bind time, not the holder's current
                    // position.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }
}
