/*
 * GestureDetector subclass bound to one view. Long-press detection is turned off, and each
 * instance creates its own press and tap state objects. The GestureCallback passed to super is
 * also kept in gestureListener.
 */
package com.tornerel.tax.internal;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;

public class GestureHandler extends GestureDetector{
    public final View view;
    public GestureCallback gestureListener;
    public Listener listener;
    public TouchState pressState;
    public TouchTracker tapState;

    public interface Listener {
    }

    public GestureHandler(Context context, View view) {
        // The shorter constructor builds a GestureCallback for the same view, so the callback and
        // the handler refer to one view.
        this(context, view, new GestureCallback(view));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public GestureHandler(Context context, View view, GestureCallback listener) {
        super(context, listener);
        this.pressState = new TouchState();
        this.tapState = new TouchTracker();
        this.gestureListener = listener;
        this.view = view;
        // This is called after super() has installed the callback, so onLongPress is not delivered
        // to it.
        this.setIsLongpressEnabled(false);
    }
}
