package com.iab.omid.library.taurusx;

import android.content.Context;

/**
 * Stand-in for the IAB Open Measurement SDK (com.iab.omid.library.taurusx, not served by any
 * registry): activation, which every ad session needs first.
 */
public final class Omid {
    private static boolean active;

    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
