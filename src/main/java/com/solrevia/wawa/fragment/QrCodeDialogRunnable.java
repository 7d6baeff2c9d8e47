package com.solrevia.wawa.fragment;

import com.solrevia.wawa.ui.dialog.QRcodeDialog;

/**
 * Holds the enclosing RoomFragment$24 to reach its fragment's activity.
 */
final class QrCodeDialogRunnable implements Runnable {

    private final RoomFragment$24 fragment;

    QrCodeDialogRunnable(RoomFragment$24 outer) {
        fragment = outer;
    }

    @Override
    public final void run() {
        RoomFragment$24 fragment = this.fragment;
        // Builds the dialog with the RoomFragment's activity.
        new QRcodeDialog(fragment.this$0.getActivity());
    }
}
