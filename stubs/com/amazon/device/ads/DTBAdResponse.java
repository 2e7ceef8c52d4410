// Stand-in for Amazon APS's com.amazon.device.ads.DTBAdResponse, a bid (the offline stand-in makes none).
package com.amazon.device.ads;

public class DTBAdResponse {
}
