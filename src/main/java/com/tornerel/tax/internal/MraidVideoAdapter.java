/*
 * Player built on VideoPlayerBase. Of the two constructor arguments, only the context reaches the
 * base class.
 */
package com.tornerel.tax.internal;

import android.content.Context;

import com.tornerel.tax.mraid.MraidVideoPlayerActivity;

public class MraidVideoAdapter extends VideoPlayerBase {

    public MraidVideoAdapter(MraidVideoPlayerActivity activity, Context context) {
        super(context);
    }
}
