/*
 * Tests the project list for entrepreneurs. It pages by pull-up to the end toast and filters
 * through the screen panel's round, city and money grids. It resets the filters, searches from the
 * edit text, opens a project's detail and clears the search. pull and titles are shared helpers.
 * pagesAskedThroughFailures records each PageIndex that reaches the server across a failing
 * answer, a stopped server and a restart.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.view.pulltorefrsh.PullToRefreshListView;

import com.obsaren.chuangxiangjia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.GatewayServer;

/**
 * A tall window keeps every loaded row laid out, since the tests count the list's children.
 */
@Config(qualifiers = "h1200dp")
public class EntrepreneursActivityTest extends GJTestCase {
	/** Drags the list down from its top (or up from its bottom) past the threshold and lets go. */
	static void pull(PullToRefreshListView list, boolean up) {
		// Touches down at y 400 and moves 350 pixels, to y 50 for a pull-up or y 750 for a
		// pull-down, then releases.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, up ? 50 : 750, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, up ? 50 : 750, 0));
	}

	/**
	 * Joins each child's text1 with a trailing semicolon, so two rows A and B give "A;B;".
	 */
	static String titles(ListView list) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.append(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText()).append(';');
		}
		return titles.toString();
	}

	/**
	 * Pulls up three times: the list call fails, then the network is down, then the call answers
	 * again. Waits for the pull to end after each failure; returns the pages the server was asked for.
	 */
	static List<String> pagesAskedThroughFailures(GatewayServer server, PullToRefreshListView ptr, String method)
			throws Exception {
		// Every call that reaches the server records its PageIndex and then fails.
		List<String> pages = new ArrayList<String>();
		server.on(method, p -> {
			pages.add(p.get("PageIndex"));
			throw new GatewayServer.Fail("服务器繁忙");
		});
		View footer = ptr.getChildAt(2);
		pull(ptr, true);
		// The first failure is recorded, and the footer is hidden once the pull ends.
		waitFor(() -> pages.size() == 1 && footer.getVisibility() == View.GONE);
		server.stop();
		pull(ptr, true);
		// With the server stopped, no call reaches the handler, so only the footer is waited for.
		waitFor(() -> footer.getVisibility() == View.GONE);
		// The restarted server may listen on a new port; setting the http.proxyPort system
		// property sends the app's HTTP to it.
		System.setProperty("http.proxyPort", String.valueOf(server.start()));
		pull(ptr, true);
		// The handler is still in place after the restart, so this third pull records a second
		// page and fails again.
		waitFor(() -> pages.size() == 2);
		return pages;
	}

	private EntrepreneursActivity activity;

	/**
	 * Clicks the grid items at the given positions, in order.
	 */
	private void check(int grid, int... positions) {
		GridView view = (GridView) activity.findViewById(grid);
		for (int i : positions) {
			view.performItemClick(view.getChildAt(i), i, i);
		}
	}

	@Test
	public void pagesFiltersSearchesAndOpensAProject() throws Exception {
		signIn("1002");
		activity = Robolectric.buildActivity(EntrepreneursActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.listview);
		ListView list = ptr.getRefreshableView();
		GridView money = (GridView) activity.findViewById(R.id.money_gridview);
		// The first page has four rows, one pull-up brings six, and the next pull-up shows the end
		// toast.
		waitFor(() -> list.getChildCount() == 4);
		pull(ptr, true);
		waitFor(() -> list.getChildCount() == 6);
		pull(ptr, true);
		waitFor(() -> "已没有更多".equals(ShadowToast.getTextOfLatestToast()));

		activity.findViewById(R.id.screen).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_layout).getVisibility());
		waitFor(() -> money.getChildCount() == 3);
		// Round 1, cities 0 and 2 and money option 1 leave a single project.
		check(R.id.round_gridview, 1);
		check(R.id.address_gridview, 0, 2);
		money.getChildAt(1).findViewById(R.id.rb).performClick();
		waitFor(() -> true);
		activity.findViewById(R.id.select_btn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
		waitFor(() -> titles(list).equals("智造工坊;"));

		activity.findViewById(R.id.screen).performClick();
		waitFor(() -> true);
		// The panel reopens with round 1 already chosen. After these clicks position 2 is checked
		// and position 3 is not.
		check(R.id.round_gridview, 0, 2, 3);
		GridView rounds = (GridView) activity.findViewById(R.id.round_gridview);
		assertTrue(((CheckBox) rounds.getChildAt(2).findViewById(R.id.cb)).isChecked());
		assertFalse(((CheckBox) rounds.getChildAt(3).findViewById(R.id.cb)).isChecked());

		// Reset clears every choice, so applying shows the full first page of four.
		activity.findViewById(R.id.screen_reset).performClick();
		waitFor(() -> true);
		activity.findViewById(R.id.select_btn).performClick();
		waitFor(() -> titles(list).equals("明远智能家居;云课堂;康护医联;趣玩动漫;"));

		TextView search = (TextView) activity.findViewById(R.id.edittext);
		// The search field needs focus before the Enter key event starts the search.
		shadowOf(activity).setCurrentFocus(search);
		search.setText("云");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> titles(list).equals("云课堂;"));
		list.getChildAt(0).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(EntrepreneursDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("p2", detail.getStringExtra("PoineeringId"));
		// The typed text shows the clear icon; a tap on it empties the field.
		assertTrue(search.getCompoundDrawables()[2] != null);
		// An up event at the field's right edge lands on the clear icon.
		search.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getWidth() - 1, 1, 0));
		assertEquals("", search.getText().toString());
	}

	@Test
	public void aFailedPageIsAskedForAgain() throws Exception {
		signIn("1002");
		activity = Robolectric.buildActivity(EntrepreneursActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.listview);
		waitFor(() -> ptr.getRefreshableView().getChildCount() == 4);
		// Both recorded calls carry the same PageIndex, so the failures in between did not advance
		// the page.
		assertEquals("[1, 1]", pagesAskedThroughFailures(server, ptr, "GetPoineeringList").toString());
	}

	@Test
	public void aNewScreenForgetsEarlierChoicesAndWorksWithoutTheRounds() throws Exception {
		signIn("1002");
		activity = Robolectric.buildActivity(EntrepreneursActivity.class).setup().get();
		GridView money = (GridView) activity.findViewById(R.id.money_gridview);
		activity.findViewById(R.id.screen).performClick();
		GridView rounds = (GridView) activity.findViewById(R.id.round_gridview);
		waitFor(() -> money.getChildCount() == 3 && rounds.getChildCount() > 1);
		check(R.id.round_gridview, 1);
		money.getChildAt(1).findViewById(R.id.rb).performClick();
		waitFor(() -> true);

		// A new screen whose round list fails to load.
		server.on("GetRounds", p -> {
			throw new GatewayServer.Fail("服务器繁忙");
		});
		activity = Robolectric.buildActivity(EntrepreneursActivity.class).setup().get();
		GridView money2 = (GridView) activity.findViewById(R.id.money_gridview);
		GridView cities = (GridView) activity.findViewById(R.id.address_gridview);
		activity.findViewById(R.id.screen).performClick();
		waitFor(() -> money2.getChildCount() == 3 && cities.getChildCount() > 0);
		// The money choice made on the earlier screen is not carried over to the new one.
		assertFalse(((RadioButton) money2.getChildAt(1).findViewById(R.id.rb)).isChecked());
		check(R.id.address_gridview, 0);
		activity.findViewById(R.id.screen_reset).performClick();
		waitFor(() -> true);
		assertFalse(((CheckBox) cities.getChildAt(0).findViewById(R.id.cb)).isChecked());
		activity.findViewById(R.id.select_btn).performClick();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> titles(list).equals("明远智能家居;云课堂;康护医联;趣玩动漫;"));
	}
}
