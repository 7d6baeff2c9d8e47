/*
 * Opens the photo preview library on the FeedbackFragment's selected photos, starting at the
 * second one (index 1), with the delete button hidden.
 */
package com.solrevia.wawa.fragment;

import android.view.View;

import me.iwf.photopicker.PhotoPreview;

final class SecondPhotoClickListener implements View.OnClickListener {

    private final FeedbackFragment fragment;

    SecondPhotoClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // This needs at least two selected photos so that index 1 exists in the list.
        PhotoPreview.builder().setPhotos(fragment.selectedPhotos).setCurrentItem(1).setShowDeleteButton(false).start(fragment.getActivity());
    }
}
