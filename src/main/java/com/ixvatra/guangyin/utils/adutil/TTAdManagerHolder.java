/*
 * Thin static wrapper over TTAdSdk: init starts the SDK with a context, and get returns its ad
 * manager. StartActivity calls init with the application context.
 */
package com.ixvatra.guangyin.utils.adutil;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告 SDK 的初始化和 TTAdManager 的获取
 */
public class TTAdManagerHolder {

    public static void init(Context context) {
        TTAdSdk.init(context);
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
