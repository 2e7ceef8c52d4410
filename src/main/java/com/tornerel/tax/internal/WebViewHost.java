package com.tornerel.tax.internal;

import android.webkit.WebView;

/**
 * What a BaseWebView tells the screen that hosts it.
 */
public class WebViewHost {

    public interface Listener {
        void onReady();

        void onPageLoaded(WebView view, String data);

        void onClicked(TouchState touchState, TouchTracker touchTracker);

        void onTouchEnded(TouchState touchState, TouchTracker touchTracker);

        void onClosed();

        /**
         * A navigation the page asked for; true when it was handled and the web view stays.
         */
        boolean onJump(String url);
    }
}
