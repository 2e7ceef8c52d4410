/*
 * Runnable that calls AnrHandler.start and prints any exception or error instead of letting it
 * reach the thread that runs it.
 */
package com.tornerel.tax.internal;

public class AnrStartTask implements Runnable {
    public final AnrHandler handler;

    public AnrStartTask(AnrHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            handler.start();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
