package com.solrevia.wawa.fragment;

import com.solrevia.wawa.holder.WawaListHolder;

/**
 * A room switch marks leaving and releases the current live, but keeps the activity open.
 */
final class RoomUpdateListener implements WawaListHolder.RoomChangeListener {

    private final RoomFragment fragment;

    RoomUpdateListener(RoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRoomChanged() {
        RoomFragment fragment = this.fragment;
        fragment.leaving = true;
        fragment.releaseLive();
    }
}
