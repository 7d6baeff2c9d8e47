/*
 * A ProgressDialog whose message is preset to the loading text; nothing else is changed.
 */
package com.solrevia.wawa.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中对话框
 */
public class ZProgressHUD extends ProgressDialog {

    public ZProgressHUD(Activity activity) {
        super(activity);
        setMessage("加载中...");
    }
}
