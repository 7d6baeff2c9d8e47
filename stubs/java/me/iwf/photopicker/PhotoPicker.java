package me.iwf.photopicker;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the PhotoPicker library (me.iwf.photopicker), which can't be had here: the builder
 * whose options (do__3) and Intent (if__3) the caller fills and starts PhotoPickerActivity with.
 */
public class PhotoPicker {

    public static PhotoPickerBuilder do__3() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        public Bundle do__3 = new Bundle();
        public Intent if__3 = new Intent();
    }
}
