/*
 * Every page opens in SimpleBackActivity. The intent carries the page's enum name under
 * BUNDLE_KEY_PAGE, plus optional args under BUNDLE_KEY_ARGS or a Parcelable list under
 * BUNDLE_KEY_ARGS_LIST. The key constants are public so the receiving side can use the same names.
 */
package com.solrevia.wawa.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.solrevia.wawa.SimpleBackActivity;
import com.solrevia.wawa.SimpleBackPage;

import java.util.ArrayList;

/**
 * Opens a SimpleBackPage in SimpleBackActivity, for result with the page's request code when the
 * context is an Activity.
 */
public class UIHelper {
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";
    public static final String BUNDLE_KEY_ARGS_LIST = "BUNDLE_KEY_ARGS_LIST";

    public static void startPage(Context context, SimpleBackPage page) {
        startPage(context, page, null);
    }

    public static void startPage(Context context, SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        // No args means no BUNDLE_KEY_ARGS extra at all, rather than an empty Bundle.
        if (args != null) {
            intent.putExtra(BUNDLE_KEY_ARGS, args);
        }
        start(context, page, intent);
    }

    public static void openPageWithData(Context context, SimpleBackPage page, ArrayList<? extends Parcelable> list) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        intent.putParcelableArrayListExtra(BUNDLE_KEY_ARGS_LIST, list);
        start(context, page, intent);
    }

    private static void start(Context context, SimpleBackPage page, Intent intent) {
        // The page is stored as the enum's name(), so renaming a constant changes what is passed.
        intent.putExtra(BUNDLE_KEY_PAGE, page.name());
        // An Activity starts it with startActivityForResult and the page's request code, so its
        // onActivityResult can tell which page returned.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, page.getRequestCode());
        } else {
            // Starting an activity from a context that is not an activity requires NEW_TASK, and
            // no result comes back on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
