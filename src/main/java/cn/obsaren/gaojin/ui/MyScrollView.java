/*
 * Calls the listener after the base scroll handling on every change of scroll position, without
 * passing the offsets; with no listener set it only scrolls.
 */
package cn.obsaren.gaojin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each time it scrolls.
 */
public class MyScrollView extends ScrollView {
	public interface ScrollViewListener {
		void scrolltitleChange();
	}

	private ScrollViewListener mListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.scrolltitleChange();
		}
	}
}
