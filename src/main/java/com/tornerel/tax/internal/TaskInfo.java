/*
 * The default priority of 2 is always replaced by the constructor argument, and the context comes
 * from the action context.
 */
package com.tornerel.tax.internal;

import android.content.Context;

public class TaskInfo extends AdTaskBase {
    public int priority = 2;
    public Context context;

    public TaskInfo(ActionContext actionContext, int priority) {
        super(actionContext);
        this.context = actionContext.getContext();
        this.priority = priority;
    }
}
