/*
 * A single-method contract; each implementation decides what startAnrMonitor starts.
 */
package com.tornerel.tax.internal;

public interface Monitor {
    void startAnrMonitor();
}
