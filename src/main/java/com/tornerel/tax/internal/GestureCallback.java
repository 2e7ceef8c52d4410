package com.tornerel.tax.internal;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Marks whether the current touch on the view is a single tap rather than a scroll or fling.
 */
public class GestureCallback extends GestureDetector.SimpleOnGestureListener {
    public final View view;
    public boolean tapped;

    public GestureCallback(View view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        tapped = false;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        tapped = true;
        return false;
    }
}
