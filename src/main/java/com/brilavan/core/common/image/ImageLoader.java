package com.brilavan.core.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches an image and decodes it (BitmapFactory) on a background thread, then answers on the
 * main thread. URLs are opened with java.net.URL (http, https, file).
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static final ImageLoader INSTANCE = new ImageLoader();

    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "core-image");
            t.setDaemon(true);
            return t;
        }
    });

    public interface Callback {
        void onSuccess(String url, Bitmap bitmap);

        void onFailed(String url, String msg);
    }

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Exactly one callback method is called, on the main thread: onSuccess with the decoded
     * bitmap, or onFailed with the reason (empty url, fetch error, undecodable data).
     */
    public void loadImage(Context context, final String url, final Callback callback) {
        if (url == null || url.length() == 0) {
            answer(callback, url, null, "empty url");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    byte[] data = fetch(url);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null) {
                        error = "decode failed";
                    }
                } catch (Throwable t) {
                    error = "fetch failed: " + t;
                }
                if (error != null) {
                    LogUtil.error(TAG, "loadImage " + url + " " + error);
                }
                answer(callback, url, bitmap, error);
            }
        });
    }

    private void answer(final Callback callback, final String url, final Bitmap bitmap, final String error) {
        if (callback == null) {
            return;
        }
        ThreadUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    callback.onSuccess(url, bitmap);
                } else {
                    callback.onFailed(url, error);
                }
            }
        });
    }

    private static byte[] fetch(String url) throws IOException {
        URLConnection conn = new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try (InputStream in = conn.getInputStream()) {
            return HttpClient.readAll(in);
        }
    }
}
