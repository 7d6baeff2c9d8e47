/*
 * Finds the room whose id matches a clicked banner in the MainFragment's shared data list and
 * binds that room's id, name and picture into the WawaListHolder.
 */
package com.solrevia.wawa.fragment;

import com.solrevia.wawa.bean.WawaTypeBean;
import com.solrevia.wawa.holder.BannerHolder;
import com.solrevia.wawa.holder.WawaListHolder;

final class BannerRoomClickListener implements BannerHolder.BannerClickListener {

    private final MainFragment fragment;
    private final WawaListHolder holder;

    BannerRoomClickListener(MainFragment fragment, WawaListHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public final void onBannerClicked(String roomId) {
        // Scans fragment.dataList in order and skips entries that are not WawaTypeBean. It stops
        // at the first match, so later duplicates are ignored. When no entry matches, nothing is
        // bound.
        for (int i = 0; i < fragment.dataList.size(); i++) {
            if (fragment.dataList.get(i) instanceof WawaTypeBean) {
                WawaTypeBean type = (WawaTypeBean) fragment.dataList.get(i);
                // The ids are compared as text: type.roomId + "" turns, e.g., 42 into "42", which
                // then must equal the banner's string exactly.
                if (roomId.equals(type.roomId + "")) {
                    holder.bindRoom(type.roomId, type.typeName, type.pic);
                    break;
                }
            }
        }
    }
}
