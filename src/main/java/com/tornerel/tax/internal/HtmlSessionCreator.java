/*
 * Runnable that sets up an Open Measurement session for an HTML ad's web view. It registers the
 * view, starts the session, sends the loaded event and, while impressionRecorded is false, the
 * impression. The session and events objects are stored back on the AdController. Any throwable is
 * reported as an OM error instead of propagating.
 */
package com.tornerel.tax.internal;

import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.tornerel.tax.api.TorneRelAds;

public class HtmlSessionCreator implements  Runnable{
    public final AdController htmlAd;

    public HtmlSessionCreator(AdController htmlAd) {
        this.htmlAd = htmlAd;
    }

    @Override
    public void run() {
        try  {
            htmlAd.adSession = RequestCommon.createHtmlSession(TorneRelAds.getContext(), htmlAd.webView, "", CreativeType.HTML_DISPLAY, htmlAd.eventReporter, false);
            // createHtmlSession may return null. In that case no registration, start or event
            // calls are made, and no error is reported.
            if (htmlAd.adSession != null) {
                RequestCommon.registerAdView(htmlAd.adSession, htmlAd.webView, htmlAd.eventReporter, false);
                RequestCommon.startSession(htmlAd.adSession,  htmlAd.eventReporter, false);
                htmlAd.adEvents = RequestCommon.createAdEvents(htmlAd.adSession, htmlAd.eventReporter, false);
                RequestCommon.sendLoaded(htmlAd.adEvents, htmlAd.eventReporter, false);
                // The flag is set before sendImpression is called, so once it reads true a later
                // run of this task skips the impression.
                if (!htmlAd.impressionRecorded) {
                    AdController.setImpressionRecorded(htmlAd, true);
                    RequestCommon.sendImpression(htmlAd.adEvents, htmlAd.eventReporter, false);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            //Session Failed Callback
            if (htmlAd.eventReporter != null) {
                // The error is reported only when the ad has an eventReporter. Otherwise the stack
                // trace printed above is the only trace of the failure.
                htmlAd.eventReporter.reportOmError(throwable.getMessage(), false);
            }
        }
    }
}
