/*
 * Full-screen player for an MRAID video. startVideo puts the url in the intent, and onCreate sets
 * an MraidVideoAdapter as the content view and starts it. Completion or a playback error finishes
 * the activity.
 */
package com.tornerel.tax.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tornerel.tax.internal.MraidVideoAdapter;

/**
 * Plays the video an MRAID creative asked for with playVideo, then closes.
 */
public class MraidVideoPlayerActivity extends Activity {
    public static final String EXTRA_URL = "video_url";
    public MraidVideoAdapter player;

    public static void startVideo(Context context, String url) {
        Intent intent = new Intent(context, MraidVideoPlayerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new MraidVideoAdapter(this, this);
        player.setOnCompletionListener(mp -> finish());
        // Returning true tells the player that the error was handled here.
        player.setOnErrorListener((mp, what, extra) -> {
            finish();
            return true;
        });
        setContentView(player);
        player.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_URL)));
        player.start();
    }
}
