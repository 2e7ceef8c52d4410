package com.tornerel.tax.internal;

/**
 * Where a touch went down and up, and the touched view's size, as strings for the reports.
 */
public class TouchState {
    public String downX;
    public String downY;
    public String upX;
    public String upY;
    public String upTime;
    public String viewWidth;
    public String viewHeight;

    @Override
    public String toString() {
        return "down(" + downX + ", " + downY + ") up(" + upX + ", " + upY + ") at " + upTime
                + " in " + viewWidth + "x" + viewHeight;
    }
}
