/*
 * Relays every scroll change of this ScrollView to one optional listener; the listener gets no
 * offsets, only the signal that the view scrolled.
 */
package com.solrevia.wawa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener of every scroll.
 */
public class SmartScrollView extends ScrollView {
    /**
     * Holds at most one listener. Setting another replaces it, and setting null stops the
     * callbacks because onScrollChanged checks for null.
     */
    private ScanScrollChangedListener scanScrollChangedListener;

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScrollChangedListener(ScanScrollChangedListener listener) {
        scanScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scanScrollChangedListener != null) {
            scanScrollChangedListener.onScrollChanged();
        }
    }

    public interface ScanScrollChangedListener {
        void onScrollChanged();
    }
}
