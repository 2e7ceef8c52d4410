/*
 * Action that measures nothing: executing it always reports an unsupported-action error for
 * GET_SCREEN_SIZE through the display controller's bridge.
 */
package com.tornerel.tax.internal;

import java.util.Map;

public class GetScreenSizeAction extends AbstractAdRequest {

    public GetScreenSizeAction(Map<String, String> params, ActionContext ctx) {
        super(params, ctx);
    }

    @Override
    public void execute() {
        host.getDisplayController().bridge.notifyError(ActionType.GET_SCREEN_SIZE, "Unsupported action getScreenSize");
    }
}
