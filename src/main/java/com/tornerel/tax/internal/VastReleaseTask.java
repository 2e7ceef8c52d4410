/*
 * Tears down an AdController. It marks the controller released and releases the media view only
 * for the "vast" ad type, compared case-insensitively. It clears all pending handler callbacks and
 * messages, resets the showing and loaded states, and detaches the layout listener. Finally it
 * releases the content view before dropping the reference to it.
 */
package com.tornerel.tax.internal;

public class VastReleaseTask implements Runnable {
    public final AdController controller;

    public VastReleaseTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        AdController.setReleased(controller, true);
        if ("vast".equalsIgnoreCase(controller.adType) && controller.mediaView != null) {
            controller.mediaView.release();
        }
        if (controller.handler != null) {
            controller.handler.removeCallbacksAndMessages(null);
        }
        AdController.setShowing(controller,false);
        AdController.setLoaded(controller,false);
        if (controller.container != null) {
            controller.container.removeOnLayoutChangeListener(controller.layoutChangeListener);
        }
        RequestCommon.releaseView(controller.contentView, controller.contentTag, false);
        controller.contentView = null;
    }

}
