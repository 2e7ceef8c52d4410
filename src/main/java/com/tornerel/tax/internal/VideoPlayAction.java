/*
 * Action that opens the video player activity for the "uri" parameter, using the context of the
 * host display controller's view. A null or empty uri is reported to the host as a play-video
 * error instead. It intercepts only the UNCLICKED request.
 */
package com.tornerel.tax.internal;

import com.tornerel.tax.mraid.MraidVideoPlayerActivity;

import java.util.Map;

public class VideoPlayAction extends AbstractAdRequest {
	public VideoPlayAction(Map<String, String> parameters,
						   ActionContext context) {
		super(parameters, context);
	}

	@Override
	public void execute() {
		String url = params.get("uri");
		if (url !=  null && !url.equals("")) {
			MraidVideoPlayerActivity.startVideo(
					this.host.getDisplayController().view.getContext(), url);
		} else {
			host.notifyError(ActionType.PLAY_VIDEO,
					"Video can't be played with null or empty URL");
		}
	}

	@Override
	public boolean shouldIntercept(ActionContext.Request action) {
		return action == ActionContext.Request.UNCLICKED;
	}
}
