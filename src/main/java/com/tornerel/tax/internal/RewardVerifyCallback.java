package com.tornerel.tax.internal;

/**
 * Receives the server's answer to a REWARDED event: the reply body, or a failure when the request
 * did not get one.
 */
public interface RewardVerifyCallback {

    void onRewardResult(String resultString);

    void onRewardFailed();
}
