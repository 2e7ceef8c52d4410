// Stand-in for AppLovin MAX's com.applovin.mediation.MaxError: the message of a failed load.
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
