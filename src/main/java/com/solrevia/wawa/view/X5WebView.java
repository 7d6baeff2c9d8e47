/*
 * A plain WebView subclass with only the two-argument constructor that layout inflation calls.
 */
package com.solrevia.wawa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页控件，由系统 WebView 显示页面
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
