package com.tornerel.tax.internal;

import android.content.Context;
import android.widget.VideoView;

/**
 * Full-screen video view that the MRAID video player plays its url in.
 */
public class VideoPlayerBase extends VideoView {

    public VideoPlayerBase(Context context) {
        super(context);
    }
}
