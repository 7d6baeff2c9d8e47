package com.solrevia.wawa.fragment;

import com.solrevia.wawa.holder.WawaListHolder;

/**
 * A room switch marks leaving, releases the current live and finishes the old room page.
 */
final class RoomUpdateListener implements WawaListHolder.RoomChangeListener {

    private final RoomFragment fragment;

    RoomUpdateListener(RoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRoomChanged() {
        fragment.leaving = true;
        fragment.releaseLive();
        fragment.getActivity().finish();
    }
}
