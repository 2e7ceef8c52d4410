package com.iab.omid.library.taurusx.adsession;

/** Stand-in for the OM SDK's CreativeType (the kinds the app measures). */
public enum CreativeType {
    HTML_DISPLAY, NATIVE_DISPLAY, VIDEO
}
