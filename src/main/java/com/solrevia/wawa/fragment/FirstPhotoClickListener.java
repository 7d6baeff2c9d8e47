/*
 * Opens the photo preview library on the FeedbackFragment's selected photos, starting at the first
 * one, with the delete button hidden.
 */
package com.solrevia.wawa.fragment;

import android.view.View;

import me.iwf.photopicker.PhotoPreview;

final class FirstPhotoClickListener implements View.OnClickListener {

    private final FeedbackFragment fragment;

    FirstPhotoClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The Second and Third photo listeners differ from this one only in the start index, which
        // is 1 and 2 there.
        PhotoPreview.builder().setPhotos(fragment.selectedPhotos).setCurrentItem(0).setShowDeleteButton(false).start(fragment.getActivity());
    }
}
