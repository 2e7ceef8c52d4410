/*
 * Shows a short toast with the message using the context of the host's view; Android requires a
 * thread with a Looper for this, such as the main thread.
 */
package com.tornerel.tax.internal;

import android.widget.Toast;

public class ShowToastTask implements Runnable {
    public final BannerHost host;
    public final String message;

    public ShowToastTask(BannerHost host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override public void run() {
        Toast.makeText(host.view.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
