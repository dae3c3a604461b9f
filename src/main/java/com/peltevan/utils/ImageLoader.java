package com.peltevan.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from a URL into an ImageView. The view shows the default image until the
 * download has finished; if it fails, the default image stays.
 */
public class ImageLoader {

    private Activity mActivity;
    private int mDefaultResId;

    public ImageLoader(Activity activity, int defaultResId) {
        this.mActivity = activity;
        this.mDefaultResId = defaultResId;
    }

    public void displayImage(final String url, final ImageView imageView) {
        imageView.setImageResource(mDefaultResId);
        // The tag marks which URL the view waits for, so a late download for an older URL is
        // dropped.
        imageView.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setInstanceFollowRedirects(true);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            HandleException.printException(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
