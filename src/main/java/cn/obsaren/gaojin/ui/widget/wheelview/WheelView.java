/*
 * Keeps one index, currentItem, and rebuilds every row from the adapter whenever it moves.
 * setCurrentItem is the one place that normalizes that index, redraws and notifies listeners, so
 * drags, row taps and adapter changes all go through it. Touch handling is split: interception
 * lets taps reach the rows, and onTouchEvent turns drag distance into whole-row steps.
 */
package cn.obsaren.gaojin.ui.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obsaren.gaojin.ui.widget.wheelview.adapter.WheelViewAdapter;

import com.obsaren.chuangxiangjia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelViewAdapter: the current item in the middle on wheel_val,
 * visibleItems rows in all. Dragging turns it a row per row height, a tap on a row picks it;
 * changes go to the registered listeners.
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/**
	 * Rows run from -visibleItems/2 to +visibleItems/2 around the current one, so 5 gives 5 rows
	 * and an even 4 also gives 5.
	 */
	private int visibleItems = 5;
	private boolean cyclic;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/**
	 * lastY is the Y already turned into whole rows, so a drag's remainder below one row height
	 * carries over to the next move.
	 */
	private float downY, lastY;
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A shorter list keeps the wheel on its last item rather than wrapping.
			setCurrentItem(Math.min(currentItem, viewAdapter.getItemsCount() - 1), true);
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// Unregistering first stops a previous adapter's changes from moving this wheel.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		adapter.registerDataSetObserver(dataObserver);
		// The relayout is forced because the index may be unchanged while the items are new.
		setCurrentItem(currentItem, true);
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		layoutItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Wraps a cyclic wheel's index, keeps any other within the items, and redraws the rows. */
	private void setCurrentItem(int index, boolean relayout) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count > 0) {
			// With 5 items, a cyclic wheel maps -1 to (-1 % 5 + 5) % 5 = 4 and 7 to 2; a plain
			// wheel clamps 7 to 4 and -1 to 0.
			index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		} else {
			index = 0;
		}
		int old = currentItem;
		currentItem = index;
		// Rows are rebuilt before listeners run, so a listener already sees the new middle row; a
		// forced relayout alone notifies nobody.
		if (old != index || relayout) {
			layoutItems();
		}
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Rebuilds the rows around the current item; rows past the ends of a plain wheel are empty. */
	private void layoutItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		for (int i = -(visibleItems / 2); i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			}
			// On a plain wheel at item 0, the two rows above map to -2 and -1 and get empty items.
			View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, this)
					: viewAdapter.getEmptyItem(null, this);
			// A blank row keeps the row count, and so the middle row's position, fixed.
			if (item == null) {
				item = new TextView(getContext());
			}
			if (i == 0) {
				item.setBackgroundResource(R.drawable.wheel_val);
			}
			// The offset is kept rather than the index, so on a cyclic wheel a row past the end
			// wraps through setCurrentItem.
			final int offset = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = currentItem + offset;
					setCurrentItem(index);
				}
			});
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** The height of a row, by which a drag turns the wheel one item. */
	private int rowHeight() {
		View row = getChildAt(0);
		// Before the first layout rows have height 0, so 40 pixels is used instead.
		return row != null && row.getHeight() > 0 ? row.getHeight() : 40;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here too because a row's click listener may consume the down, and then
			// onTouchEvent never sees it.
			downY = lastY = event.getY();
		}
		// Only a move past the touch slop is taken from the rows; shorter gestures stay taps.
		return event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Truncates toward zero: with 40-pixel rows a 95-pixel downward drag gives 2, lastY
			// advances 80 and 15 pixels carry over.
			int rows = (int) ((event.getY() - lastY) / rowHeight());
			if (rows != 0) {
				lastY += rows * rowHeight();
				// Dragging down brings earlier items to the middle, hence the minus.
				setCurrentItem(currentItem - rows);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			return true;
		}
		return super.onTouchEvent(event);
	}
}
