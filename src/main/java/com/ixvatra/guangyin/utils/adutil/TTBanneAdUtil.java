/*
 * Loads one banner express ad for a code id, places it in the given container and shows the outer
 * layout on success. An error, an empty result and the user dismissing the ad all go through
 * hide(), which clears the container and collapses the outer layout. The activity, container,
 * layout and loader come in through the constructor and are reused by every load.
 */
package com.ixvatra.guangyin.utils.adutil;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;

import java.util.List;

/**
 * Banner 广告：加载到 FrameLayout 中并显示外层 RelativeLayout，出错或关闭时隐藏
 */
public class TTBanneAdUtil {
    private Activity activity;
    private FrameLayout container;
    private RelativeLayout bannerRLay;
    private TTAdNative mTTAdNative;

    public TTBanneAdUtil(Activity activity, FrameLayout container, RelativeLayout bannerRLay, TTAdNative ttAdNative) {
        this.activity = activity;
        this.container = container;
        this.bannerRLay = bannerRLay;
        this.mTTAdNative = ttAdNative;
    }

    public void loadExpressAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.log("banner加载失败 " + code + " " + message);
                hide();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is handled like an error, so the space is collapsed rather
                // than left blank.
                if (ads == null || ads.isEmpty()) {
                    hide();
                    return;
                }
                // Only the first ad is used, and any further ads in the list are ignored.
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        hide();
                    }
                });
                // Old views are cleared first so that repeated loads do not stack banners in the
                // container.
                container.removeAllViews();
                container.addView(ad.getExpressAdView(), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                bannerRLay.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hide() {
        container.removeAllViews();
        bannerRLay.setVisibility(View.GONE);
    }
}
