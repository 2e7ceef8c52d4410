// Stand-in for Amazon APS's com.amazon.aps.ads.model.ApsAdNetwork (APS is not served): the mediation network.
package com.amazon.aps.ads.model;

public enum ApsAdNetwork {
    MAX
}
