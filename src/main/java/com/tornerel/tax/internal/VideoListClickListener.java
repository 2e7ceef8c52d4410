/*
 * Listens to web view events for a video-list ad activity and turns them into click, jump and
 * measurement reporting. onClicked stores the latest touch state and tracker. For skippable ads it
 * only buffers the touch, and onJump later reports the click once the end card is shown; otherwise
 * a valid click is reported at once. onJump builds a jump result and reports a JUMP event at most
 * once per ad index. onReady starts a measurement session for the first or second of two ads.
 */
package com.tornerel.tax.internal;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.ui.TaxVideoListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListClickListener implements WebViewHost.Listener {
	public final TaxVideoListActivity activity;
	/**
	 * Latest touch from onClicked, reused by onJump for end-card reports; null until the first
	 * click.
	 */
	public TouchTracker lastClickEvent;
	public TouchState lastClicked;

	public VideoListClickListener(TaxVideoListActivity activity) {
		this.activity = activity;
		this.lastClicked = null;
		this.lastClickEvent = null;
	}

	@Override
	public void onTouchEnded(TouchState tState, TouchTracker tTracker) {
		// Any touch end marks the end card as shown, which switches onJump into its end-card
		// branch.
		TaxVideoListActivity.setEndcardShown(activity, true);
	}

	@Override
	public void onClosed() {

	}

	@Override
	public void onClicked(TouchState tState, TouchTracker tTracker) {
		Log.v("TaxVideoListActivity", "onClicked");
		lastClicked = tState;
		lastClickEvent = tTracker;

		// Skippable ads only buffer the touch here; the click callback and click reports run later
		// in onJump.
		if (activity.skippable) {
			JSONObject touch = new JSONObject();
			try {
				touch.put("down_x", tState.downX);
				touch.put("down_y", tState.downY);
				touch.put("", tState.upX);
				touch.put("", tState.upY);
				touch.put("down_time", tTracker.downTime);
				touch.put("up_time", tTracker.upTime);
				touch.put("down_ts", tTracker.downTs);
				touch.put("", tTracker.upTs);
			} catch (Exception e) {
				// ignore
			}
			activity.touchEvents.put(touch);
		} else {
			// Clicks that ConfigUtil.isValidClick rejects are neither reported nor forwarded to
			// the callback.
			if (ConfigUtil.isValidClick(activity.adInfo, tState))
			{
				if (activity.adCallback != null) {
					activity.adCallback.onAdClicked();
				}

				JSONObject touchJson = RequestCommon.buildClickJson(tState);
				try {
					touchJson.put("show_type", 1);
					// Position is one-based, so index 0 reports 1.
					touchJson.put("adpods_position", activity.currentAdIndex + 1);
				} catch (Exception e) {
					// ignore
				}
				activity.reportEndcardClick(tState, touchJson, activity.currentAdIndex);
				activity.reportEvent1015(tState, tTracker, "vast".equalsIgnoreCase(activity.adType) ? "endcard" : "adcontent", activity.currentAdIndex + 1);
			}

		}
	}

	@Override
	public boolean onJump(String uri) {
		LogUtil.v("TaxVideoListActivity", "onJump :" + uri);
		AdResponse.Settings settings = activity.adInfo != null ? activity.adInfo.settings : null;
		AdResponse.Settings.Params params = settings != null ? settings.params : null;
		// Retry mode is on only when the params carry a retry count of exactly 1; missing ad info,
		// settings or params count as off.
		boolean retrying = params != null && params.retryCount == 1;

		boolean jumpResult = false;
		if (!TextUtils.isEmpty(uri)) {

			// Once the end card is shown, skippable ads report their deferred click here, and
			// every ad reports event 1027 with the last recorded touch.
			if (activity.endcardShown) {
				if (activity.skippable) {
					if (activity.adCallback != null) {
						activity.adCallback.onAdClicked();
					}

					JSONObject touchJson = RequestCommon.buildClickJson(lastClicked);
					try {
						touchJson.put("show_type", 1);
						touchJson.put("adpods_position", activity.currentAdIndex + 1);
					} catch (Exception e) {
						// ignore
					}
					activity.reportEndcardClick(lastClicked, touchJson, activity.currentAdIndex);
					activity.reportEvent1015(lastClicked, lastClickEvent, "vast".equalsIgnoreCase(activity.adType) ? "endcard" : "adcontent", activity.currentAdIndex + 1);
				}

				activity.reportEvent1027(lastClicked, lastClickEvent, "vast".equalsIgnoreCase(activity.adType) ? "endcard" : "adcontent", activity.currentAdIndex + 1);
			}
			// Before the end card in retry mode, no jump result is built and jumpResult stays
			// false.
			if (activity.endcardShown || !retrying) {
				JumpResult result = RequestCommon.createJumpResult(activity, activity.webView, uri, activity.adItems.get(activity.currentAdIndex).url, activity.adItems.get(activity.currentAdIndex).id, activity.adInfo, activity.placementId, activity.endcardShown);
				if (activity.trackingListener != null) {
					activity.trackingListener.onJumpResult(result);
				}

				jumpResult = result.isHandled();
			}

			// groupFlags makes the JUMP event fire at most once per ad index, and only before the
			// end card is shown.
			if (!activity.endcardShown && !activity.groupFlags[activity.currentAdIndex]) {
				JSONObject ext = new JSONObject();
				try {
					ext.put("html", activity.adItems.get(activity.currentAdIndex).html);
					ext.put("", jumpResult);
					ext.put("", retrying);
					ext.put("show_type", 1);
				} catch (JSONException e) {
					// ignore
				}
				RequestCommon.reportEvent(activity, activity.adData.eventUrl, "JUMP", 0L, activity.adInfo, ext, null);
				activity.groupFlags[activity.currentAdIndex] = true;
			}

			// On this path jumpResult is always false because no result was built, so in retry
			// mode before the end card any non-http URI such as "intent:x" returns true.
			if (retrying && !activity.endcardShown && !uri.startsWith("http") && !jumpResult) {
				return true;
			}
		}
		// A null or empty URI falls through to false.
		return jumpResult;
	}

	@Override
	public void onReady() {
		// Sessions are set up only for two-ad lists whose current item has render type 7 and whose
		// ad type is html. currentAdIndex 0 or 1 selects which pair of session and events fields
		// is filled.
		if (activity.adData != null && activity.adItems.size() == 2)
		{
			if (activity.adItems.get(activity.currentAdIndex).renderType == 7
					&& "html".equalsIgnoreCase(activity.adType))
			{
				try {
					if (activity.currentAdIndex == 0) {
						activity.adSession = RequestCommon.createHtmlSession(TorneRelAds.getContext(), activity.webView, "", CreativeType.HTML_DISPLAY, activity.trackingListener, false);

						if (activity.adSession != null)
						{
							RequestCommon.registerAdView(activity.adSession, activity.webView, activity.trackingListener, false);
							RequestCommon.startSession(activity.adSession, activity.trackingListener, false);
							activity.adEvents = RequestCommon.createAdEvents(activity.adSession, activity.trackingListener, false);
							RequestCommon.sendLoaded(activity.adEvents, activity.trackingListener, false);
							RequestCommon.sendImpression(activity.adEvents, activity.trackingListener, false);
						}
					}
					else if (activity.currentAdIndex == 1) {
						activity.secondAdSession = RequestCommon.createHtmlSession(TorneRelAds.getContext(), activity.webView, "", CreativeType.HTML_DISPLAY, activity.trackingListener, false);

						if (activity.secondAdSession != null)
						{
							RequestCommon.registerAdView(activity.secondAdSession, activity.webView, activity.trackingListener, false);
							RequestCommon.startSession(activity.secondAdSession, activity.trackingListener, false);
							activity.secondAdEvents = RequestCommon.createAdEvents(activity.secondAdSession, activity.trackingListener, false);
							RequestCommon.sendLoaded(activity.secondAdEvents, activity.trackingListener, false);
							RequestCommon.sendImpression(activity.secondAdEvents, activity.trackingListener, false);
						}
					}

				} catch (Throwable e) {
					// Any Throwable is passed to the tracking listener as a measurement error
					// instead of propagating.
					if (activity.trackingListener != null) activity.trackingListener.reportOmError(e.getMessage(), false);
				}
			}
		}
	}

	@Override
	public void onPageLoaded(WebView view, String data) {
		// A true result sets the flag and later loads are ignored; a false result lets the next
		// load try again.
		if (!activity.htmlImpLoaded) {
			TaxVideoListActivity.setHtmlImpLoaded(activity, JsonUtil.isTrue(data));
		}
	}
}
