/*
 * Describes a state as its lowercased text in quotes; a state whose text is ABC gives state:
 * 'abc'.
 */
package com.tornerel.tax.internal;

public class StateInfo extends Description {

    public final ActionContext.State state;

    public StateInfo(ActionContext.State state) {
        super();
        this.state = state;
    }

    @Override
    public String describe() {
        return "state: '" + state.toString().toLowerCase() + "'";
    }

}
