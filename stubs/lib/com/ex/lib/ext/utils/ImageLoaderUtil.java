// Replacement (helper library): ImageLoaderUtil, written from the app's callers.
package com.ex.lib.ext.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/** Loads an image url into an ImageView through BitmapUtils; a failed load leaves the view as it was. */
public final class ImageLoaderUtil {
    /** One loader for every call, so its memory cache and its check against stale results serve them all. */
    private static BitmapUtils bitmapUtils;

    private ImageLoaderUtil() {
    }

    public static void displayImageByUrl(ImageView imageView, String url) {
        displayImageByUrl(imageView, url, 0);
    }

    /** cornerRadius in dp; 0 keeps square corners. */
    public static void displayImageByUrl(ImageView imageView, String url, final int cornerRadius) {
        if (imageView == null || url == null || url.length() == 0) return;
        if (bitmapUtils == null) bitmapUtils = new BitmapUtils(imageView.getContext());
        bitmapUtils.display(imageView, url, null, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {
                float radiusPx = cornerRadius * view.getResources().getDisplayMetrics().density;
                view.setImageBitmap(radiusPx > 0 ? round(bitmap, radiusPx) : bitmap);
            }

            @Override
            public void onLoadFailed(ImageView view, String uri, Drawable drawable) {
            }
        });
    }

    private static Bitmap round(Bitmap src, float radius) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return out;
    }
}
