/*
 * Turns a tap on a native ad view into a ClickHandler run with the stored URL and the native ad's
 * info.
 */
package com.tornerel.tax.internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class NativeClickListener implements View.OnClickListener {
    public final NativeAdData nativeData;
    public final Context context;
    public final String url;

    public NativeClickListener(NativeAdData nativeData, Context context, String url) {
        this.nativeData = nativeData;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // Because of this cast, the context must be an Activity; any other Context throws
        // ClassCastException when tapped.
        ClickHandler clickHandler = new ClickHandler((Activity) context);
        clickHandler.url = url;
        clickHandler.adInfo = nativeData.adInfo;
        clickHandler.handle();
    }
}
