/*
 * Binds a doll-category tile and decides what a tap opens. A category with more than one room
 * starts the room-list page with its typeId, raw JSON, picture and name. Otherwise the tap goes
 * through bindRoom, which fetches that room's info and starts the live-room page. The owning
 * BaseFragment supplies the activity, the loading indicator and the toasts.
 */
package com.solrevia.wawa.holder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.bean.WawaTypeBean;
import com.solrevia.wawa.fragment.BaseFragment;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.UIHelper;
import com.wenld.multitypeadapter.base.MultiItemView;

/**
 * 娃娃分类格子。点击：多于一个房间的分类打开房间列表，否则直接进入它的房间。
 * inRoom 为 true 时用于房间页的横向列表（固定宽度），进入新房间前通知 itemListener。
 */
public class WawaListHolder extends MultiItemView<WawaTypeBean> {

    private final BaseFragment fragment;
    private final boolean inRoom;
    /**
     * Optional and public. When set, it is told just before a successful bindRoom opens the next
     * room.
     */
    public RoomChangeListener itemListener;

    public interface RoomChangeListener {
        void onRoomChanged();
    }

    public WawaListHolder(BaseFragment fragment) {
        this(fragment, false);
    }

    public WawaListHolder(BaseFragment fragment, boolean inRoom) {
        this.fragment = fragment;
        this.inRoom = inRoom;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_wawa_list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final WawaTypeBean item, int position) {
        View view = holder.itemView;
        if (inRoom) {
            // Writes the width into the existing layout params, so every tile bound in room mode
            // gets the fixed dimension. Tiles bound otherwise keep the layout's own width.
            view.getLayoutParams().width = view.getResources().getDimensionPixelSize(R.dimen.home_room_item_width);
        }
        ApiClient.loadImage(view.getContext(), item.pic, R.drawable.home_placeholder, R.drawable.home_placeholder,
                view.findViewById(R.id.iv_wawa_pic));
        ((TextView) view.findViewById(R.id.tv_wawa_name)).setText(item.typeName);
        ((TextView) view.findViewById(R.id.tv_wawa_price)).setText(view.getResources().getString(R.string.home_feepoint, item.feepoint));
        ((TextView) view.findViewById(R.id.tv_wawa_state)).setText(item.isBusy ? R.string.home_busy : R.string.home_idle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A totalCount of 1, or 0, takes the direct path using the item's own roomId; only
                // 2 or more opens the list.
                if (item.totalCount > 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("typeId", item.typeId);
                    bundle.putString("wawaJson", item.jsonData);
                    bundle.putString("catch_wawa_url", item.pic);
                    bundle.putString("catch_wawa_name", item.typeName);
                    UIHelper.startPage(fragment.getActivity(), SimpleBackPage.ROOM_LIST, bundle);
                } else {
                    bindRoom(item.roomId, item.typeName, item.pic);
                }
            }
        });
    }

    /** 取房间信息后进入房间。 */
    public void bindRoom(final int roomId, final String typeName, final String pic) {
        // The indicator is hidden first on both outcomes below, before any toast or page start.
        fragment.showLoading();
        ApiClient.fetchRoomInfo(roomId, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String data) {
                fragment.hideLoading();
                // A null or empty reply counts as a failure: no page opens, and the same toast
                // appears as in onError.
                if (!TextUtils.isEmpty(data)) {
                    if (itemListener != null) {
                        // Runs before the new page starts, so the listener learns of the change
                        // ahead of the room switch.
                        itemListener.onRoomChanged();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("room_id", roomId);
                    // The fetched reply is passed on unchanged, together with the room id and the
                    // picture and name used by the catch screens.
                    bundle.putString("room_info", data);
                    bundle.putBoolean("immediately", false);
                    bundle.putString("catch_wawa_url", pic);
                    bundle.putString("catch_wawa_name", typeName);
                    UIHelper.startPage(fragment.getActivity(), SimpleBackPage.ROOM_LIVE_VIEW, bundle);
                } else {
                    fragment.showToast(R.string.network_connection_fail_check_network);
                }
            }

            @Override
            public void onError(Throwable e) {
                fragment.hideLoading();
                fragment.showToast(R.string.network_connection_fail_check_network);
            }
        });
    }
}
