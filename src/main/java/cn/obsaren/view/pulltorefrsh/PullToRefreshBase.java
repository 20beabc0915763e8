/*
 * Stacks a header, the subclass's view and a footer, with header and footer gone until a pull
 * starts. Both onInterceptTouchEvent and onTouchEvent feed handle, which chooses a direction once
 * per gesture from the finger's distance and the subclass's isReady checks. Two fields carry the
 * state: mPulling for the chosen LoadingLayout and mRefreshing, which blocks all touch handling
 * until onRefreshComplete is called.
 */
package cn.obsaren.view.pulltorefrsh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsaren.chuangxiangjia.R;

/**
 * A vertical layout of a header, the refreshable view and a footer. Dragging down at the view's
 * top (or up at its bottom) shows the header (footer) text; released past the threshold it fires
 * the listener and shows the refreshing text until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this != PULL_FROM_END;
		}

		boolean permitsPullFromEnd() {
			return this != PULL_FROM_START;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Finger distance is divided by this before the threshold check, so at density 2 the 96-pixel
	 * threshold needs a 192-pixel drag.
	 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private float mDownY;
	/** The direction being dragged: null while no drag, or the one refreshing. */
	private LoadingLayout mPulling;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
		mFooter = new LoadingLayout(context, R.string.pull_to_refresh_from_bottom_pull_label,
				R.string.pull_to_refresh_from_bottom_release_label, R.string.pull_to_refresh_from_bottom_refreshing_label);
		// Called from this constructor, before a subclass's own constructor body runs, so it must
		// not rely on subclass fields.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the view all the space header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/** Off: the refreshable view shows no over-scroll glow at its ends. */
	public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
		mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/**
	 * Until this is called handle ignores every touch, so a started refresh allows no second one.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulling = null;
		mHeader.reset();
		mFooter.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return handle(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always true, so the rest of the gesture keeps arriving here once a pull has taken it.
		handle(event);
		return true;
	}

	/** True while this layout owns the gesture (a pull has started). */
	private boolean handle(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		// Measured from the down point, so when the list reaches its end mid-gesture the whole
		// distance counts at once.
		float dy = event.getY() - mDownY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			// Each gesture starts without a direction.
			mPulling = null;
			return false;
		case MotionEvent.ACTION_MOVE:
			// The direction is fixed once: dy > 0 is the finger moving down. If neither end is
			// ready, later moves check again.
			if (mPulling == null && Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
					mPulling = mHeader;
				} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
					mPulling = mFooter;
				}
			}
			if (mPulling != null) {
				// Going back under the threshold brings the pull label back and clears mReady.
				mPulling.pull(Math.abs(dy) / FRICTION >= mThreshold);
			}
			// True here intercepts, so the child gets a cancel and the rest of the gesture comes
			// to onTouchEvent.
			return mPulling != null;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling == null) {
				return false;
			}
			// Only a lift past the threshold with a listener set refreshes; a cancel, a short pull
			// or no listener resets both layouts.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && mPulling.mReady && mListener != null) {
				mRefreshing = true;
				mPulling.refreshing();
				if (mPulling == mHeader) {
					mListener.onPullDownToRefresh(this);
				} else {
					mListener.onPullUpToRefresh(this);
				}
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			// Other actions, such as a second pointer, stay with whoever owns the gesture.
			return mPulling != null;
		}
	}

	/** The header or footer: one line of text telling the pull's state. */
	static class LoadingLayout extends TextView implements ILoadingLayout {
		private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel, mLastUpdated;
		/**
		 * Read by handle on release to decide whether to refresh.
		 */
		boolean mReady;

		LoadingLayout(Context context, int pull, int release, int refreshing) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			setPullLabel(context.getString(pull));
			setReleaseLabel(context.getString(release));
			setRefreshingLabel(context.getString(refreshing));
			// Starts gone, so header and footer take no space until pulled.
			reset();
		}

		void pull(boolean ready) {
			mReady = ready;
			show(ready ? mReleaseLabel : mPullLabel);
		}

		void refreshing() {
			show(mRefreshingLabel);
		}

		void reset() {
			mReady = false;
			setVisibility(GONE);
		}

		private void show(CharSequence label) {
			// Any last-updated label shows on a second line under the state label.
			setText(mLastUpdated == null ? label : label + "\n" + mLastUpdated);
			setVisibility(VISIBLE);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdated = label;
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			// The drawable goes to the left of the text.
			setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			setTypeface(tf);
		}
	}
}
