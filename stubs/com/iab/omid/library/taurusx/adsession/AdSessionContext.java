package com.iab.omid.library.taurusx.adsession;

import android.webkit.WebView;

/**
 * Stand-in for the OM SDK's AdSessionContext: who measures (partner), on which web view for
 * HTML sessions, and the content url / custom reference data.
 */
public final class AdSessionContext {
    public final Partner partner;
    public final WebView webView;
    public final String contentUrl;
    public final String customReferenceData;

    private AdSessionContext(Partner partner, WebView webView, String contentUrl, String customReferenceData) {
        if (partner == null) {
            throw new IllegalArgumentException("Partner is null");
        }
        this.partner = partner;
        this.webView = webView;
        this.contentUrl = contentUrl;
        this.customReferenceData = customReferenceData;
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl, String customReferenceData) {
        if (webView == null) {
            throw new IllegalArgumentException("WebView is null");
        }
        return new AdSessionContext(partner, webView, contentUrl, customReferenceData);
    }

    /**
     * This stub takes no OM JavaScript content or verification script resources, which the OM
     * SDK's native context also requires.
     */
    public static AdSessionContext createNativeAdSessionContext(Partner partner, String contentUrl, String customReferenceData) {
        return new AdSessionContext(partner, null, contentUrl, customReferenceData);
    }
}
