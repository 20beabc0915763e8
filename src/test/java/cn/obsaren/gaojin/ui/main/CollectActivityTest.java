package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.view.pulltorefrsh.PullToRefreshListView;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CollectActivityTest extends GJTestCase {
	/** A finger dragged dy pixels over the view's middle. */
	public static void drag(View view, float dy) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Scrolls the list to its end and drags it up from there. */
	public static void pullUp(PullToRefreshListView view) throws Exception {
		final ListView list = view.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		drag(view, -300);
	}

	/** The texts of the shown rows' views with the given id. */
	public static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/** The text of the view with the given id in the list's row at position. */
	public static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View page(FragmentActivity activity, int pager, int index) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index).getView();
	}

	@Test
	public void favouriteNewsAndEventsPageUpToTheEnd() throws Exception {
		signIn("1001");
		final CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
		waitFor(() -> page(activity, R.id.viewpager, 1) != null);
		final ListView news = ((PullToRefreshListView) page(activity, R.id.viewpager, 0).findViewById(R.id.collect_list)).getRefreshableView();
		final PullToRefreshListView events = (PullToRefreshListView) page(activity, R.id.viewpager, 1).findViewById(R.id.collect_list);
		waitFor(() -> texts(news, R.id.iln_tv_title).size() == 2 && events.getRefreshableView().getChildCount() > 0);
		assertEquals("[早期投资回暖，硬科技领跑, 会员企业完成A轮融资]", texts(news, R.id.iln_tv_title).toString());

		activity.findViewById(R.id.right).performClick();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		pullUp(events);
		waitFor(() -> events.getRefreshableView().getCount() == 3);
		assertEquals("智能硬件创业沙龙", text(events.getRefreshableView(), 2, R.id.ila_tv_title));
		pullUp(events);
		waitFor(() -> "已没有更多".equals(ShadowToast.getTextOfLatestToast()));
	}
}
