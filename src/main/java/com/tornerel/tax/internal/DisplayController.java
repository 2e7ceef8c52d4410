package com.tornerel.tax.internal;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Controls one MRAID web view: its bridge runs the creative's mraidbridge JavaScript in it.
 */
public class DisplayController {
    public WebView view;
    public final Bridge bridge = new Bridge();

    public class Bridge {
        public void notifyError(ActionType action, String message) {
            run("mraidbridge.notifyErrorEvent(" + JSONObject.quote(message) + ", "
                    + JSONObject.quote(action.command) + ");");
        }

        /**
         * Sets the properties on the creative's side and, when ready, fires its ready event.
         */
        public void setProperties(boolean ready, Description... properties) {
            StringBuilder pairs = new StringBuilder();
            for (Description property : properties) {
                pairs.append(pairs.length() == 0 ? "" : ", ").append(property.describe());
            }
            run("mraidbridge.setProperties({" + pairs + "});"
                    + (ready ? "mraidbridge.notifyReadyEvent();" : ""));
        }

        public void run(String javascript) {
            view.evaluateJavascript(javascript, null);
        }
    }
}
