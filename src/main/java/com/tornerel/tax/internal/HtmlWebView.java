package com.tornerel.tax.internal;

import android.content.Context;

/**
 * Web view for plain HTML or link content (no MRAID).
 */
public class HtmlWebView extends BaseWebView {

    public HtmlWebView(Context context, boolean preload) {
        super(context, preload);
    }
}
