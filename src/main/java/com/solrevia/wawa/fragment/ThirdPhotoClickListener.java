/*
 * Opens the photo preview library on the FeedbackFragment's selected photos, starting at the third
 * one (index 2), with the delete button hidden.
 */
package com.solrevia.wawa.fragment;

import android.view.View;

import me.iwf.photopicker.PhotoPreview;

final class ThirdPhotoClickListener implements View.OnClickListener {

    private final FeedbackFragment fragment;

    ThirdPhotoClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // This needs three selected photos so that index 2 exists in the list.
        PhotoPreview.builder().setPhotos(fragment.selectedPhotos).setCurrentItem(2).setShowDeleteButton(false).start(fragment.getActivity());
    }
}
