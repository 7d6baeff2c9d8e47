/*
 * Counts down by posting itself on the view's handler once a second. setup sets the format,
 * seconds and listener and shows the first value; start begins ticking, and stop cancels the
 * pending tick.
 */
package com.solrevia.wawa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时：shows the seconds left through a format ("%s" takes the number) and calls the
 * listener when they run out.
 */
public class CountdownTextView extends TextView implements Runnable {
    private String format = "%s";
    private long secondsLeft;
    private OnFinishListener onFinishListener;

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(String format, long seconds, OnFinishListener listener) {
        stop();
        this.format = format;
        secondsLeft = seconds;
        onFinishListener = listener;
        setText(String.format(format, secondsLeft));
    }

    public void start() {
        // Cancelling first keeps two ticks from being queued when start is called twice. stop
        // keeps secondsLeft, so start after stop continues from where it stopped.
        stop();
        postDelayed(this, 1000);
    }

    public void stop() {
        removeCallbacks(this);
    }

    @Override
    public void run() {
        // With 3 seconds the text goes 2, 1, 0, and the listener runs on the 0 tick, three seconds
        // after start; with 0 seconds it shows 0 and finishes after one second.
        secondsLeft--;
        setText(String.format(format, Math.max(secondsLeft, 0)));
        if (secondsLeft > 0) {
            postDelayed(this, 1000);
        } else if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
