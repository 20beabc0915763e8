/*
 * Tests the applicant list for project p1, which has a pending tab (ing_listview) and an audited
 * tab (end_listview) whose labels carry their counts. Row lookup, text and pull helpers come from
 * HallActivityTest. status reads the Status the stub server keeps for each application, where the
 * assertions show 1 for approved and 2 for rejected. The seed data gives three applicants per tab,
 * and moreApplicants adds two per tab. The tests cover approving and rejecting, paging, failed
 * pages, access by a user outside the team and image recycling.
 */
package cn.obsaren.gaojin.ui.main;

import static cn.obsaren.gaojin.ui.main.HallActivityTest.pull;
import static cn.obsaren.gaojin.ui.main.HallActivityTest.pullUpAnswered;
import static cn.obsaren.gaojin.ui.main.HallActivityTest.row;
import static cn.obsaren.gaojin.ui.main.HallActivityTest.rows;
import static cn.obsaren.gaojin.ui.main.HallActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.view.pulltorefrsh.PullToRefreshListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.GatewayServer;

public class ApplyListActivityTest extends GJTestCase {
	/**
	 * Signs in first so the list calls run as that user; the PoineeringId extra names project p1.
	 */
	private ApplyListActivity open(String userId) {
		signIn(userId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyListActivity.class)
				.putExtra("PoineeringId", "p1");
		return Robolectric.buildActivity(ApplyListActivity.class, intent).setup().get();
	}

	@Test
	public void approvingAndRejectingMovesApplicantsToTheAuditedTab() throws Exception {
		ApplyListActivity activity = open("1001");
		// Both labels show counts as soon as the pending list loads: three pending and three
		// audited.
		waitFor(() -> rows(activity, R.id.ing_listview) == 3);
		assertEquals("待审核(3)", text(activity.getWindow().getDecorView(), R.id.left_apply));
		assertEquals("已审核(3)", text(activity.getWindow().getDecorView(), R.id.right_apply));
		View first = row(activity, R.id.ing_listview, 0);
		assertEquals("孙悦", text(first, R.id.text1));
		assertEquals("红杉资本", text(first, R.id.text2));
		assertEquals("医疗", text(first, R.id.text4));
		assertEquals("A轮", text(first, R.id.text8));
		// text10 approves the first row (3001). Pending drops from 3 to 2, audited rises from 3 to
		// 4, and the server's status becomes 1.
		first.findViewById(R.id.text10).performClick();
		waitFor(() -> rows(activity, R.id.ing_listview) == 2);
		assertEquals("待审核(2)", text(activity.getWindow().getDecorView(), R.id.left_apply));
		assertEquals("已审核(4)", text(activity.getWindow().getDecorView(), R.id.right_apply));
		assertEquals(1, status("3001"));
		// text11 rejects the row that is now first (3002), setting its status to 2.
		row(activity, R.id.ing_listview, 0).findViewById(R.id.text11).performClick();
		waitFor(() -> rows(activity, R.id.ing_listview) == 1);
		assertEquals(2, status("3002"));
		assertEquals("待审核(1)", text(activity.getWindow().getDecorView(), R.id.left_apply));

		activity.findViewById(R.id.right_apply).performClick();
		// The audited list shows four rows first, then a pull by -400 brings a fifth, so the list
		// loads in pages. Row 0 is an earlier audit, and rows 1 and 2 are the approval and the
		// rejection just made.
		waitFor(() -> rows(activity, R.id.end_listview) == 4);
		View approved = row(activity, R.id.end_listview, 1), rejected = row(activity, R.id.end_listview, 2);
		assertEquals("王芳", text(row(activity, R.id.end_listview, 0), R.id.text1));
		assertEquals("芳华资本", text(row(activity, R.id.end_listview, 0), R.id.text2));
		assertEquals("孙悦", text(approved, R.id.text1));
		assertEquals("已通过", text(approved, R.id.text_status));
		assertEquals("黄磊", text(rejected, R.id.text1));
		assertEquals("已拒绝", text(rejected, R.id.text_status));
		HallActivityTest.pull((PullToRefreshListView) activity.findViewById(R.id.end_listview), -400);
		waitFor(() -> rows(activity, R.id.end_listview) == 5);
	}

	@Test
	public void onlyTheProjectTeamSeesItsApplicants() throws Exception {
		ApplyListActivity activity = open("3001");
		// Nothing should arrive, so the test simply waits one second. The -1 row result and the
		// label without a count show that nothing was loaded for a user outside the team.
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(-1, rows(activity, R.id.ing_listview));
		assertEquals("待审核", text(activity.getWindow().getDecorView(), R.id.left_apply));
	}

	/** Two more pending and two more audited applicants for p1: five in each tab. */
	private void moreApplicants() {
		// Each pair is a VipId and a Status: two with 0 are pending, and 1 and 2 are audited.
		String[][] more = { { "2002", "0" }, { "2003", "0" }, { "2004", "1" }, { "2005", "2" } };
		for (String[] applicant : more) {
			JsonObject application = new JsonObject();
			application.addProperty("PoineeringId", "p1");
			application.addProperty("VipId", applicant[0]);
			application.addProperty("Status", Integer.parseInt(applicant[1]));
			server.data.getAsJsonObject("roadShows").getAsJsonArray("applications").add(application);
		}
	}

	@Test
	public void aFailedPageClearsThePullAndTheNextPullLoadsThatPage() throws Exception {
		// With five applicants per tab, each tab first shows four.
		moreApplicants();
		ApplyListActivity activity = open("1001");
		PullToRefreshListView ing = (PullToRefreshListView) activity.findViewById(R.id.ing_listview);
		waitFor(() -> rows(activity, R.id.ing_listview) == 4);
		activity.findViewById(R.id.right_apply).performClick();
		waitFor(() -> rows(activity, R.id.end_listview) == 4);
		PullToRefreshListView end = (PullToRefreshListView) activity.findViewById(R.id.end_listview);
		// Every list call now errors. Each tab gets one pull-up while the server answers with a
		// failure and one while the server is stopped, and pullUpAnswered waits for each pull to
		// end.
		server.on("GetApplicationList", p -> { throw new GatewayServer.Fail("服务器繁忙"); });
		pullUpAnswered(end);
		activity.findViewById(R.id.left_apply).performClick();
		pullUpAnswered(ing);
		stopServer();
		pullUpAnswered(ing);
		activity.findViewById(R.id.right_apply).performClick();
		pullUpAnswered(end);
		startServer();
		// Applicants are added again after the restart. Reaching five rows in each tab means the
		// next pull loads the page that failed.
		moreApplicants();
		pull(end, -400);
		waitFor(() -> rows(activity, R.id.end_listview) == 5);
		activity.findViewById(R.id.left_apply).performClick();
		pull(ing, -400);
		waitFor(() -> rows(activity, R.id.ing_listview) == 5);
	}

	@Test
	public void anApplicantWithoutAPhotoShowsNoneInARecycledRow() throws Exception {
		// Only 3001 and 3003 get a photo; every other applicant has none.
		server.data.getAsJsonObject("roadShows").getAsJsonArray("investors").forEach(e -> {
			if (e.getAsJsonObject().get("VipId").getAsString().matches("3001|3003")) {
				e.getAsJsonObject().addProperty("HeadImgUrl", "http://files.example/roadshow/img/head.png");
			}
		});
		ApplyListActivity activity = open("1001");
		waitFor(() -> rows(activity, R.id.ing_listview) == 3);
		activity.findViewById(R.id.right_apply).performClick();
		waitFor(() -> rows(activity, R.id.end_listview) == 3);
		// Each entry holds a list id, the row index to reuse and the position to bind into it. The
		// reused row shows a photo, and the bound position has none.
		int[][] lists = { { R.id.ing_listview, 0, 1 }, { R.id.end_listview, 1, 0 } };
		for (int[] l : lists) {
			ListView list = HallActivityTest.list(activity, l[0]);
			View recycled = row(activity, l[0], l[1]);
			ImageView image = (ImageView) recycled.findViewById(R.id.image);
			waitFor(() -> image.getDrawable() != null);
			// Passing the existing row as convertView makes the adapter reuse it, as the list does
			// while scrolling, so the old image must be cleared.
			list.getAdapter().getView(l[2], recycled, list);
			assertNull(image.getDrawable());
		}
	}

	/**
	 * Linear scan of the applications for p1; returns -1 when that VipId has none.
	 */
	private int status(String vipId) {
		for (JsonElement e : server.data.getAsJsonObject("roadShows").getAsJsonArray("applications")) {
			if (e.getAsJsonObject().get("PoineeringId").getAsString().equals("p1")
					&& e.getAsJsonObject().get("VipId").getAsString().equals(vipId)) {
				return e.getAsJsonObject().get("Status").getAsInt();
			}
		}
		return -1;
	}
}
