/*
 * Holds an Android Context in a public field and returns a new DisplayController each time
 * createController is called.
 */
package com.tornerel.tax.internal;

import android.content.Context;

public class AdContextHolder {
    public Context context;

    public AdContextHolder(Context context) {
        this.context = context;
    }

    public DisplayController createController() {
        return new DisplayController();
    }
}
