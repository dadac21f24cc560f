package com.dravevik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an image from the ad server into an ImageView: fetched on its own thread, set on the UI
 * thread. A failed load leaves the view empty and is only logged.
 */
final class ImageLoader {

    private ImageLoader() {
    }

    static void load(final Context context, final ImageView imageView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = Utils.open(url).getInputStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException ex) {
                    if (AdView.loggingEnabled) {
                        Log.e("DraveVik", "[DraveVik] Can not load " + url);
                    }
                }
            }
        }).start();
    }
}
