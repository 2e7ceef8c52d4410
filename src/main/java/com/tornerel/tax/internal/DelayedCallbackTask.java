/*
 * Drops any pending posts of the target's runnable on the shared handler and posts it once more;
 * does nothing if no handler exists.
 */
package com.tornerel.tax.internal;

public class DelayedCallbackTask implements Runnable {
    public final PostableTask target;

    public DelayedCallbackTask(PostableTask target) {
        this.target = target;
    }

    @Override public void run() {
        if (HandlerUtils.getHandler() != null) {
            HandlerUtils.getHandler().removeCallbacks(target.runnable);
            HandlerUtils.getHandler().post(target.runnable);
        }
    }
}
