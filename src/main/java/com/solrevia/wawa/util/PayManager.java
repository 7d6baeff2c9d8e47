/*
 * The lifecycle hooks do nothing, and pay at once calls back with false on the caller's thread,
 * whatever the product, price or user.
 */
package com.solrevia.wawa.util;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the billing service, which can't be had here: every order is answered unpaid.
 */
public class PayManager {

    public void onCreate(Context context, Activity activity) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void pay(String productName, String price, String userId, PayCallback callback) {
        callback.onPayResult(false);
    }
}
