/*
 * Forwards a click on the bound view to RequestCommon.handleClick, passing the click config and
 * the host ad's click info and extras.
 */
package com.tornerel.tax.internal;

import android.view.View;

public class ClickListener implements View.OnClickListener {

    public final NativeAdData host;

    public ClickListener(final NativeAdData host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        RequestCommon.handleClick(view.getContext(), ConfigStore.getClickConfig(), null, host.clickInfo, host.clickExtras);
    }
}
