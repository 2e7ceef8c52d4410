/*
 * Callback pair fired when the app moves between foreground and background.
 */
package com.utility.ly.report;

public interface AppStateListener {
    void onEnterBackground();

    void onEnterForeground();
}
