package com.tornerel.tax.internal;

import android.view.View;

/**
 * The view a banner shows in; messages for the user are shown as toasts from it.
 */
public class BannerHost {
    public final View view;

    public BannerHost(View view) {
        this.view = view;
    }

    public void showToast(String message) {
        view.post(new ShowToastTask(this, message));
    }
}
