/*
 * Callbacks a screen implements to hear about a reward video being shown, closed, completed,
 * skipped or failing, and about the reward check.
 */
package com.ixvatra.guangyin.utils.adutil;

/**
 * 激励视频的回调，由 TTRewardVideoAdUtil 转发给页面
 */
public interface IRewardVideoAd {

    void onAdClose();

    void onError();

    void onShow();

    // 视频播放完成
    void onAdComplete();

    void onAdSkip();

    // 奖励是否有效
    void onReward(boolean isValid);
}
