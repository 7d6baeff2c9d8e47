/*
 * Reads the first clipboard item's text, trimmed, and tests whether it has the shape of a redeem
 * code.
 */
package com.solrevia.wawa.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoardUtil {

    /** The clipboard's text, or "" without one. */
    public static String getText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        // No clipboard service, no clip, no items or a first item without text all give "".
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString().trim();
    }

    /** 兑换码：letters and digits only, 4 to 16 of them. */
    public static boolean hasRedeemCode(Context context) {
        // matches needs the whole trimmed text to fit: "AB12" passes, while "AB 12" and a
        // 17-character code fail.
        return getText(context).matches("[A-Za-z0-9]{4,16}");
    }
}
