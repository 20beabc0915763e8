/*
 * Advances a ViewPager on its own on the main thread. startAutoScroll posts a runnable that moves
 * one page and reposts itself every interval. The chain ends when stopAutoScroll runs or the view
 * leaves its window.
 */
package cn.obsaren.gaojin.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves on to the next page every interval while auto scroll runs. At the last
 * page the slide border mode decides: 1 (cycle) starts again at the first, 0 stays.
 */
public class AutoScrollViewPager extends ViewPager {
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;
	private long interval = 1500;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void startAutoScroll() {
		// Clearing first keeps a repeated call from starting a second chain.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(next);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With no adapter or a single page there is nothing to move to, though the chain keeps
		// running.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int item = getCurrentItem() + 1;
		if (item < adapter.getCount()) {
			setCurrentItem(item, true);
		} else if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
			// E.g. with 3 pages at page 2, item 3 is past the end: cycle mode jumps to 0 without
			// animation, and none mode stays put.
			setCurrentItem(0, false);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the posts so the handler doesn't keep acting on a detached view.
		stopAutoScroll();
		super.onDetachedFromWindow();
	}
}
