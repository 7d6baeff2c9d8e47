/*
 * Creates a QRcodeDialog for the RoomFragment's activity when run, so the dialog's creation can be
 * posted to run later.
 */
package com.solrevia.wawa.fragment;

import com.solrevia.wawa.ui.dialog.QRcodeDialog;

/**
 * Holds the RoomFragment to reach its activity.
 */
final class QrCodeDialogRunnable implements Runnable {

    private final RoomFragment fragment;

    QrCodeDialogRunnable(RoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        new QRcodeDialog(fragment.getActivity());
    }
}
