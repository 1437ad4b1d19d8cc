/*
 * Stand-in for the Pangle/CSJ ad SDK entry point (com.bytedance.sdk.openadsdk.TTAdSdk): a plain
 * stand-in that serves no real ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdManager sManager;

    private TTAdSdk() {
    }

    public static synchronized void init(Context context) {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
    }

    public static synchronized TTAdManager getAdManager() {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        return sManager;
    }
}
