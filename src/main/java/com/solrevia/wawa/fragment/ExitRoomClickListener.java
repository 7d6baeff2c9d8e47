/*
 * Handles the room's exit button: it sets the RoomFragment's leaving flag, releases the live
 * stream and then finishes the hosting activity, in that order.
 */
package com.solrevia.wawa.fragment;

import android.view.View;

final class ExitRoomClickListener implements View.OnClickListener {

    private final RoomFragment fragment;

    ExitRoomClickListener(RoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.leaving = true;

        fragment.releaseLive();
        fragment.getActivity().finish();
    }
}
