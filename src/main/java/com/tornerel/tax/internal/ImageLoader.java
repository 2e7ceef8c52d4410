package com.tornerel.tax.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tornerel.tax.log.LogUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image url (http(s) or file) off the main thread and shows it in the view.
 */
public class ImageLoader {

    public static void load(ImageView imageView, String url, Listener listener) {
        TaskExecutor.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                TaskExecutor.runOnMainThread(() -> imageView.setImageBitmap(bitmap));
            } catch (Exception e) {
                LogUtil.e("ImageLoader", "load failed: " + url, e);
            }
        });
    }

    public interface Listener {
    }
}
