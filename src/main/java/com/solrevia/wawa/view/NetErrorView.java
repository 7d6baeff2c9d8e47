/*
 * A TextView preset to centred gravity and the net_error_retry string, with nothing else added.
 */
package com.solrevia.wawa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.solrevia.wawa.lib.R;

/**
 * 网络错误时显示的提示，点击由使用者处理（重试）。
 */
public class NetErrorView extends TextView {

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.net_error_retry);
    }
}
