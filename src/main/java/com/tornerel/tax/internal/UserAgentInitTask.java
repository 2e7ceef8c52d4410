package com.tornerel.tax.internal;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads the WebView's default user agent off the main thread, keeps and saves it, hands it to the
 * waiting queue and clears the initializing flag.
 */
public class UserAgentInitTask implements Runnable {
    public final Context context;
    public final LinkedBlockingQueue<String> queue;

    public UserAgentInitTask(Context context, LinkedBlockingQueue<String> queue) {
        this.context = context;
        this.queue = queue;
    }

    @Override
    public void run() {
        try {
            String ua = WebSettings.getDefaultUserAgent(context);
            if (!TextUtils.isEmpty(ua)) {
                UserAgentUtils.userAgent = ua;
                UserAgentUtils.saveUserAgent(context, ua);
                queue.offer(ua);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            UserAgentUtils.initializing.set(false);
        }
    }
}
