/*
 * Builds a photo-picker request for the FeedbackFragment that allows up to 3 photos and the
 * camera, and preselects the current selection. It starts PhotoPickerActivity for a result only
 * when read-storage permission is present.
 */
package com.solrevia.wawa.fragment;

import android.app.Activity;
import android.view.View;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.utils.PermissionsUtils;

final class PhotoPickerClickListener implements View.OnClickListener {

    private final FeedbackFragment fragment;

    PhotoPickerClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder();
        builder.pickerOptionsBundle.putInt("MAX_COUNT", 3);
        builder.pickerOptionsBundle.putBoolean("SHOW_CAMERA", true);
        // Passes the fragment's existing selectedPhotos list so the picker starts from what is
        // already chosen.
        builder.pickerOptionsBundle.putStringArrayList("ORIGINAL_PHOTOS", fragment.selectedPhotos);
        Activity activity = fragment.getActivity();
        // If this check returns false, no activity is started on this tap.
        if (PermissionsUtils.checkReadStoragePermission(activity)) {
            builder.pickerIntent.setClass(activity, PhotoPickerActivity.class);
            builder.pickerIntent.putExtras(builder.pickerOptionsBundle);
            // Request code 233 is used. Because the activity's startActivityForResult is called,
            // the result is delivered to the activity's onActivityResult.
            activity.startActivityForResult(builder.pickerIntent, 233);
        }
    }
}
