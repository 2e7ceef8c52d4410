/*
 * Sets up an open measurement session for a native display ad on adData's web view and stores the
 * session and its ad events back on adData. The remaining steps run only when a session is
 * created, in order: events, view registration, start, then the loaded signal. Any throwable is
 * logged and, when a tracker exists, reported with the false flag instead of propagating.
 */
package com.tornerel.tax.internal;

import android.util.Log;

import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.tornerel.tax.api.TorneRelAds;

public class SessionCreator implements Runnable {
    public final AdData adData;

    public SessionCreator(AdData adData) {
        this.adData = adData;
    }

    @Override
    public void run() {
        try {
            adData.adSession = RequestCommon.createAdSession(TorneRelAds.getContext(),
                null, CreativeType.NATIVE_DISPLAY, adData.webView, adData.adTracker, false);
            if (adData.adSession != null) {
                adData.adEvents = RequestCommon.createAdEvents(adData.adSession, adData.adTracker, false);
                RequestCommon.registerAdView(adData.adSession, adData.adView, adData.adTracker, false);
                RequestCommon.startSession(adData.adSession, adData.adTracker, false);

                RequestCommon.sendLoaded(adData.adEvents, adData.adTracker, false);
            }
        } catch (Throwable throwable) {
            Log.d("TaxBaseImp", "createSession failed", throwable);
            if (adData.adTracker != null) {
                adData.adTracker.reportOmError(throwable.getMessage(), false);
            }
        }

    }
}
