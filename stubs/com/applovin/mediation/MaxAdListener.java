// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAdListener (load failure only: the stand-in
// never fills).
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoadFailed(String adUnitId, MaxError error);
}
