/*
 * Turns a tap on an ad view into a ClickHandler run with the stored URL and the ad's info.
 */
package com.tornerel.tax.internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class AdClickListener implements View.OnClickListener {
    public final AdData adData;
    public final Context context;
    public final String url;

    public AdClickListener(AdData adData, Context context, String url) {
        this.adData = adData;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // Because of this cast, the context must be an Activity; any other Context throws
        // ClassCastException when the view is tapped.
        ClickHandler clickHandler = new ClickHandler((Activity) context);
        clickHandler.url = url;
        clickHandler.adInfo = adData.adInfo;
        clickHandler.handle();
    }
}
