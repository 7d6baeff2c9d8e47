/*
 * Doubles the normal_space dimension to get both side margins; for example, 16 px becomes 32 px.
 */
package com.solrevia.wawa.util;

import android.app.Activity;

import com.solrevia.wawa.lib.R;

public class DisplayUtil {

    /** The live view's left and right margins together, in pixels. */
    public static int getSideMargin(Activity activity) {
        return 2 * activity.getResources().getDimensionPixelSize(R.dimen.normal_space);
    }
}
