/*
 * Stand-in for the ad SDK's manager (com.bytedance.sdk.openadsdk.TTAdManager): plain stand-in.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    // 不需要任何权限
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
