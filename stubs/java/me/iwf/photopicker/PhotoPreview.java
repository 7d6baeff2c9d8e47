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

    public static PhotoPreviewBuilder do__3() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final Bundle args = new Bundle();

        public PhotoPreviewBuilder do__4(ArrayList<String> photos) {
            args.putStringArrayList(PhotoPickerActivity.PREVIEW_PHOTOS, photos);
            return this;
        }

        public PhotoPreviewBuilder do__5(int index) {
            args.putInt(PhotoPickerActivity.PREVIEW_INDEX, index);
            return this;
        }

        // preview without a delete button, the only preview here
        public PhotoPreviewBuilder do__6() {
            return this;
        }

        public void do__3(Activity activity) {
            activity.startActivity(new Intent(activity, PhotoPickerActivity.class).putExtras(args));
        }
    }
}
