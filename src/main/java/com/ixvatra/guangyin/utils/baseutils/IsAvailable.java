package com.ixvatra.guangyin.utils.baseutils;

import android.os.SystemClock;

public class IsAvailable {
    private static final long MIN_DELAY = 1000;
    private static long lastClick = -MIN_DELAY;

    /**
     * True unless the previous accepted click was less than a second ago.
     */
    public static synchronized boolean isNotFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_DELAY) return false;
        lastClick = now;
        return true;
    }
}
