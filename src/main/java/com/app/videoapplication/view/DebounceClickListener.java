package com.app.videoapplication.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Hands a click on to onDebouncedClick unless it comes within a second of the last one handed on.
 */
public abstract class DebounceClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
