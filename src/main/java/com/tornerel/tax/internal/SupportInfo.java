/*
 * Holds five capability flags, all false until set. describe prints them in fixed order, as in
 * supports: {sms: false, tel: true, ...}.
 */
package com.tornerel.tax.internal;

public class SupportInfo extends Description {

    public boolean sms;
    public boolean tel;
    public boolean calendar;
    public boolean storePicture;
    public boolean inlineVideo;

    @Override
    public String describe() {
        return "supports: " + "{sms: " + sms + ", tel: " + tel + ", calendar: " + calendar
                + ", storePicture: " + storePicture + ", inlineVideo: " + inlineVideo
                + "}";
    }
}
