/*
 * Wraps a MediaPlayer whose picture goes to a TextureView surface and drives it from three inputs:
 * setData, which starts asynchronous preparation; the player's prepared, completion, error and
 * size callbacks; and play and pause calls from the host. The flags prepared, playing, started and
 * completed decide whether play() starts, resumes or does nothing, and whether the listener hears
 * start or resume. A Runnable on a main-looper Handler polls the position while playing and works
 * out the quartiles from it. The texture may become available before or after setData, so both
 * paths attach the surface to the player.
 */
package com.tornerel.tax.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.iab.omid.library.taurusx.adsession.AdSession;
import com.iab.omid.library.taurusx.adsession.media.MediaEvents;
import com.tornerel.tax.internal.AdResponse;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.vast.VastConfig;

/**
 * Plays a VAST config's downloaded media file with MediaPlayer on a TextureView. Playback starts
 * once prepared unless pause() came first; the PlayListener hears start, resume, pause, progress
 * (every 200 ms), 25/50/75 percent once each, complete, failure and end.
 */
public class TaxMediaView extends RelativeLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * onPlayEnd follows both onPlayComplete and onPlayFailed, so a host can treat it as one end
     * signal for either outcome.
     */
    public interface PlayListener {
        void onPlayStart();

        void onPlayResume();

        void onPlayPause();

        void onPlayFailed();

        void onProgress(int currentProgress, int totalProgress);

        void onProgressPercent(int currentProgress);

        void onPlayComplete();

        void onPlayEnd();
    }

    /**
     * Created in the constructor, centred in this layout and resized by onVideoSizeChanged to keep
     * the video's aspect.
     */
    public final TextureView textureView;
    /**
     * Runs progressTask and the deferred error from setData; release clears every message on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null before setData and after release; play, pause, getVideoLength and progressTask reach it
     * only behind the prepared or playing flags, which release clears.
     */
    public MediaPlayer mediaPlayer;
    public PlayListener playListener;
    public VastConfig vastConfig;
    public MediaEvents mediaEvents;
    /**
     * Chooses the fit axis in onVideoSizeChanged; it is read only when the video size is reported,
     * so set it before preparation.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * prepared is set by onPrepared; started is set on the first real start and never reset;
     * playing is true from start until pause, completion or error; completed blocks any later
     * play().
     */
    public boolean muted, prepared, started, playing, completed;
    /**
     * True by default, so a prepared video starts by itself; a pause() before preparation clears
     * it and onPrepared then waits for play().
     */
    public boolean playWhenReady = true;
    /** Quartiles already told (0 to 3). */
    public int quartiles;
    /**
     * Reports position and duration every 200 ms while playing and reschedules itself; it stops on
     * the first run after playing turns false.
     */
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = getVideoLength();
            if (playListener != null) {
                playListener.onProgress(position, duration);
            }
            // A loop rather than one check, so a jump past several marks between polls still
            // reports each in order: duration 20000, position 10000, quartiles 0 gives 25 (40000
            // >= 20000), then 50 (40000 >= 40000), then stops (40000 < 60000). Long arithmetic
            // keeps long videos from overflowing, duration 0 reports nothing, and the cap of 3
            // leaves 100 to completion.
            while (quartiles < 3 && duration > 0 && position * 4L >= duration * (quartiles + 1L)) {
                quartiles++;
                if (playListener != null) {
                    playListener.onProgressPercent(quartiles * 25);
                }
            }
            handler.postDelayed(this, 200);
        }
    };

    public TaxMediaView(Context context) {
        this(context, null);
    }

    public TaxMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is set before the view is attached, so onSurfaceTextureAvailable reaches
        // this object.
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Keeps the resized texture centred, leaving bars on the sides that don't fill.
        params.addRule(CENTER_IN_PARENT);
        addView(textureView, params);
    }

    /**
     * Builds a fresh MediaPlayer for the config's disk file and prepares it asynchronously;
     * onPrepared carries on. The surface is attached here only if the texture already exists,
     * otherwise onSurfaceTextureAvailable attaches it.
     */
    public void setData(AdResponse.Creative creative, VastConfig vastConfig) {
        this.vastConfig = vastConfig;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mediaPlayer.setDataSource(vastConfig.getDiskMediaFileUrl());
            if (textureView.isAvailable()) {
                mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
            }
            // Returns at once; success arrives through onPrepared, failure through onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("TaxMediaView", "setData failed", e);
            // told after the caller has set its listener
            handler.post(() -> onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
    }

    /** The VAST session's OM media events: the player reports start, pause and resume to them. */
    public void bindSession(AdSession adSession, MediaEvents mediaEvents) {
        this.mediaEvents = mediaEvents;
    }

    public void setOnPlayerListener(PlayListener listener) {
        this.playListener = listener;
    }

    /**
     * Stores the flag even before a player exists, so onPrepared can apply it; volume is 0 or 1 on
     * both channels.
     */
    public void setMute(boolean mute) {
        muted = mute;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    /**
     * Only stores the value; it takes effect at the next video size report.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 0 until prepared, which makes progressTask skip quartile checks.
     */
    public int getVideoLength() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Records the wish to play even when it can't start, so a call before preparation starts
     * playback in onPrepared. Does nothing while already playing or after completion. The first
     * start reports onPlayStart and the OM start with duration and volume; any later start reports
     * resume.
     */
    public void play() {
        playWhenReady = true;
        if (prepared && !playing && !completed) {
            mediaPlayer.start();
            playing = true;
            if (!started) {
                started = true;
                if (playListener != null) {
                    playListener.onPlayStart();
                }
                if (mediaEvents != null) {
                    omEvent(() -> mediaEvents.start(getVideoLength(), muted ? 0f : 1f));
                }
            } else {
                if (playListener != null) {
                    playListener.onPlayResume();
                }
                if (mediaEvents != null) {
                    omEvent(mediaEvents::resume);
                }
            }
            // Posted at once so the first progress report comes near position 0; a second play()
            // while playing returns earlier, so the task is never posted twice.
            handler.post(progressTask);
        }
    }

    /**
     * Clears playWhenReady even when not playing, so a pause before preparation stops the
     * automatic start.
     */
    public void pause() {
        playWhenReady = false;
        if (playing) {
            mediaPlayer.pause();
            playing = false;
            // Stops the poll at once instead of waiting for its next run to see playing false.
            handler.removeCallbacks(progressTask);
            if (playListener != null) {
                playListener.onPlayPause();
            }
            if (mediaEvents != null) {
                omEvent(mediaEvents::pause);
            }
        }
    }

    /** A click on the ad leaves for its landing page, so the video stops until play(). */
    public void onAdClick() {
        pause();
    }

    /**
     * Removes every pending message, including the poll and a deferred setData error, and clears
     * prepared and playing so play and pause become no-ops; started and completed keep their
     * values.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Catches and logs runtime failures of OM calls so that measurement can't break playback or
     * the listener calls around it.
     */
    public void omEvent(Runnable event) {
        try {
            event.run();
        } catch (RuntimeException e) {
            LogUtil.e("TaxMediaView", "om media event failed", e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Applies the mute chosen before the player existed.
        setMute(muted);
        if (playWhenReady) {
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        completed = true;
        // completed stays set, so play() can't restart the finished video.
        handler.removeCallbacks(progressTask);
        if (playListener != null) {
            playListener.onPlayComplete();
            playListener.onPlayEnd();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.d("TaxMediaView", "play failed " + what + "/" + extra);
        playing = false;
        handler.removeCallbacks(progressTask);
        if (playListener != null) {
            playListener.onPlayFailed();
            playListener.onPlayEnd();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /** Fits the video in the view: full width in portrait, full height in landscape. */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Zero sizes come before layout or from an unknown video size; skipping them also avoids
        // dividing by zero below.
        if (width <= 0 || height <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = getHeight();
            // Example: landscape view 1920x1080 and video 1280x720 give height 1080 and width
            // 1080*1280/720 = 1920. In portrait, a 1080-wide view gives height 1080*720/1280 = 607
            // after integer division.
            params.width = getHeight() * width / height;
        } else {
            params.width = getWidth();
            params.height = getWidth() * height / width;
        }
        textureView.setLayoutParams(params);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Covers the case where the texture appears after setData; without a player yet, setData
        // attaches it instead.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Detaches the surface so the player no longer draws to a texture that is going away.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
