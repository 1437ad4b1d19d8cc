/*
 * Stand-in for the ad SDK's constants (com.bytedance.sdk.openadsdk.TTAdConstant): the one the app uses.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    public static final int VERTICAL = 1; // 竖屏激励视频

    private TTAdConstant() {
    }
}
