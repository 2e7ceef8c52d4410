package com.tornerel.tax.internal;

import com.tornerel.tax.vast.VastConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * What an ad screen needs to show a loaded ad, cached in AdCache before the screen starts.
 */
public class ShowData {
    public String placementId;
    public AdResponse response;
    public AdResponse.Creative creative;
    public List<VastConfig> vastConfigs = new ArrayList<>();
    public String extra;
    public boolean muted;
    public int rewardType;
    public AdEventListener eventListener;
    public AdLoadListener adListener;
    public long loadTime;
    public long showTime;
}
