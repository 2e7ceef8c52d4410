/*
 * Request action that never fulfils getDefaultPosition. execute() only reports an error for that
 * action type through the bridge of the host's display controller.
 */
package com.tornerel.tax.internal;

import java.util.Map;

public class GetDefaultPositionAction extends AbstractAdRequest {

    public GetDefaultPositionAction(Map<String, String> params, ActionContext actionContext) {
        super(params, actionContext);
    }

    @Override
    public void execute() {
        host.getDisplayController().bridge.
                notifyError(ActionType.GET_DEFAULT_POSITION, "Unsupported action getDefaultPosition");
    }
}
