/*
 * Turns user actions into view calls so tests can act on lists, pagers and text without touching
 * real widgets.
 */
package cn.obsaren.gaojin.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.obsaren.view.pulltorefrsh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** What a user does to lists, tabs and pages in the tests. */
public class ListHelp {
	/** A finger dragged dy pixels over the view's middle. */
	public static void drag(View view, float dy) {
		// The gesture starts in the view's middle so it lands inside the list.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Two moves, half then all of dy: the first already passes the touch slop, the second adds
		// the rest. With -300 at density 1, the first move picks the footer and the second reaches
		// 150 after friction, past the 48-pixel threshold, so release refreshes.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Scrolls the list to its end and drags it up from there. */
	public static void pullUp(PullToRefreshListView view) {
		scrollToEnd(view.getRefreshableView());
		// Negative dy moves the finger up, which pulls from the end.
		drag(view, -300);
	}

	/** Scrolls the list to its last data row (footers can't be selected). */
	public static void scrollToEnd(ListView list) {
		// getCount includes header and footer rows, so the last data row is count - 1 - footers.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		// Runs the layout the selection queued, so the end rows are attached before the drag.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The number of data rows (headers and footers left out). */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts of the shown views with the given id under root (a list's shown rows). */
	public static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<String>();
		// Descent stops at a match, so only matching TextViews count.
		if (root.getId() == id && root instanceof TextView) {
			texts.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return texts;
	}

	/** The text of the view with the given id in the list's row at position. */
	public static String text(ListView list, int position, int id) {
		// The row is built fresh from the adapter, so positions off screen work too; positions
		// count header rows, since the list's adapter includes them.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The view of the pager's page at index (a FragmentPagerAdapter's fragment). */
	public static View page(FragmentActivity activity, int pager, int index) {
		// FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + item id.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index).getView();
	}

	/** Clicks the first TextView under root that shows text. */
	public static boolean clickText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			// performClick is false when no click listener ran, and the search then goes on to
			// later views.
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
