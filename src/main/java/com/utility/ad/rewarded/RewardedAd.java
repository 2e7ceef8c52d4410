package com.utility.ad.rewarded;

/**
 * Base of every rewarded ad a parser builds.
 */
public abstract class RewardedAd {
}
