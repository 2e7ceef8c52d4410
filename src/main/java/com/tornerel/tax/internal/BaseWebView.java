/*
 * Ad web view that runs JavaScript and routes its events to a WebViewHost.Listener. The inner
 * Client forwards url overrides to handleUrl and finished pages to onPageDone, and tracks whether
 * the main frame failed since the page started. onTouchEvent records each gesture's points, times
 * and view size, calls onTap when the gesture listener saw a tap, and then reports the end of the
 * touch. Subclasses override onTap, handleUrl and onPageDone and call super to keep these listener
 * calls.
 */
package com.tornerel.tax.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view for ad content. It tells its listener when the first page is ready, each page load
 * (with "true" when the main frame loaded without error), taps with their touch state, the end of
 * every touch, and each navigation the page asks for, which the listener may take over.
 */
public class BaseWebView extends WebView {
    public WebViewHost.Listener listener;
    public final GestureHandler gestureHandler;
    /**
     * A preloaded view stays invisible until its first page has finished loading.
     */
    public final boolean preload;
    /**
     * Turns true at the first finished page and stays true; it gates the one-time reveal and
     * onReady.
     */
    public boolean ready;
    /**
     * Reset when a page starts and set by a main-frame error, so it describes only the current
     * load.
     */
    public boolean loadFailed;

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context, boolean preload) {
        super(context);
        this.preload = preload;
        this.gestureHandler = new GestureHandler(context, this);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new Client());
        if (preload) {
            setVisibility(INVISIBLE);
        }
    }

    public void setWebViewListener(WebViewHost.Listener listener) {
        this.listener = listener;
    }

    public void loadHtmlResponse(String html) {
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture handler is fed before the branches below, which read its
        // gestureListener.tapped flag on ACTION_UP.
        gestureHandler.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture gets new objects, so objects already handed to the listener for an
            // earlier touch are not changed by this one.
            gestureHandler.pressState = new TouchState();
            gestureHandler.tapState = new TouchTracker();
            gestureHandler.tapState.downTimeMillis = System.currentTimeMillis();
            gestureHandler.pressState.downX = String.valueOf((int) event.getX());
            gestureHandler.pressState.downY = String.valueOf((int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            TouchState state = gestureHandler.pressState;
            TouchTracker tracker = gestureHandler.tapState;
            tracker.upTimeMillis = System.currentTimeMillis();
            tracker.track(event);
            // Coordinates are truncated to whole pixels and stored as strings; for example, x
            // 120.7 becomes "120". These values fill the click-url macros.
            state.upX = String.valueOf((int) event.getX());
            state.upY = String.valueOf((int) event.getY());
            state.viewWidth = String.valueOf(getWidth());
            state.viewHeight = String.valueOf(getHeight());
            state.upTime = String.valueOf(tracker.upTimeMillis);
            // onTap runs before onTouchEnded, so a subclass such as ActionContext marks the click
            // before the listener hears that the touch ended.
            if (gestureHandler.gestureListener.tapped) {
                onTap(state, tracker);
            }
            if (listener != null) {
                listener.onTouchEnded(state, tracker);
            }
        }
        // The event still goes to WebView, so the page receives the touch as usual.
        return super.onTouchEvent(event);
    }

    protected void onTap(TouchState state, TouchTracker tracker) {
        if (listener != null) {
            listener.onClicked(state, tracker);
        }
    }

    /**
     * A navigation asked for by the page: true keeps the web view where it is.
     */
    protected boolean handleUrl(String url) {
        // With no listener this returns false, and the web view loads the url itself.
        return listener != null && listener.onJump(url);
    }

    protected void onPageDone(WebView view, String url) {
        if (!ready) {
            ready = true;
            if (preload) {
                setVisibility(VISIBLE);
            }
            if (listener != null) {
                listener.onReady();
            }
        }
        if (listener != null) {
            // The result is sent as the string "true" or "false"; it is "true" only if no
            // main-frame error came after onPageStarted.
            listener.onPageLoaded(view, String.valueOf(!loadFailed));
        }
    }

    public class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            loadFailed = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Errors for subresources such as images do not mark the page as failed.
            if (request.isForMainFrame()) {
                loadFailed = true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onPageDone(view, url);
        }
    }
}
