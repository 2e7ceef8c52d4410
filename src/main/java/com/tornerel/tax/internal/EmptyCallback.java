/*
 * Logging listener that discards every log level and message.
 */
package com.tornerel.tax.internal;

public class EmptyCallback implements Logging.Listener {
    @Override
    public void onLog(int level, String message) {

    }

    @Override
    public void onMessage(String message) {

    }
}
