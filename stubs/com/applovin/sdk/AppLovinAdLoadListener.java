// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdLoadListener (failure callback only: the
// stand-in never fills).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void failedToReceiveAd(int errorCode);
}
