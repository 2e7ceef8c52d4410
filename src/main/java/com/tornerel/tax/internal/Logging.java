package com.tornerel.tax.internal;

/**
 * Holds the listener that receives the SDK's log lines and messages.
 */
public class Logging {

    public static volatile Listener listener = new EmptyCallback();

    public interface Listener {
        void onLog(int level, String message);

        void onMessage(String message);
    }
}
