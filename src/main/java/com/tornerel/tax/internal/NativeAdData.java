package com.tornerel.tax.internal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * A native ad's click data: the response, the click url (clickInfo) and what travels with the
 * click (clickExtras).
 */
public class NativeAdData {
    public final AdResponse adInfo;
    public final String clickInfo;
    public final String clickExtras;

    public NativeAdData(AdResponse adInfo, String clickInfo, String clickExtras) {
        this.adInfo = adInfo;
        this.clickInfo = clickInfo;
        this.clickExtras = clickExtras;
    }

    /**
     * A click on view opens url through ClickHandler (context must be an Activity); without url it
     * opens the click info by the click config.
     */
    public void registerClickView(View view, Context context, String url) {
        view.setOnClickListener(TextUtils.isEmpty(url) ? new ClickListener(this) : new NativeClickListener(this, context, url));
    }
}
