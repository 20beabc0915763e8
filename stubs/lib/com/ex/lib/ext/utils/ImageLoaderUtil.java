// Stand-in for the helper library's ImageLoaderUtil, written from the app's callers (the original is not available).
package com.ex.lib.ext.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Loads an image url into an ImageView in the background, with an in-memory LruCache. */
public final class ImageLoaderUtil {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ImageLoaderUtil");
            t.setDaemon(true);
            return t;
        }
    });
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L << 20)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The key each view waits for, so a recycled view does not get a late, stale image. */
    private static final Map<ImageView, String> PENDING = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private ImageLoaderUtil() {
    }

    public static void displayImageByUrl(ImageView imageView, String url) {
        displayImageByUrl(imageView, url, 0);
    }

    /** cornerRadius in dp; 0 keeps square corners. */
    public static void displayImageByUrl(final ImageView imageView, final String url, final int cornerRadius) {
        if (imageView == null || url == null || url.length() == 0) return;
        final String key = cornerRadius + "|" + url;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            PENDING.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        PENDING.put(imageView, key);
        final float radiusPx = cornerRadius * imageView.getResources().getDisplayMetrics().density;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = load(url);
                if (bmp != null && radiusPx > 0) bmp = round(bmp, radiusPx);
                if (bmp != null) CACHE.put(key, bmp);
                final Bitmap result = bmp;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(PENDING.get(imageView))) return;
                        PENDING.remove(imageView);
                        if (result != null) imageView.setImageBitmap(result);
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            } finally {
                in.close();
            }
            byte[] data = out.toByteArray();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private static Bitmap round(Bitmap src, float radius) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return out;
    }
}
