package com.utility.ad.rewarded;

import java.util.List;

/**
 * A "pam" rewarded group: the ranged children and the window length.
 */
public class PamRewardedAdImpl extends RewardedAd {
    public final List<PamRewardedAd> ads;
    public final int windowLth;

    public PamRewardedAdImpl(List<PamRewardedAd> ads, int windowLth) {
        this.ads = ads;
        this.windowLth = windowLth;
    }
}
