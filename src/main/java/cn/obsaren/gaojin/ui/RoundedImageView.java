/*
 * Reads corner_radius, in pixels, and oval once in the constructor, with defaults 0 and false, and
 * recycles the TypedArray. The outline provider keeps both values and rebuilds the shape from the
 * current size. oval wins over the radius, and a radius of 0 leaves square corners. Outline
 * clipping needs API 21.
 */
package cn.obsaren.gaojin.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.obsaren.chuangxiangjia.R;

/**
 * An ImageView clipped to rounded corners (corner_radius), or to an oval (oval).
 */
public class RoundedImageView extends ImageView {
	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		final float radius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		final boolean oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		a.recycle();
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				if (oval) {
					outline.setOval(0, 0, view.getWidth(), view.getHeight());
				} else {
					outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
				}
			}
		});
		setClipToOutline(true);
	}
}
