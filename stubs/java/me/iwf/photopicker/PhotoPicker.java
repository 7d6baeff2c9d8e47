package me.iwf.photopicker;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the PhotoPicker library (me.iwf.photopicker), which can't be had here: the builder
 * whose options (pickerOptionsBundle) and Intent (pickerIntent) the caller fills and starts
 * PhotoPickerActivity with.
 */
public class PhotoPicker {

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        public Bundle pickerOptionsBundle = new Bundle();
        public Intent pickerIntent = new Intent();
    }
}
