package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the PhotoPicker library's preview (me.iwf.photopicker), which can't be had here:
 * shows the given photos in PhotoPickerActivity, starting at the given index.
 */
public class PhotoPreview {

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final Bundle args = new Bundle();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            args.putStringArrayList(PhotoPickerActivity.PREVIEW_PHOTOS, photos);
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int index) {
            args.putInt(PhotoPickerActivity.PREVIEW_INDEX, index);
            return this;
        }

        // the only preview here has no delete button
        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            return this;
        }

        public void start(Activity activity) {
            // Unlike the library, which opens its photo pager for a result, this plain start
            // returns no result to the caller.
            activity.startActivity(new Intent(activity, PhotoPickerActivity.class).putExtras(args));
        }
    }
}
