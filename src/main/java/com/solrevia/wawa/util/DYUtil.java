/*
 * Hands a link to whichever app handles it through an ACTION_VIEW intent; nothing here catches the
 * case where no app accepts it.
 */
package com.solrevia.wawa.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class DYUtil {

    /** 打开 app 类型的链接。 */
    public static void handleAppLink(String link, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
