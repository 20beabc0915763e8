// Replacement (xUtils 2): default image callback that puts the result into an ImageView.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Non-ImageView containers get nothing from either method; xUtils 2 sets their background instead.
 */
public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {
    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                BitmapLoadFrom from) {
        if (container instanceof ImageView) ((ImageView) container).setImageBitmap(bitmap);
    }

    /** Shows drawable (null clears a stale image in a recycled view). */
    @Override
    public void onLoadFailed(T container, String uri, Drawable drawable) {
        if (container instanceof ImageView) ((ImageView) container).setImageDrawable(drawable);
    }
}
