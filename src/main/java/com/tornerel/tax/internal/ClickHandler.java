package com.tornerel.tax.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.ui.TornerelH5Activity;

/**
 * Opens an ad's url. A url that is not http(s) is a deep link; when no app takes it, the ad's
 * landing url opens in the browser instead (FALLBACK). An http(s) url opens in the in-app web
 * screen when the open method is INNERWEB, else in the browser.
 */
public class ClickHandler {
    public final Context context;
    public String url;
    public AdResponse adInfo;
    public OpenMethod openMethod = OpenMethod.BROWSER;

    public ClickHandler(Context context) {
        this.context = context;
    }

    /** Opens the url and returns how, or UNKNOWN when nothing could open it. */
    public OpenMethod handle() {
        if (TextUtils.isEmpty(url)) {
            return OpenMethod.UNKNOWN;
        }
        String scheme = Uri.parse(url).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            if (start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)))) {
                return OpenMethod.DEEPLINK;
            }
            String landingUrl = adInfo != null && adInfo.creative != null ? adInfo.creative.landingUrl : null;
            return !TextUtils.isEmpty(landingUrl) && start(new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)))
                    ? OpenMethod.FALLBACK : OpenMethod.UNKNOWN;
        }
        if (openMethod == OpenMethod.INNERWEB) {
            return start(new Intent(context, TornerelH5Activity.class).putExtra("url", url))
                    ? OpenMethod.INNERWEB : OpenMethod.UNKNOWN;
        }
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(url))) ? OpenMethod.BROWSER : OpenMethod.UNKNOWN;
    }

    public boolean start(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.d("ClickHandler", "no activity for " + intent.getData());
            return false;
        }
    }
}
