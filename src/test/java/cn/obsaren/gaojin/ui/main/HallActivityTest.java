/*
 * Exercises the road show hall, which holds two pull-to-refresh lists, current and past shows, in
 * one frame that the tabs switch between. The helpers read the inner ListView of a pull list,
 * build rows straight from its adapter, and simulate drags. The tests check row text, paging with
 * pull-up, reloading with pull-down, the access rules when a row is tapped, recovery after a
 * failed or unreachable page, fragment reuse when the screen is recreated, and clearing an image
 * on a recycled row. Server data is edited before the screen opens so the lists load it.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.ListHelp;
import cn.obsaren.view.pulltorefrsh.PullToRefreshListView;

import com.ex.lib.core.utils.Ex;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import stubserver.GatewayServer;

public class HallActivityTest extends GJTestCase {
	/**
	 * The stored "status" decides whether a show opens. With 2 a user opens shows; with 1 a user
	 * who is not on the show's team gets the certification toast.
	 */
	private HallActivity open(String userId, int status) {
		signIn(userId);
		Ex.Perference(RuntimeEnvironment.getApplication()).putInt("status", status);
		return Robolectric.buildActivity(HallActivity.class).setup().get();
	}

	static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	static int rows(Activity activity, int id) {
		// Returning -1 separates "no adapter yet" from an empty list, so a wait for a row count
		// can't pass before loading.
		return list(activity, id).getAdapter() == null ? -1 : list(activity, id).getAdapter().getCount();
	}

	static View row(Activity activity, int id, int position) {
		// Builds a fresh row from the adapter instead of a laid-out child, so rows outside the
		// visible area can be checked and clicked too.
		return list(activity, id).getAdapter().getView(position, null, list(activity, id));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Drags the list by dy from its middle: down to reload, up (at the end of the list) for more. */
	static void pull(PullToRefreshListView view, float dy) {
		ListView list = view.getRefreshableView();
		// Scrolls to the last row before pulling up and to the first row before pulling down. The
		// looper is then idled so the scroll takes effect before the drag.
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListHelp.drag(view, dy);
	}

	@Test
	public void aCertifiedInvestorPagesThroughCurrentShowsAndOpensOne() throws Exception {
		HallActivity activity = open("3001", 2);
		waitFor(() -> rows(activity, R.id.listview) == 4);
		View first = row(activity, R.id.listview, 0);
		assertEquals("明远智能家居路演", text(first, R.id.text1));
		assertEquals("天使轮", text(first, R.id.text2));
		assertEquals("智能硬件", text(first, R.id.text5));
		assertEquals(View.GONE, first.findViewById(R.id.text6).getVisibility());
		assertEquals("03月12日 14:00", text(first, R.id.text_time));
		// The expected countdown is computed from today to the show's start date, so the text
		// stays right on whatever day the test runs.
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2080, 3, 12));
		assertEquals(days + "天后开始", text(first, R.id.text_status));

		// A pull up at the end loads the next page: 4 rows plus 2 makes 6. The next pull up finds
		// nothing more and shows a toast.
		pull((PullToRefreshListView) activity.findViewById(R.id.listview), -400);
		waitFor(() -> rows(activity, R.id.listview) == 6);
		assertEquals("智造工坊路演", text(row(activity, R.id.listview, 5), R.id.text1));
		pull((PullToRefreshListView) activity.findViewById(R.id.listview), -400);
		waitFor(() -> "已没有更多".equals(ShadowToast.getTextOfLatestToast()));
		// Pulling down reloads from the first page, so the list drops back to 4 rows.
		pull((PullToRefreshListView) activity.findViewById(R.id.listview), 400);
		waitFor(() -> rows(activity, R.id.listview) == 4);

		row(activity, R.id.listview, 2).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(RoadShowDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries both the show id and its image URL.
		assertEquals("rs3", detail.getStringExtra("RoadShowId"));
		assertEquals("http://files.example/roadshow/img/rs3.png", detail.getStringExtra("imgUrl"));
	}

	@Test
	public void pastShowsComeLatestFirstAndOpenOnlyForTheirTeamOrCertifiedInvestors() throws Exception {
		HallActivity activity = open("1001", 1);
		activity.findViewById(R.id.before_hall).performClick();
		waitFor(() -> rows(activity, R.id.before_listview) == 2);
		assertEquals("已结束", text(row(activity, R.id.before_listview, 0), R.id.text_status));
		// User 1001 with status 1 is refused on row 0 but can open rs8 on row 1.
		row(activity, R.id.before_listview, 0).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("您还未认证投资人资格，请尽快认证", ShadowToast.getTextOfLatestToast());
		row(activity, R.id.before_listview, 1).performClick();
		assertEquals("rs8", shadowOf(activity).getNextStartedActivity().getStringExtra("RoadShowId"));
	}

	/** The pull's footer is gone once the list has its answer, whatever it was. */
	static void pullUpAnswered(PullToRefreshListView view) throws Exception {
		pull(view, -400);
		// Child 2 of the pull view is taken as its footer. Its disappearance means the request
		// ended, whether it succeeded or failed.
		waitFor(() -> view.getChildAt(2).getVisibility() == View.GONE);
	}

	private JsonArray shows() {
		return server.data.getAsJsonObject("roadShows").getAsJsonArray("shows");
	}

	/** Three more past shows, a year apart before rs8: five in all. */
	private void morePastShows() {
		for (int i = 1; i <= 3; i++) {
			// Each copy of show 6 gets a new id, and its start and end fall i years before 2015.
			// With the existing 2 past shows this makes 5.
			JsonObject show = shows().get(6).getAsJsonObject().deepCopy();
			show.addProperty("RoadShowId", "old" + i);
			show.addProperty("BeiginTime", (2015 - i) + "-05-18T14:00:00");
			show.addProperty("EndTime", (2015 - i) + "-05-18T17:00:00");
			shows().add(show);
		}
	}

	@Test
	public void aFailedPageClearsThePullAndTheNextPullLoadsThatPage() throws Exception {
		morePastShows();
		HallActivity activity = open("3001", 2);
		PullToRefreshListView now = (PullToRefreshListView) activity.findViewById(R.id.listview);
		waitFor(() -> rows(activity, R.id.listview) == 4);
		activity.findViewById(R.id.before_hall).performClick();
		// Five past shows with a first page of 4 leave one show for the next page.
		waitFor(() -> rows(activity, R.id.before_listview) == 4);
		PullToRefreshListView before = (PullToRefreshListView) activity.findViewById(R.id.before_listview);
		activity.findViewById(R.id.now_hall).performClick();
		// Every list request now fails, a server error. After stopServer the server can't be
		// reached at all. In both cases the pull footer must clear.
		server.on("GetRoadShowList", p -> { throw new GatewayServer.Fail("服务器繁忙"); });
		pullUpAnswered(now);
		stopServer();
		pullUpAnswered(now);
		activity.findViewById(R.id.before_hall).performClick();
		pullUpAnswered(before);
		// The restarted server begins from fresh data, so the three extra shows are added again. A
		// pull on the past list then loads the fifth show, the page that failed before.
		startServer();
		morePastShows();
		pull(before, -400);
		waitFor(() -> rows(activity, R.id.before_listview) == 5);
		activity.findViewById(R.id.now_hall).performClick();
		pull(now, -400);
		// The current list likewise retries its failed second page and reaches 6 rows.
		waitFor(() -> rows(activity, R.id.listview) == 6);
	}

	@Test
	public void turningTheScreenKeepsOneHallPerTab() throws Exception {
		signIn("3001");
		ActivityController<HallActivity> controller = Robolectric.buildActivity(HallActivity.class).setup();
		waitFor(() -> rows(controller.get(), R.id.listview) == 4);
		// recreate() simulates a configuration change. Afterwards the frame must hold one hall
		// fragment, not a restored one plus a new one.
		HallActivity activity = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.hall_framelayout);
		assertEquals(1, frame.getChildCount());
		activity.findViewById(R.id.before_hall).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching to past shows adds the second fragment and hides the first instead of
		// replacing it.
		assertEquals(2, frame.getChildCount());
		assertEquals(View.GONE, frame.getChildAt(0).getVisibility());
	}

	@Test
	public void onlyAWholeTeamIdOpensAShowAndARowWithoutAnImageShowsNone() throws Exception {
		// "30010" starts with 3001 but is a different id. With status 1, user 3001 must be
		// refused, which shows the team check matches whole ids.
		shows().get(0).getAsJsonObject().addProperty("TeamVipIds", "1001,2011,30010");
		// Row 1 gets an empty image URL.
		shows().get(1).getAsJsonObject().addProperty("ProjectImg", "");
		HallActivity activity = open("3001", 1);
		waitFor(() -> rows(activity, R.id.listview) == 4);
		row(activity, R.id.listview, 0).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("您还未认证投资人资格，请尽快认证", ShadowToast.getTextOfLatestToast());

		ListView list = list(activity, R.id.listview);
		// Row 0's image loads first. Rebinding that same view for row 1, which has no image, must
		// clear the drawable left from row 0.
		View recycled = row(activity, R.id.listview, 0);
		ImageView image = (ImageView) recycled.findViewById(R.id.image);
		waitFor(() -> image.getDrawable() != null);
		assertEquals(recycled, list.getAdapter().getView(1, recycled, list));
		assertNull(image.getDrawable());
	}
}
