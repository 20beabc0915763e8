/*
 * Drives MyProjectActivity against the stub gateway inherited from GJTestCase, and covers three
 * cases. A signed-in user's projects load into a pull-to-refresh list whose rows show their review
 * status and status-dependent actions. A user with no projects gets the empty note. A failed page
 * request is asked for again. Reading titles, pulling and replaying failures use helpers shared
 * with EntrepreneursActivityTest. The tall-screen qualifier lets all three rows be laid out at
 * once, so getChildAt can reach each of them.
 */
package cn.obsaren.gaojin.ui.main;

import static cn.obsaren.gaojin.ui.main.EntrepreneursActivityTest.pagesAskedThroughFailures;
import static cn.obsaren.gaojin.ui.main.EntrepreneursActivityTest.pull;
import static cn.obsaren.gaojin.ui.main.EntrepreneursActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.view.pulltorefrsh.PullToRefreshListView;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@org.robolectric.annotation.Config(qualifiers = "h1200dp")
public class MyProjectActivityTest extends GJTestCase {
	private MyProjectActivity activity;

	/**
	 * Pops the next intent the activity started and returns its target class. Each call removes
	 * one intent, so it must follow the click it checks, in the same order.
	 */
	private String started() {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void myProjectsShowTheirReviewAndTheApprovedOneOffersItsActions() throws Exception {
		signIn("1001");
		activity = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.listview);
		ListView list = ptr.getRefreshableView();
		// Loading is asynchronous. Waiting on the child count rather than the adapter count makes
		// sure the rows are laid out before getChildAt reads them.
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("明远智能家居;乐学英语;闪送跑腿;", titles(list));
		View approved = list.getChildAt(0), pending = list.getChildAt(1), refused = list.getChildAt(2);
		assertEquals("审核通过", ((TextView) approved.findViewById(R.id.text_status)).getText().toString());
		// The pending project hides its applicants action, while the approved row keeps it, and it
		// is clicked below.
		assertEquals(View.GONE, pending.findViewById(R.id.text10).getVisibility());

		approved.findViewById(R.id.text10).performClick();
		Intent applicants = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApplyListActivity.class.getName(), applicants.getComponent().getClassName());
		assertEquals("p1", applicants.getStringExtra("PoineeringId"));
		approved.findViewById(R.id.text11).performClick();
		Intent road = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApplyRoadActivity.class.getName(), road.getComponent().getClassName());
		assertEquals("明远智能家居", road.getStringExtra("name"));
		assertEquals("2015-08-30", road.getStringExtra("time"));
		// The refused row still has the roadshow action, but tapping it only shows a toast and
		// starts no screen.
		refused.findViewById(R.id.text11).performClick();
		assertEquals("审核通过才能申请路演", ShadowToast.getTextOfLatestToast());
		approved.performClick();
		assertEquals(EntrepreneursDetailActivity.class.getName(), started());
		activity.findViewById(R.id.create).performClick();
		assertEquals(CreateProjectActivity.class.getName(), started());

		// A row recycled from a pending project shows the actions again for an approved one.
		ListAdapter adapter = list.getAdapter();
		// Feeding the pending row back in as convertView for position 0 reproduces list recycling.
		// The adapter has to set the actions visible again, not merely hide them for other
		// statuses.
		View row = adapter.getView(0, adapter.getView(1, null, list), list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.text10).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.text11).getVisibility());

		// All three projects came on the first page, so pulling up for more finds nothing further
		// and shows the no-more toast.
		pull(ptr, true);
		waitFor(() -> "已没有更多".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aUserWithoutProjectsSeesTheEmptyNote() throws Exception {
		signIn("1002");
		activity = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.nothing).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFailedPageIsAskedForAgain() throws Exception {
		signIn("1001");
		activity = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.listview);
		waitFor(() -> ptr.getRefreshableView().getChildCount() == 3);
		// The helper's record of requested pages must read page 1 twice: once failing and once
		// asked again.
		assertEquals("[1, 1]", pagesAskedThroughFailures(server, ptr, "GetMyPoineeringList").toString());
	}
}
