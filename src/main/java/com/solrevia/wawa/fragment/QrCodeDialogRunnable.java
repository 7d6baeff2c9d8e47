package com.solrevia.wawa.fragment;

import com.solrevia.wawa.ui.dialog.QRcodeDialog;

/**
 * Holds the RoomFragment to reach its activity.
 */
final class QrCodeDialogRunnable implements Runnable {

    private final RoomFragment fragment;

    QrCodeDialogRunnable(RoomFragment outer) {
        fragment = outer;
    }

    @Override
    public final void run() {
        RoomFragment fragment = this.fragment;
        // Builds the dialog with the RoomFragment's activity.
        new QRcodeDialog(fragment.getActivity());
    }
}
