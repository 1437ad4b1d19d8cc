/*
 * Loads a reward video for a code id and orientation and plays it on the held activity as soon as
 * it arrives. Each SDK event is passed straight on to the IRewardVideoAd listener given to the
 * constructor, so the calling screen decides what happens on show, close, completion, skip, error
 * or reward. Load failures and playback errors both reach the listener as onError.
 */
package com.ixvatra.guangyin.utils.adutil;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;

/**
 * 激励视频：加载后立即播放，回调转发给 IRewardVideoAd
 */
public class TTRewardVideoAdUtil {
    private Activity activity;
    private TTAdNative mTTAdNative;
    private IRewardVideoAd listener;

    public TTRewardVideoAdUtil(Activity activity, TTAdNative ttAdNative, IRewardVideoAd listener) {
        this.activity = activity;
        this.mTTAdNative = ttAdNative;
        this.listener = listener;
    }

    public void loadAd(String codeId, int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(orientation)
                .build();
        // Nothing is returned; all results of the request arrive through these callbacks.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.log("激励视频加载失败 " + code + " " + message);
                listener.onError();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The interaction listener is attached before showRewardVideoAd, so the show event
                // already reaches the listener.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onShow();
                    }

                    @Override
                    public void onAdClose() {
                        listener.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onAdComplete();
                    }

                    @Override
                    public void onVideoError() {
                        listener.onError();
                    }

                    @Override
                    public void onSkippedVideo() {
                        listener.onAdSkip();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify) {
                        // The SDK's verification flag is passed through unchanged, so a false
                        // value still calls onReward.
                        listener.onReward(rewardVerify);
                    }
                });
                ad.showRewardVideoAd(activity);
            }
        });
    }
}
