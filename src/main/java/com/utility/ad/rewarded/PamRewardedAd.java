package com.utility.ad.rewarded;

/**
 * A rewarded ad that serves one price range of a "pam" group.
 */
public abstract class PamRewardedAd extends RewardedAd {
    public double rangeStart;
    public double rangeEnd;

    public void setRange(double start, double end) {
        rangeStart = start;
        rangeEnd = end;
    }
}
