/*
 * Shows a two-ad pod full screen, either two VAST videos or two HTML/link creatives, built from
 * the ShowData that launchVideoList's caller has cached under the placement id. onCreate reads
 * that cache, insists on exactly two companions, wires views and listeners, and then starts either
 * the first media view or the TimerHandler countdown. The skip and endcard-close buttons in
 * onClick move currentAdIndex from 0 to 1 and, on the second ad, close the activity. Touches,
 * timer ticks and player callbacks share two-element flag arrays so impression, bill, click and
 * quartile reports each go out at most once per ad. onDestroy flushes unsent VAST progress,
 * delivers onAdClosed if nothing has yet, and releases players and sessions.
 */
package com.tornerel.tax.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.AdSession;
import com.iab.omid.library.taurusx.adsession.media.MediaEvents;
import com.safedk.android.utils.Logger;
import com.tornerel.tax.R;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.vast.VastCompanionAdConfig;
import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastTracker;
import com.tornerel.tax.internal.VastError;
import com.tornerel.tax.internal.AdEventListener;
import com.tornerel.tax.internal.AdCache;
import com.tornerel.tax.internal.ClickResult;
import com.tornerel.tax.internal.TouchTracker;
import com.tornerel.tax.internal.AdResponse;
import com.tornerel.tax.internal.ActionContext;
import com.tornerel.tax.internal.AdLoadListener;
import com.tornerel.tax.internal.ConfigUtil;
import com.tornerel.tax.internal.ConfigStore;
import com.tornerel.tax.internal.RequestCommon;
import com.tornerel.tax.internal.TaskExecutor;
import com.tornerel.tax.internal.VideoPlayCallback;
import com.tornerel.tax.internal.TouchState;
import com.tornerel.tax.internal.VideoListClickListener;
import com.tornerel.tax.internal.ImageLoader;
import com.tornerel.tax.internal.SecondVideoPlayCallback;
import com.tornerel.tax.internal.VastEventTracker;
import com.tornerel.tax.internal.VisibleCheckRunnable;
import com.tornerel.tax.internal.StatsManager;
import com.tornerel.tax.internal.ShowData;
import com.tornerel.tax.internal.ImpressionRunnable;
import com.tornerel.tax.internal.RewardCallback;
import com.tornerel.tax.internal.BaseWebView;
import com.tornerel.tax.internal.HtmlWebView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two-element boolean arrays below are indexed by ad position, 0 for the first ad and 1 for
 * the second, while the JSON sent out carries 1-based adpods_position values.
 */
public class TaxVideoListActivity extends BaseFullScreenActivity implements View.OnClickListener {
    /**
     * Companions from the cached creative; onCreate finishes unless there are exactly two, and
     * entry i describes ad i.
     */
    public ArrayList<AdResponse.Creative.Companion> adItems = new ArrayList<>();
    /**
     * firstConfig and secondConfig are filled from this list only when it holds exactly two
     * entries.
     */
    public ArrayList<VastConfig> vastConfigs = new ArrayList<>();
    public RelativeLayout progressLayout;
    public AdLoadListener adCallback;
    public String placementId, extraData;
    public AdResponse.Creative adData;
    public String adType;
    /**
     * 0 while the first ad shows, 1 after a skip or endcard close; nothing in this class sets it
     * back to 0.
     */
    public int currentAdIndex;
    public TaxMediaView firstMediaView, secondMediaView;
    public CircularProgressBar progressBar;
    public TextView adTimeText, adTipsText;
    public ImageView skipImage, skipClickButton;
    public RelativeLayout endcardBackground, endcardLayout;
    public RelativeLayout innerActivityLayout;
    public FrameLayout webviewContainerMain, webviewContainer;
    public ImageView endcardImage, endcardCloseButton;
    public TouchState touchCoordinates = new TouchState();
    public TouchTracker touchTiming = new TouchTracker();
    /**
     * Set once onAdClosed has been delivered, so onStop and onDestroy do not deliver it a second
     * time.
     */
    public boolean hasCallClose;
    public VastConfig firstConfig, secondConfig, activeVastConfig;
    /**
     * skipClicked stays true while a VAST endcard is shown after a skip, and onResume then leaves
     * the video paused.
     */
    public boolean muted, skippable, skipClicked;
    /**
     * Set by onPause; TimerHandler stops counting down while it is true but keeps re-posting
     * itself.
     */
    public boolean paused;
    /**
     * Countdown in whole seconds for HTML/link ads, lowered by one per unpaused TimerHandler tick.
     */
    public int remainingSeconds;
    public boolean pendingFlags[] = new boolean[2];
    public int pendingIndex;
    public boolean[] groupFlags = new boolean[2];
    public AdResponse adInfo;
    public AdResponse.Settings.Params adConfig;
    /**
     * Per-ad duration in milliseconds, already halved and rounded up to whole seconds by onCreate.
     */
    public long adDuration;
    /**
     * True when ShowData.rewardType is 1; it selects altDuration and altSendProgress and enables
     * the REWARDED report when the second countdown ends.
     */
    public boolean useAltDuration;
    public BaseWebView webView;
    public boolean htmlImpLoaded = false;
    public boolean isActive = true;
    public AdSession adSession, secondAdSession;
    public AdEvents adEvents, secondAdEvents;
    public MediaEvents mediaEvents, secondMediaEvents;
    public AdEventListener trackingListener;
    public boolean[] reported25 = new boolean[2], reported50 = new boolean[2],
            reported75 = new boolean[2], reportedComplete = new boolean[2],
            impressionReported = new boolean[2], clickTracked = new boolean[2],
            companionClickReported = new boolean[2], billReported = new boolean[2];
    /**
     * clickReported and vastImpressionSent are pod-wide, unlike the per-position arrays, and make
     * the creative click trackers and the stats CLICK/IMP records go out once for the whole pod.
     */
    public boolean clickReported, vastImpressionSent, rewardSent;
    /**
     * startTime marks onCreate; endcardStartTime is reset when the second ad starts and times that
     * ad's show-end report.
     */
    public long startTime = 0, endcardStartTime = 0;
    public String companionResource;
    public VastError errorCode = VastError.SUCCESS;
    public long firstCacheTime = 0, secondCacheTime = 0;
    /**
     * getAndSet on these makes each media-cache report go out at most once per video, even if skip
     * is pressed again.
     */
    public AtomicBoolean firstCacheRequested = new AtomicBoolean(false);
    public AtomicBoolean secondCacheRequested = new AtomicBoolean(false);
    /**
     * Passed to RequestCommon.handleClick so the click handling knows whether the endcard was
     * showing.
     */
    public boolean endcardShown;
    /**
     * Guards the creative's bill URLs, which fire once per pod rather than once per position.
     */
    public boolean billSent;
    /**
     * Shared by the media views, the endcard layout and, when enabled, the background layout; a
     * down records start time and coordinates, an up completes them and may count as a click.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stays empty when the touched view matches none of the ids checked below and is
            // reported that way.
            String contentType = "";
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchTiming.downTimeMillis = System.currentTimeMillis();
                touchCoordinates.downX = String.valueOf((int) event.getX());
                touchCoordinates.downY = String.valueOf((int) event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchTiming.upTimeMillis = System.currentTimeMillis();
                // Both wall-clock times and the MotionEvent's own down/event times are kept on the
                // tracker for the touch reports.
                touchTiming.downTime = event.getDownTime();
                touchTiming.eventTime = event.getEventTime();
                touchTiming.track(event);
                touchCoordinates.upX = String.valueOf((int) event.getX());
                touchCoordinates.upY = String.valueOf((int) event.getY());
                // The touched view's size is stored with the coordinates, so the TouchState passed
                // on holds both ends of the gesture and the view bounds.
                touchCoordinates.viewHeight = String.valueOf(v.getHeight());
                touchCoordinates.viewWidth = String.valueOf(v.getWidth());
                touchCoordinates.upTime = String.valueOf(System.currentTimeMillis());
                LogUtil.d("CoordinateInfo", "the coordinate info " + touchCoordinates.toString());
                // call click
                if (ConfigUtil.isValidClick(adInfo, touchCoordinates) && firstConfig != null
                        && secondConfig != null) {
                    // Empty defaults stay in place if currentAdIndex is neither 0 nor 1, which
                    // then skips all click handling below.
                    String clkUrl = "";
                    String clickTag = "", clickExtra = "";
                    if (currentAdIndex == 0) {
                        clkUrl = firstConfig.getClickThroughUrl();
                        clickTag = adItems.get(0).clickTag;
                        clickExtra = adItems.get(0).clickExtra;
                    } else if (currentAdIndex == 1) {
                        clkUrl = secondConfig.getClickThroughUrl();
                        clickTag = adItems.get(1).clickTag;
                        clickExtra = adItems.get(1).clickExtra;
                    }
                    // Without a click-through URL nothing is reported or opened.
                    if (!TextUtils.isEmpty(clkUrl)) {
                        if (currentAdIndex == 0 ) {
                            firstMediaView.onAdClick();
                        } else if ( currentAdIndex == 1) {
                            secondMediaView.onAdClick();
                        }
                        if (adCallback != null) {
                            adCallback.onAdClicked();
                        }
                        // The result of opening the click-through is forwarded to the tracking
                        // listener as-is.
                        ClickResult clickResult = RequestCommon.handleClick(TaxVideoListActivity.this, v, clkUrl, clickTag, clickExtra, adInfo, placementId, endcardShown);
                        if (trackingListener != null) {
                            trackingListener.onClickResult(clickResult);
                        }
                        // The click JSON is tagged with show_type 1 and the 1-based pod position;
                        // a failed put is ignored and the rest is still sent.
                        JSONObject jsonObject = RequestCommon.buildClickJson(touchCoordinates);
                        try {
                            jsonObject.put("show_type", 1);
                            jsonObject.put("adpods_position",(currentAdIndex+1));
                        } catch (Exception ignored) {

                        }
                        // The two media views and the background go straight to trackClick, while
                        // the endcard layout first fires the companion click trackers through
                        // reportEndcardClick.
                        if (v.getId() == R.id.mediaview) {
                            // adcontent 1
                            trackClick(touchCoordinates, jsonObject, currentAdIndex);
                            contentType = "adcontent1";
                        } else if (v.getId() == R.id.mediaview2) {
                            // adcontent 2
                            trackClick(touchCoordinates, jsonObject, currentAdIndex);
                            contentType = "adcontent2";
                        } else if(v.getId() == R.id.inner_activity_main) {
                            // background
                            trackClick(touchCoordinates, jsonObject, currentAdIndex);
                            contentType = "background";
                        } else if (v.getId() == R.id.endcard_rl) {
                            reportEndcardClick(touchCoordinates, jsonObject, currentAdIndex);
                            contentType = "endcard";
                        }
                        //1015
                        reportEvent1015(touchCoordinates,touchTiming,contentType,currentAdIndex+1);
                        //1027
                        reportEvent1027(touchCoordinates,touchTiming,contentType,currentAdIndex+1);
                    }

                }
            }
            // Returning true consumes every event, so the touched view's own click handling does
            // not also run.
            return true;
        }
    };
    public JSONArray touchEvents = new JSONArray();
    public Handler timerHandler = new TimerHandler(this);

    /**
     * Sets the field and returns the same value, so a caller can assign and test it in one
     * expression.
     */
    public static boolean setEndcardShown(TaxVideoListActivity activity, boolean endcardShown) {
        activity.endcardShown = endcardShown;
        return endcardShown;
    }

    /**
     * Same pattern as setEndcardShown: writes the flag and returns the value passed.
     */
    public static boolean setHtmlImpLoaded(TaxVideoListActivity activity, boolean htmlImpLoaded) {
        activity.htmlImpLoaded = htmlImpLoaded;
        return htmlImpLoaded;
    }

    /**
     * Same pattern: writes skipClicked and returns it.
     */
    public static boolean setSkipClicked(TaxVideoListActivity activity, boolean skipClicked) {
        activity.skipClicked = skipClicked;
        return skipClicked;
    }

    /**
     * Handles three buttons: skip/close, endcard close, and the privacy label.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.skip_click) {
            // For VAST, the branch is chosen by position and by whether a companion endcard
            // resource was loaded.
            if ("vast".equalsIgnoreCase(adType)) {
                if (currentAdIndex == 0) {
                    // With a companion resource, skip shows the endcard over the paused first
                    // video rather than moving on; the endcard close button later advances to the
                    // second video.
                    if (!TextUtils.isEmpty(companionResource)) {
                        skipClicked = true;
                        // A skip is reported only if the video had not already completed.
                        if (!firstMediaView.completed) {
                            RequestCommon.reportSkip(mediaEvents, trackingListener, false);
                            firstMediaView.pause();
                        }
                        adTimeText.setVisibility(View.GONE);
                        endcardBackground.setVisibility(View.VISIBLE);
                        if (trackingListener != null) {
                            trackingListener.reportDuration(System.currentTimeMillis() - startTime, "adcontent", false, currentAdIndex + 1);
                        }
                    } else {
                        // No companion: hide the skip controls and go straight to the second
                        // video.
                        skipImage.setVisibility(View.GONE);
                        skipClickButton.setVisibility(View.GONE);
                        // 　pause firstMediaView, start secondMediaView
                        endcardShown = false;
                        if (currentAdIndex == 0) {
                            currentAdIndex = 1;
                            if (adItems.size() > currentAdIndex) {
                                skippable = (adItems.get(currentAdIndex).skipConfig.enabled == 1);
                            }

                        }
                        if (!firstMediaView.completed) {
                            RequestCommon.reportSkip(mediaEvents, trackingListener, false);
                            firstMediaView.pause();
                        }
                        firstMediaView.setVisibility(View.GONE);
                        secondMediaView.setVisibility(View.VISIBLE);
                        secondMediaView.play();
                        if (trackingListener != null) {
                            // Position 1 show-end uses the time since onCreate; endcardStartTime
                            // is then reset so position 2 is timed from here.
                            trackingListener.reportShowEnd(0, 0, System.currentTimeMillis() - startTime, 0, touchEvents, false, 1);
                            endcardStartTime = System.currentTimeMillis();
                        }
                    }
                    // The first video's cache report is sent on the first skip only, since
                    // getAndSet flips the flag before reporting.
                    if (trackingListener != null) {
                        String firstUrl = null;
                        if (firstConfig != null) {
                            firstUrl = firstConfig.getDiskMediaFileUrl();
                        }
                        if (!TextUtils.isEmpty(firstUrl)) {
                            if (!firstCacheRequested.getAndSet(true)) {
                                trackingListener.reportMediaCache(firstUrl, firstCacheTime, false, 1, null);
                            }
                        }
                    }
                } else if (currentAdIndex == 1) {
                    // Same endcard choice as at position 0, using the second video's player and
                    // OMID events.
                    if (!TextUtils.isEmpty(companionResource)) {
                        skipClicked = true;
                        if (!secondMediaView.completed) {
                            RequestCommon.reportSkip(secondMediaEvents, trackingListener, false);
                            secondMediaView.pause();
                        }
                        adTimeText.setVisibility(View.GONE);
                        endcardBackground.setVisibility(View.VISIBLE);
                        if (trackingListener != null) {
                            trackingListener.reportDuration(System.currentTimeMillis() - startTime, "adcontent", false, currentAdIndex + 1);
                        }
                    } else {
                        // With no endcard, skipping the second ad closes the pod: show-end for
                        // position 2 is timed from endcardStartTime, and the pod-level report
                        // (position 0) from startTime.
                        if (!secondMediaView.completed) {
                            RequestCommon.reportSkip(secondMediaEvents, trackingListener, false);
                        }
                        if (trackingListener != null) {
                            trackingListener.reportShowEnd(0, 0, System.currentTimeMillis() - endcardStartTime, 0, touchEvents, false, currentAdIndex + 1);
                            trackingListener.reportShowEnd(0, 0, System.currentTimeMillis() - startTime, 0, null, false, 0);
                        }
                        if (adCallback != null) {
                            adCallback.onAdClosed();
                        }
                        hasCallClose = true;
                        finish();
                    }
                    if (trackingListener != null) {
                        String secondUrl = null;
                        if (secondConfig != null) {
                            secondUrl = secondConfig.getDiskMediaFileUrl();
                        }
                        if (!TextUtils.isEmpty(secondUrl)) {
                            if (!secondCacheRequested.getAndSet(true)) {
                                trackingListener.reportMediaCache(secondUrl, secondCacheTime, false, 2, null);
                            }
                        }
                    }
                }
            } else if ("html".equalsIgnoreCase(adType) || "link".equalsIgnoreCase(adType)) {
                if (currentAdIndex == 0) {
                    endcardShown = false;
                    currentAdIndex = 1;
                    if (adItems.size() > currentAdIndex) {
                        skippable = (adItems.get(currentAdIndex).skipConfig.enabled == 1);
                    }
                    // The second creative gets a fresh countdown of the same adDuration, so the
                    // progress bar and time text are reset before loading it.
                    adTipsText.setText("Ad 2 of 2");
                    progressBar.setProgressMax(adDuration);
                    remainingSeconds = (int) (adDuration / 1000);
                    adTimeText.setText("\u00b7" + String.valueOf(adDuration / 1000) + "s");
                    progressBar.setVisibility(View.VISIBLE);
                    skipImage.setVisibility(View.GONE);
                    skipClickButton.setVisibility(View.GONE);
                    // Loading into webviewContainerMain replaces the first creative's web view,
                    // because loadContent clears the parent first.
                    loadContent(adItems.get(currentAdIndex).content, webviewContainerMain);
                    // TimerHandler re-posts itself only while remainingSeconds is above 0, so this
                    // message starts the countdown for the second ad.
                    timerHandler.sendEmptyMessage(0);
                    if (trackingListener != null) {
                        trackingListener.reportShowEnd(0, 0, System.currentTimeMillis() - startTime, 0, touchEvents, false, 1);
                        endcardStartTime = System.currentTimeMillis();
                    }
                } else {
                    // Closing after the second HTML/link ad sends the position 2 and pod-level
                    // show-end reports before onAdClosed.
                    if (trackingListener != null) {
                        trackingListener.reportShowEnd(0, 0, System.currentTimeMillis() - endcardStartTime, 0, touchEvents, false, 2);
                        trackingListener.reportShowEnd(0, 0, System.currentTimeMillis() - startTime, 0, null, false, 0);
                    }
                    if (adCallback != null) {
                        adCallback.onAdClosed();
                    }
                    hasCallClose = true;
                    finish();
                }
            }
        } else if (v.getId() == R.id.endcard_close_click) {
            // The visible media view decides the step: first visible means advance to and play the
            // second video, second visible means close the pod.
            if (firstMediaView.getVisibility() == View.VISIBLE) {
                // 　pause firstMediaView, start secondMediaView
                adTimeText.setVisibility(View.VISIBLE);
                endcardBackground.setVisibility(View.INVISIBLE);
                endcardShown = false;
                // Clearing skipClicked lets onResume play the second video again after a pause.
                skipClicked = false;
                if (currentAdIndex == 0) {
                    currentAdIndex = 1;
                    if (adItems.size() > currentAdIndex) {
                        skippable = (adItems.get(currentAdIndex).skipConfig.enabled == 1);
                    }
                }
                firstMediaView.setVisibility(View.GONE);
                secondMediaView.setVisibility(View.VISIBLE);
                secondMediaView.play();
                if (trackingListener != null) {
                    trackingListener.reportShowEnd(0, 0, System.currentTimeMillis() - startTime, 0, touchEvents, false, 1);
                    endcardStartTime = System.currentTimeMillis();
                }
            } else if (secondMediaView.getVisibility() == View.VISIBLE) {
                if (trackingListener != null) {
                    trackingListener.reportShowEnd(0, 0, System.currentTimeMillis() - endcardStartTime, 0, touchEvents, false, 2);
                    trackingListener.reportShowEnd(0, 0, System.currentTimeMillis() - startTime, 0, null, false, 0);
                }
                if (adCallback != null) {
                    adCallback.onAdClosed();
                }
                hasCallClose = true;
                finish();
            }
        } else if (v.getId() == R.id.layout_ad) {
            // The privacy label opens the privacy URL from ConfigStore.
            RequestCommon.openLink(v.getContext(), ConfigStore.getPrivacyUrl(), null, adInfo, placementId);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView runs before the initialization check, so finish() on an uninitialized SDK
        // still has a window.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tornerel_activity_video_list);
        // Without an initialized SDK the activity ends at once, with no callbacks or reports.
        if (!TorneRelAds.isInitialized()) {
            finish();
            return;
        }
        hideSystemUi(this);
        startTime = System.currentTimeMillis();
        initWindow();
        placementId = getIntent().getStringExtra("placementId");
        // show data is cached by placement id before the activity is started
        ShowData config = AdCache.Store.Holder.INSTANCE.get(placementId);
        if (config != null) {
            adInfo = config.response;
            if (adInfo != null) {
                if (adInfo.settings != null) {
                    adConfig = adInfo.settings.params;
                }
            }
            extraData = config.extra;
            adData = config.creative;
            vastConfigs.addAll(config.vastConfigs);
            // A missing creative ends the activity without a close callback or show report.
            if (adData != null) {
                adItems.addAll(adData.companions);
            } else {
                finish();
                return;
            }
            // Any other count leaves both configs null, which makes the VAST branch below fail
            // with AD_CONTENT_PARSE_FAILED.
            if (vastConfigs.size() == 2) {
                firstConfig = vastConfigs.get(0);
                secondConfig = vastConfigs.get(1);
            }
            if (adItems.size() > 0) {
                adType = adItems.get(0).type;
            }
            // Not exactly two companions: adCallback is read from the config here because it has
            // not been assigned yet, onAdClosed is sent, and the method returns before the show
            // report.
            if (adItems.size() != 2) {
                adCallback = config.adListener;
                if (adCallback != null) {
                    adCallback.onAdClosed();
                    hasCallClose = true;
                }
                errorCode = VastError.INTERNAL_ERROR;
                finish();
                return;
            }


            placementId = config.placementId;
            muted = config.muted;
            // An explicit mute from ShowData wins; otherwise the device's silent state decides.
            if (!muted) {
                muted = ConfigUtil.isSilent(this);
            }
            useAltDuration = (config.rewardType == 1);
            if (adConfig != null) {
                adDuration = useAltDuration ? adConfig.altDuration : adConfig.duration;
                // half of the configured duration, rounded up to whole seconds
                adDuration = (int) Math.ceil((adDuration / 1000) / 2.0) * 1000;
            }
            trackingListener = config.eventListener;
            adCallback = config.adListener;
            // Views are looked up only after the ShowData checks pass, so the early-return paths
            // never touch them.
            progressLayout = findViewById(R.id.progress_rl);
            firstMediaView = findViewById(R.id.mediaview);
            secondMediaView = findViewById(R.id.mediaview2);
            progressBar = findViewById(R.id.progressbar);
            adTimeText = findViewById(R.id.ad_time);
            adTipsText = findViewById(R.id.ad_tips);
            endcardBackground = findViewById(R.id.endcard_bg_rl);
            skipImage = findViewById(R.id.skip);
            skipClickButton = findViewById(R.id.skip_click);
            skipClickButton.setOnClickListener(this);
            webviewContainerMain = findViewById(R.id.webview_container_main);
            webviewContainer = findViewById(R.id.webview_container);
            endcardImage = findViewById(R.id.img_endcard);
            endcardCloseButton = findViewById(R.id.endcard_close_click);
            innerActivityLayout = findViewById(R.id.inner_activity_main);
            endcardLayout = findViewById(R.id.endcard_rl);
            endcardCloseButton.setOnClickListener(this);
            findViewById(R.id.layout_ad).setOnClickListener(this);
            // The background reacts to touches only when backgroundClickable is set; the endcard
            // layout always does.
            if (adConfig != null && adConfig.backgroundClickable) {
                innerActivityLayout.setOnTouchListener(touchListener);
            }
            endcardLayout.setOnTouchListener(touchListener);

            // The close button is 20 dp scaled by closeScale (or ConfigStore's value when
            // closeScale is not positive) and truncated; a scale of 1.5 gives 30 dp, top margin 32
            // + (20 - 30) / 2 = 27 dp and left margin 30 - 5 = 25 dp, keeping its centre fixed.
            BigDecimal width = new BigDecimal(String.valueOf(20.0f));
            float privacySize = (adConfig != null && adConfig.closeScale > 0 ? adConfig.closeScale : ConfigStore.getCloseScale());
            int closeSize = width.multiply(new BigDecimal(String.valueOf(privacySize))).intValue();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipClickButton.getLayoutParams();


            params.width = ConfigUtil.dp2px(getApplicationContext(), closeSize);
            params.height = ConfigUtil.dp2px(getApplicationContext(), closeSize);
            params.topMargin = ConfigUtil.dp2px(getApplicationContext(), 32 + ((width.floatValue() - closeSize) / 2));
            params.leftMargin = ConfigUtil.dp2px(getApplicationContext(), 30 + ((width.floatValue() - closeSize) / 2));
            skipClickButton.setLayoutParams(params);

            // The endcard close button uses the same size with 12 dp base margins from the
            // top-right corner.
            RelativeLayout.LayoutParams endcardCloseParams = (RelativeLayout.LayoutParams) endcardCloseButton.getLayoutParams();
            endcardCloseParams.width = ConfigUtil.dp2px(getApplicationContext(), closeSize);
            endcardCloseParams.height = ConfigUtil.dp2px(getApplicationContext(), closeSize);
            endcardCloseParams.topMargin = ConfigUtil.dp2px(getApplicationContext(), 12 + ((width.floatValue()
                    - closeSize) / 2));
            endcardCloseParams.rightMargin = ConfigUtil.dp2px(getApplicationContext(), 12 + ((width.floatValue() - closeSize) / 2));
            endcardCloseButton.setLayoutParams(endcardCloseParams);

            // VAST needs both configs with a local media file URL; both players are prepared up
            // front.
            if ("vast".equalsIgnoreCase(adType)) {
                if (firstConfig != null && secondConfig != null
                        && !TextUtils.isEmpty(firstConfig.getDiskMediaFileUrl()) && !TextUtils.isEmpty(secondConfig.getDiskMediaFileUrl())) {
                    activeVastConfig = firstConfig;
                    // currentAdIndex is 0 here, so this reads the first companion's skip setting.
                    skippable = (adItems.get(currentAdIndex).skipConfig.enabled == 1);
                    progressLayout.setVisibility(View.VISIBLE);
                    firstMediaView.setData(adData, firstConfig);
                    firstMediaView.setMute(muted);
                    firstMediaView.setOrientation(screenOrientation);
                    firstMediaView.setOnTouchListener(touchListener);
                    firstMediaView.setOnPlayerListener(new VideoPlayCallback(this));
                    secondMediaView.setData(adData, secondConfig);
                    secondMediaView.setMute(muted);
                    secondMediaView.setOrientation(screenOrientation);
                    secondMediaView.setOnTouchListener(touchListener);
                    // The second player is loaded and held paused until a skip or endcard close
                    // calls play().
                    secondMediaView.pause();
                    secondMediaView.setOnPlayerListener(new SecondVideoPlayCallback(this));
                    // Only the first companion of the first config is loaded; companionResource
                    // also decides at position 1 whether skip shows an endcard.
                    if (firstConfig.getVastCompanionAdConfigs().iterator().hasNext()) {
                        companionResource = firstConfig.getVastCompanionAdConfigs().iterator().next().getVastResource().getResource();
                        loadContent(companionResource, webviewContainer);
                    }
                } else {
                    // There is no return here, so the show report below still runs and carries
                    // this error code.
                    errorCode = VastError.AD_CONTENT_PARSE_FAILED;
                    if (adCallback != null) {
                        adCallback.onAdClosed();
                        hasCallClose = true;
                    }
                    finish();
                }
            } else if ("html".equalsIgnoreCase(adType) || "link".equalsIgnoreCase(adType)) {
                // HTML/link: the countdown starts at adDuration and visibility checking starts
                // with the first creative.
                remainingSeconds = (int) (adDuration / 1000);

                loadContent(adItems.get(currentAdIndex).content, webviewContainerMain);
                progressBar.setProgressMax(adDuration);
                adTimeText.setText("\u00b7" + String.valueOf(adDuration / 1000) + "s");

                checkAdVisible();
                timerHandler.sendEmptyMessage(0);
                // No loading indicator is needed because the web view is shown directly.
                progressLayout.setVisibility(View.GONE);
            }
            if (adInfo != null && adInfo.settings != null && adInfo.settings.params != null && adInfo.settings.params.showAdLabel) {
                findViewById(R.id.ad_tv).setVisibility(View.VISIBLE);
            }
        } else {
            if (adCallback != null) {
                adCallback.onAdClosed();
                hasCallClose = true;
            }
            errorCode = VastError.AD_CONTENT_EMPTY;
            finish();
        }
        // The show report carries the milliseconds since the ShowData load and show timestamps (0
        // when unset) and errorCode, which stays SUCCESS unless a branch above changed it.
        try {
            if (trackingListener != null) {
                long playerLoadingTime = 0;
                long showLoadingTime = 0;
                if (config != null && 0 != config.loadTime) {
                    playerLoadingTime = System.currentTimeMillis() - config.loadTime;
                }
                if (config != null && 0 != config.showTime) {
                    showLoadingTime = System.currentTimeMillis() - config.showTime;
                }
                trackingListener.reportShow(playerLoadingTime, showLoadingTime, false, errorCode.getCode(), errorCode.getMessageCompatibility(true), true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i("tornerel", "onDestroy hasCallClose: " + hasCallClose);
        boolean needSendProgress = false;
        // Only VAST pods can flush progress, and the flag read depends on the reward mode:
        // altSendProgress when useAltDuration, sendProgress otherwise.
        if ("vast".equalsIgnoreCase(adType)) {
            if (useAltDuration) {
                if (adConfig != null && 1 == adConfig.altSendProgress) {
                    needSendProgress = true;
                }
            } else {
                if (adConfig != null && 1 == adConfig.sendProgress) {
                    needSendProgress = true;
                }
            }
        }
        LogUtil.d("tornerel", "needSendProgress: " + needSendProgress);
        // Every quartile not yet flagged for either video is sent now in order 25, 50, 75,
        // complete, through the event report, VastEventTracker and OMID; e.g. if reported25[0] is
        // already true, position 1 gets only 50, 75 and complete here.
        if (needSendProgress) {
            if (!reported25[0]) {
                reportProgress(25, firstMediaView.getVideoLength(), 1);
                sendProgressEvent(25, firstConfig);
                RequestCommon.reportFirstQuartile(mediaEvents, adSession, trackingListener, false);
                reported25[0] = true;
            }
            if (!reported50[0]) {
                reportProgress(50, firstMediaView.getVideoLength(), 1);
                sendProgressEvent(50, firstConfig);
                RequestCommon.reportMidpoint(mediaEvents, adSession, trackingListener, false);
                reported50[0] = true;
            }
            if (!reported75[0]) {
                reportProgress(75, firstMediaView.getVideoLength(), 1);
                sendProgressEvent(75, firstConfig);
                RequestCommon.reportThirdQuartile(mediaEvents, adSession, trackingListener, false);
                reported75[0] = true;
            }
            if (!reportedComplete[0]) {
                reportProgress(100, firstMediaView.getVideoLength(), 1);
                sendProgressEvent(100, firstConfig);
                RequestCommon.reportComplete(mediaEvents, adSession, trackingListener, false);
                reportedComplete[0] = true;
            }

            if (!reported25[1]) {
                reportProgress(25, secondMediaView.getVideoLength(), 2);
                sendProgressEvent(25, secondConfig);
                RequestCommon.reportFirstQuartile(secondMediaEvents, secondAdSession, trackingListener, false);
                reported25[1] = true;
            }
            if (!reported50[1]) {
                reportProgress(50, secondMediaView.getVideoLength(), 2);
                sendProgressEvent(50, secondConfig);
                RequestCommon.reportMidpoint(secondMediaEvents, secondAdSession, trackingListener, false);
                reported50[1] = true;
            }
            if (!reported75[1]) {
                reportProgress(75, secondMediaView.getVideoLength(), 2);
                sendProgressEvent(75, secondConfig);
                RequestCommon.reportThirdQuartile(secondMediaEvents, secondAdSession, trackingListener, false);
                reported75[1] = true;
            }
            if (!reportedComplete[1]) {
                reportProgress(100, secondMediaView.getVideoLength(), 2);
                sendProgressEvent(100, secondConfig);
                RequestCommon.reportComplete(secondMediaEvents, secondAdSession, trackingListener, false);
                reportedComplete[1] = true;
            }
        }
        // Fallback close: if neither a button nor onStop delivered onAdClosed, it is sent here
        // with a closed report.
        if (!hasCallClose) {
            if (adCallback != null) {
                if (trackingListener != null) {
                    trackingListener.reportClosed(touchEvents, false, true);
                }
                adCallback.onAdClosed();
                hasCallClose = true;
            }
        }
        isActive = false;
        // Removing the cache entry keeps this ShowData from being shown again.
        AdCache.Store.Holder.INSTANCE.cache.remove(placementId);
        if (firstMediaView != null) {
            firstMediaView.release();
        }
        if (secondMediaView != null) {
            secondMediaView.release();
        }
        // Both OMID sessions are finished and dropped; finishSession receives null when a session
        // was never created.
        RequestCommon.finishSession(adSession, trackingListener, false);
        adSession = null;
        RequestCommon.finishSession(secondAdSession, trackingListener, false);
        secondAdSession = null;
        // Clears pending timer ticks so TimerHandler does not run after the activity is gone.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the pod can only be left through its own buttons.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        paused = true;
        // Only the current, unfinished VAST video is paused and its pause reported to
        // VastEventTracker; HTML/link ads pause only the countdown through the paused flag.
        if (currentAdIndex == 0 && "vast".equalsIgnoreCase(adType)) {
            if (firstMediaView != null && !firstMediaView.completed) {
                firstMediaView.pause();
                VastEventTracker.getInstance().onPause(activeVastConfig);
            }
        } else if (currentAdIndex == 1 && "vast".equalsIgnoreCase(adType)) {
            if (secondMediaView != null && !secondMediaView.completed) {
                secondMediaView.pause();
                VastEventTracker.getInstance().onPause(activeVastConfig);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        if (currentAdIndex == 0 && "vast".equalsIgnoreCase(adType)) {
            if (firstMediaView != null && !firstMediaView.completed) {
                // While a skip has the endcard up, the video stays paused after resume.
                if (!skipClicked) {
                    firstMediaView.play();
                    VastEventTracker.getInstance().onResume(activeVastConfig);
                }
            }
        } else if (currentAdIndex == 1 && "vast".equalsIgnoreCase(adType)) {
            if (secondMediaView != null && !secondMediaView.completed) {
                if (!skipClicked) {
                    secondMediaView.play();
                    VastEventTracker.getInstance().onResume(activeVastConfig);
                }
            }
        }
        // System bars are hidden again because they may reappear while the activity is in the
        // background.
        hideSystemUi(this);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i("tornerel", "onStop hasCallClose: " + hasCallClose + "," + "isFinishing: " + isFinishing());
        // If the activity is finishing and no close has been delivered, onAdClosed is sent here;
        // hasCallClose then stops onDestroy from sending it again.
        if (!hasCallClose) {
            if (isFinishing()) {
                if (adCallback != null) {
                    if (trackingListener != null) {
                        trackingListener.reportClosed(touchEvents, false, true);
                    }
                    adCallback.onAdClosed();
                    hasCallClose = true;
                }
            }
        }
    }

    /**
     * Starts the pod for a placement whose ShowData is already cached; the current screen
     * orientation travels with the intent.
     */
    public static void launchVideoList(String placementId) {
        Intent intent = new Intent(TorneRelAds.getContext(), TaxVideoListActivity.class);
        intent.putExtra("placementId", placementId);
        intent.putExtra("orientation", ConfigUtil.getOrientation(TorneRelAds.getContext()));
        // The SDK's application context is not an Activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start one from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(TorneRelAds.getContext(), intent);
    }

    public final void checkAdVisible() {
        // With no impression delay the impression is reported at once; otherwise
        // VisibleCheckRunnable runs after one second.
        if (ConfigUtil.getImpressionDelay(adInfo) == 0) {
            reportImpression();
        } else {
            LogUtil.v("TaxVideoListActivity", "checkVisible:");
            TaskExecutor.postDelayed(new VisibleCheckRunnable(this), 1000L);
        }
    }

    /**
     * Sends the bill for the current position and then notifies the ad listener; html_imp_load is
     * added only for HTML/link ads, and reportBill adds the position.
     */
    public final void reportImpression() {
        JSONObject jsonObject = new JSONObject();
        try {
            if ("html".equalsIgnoreCase(adType) || "link".equalsIgnoreCase(adType)) {
                jsonObject.put("html_imp_load", htmlImpLoaded);
            }
            jsonObject.put("show_type", 1);
        } catch (Exception ignored) {

        }
        reportBill(jsonObject, currentAdIndex);
        if (adCallback != null) {
            adCallback.onAdImpression();
        }
    }

    /**
     * Fires every companion's click trackers of activeVastConfig, with touch macros replaced, once
     * per position; the ordinary click tracking below always follows and has its own once-only
     * guard.
     */
    public final void reportEndcardClick(TouchState touchState, JSONObject jsonObject, int pos) {
        if (!companionClickReported[pos]) {
            if (activeVastConfig != null) {
                if (pos >= 0 && pos < companionClickReported.length) {
                    Set<VastCompanionAdConfig> vastCompanionAdConfigs =
                            activeVastConfig.getVastCompanionAdConfigs();
                    if (vastCompanionAdConfigs != null) {
                        for (VastCompanionAdConfig companionAdConfig : vastCompanionAdConfigs) {
                            if (companionAdConfig != null) {
                                List<VastTracker> trackers = companionAdConfig.getClickTrackers();
                                ArrayList<String> vastTrackUrlList = new ArrayList<>();
                                for (VastTracker vastTracker : trackers) {
                                    vastTrackUrlList.add(vastTracker.getContent());
                                }
                                RequestCommon.fireUrls(this, ConfigUtil.replaceMacros(vastTrackUrlList, touchState), "ad-companion-click");
                            }
                        }
                    }
                    // The flag is set even when there are no companions, so the lookup is not
                    // repeated for this position.
                    companionClickReported[pos] = true;
                }
            }
        }
        trackClick(touchState, jsonObject, pos);
    }

    /**
     * Shows content either in a new web view inside parent or as an image in endcardImage; empty
     * content leaves both as they are.
     */
    public final void loadContent(String content, ViewGroup parent) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        boolean htmlOrUrl = false;
        try {
            // Content is rendered as a web page when it looks like markup, references mraid.js, or
            // the ad type is html or link; anything else is treated as an image URL.
            if (content.startsWith("<") || content.contains("mraid.js")
                    || "html".equalsIgnoreCase(adType) || "link".equalsIgnoreCase(adType)) {
                htmlOrUrl = true;
                if (content.contains("mraid.js")) {
                    // renderType 7 turns on preloading for the web view.
                    boolean preload = (adItems.get(currentAdIndex).renderType == 7);
                    // backButton falls back to 2 when there is no adConfig.
                    int backButton = 2;
                    if (adConfig != null) {
                        backButton = adConfig.backButton;
                    }
                    webView = new ActionContext(this, ActionContext.CustomClose.ENABLED,
                            ActionContext.CloseControl.AD_CONTROLLED, ActionContext.PlacementType.INLINE, preload,
                            backButton);
                } else {
                    boolean preload = (adItems.get(currentAdIndex).renderType == 7);
                    webView = new HtmlWebView(this, preload);
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                // Clearing the parent first replaces any earlier web view, so only one creative
                // lives in each container.
                parent.removeAllViews();
                parent.addView(webView, layoutParams);
                webView.setWebViewListener(new VideoListClickListener(this));
                // HTML and VAST content is loaded as markup, link content as a URL.
                if ("html".equalsIgnoreCase(adType) || "vast".equalsIgnoreCase(adType)) {
                    webView.loadHtmlResponse(content);
                } else if ("link".equalsIgnoreCase(adType)) {
                    webView.loadUrl(content);
                }
            }
        } catch (Throwable ignored) {
        }
        if (htmlOrUrl) {
            endcardImage.setVisibility(View.INVISIBLE);
            parent.setVisibility(View.VISIBLE);
        } else {
            endcardImage.setVisibility(View.VISIBLE);
            parent.setVisibility(View.INVISIBLE);
            ImageLoader.load(endcardImage, content, null);
        }
    }

    /**
     * Same advance as in onClick: drop the endcard state, move to position 1 once, and take the
     * second companion's skip setting.
     */
    public final void advanceToSecondAd() {
        endcardShown = false;
        if (currentAdIndex == 0) {
            currentAdIndex = 1;
            if (adItems.size() > currentAdIndex) {
                skippable = (adItems.get(currentAdIndex).skipConfig.enabled == 1);
            }
        }
    }

    /**
     * index is the 1-based position; only the event matching type is sent, at most once per
     * position, e.g. type 50 with index 2 checks and sets reported50[1].
     */
    public final void reportProgress(int type, int totalDuration, int index) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("totalDuration", totalDuration);
            jsonObject.put("show_type", 1);
            jsonObject.put("adpods_position",index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Types other than 25, 50, 75 or 100 send nothing.
        if (type == 25 && !reported25[index-1]) {
            RequestCommon.reportEvent(this, adData.eventUrl, "PLAY_25", 0, adInfo, jsonObject,  null);
            reported25[index-1] = true;
        } else if (type == 50 && !reported50[index-1]) {
            RequestCommon.reportEvent(this, adData.eventUrl, "PLAY_50", 0, adInfo, jsonObject, null);
            reported50[index-1] = true;
        } else if (type == 75 && !reported75[index-1]) {
            RequestCommon.reportEvent(this, adData.eventUrl, "PLAY_75", 0, adInfo, jsonObject, null);
            reported75[index-1] = true;
        } else if (type == 100 && !reportedComplete[index-1]) {
            RequestCommon.reportEvent(this, adData.eventUrl, "PLAY_COMPLETE", 0, adInfo, jsonObject, null);
            reportedComplete[index-1] = true;
        }
    }

    /**
     * Forwards a VAST progress percentage to VastEventTracker; a null config is skipped.
     */
    public final void sendProgressEvent(int type, VastConfig vastConfig) {
        if (vastConfig == null) {
            return;
        }
        VastEventTracker.getInstance().onProgress(type, vastConfig);
    }

    /**
     * One message 0 per second drives the HTML/link countdown; the weak reference means queued
     * messages do not keep the activity alive.
     */
    public static class TimerHandler extends Handler {
        public WeakReference<TaxVideoListActivity> activityRef;

        public TimerHandler(TaxVideoListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TaxVideoListActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            if (msg.what == 0) {
                // Each unpaused tick shows the remaining seconds, sets progress to the elapsed
                // time and counts down, e.g. adDuration 8000 and remainingSeconds 8 gives progress
                // 0, then 1000 on the next tick.
                if (activity.remainingSeconds > 0) {
                    if (!activity.paused) {
                        activity.adTimeText.setText("\u00b7" + String.valueOf(activity.remainingSeconds) + "s");
                        activity.progressBar.setProgress(activity.adDuration - activity.remainingSeconds * 1000);
                        activity.remainingSeconds--;
                    }
                    // Runs on every tick, even while paused; with an impression delay of 2,
                    // elapsed time first reaches 2000 when remainingSeconds is 6, and the
                    // once-only flags make later ticks send nothing more.
                    if (activity.adDuration - activity.remainingSeconds * 1000 >= ConfigUtil.getImpressionDelay(activity.adInfo)
                            * 1000) {
                        JSONObject jsonObject = buildAdObject(activity, activity.currentAdIndex + 1);
                        trackImpression(activity, jsonObject, activity.currentAdIndex);
                        JSONObject billObject = new JSONObject();
                        try {
                            billObject.put("html_imp_load", activity.htmlImpLoaded);
                            billObject.put("show_type", 1);
                        } catch (Exception ignored) {}
                        activity.reportBill(billObject, activity.currentAdIndex);
                    }
                    // Re-posted only while time remains, so the loop stops after the tick that
                    // sees 0.
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    // Countdown finished: the timer gives way to the skip/close button.
                    activity.progressBar.setVisibility(View.GONE);
                    activity.skipImage.setVisibility(View.VISIBLE);
                    activity.skipClickButton.setVisibility(View.VISIBLE);
                    activity.adTimeText.setText("");
                    if (activity.currentAdIndex == 1) {
                        // On the second ad the button shows a close icon, and a rewarded pod sends
                        // REWARDED with position 0.
                        activity.skipImage.setImageResource(R.drawable.tornerel_tax_ic_close2);
                        if (activity.useAltDuration) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("extra", activity.extraData);
                                jsonObject.put("totalDuration", 0);
                                jsonObject.put("show_type", 1);
                                jsonObject.put("adpods_position", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            reportRewarded(activity, jsonObject);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the impression JSON with show_type and the given 1-based position; html_imp_load is
     * included only for HTML/link ads.
     */
    public static JSONObject buildAdObject(TaxVideoListActivity act, int posType) {
        JSONObject jsonObject = new JSONObject();
        try {
            if ("html".equalsIgnoreCase(act.adType) || "link".equalsIgnoreCase(act.adType)) {
                jsonObject.put("html_imp_load", act.htmlImpLoaded);
            }
            jsonObject.put("show_type", 1);
            jsonObject.put("adpods_position",posType);
        } catch (Exception ignored) {}
        return jsonObject;
    }

    /**
     * Fires impression URLs and the IMP event once per 0-based position: the creative's impression
     * URLs only for position 0, plus the impression trackers of activeVastConfig when set.
     */
    public static void trackImpression(TaxVideoListActivity act, JSONObject jsonObject, int arrPos) {
        if (!act.impressionReported[arrPos]) {
            if (arrPos >= 0 && arrPos < act.impressionReported.length) {
                ArrayList<String> impUrl = new ArrayList<>();
                if (act.adData != null) {
                    if (arrPos == 0)
                        impUrl.addAll(act.adData.impressionUrls);
                }
                VastConfig config = act.activeVastConfig;
                if (config != null) {
                    for (VastTracker vastTracker : config.getImpressionTrackers()) {
                        impUrl.add(vastTracker.getContent());
                    }
                }
                RequestCommon.fireUrls(act, impUrl, "ad-imp");


                RequestCommon.reportEvent(TorneRelAds.getContext(), RequestCommon.getImpressionUrl(act.adData),
                        "IMP", 0, act.adInfo, jsonObject, null);
                // ImpressionRunnable is posted to the main thread with the position.
                TaskExecutor.runOnMainThread(new ImpressionRunnable(act, arrPos));
                // The stats IMP record is written once per pod, not per position.
                if (!act.vastImpressionSent) {
                    // send IMP
                    StatsManager.getInstance().getRecorder().record("IMP", act.placementId);
                }
                act.impressionReported[arrPos] = true;
                act.vastImpressionSent = true;
            }
        }
    }

    /**
     * Fires the creative's bill URLs once per pod, then a BILL event once per 0-based position
     * with adpods_position set to arrPos + 1; JSON and report errors are swallowed.
     */
    public final void reportBill(JSONObject jsnObj, int arrPos) {
        if (!billSent) {
            if (adData != null) {
                RequestCommon.fireUrls(this, adData.billUrls, "ad-bill");
                billSent = true;
            }
        }
        try {
            if (!billReported[arrPos]) {
                if (arrPos >= 0 && arrPos < billReported.length) {
                    billReported[arrPos] = true;
                    jsnObj.put("adpods_position",arrPos+1);
                    RequestCommon.reportEvent(TorneRelAds.getContext(), adData.eventUrl, "BILL", 0, adInfo, jsnObj, null);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Sends click tracking once per position: the creative's click trackers only on the pod's
     * first click, plus the click trackers of activeVastConfig, all with touch macros replaced,
     * then a CLICK event.
     */
    public final void trackClick(TouchState touchState, JSONObject jsnObj, int arrPos) {
        if (arrPos >= 0 && arrPos < clickTracked.length) {
            if (!clickTracked[arrPos]) {
                if (adData != null) {
                    ArrayList<String> clickEvents = new ArrayList<>();
                    if (adData != null) {
                        if (!clickReported) {
                            clickEvents.addAll(adData.clickTrackers);
                        }
                    }
                    VastConfig vastConfig = activeVastConfig;
                    if (vastConfig != null) {
                        ArrayList<VastTracker> clickTrackers = vastConfig.getClickTrackers();
                        if (clickTrackers != null) {
                            for (VastTracker clickTracker : clickTrackers) {
                                if (clickTracker != null) {
                                    clickEvents.add(clickTracker.getContent());
                                }
                            }
                        }
                    }
                    RequestCommon.fireUrls(this, ConfigUtil.replaceMacros(clickEvents, touchState), "ad-click");
                    RequestCommon.reportEvent(this, adData.eventUrl, "CLICK", 0, adInfo, jsnObj, null);
                    if (!clickReported) {
                        // Like IMP, the stats CLICK record is written once per pod.
                        StatsManager.getInstance().getRecorder().record("CLICK", placementId);
                    }
                    clickTracked[arrPos] = true;
                    clickReported = true;
                }
            }
        }
    }

    /**
     * Sends REWARDED once and only when an ad listener exists; the RewardCallback receives the
     * report's outcome.
     */
    public static void reportRewarded(TaxVideoListActivity act, JSONObject jsnObj) {
        if (!act.rewardSent && act.adCallback != null) {
            RequestCommon.reportEvent(act, act.adData.eventUrl, "REWARDED", 0, act.adInfo, jsnObj,
                    new RewardCallback(act));
            act.rewardSent = true;
        }
    }

    /**
     * Sends the touch report labelled 1015 once per 1-based position; positions other than 1 and 2
     * are ignored.
     */
    public final void reportEvent1015(TouchState touchState, TouchTracker touchTracker, String contentType, int arrPos) {

        if (arrPos == 1) {
            if (!firstEvent1015Sent.getAndSet(true)) {
                if (trackingListener != null) {
                    trackingListener.reportTouch("1015", touchState, touchTracker, contentType, false, arrPos, null);
                }
            }
        } else if (arrPos == 2) {
            if (!secondEvent1015Sent.getAndSet(true)) {
                if (trackingListener != null) {
                    trackingListener.reportTouch("1015", touchState, touchTracker, contentType, false, arrPos, null);
                }
            }
        }
    }

    /**
     * Same once-per-position pattern as reportEvent1015, with the 1027 label.
     */
    public final void reportEvent1027(TouchState touchState, TouchTracker touchTracker, String contentType,
            int arrPos) {
        if (arrPos == 1) {
            if (!firstEvent1027Sent.getAndSet(true)) {
                if (trackingListener != null) {
                    trackingListener.reportTouch("1027", touchState, touchTracker, contentType, false, arrPos, null);
                }
            }
        } else if (arrPos == 2) {
            if (!secondEvent1027Sent.getAndSet(true)) {
                if (trackingListener != null) {
                    trackingListener.reportTouch("1027", touchState, touchTracker, contentType, false, arrPos, null);
                }
            }
        }
    }

    /**
     * Once-only guards for the two touch reports, one per 1-based position.
     */
    public AtomicBoolean firstEvent1015Sent = new AtomicBoolean(false);
    public AtomicBoolean secondEvent1015Sent = new AtomicBoolean(false);
    public AtomicBoolean firstEvent1027Sent = new AtomicBoolean(false);
    public AtomicBoolean secondEvent1027Sent = new AtomicBoolean(false);


    /**
     * Same delayed check as checkAdVisible's else branch, posting VisibleCheckRunnable after one
     * second.
     */
    public static void scheduleVisibilityCheck(TaxVideoListActivity act) {
        LogUtil.v("TaxVideoListActivity", "checkVisible:");
        TaskExecutor.postDelayed(new VisibleCheckRunnable(act), 1000L);
    }

    /**
     * Logs the call through Logger, then starts the activity; a null intent is ignored.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
