/*
 * Only the skippable factory exists here, while the SDK also offers one for non-skippable media.
 */
package com.iab.omid.library.taurusx.adsession.media;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the OM SDK's VastProperties: skip offset, autoplay and position of a video. */
public final class VastProperties {
    public final boolean skippable;
    public final float skipOffset;
    public final boolean autoPlay;
    public final Position position;

    private VastProperties(boolean skippable, float skipOffset, boolean autoPlay, Position position) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean isAutoPlay, Position position) {
        if (position == null) {
            throw new IllegalArgumentException("Position is null");
        }
        return new VastProperties(true, skipOffset, isAutoPlay, position);
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("skippable", skippable);
            if (skippable) {
                json.put("skipOffset", skipOffset);
            }
            json.put("autoPlay", autoPlay);
            json.put("position", position.name().toLowerCase());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
