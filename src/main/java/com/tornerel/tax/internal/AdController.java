package com.tornerel.tax.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.AdSession;
import com.tornerel.tax.ui.TaxMediaView;

/**
 * An inline (banner) ad: loadHtml builds its web view and tells the listener; show puts it in a
 * container, where its OM session starts at the first layout with a size; release takes it all
 * down (with a "vast" ad's media view, when one is set). Call it on the main thread.
 */
public class AdController {
    public final String adType;
    public final AdEventListener eventReporter;
    public final AdLoadListener adLoadListener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public WebView webView;
    public TaxMediaView mediaView;
    public View contentView;
    /** What releaseView takes down with the content view: the OM session once there is one. */
    public Object contentTag;
    public ViewGroup container;
    public View.OnLayoutChangeListener layoutChangeListener;
    public AdSession adSession;
    public AdEvents adEvents;
    public boolean loaded, showing, released, impressionRecorded;

    public AdController(String adType, AdEventListener eventReporter, AdLoadListener adLoadListener) {
        this.adType = adType;
        this.eventReporter = eventReporter;
        this.adLoadListener = adLoadListener;
    }

    public void loadHtml(Context context, String html) {
        webView = new WebView(context);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        contentView = webView;
        handler.post(new AdLoadedNotifyTask(this));
    }

    public void show(ViewGroup container) {
        this.container = container;
        container.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setShowing(this, true);
        layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (adSession == null && right > left && bottom > top) {
                new HtmlSessionCreator(this).run();
                contentTag = adSession;
            }
        };
        container.addOnLayoutChangeListener(layoutChangeListener);
    }

    public void release() {
        new VastReleaseTask(this).run();
    }

    public static void onLoadFinished(AdController controller) {
        setLoaded(controller, true);
    }

    public static void setLoaded(AdController controller, boolean loaded) {
        controller.loaded = loaded;
    }

    public static void setShowing(AdController controller, boolean showing) {
        controller.showing = showing;
    }

    public static void setReleased(AdController controller, boolean released) {
        controller.released = released;
    }

    public static void setImpressionRecorded(AdController controller, boolean recorded) {
        controller.impressionRecorded = recorded;
    }
}
