package com.tornerel.tax.internal;

/**
 * The app's side of an ad: load result, click, close, impression, video start and the reward
 * (verified by the server).
 */
public interface AdLoadListener {
    void onAdLoaded(boolean loaded);

    void onAdLoadFailed(VastError error);

    void onAdClicked();

    void onAdClosed();

    void onAdImpression();

    void onAdVideoStart();

    void onAdReward();

    void onAdRewardFailed();
}
