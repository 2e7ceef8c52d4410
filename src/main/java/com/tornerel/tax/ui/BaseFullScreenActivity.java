/*
 * Base class for full-screen ad screens. onCreate locks the orientation from the intent;
 * initWindow sets fullscreen, keep-screen-on and a black background; hideSystemUi hides the status
 * and navigation bars in sticky immersive mode. Subclasses call the two window helpers themselves,
 * because onCreate here does not.
 */
package com.tornerel.tax.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen ad screen: no status or navigation bar, kept in the orientation the app had when the
 * ad was launched (intent extra "orientation", a Configuration.ORIENTATION_* value).
 */
public class BaseFullScreenActivity extends Activity {
    public int screenOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenOrientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
        // Any value other than ORIENTATION_LANDSCAPE, including a missing extra, gives sensor
        // portrait; the sensor variants still let the device turn upside down within that
        // orientation.
        setRequestedOrientation(screenOrientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public void hideSystemUi(Activity activity) {
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment without clearing the flags; the
        // LAYOUT_* flags lay out the content as if the bars were absent.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void initWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window's own background is removed and the decor view painted black, so any
        // uncovered area shows black.
        window.setBackgroundDrawable(null);
        window.getDecorView().setBackgroundColor(Color.BLACK);
    }
}
