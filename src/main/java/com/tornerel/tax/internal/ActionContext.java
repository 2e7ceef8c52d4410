package com.tornerel.tax.internal;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The MRAID web view. The creative's mraid:// urls are run as the AbstractAdRequest actions; its
 * state and supports are pushed to the creative through the DisplayController's bridge.
 */
public class ActionContext extends BaseWebView {

    public enum CustomClose { ENABLED }

    public enum CloseControl { AD_CONTROLLED }

    public enum PlacementType { INLINE }

    public enum State { DEFAULT, HIDDEN }

    /**
     * How a command reached the view: before or after the user tapped it. An action that
     * intercepts a request is not run; the creative gets an error instead.
     */
    public enum Request { UNCLICKED, CLICKED }

    public final CustomClose customClose;
    public final CloseControl closeControl;
    public final PlacementType placementType;
    public final DisplayController displayController;
    /**
     * Holds the back-button mode in its priority.
     */
    public final TaskInfo taskInfo;
    /**
     * This is set on a tap and never cleared here, so once it is true every later command counts
     * as CLICKED.
     */
    public boolean clicked;

    public ActionContext(Context context, CustomClose customClose, CloseControl closeControl,
            PlacementType placementType, boolean preload, int backButton) {
        super(context, preload);
        this.customClose = customClose;
        this.closeControl = closeControl;
        this.placementType = placementType;
        this.displayController = new AdContextHolder(context).createController();
        this.displayController.view = this;
        this.taskInfo = new TaskInfo(this, backButton);
    }

    public DisplayController getDisplayController() {
        return displayController;
    }

    public void notifyError(ActionType action, String message) {
        displayController.bridge.notifyError(action, message);
    }

    @Override
    protected void onTap(TouchState state, TouchTracker tracker) {
        clicked = true;
        super.onTap(state, tracker);
    }

    @Override
    protected void onPageDone(WebView view, String url) {
        // ready is still false on the first finished page, because super.onPageDone is what sets
        // it. The initial properties are therefore sent only once, and before the listener's
        // onReady.
        if (!ready) {
            displayController.bridge.setProperties(true, new StateInfo(State.DEFAULT), new SupportInfo());
        }
        super.onPageDone(view, url);
    }

    @Override
    protected boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        // Non-mraid schemes fall through to BaseWebView, where the listener may take the
        // navigation.
        if (!"mraid".equalsIgnoreCase(uri.getScheme())) {
            return super.handleUrl(url);
        }
        ActionType type = ActionType.of(uri.getHost());
        // close sends the HIDDEN state and notifies the listener; it needs no click and builds no
        // action.
        if (type == ActionType.CLOSE) {
            displayController.bridge.setProperties(false, new StateInfo(State.HIDDEN));
            if (listener != null) {
                listener.onClosed();
            }
        } else if (type != null) {
            Map<String, String> params = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            // Any type other than PLAY_VIDEO and GET_SCREEN_SIZE ends in GetDefaultPositionAction.
            // CLOSE is handled above, so only GET_DEFAULT_POSITION reaches it.
            AbstractAdRequest action = type == ActionType.PLAY_VIDEO ? new VideoPlayAction(params, this)
                    : type == ActionType.GET_SCREEN_SIZE ? new GetScreenSizeAction(params, this)
                    : new GetDefaultPositionAction(params, this);
            if (action.shouldIntercept(clicked ? Request.CLICKED : Request.UNCLICKED)) {
                notifyError(type, type.command + " needs a user click");
            } else {
                action.execute();
            }
        }
        // This returns true for every mraid url, including an unknown command whose type is null,
        // so the web view never tries to load it.
        return true;
    }
}
