/*
 * Checks the roadshow detail screen, whose left button depends on who is signed in and whose right
 * button opens the room only for users let in. open() signs in, starts the screen for rs1 and
 * waits for the title, which is set once the detail answer has been applied. The user ids pick
 * roles in the stub server's data: team member, approved investor, pending, refused and outside
 * applicant. Some tests change server state by applying, and open the screen again to see it. The
 * last test also makes the detail request fail, and edits the team list to probe how the room gate
 * matches ids.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.GatewayServer;
import stubserver.RoadShows;

public class RoadShowDetailActivityTest extends GJTestCase {
	private RoadShowDetailActivity open(String userId) throws Exception {
		signIn(userId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadShowDetailActivity.class)
				.putExtra("RoadShowId", "rs1").putExtra("imgUrl", "list.png");
		RoadShowDetailActivity activity = Robolectric.buildActivity(RoadShowDetailActivity.class, intent).setup().get();
		// text1 stays empty until the detail response is applied, so a non-empty title is the
		// signal that loading has finished.
		waitFor(() -> text(activity, R.id.text1).length() > 0);
		return activity;
	}

	private static String text(RoadShowDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void anApprovedInvestorSeesTheFactsViewsTheProjectAndEntersTheRoom() throws Exception {
		RoadShowDetailActivity activity = open("3003");
		assertEquals("明远智能家居路演", text(activity, R.id.text1));
		// The begin time is shown as the server sent it, after a 时间: prefix.
		assertEquals("时间:2080-03-12T14:00:00", text(activity, R.id.text2));
		assertEquals("6人参与申请", text(activity, R.id.text_auth));
		assertEquals("2人通过申请", text(activity, R.id.text_pass));
		assertEquals("互联网", text(activity, R.id.text4));
		assertEquals("智能硬件", text(activity, R.id.text5));
		assertEquals("<h3>明远智能家居路演</h3><p>智能家居中控，已与三家地产商合作。</p>",
				shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadData().data);
		assertEquals("查看项目", text(activity, R.id.text_left));
		activity.findViewById(R.id.text_left).performClick();
		Intent project = shadowOf(activity).getNextStartedActivity();
		assertEquals(EntrepreneursDetailActivity.class.getName(), project.getComponent().getClassName());
		// An approved investor's left button opens the project, passing its id p1.
		assertEquals("p1", project.getStringExtra("PoineeringId"));

		activity.findViewById(R.id.text_right).performClick();
		Intent room = shadowOf(activity).getNextStartedActivity();
		assertEquals(RoadShowActivity.class.getName(), room.getComponent().getClassName());
		// The room intent carries what RoadShowActivityTest's enter() imitates: chat type 2, the
		// team ids, the room and project ids, the title and begin time as shown, an image URL
		// built from the room id, and the crowdfunding page for p1.
		assertEquals(2, room.getIntExtra("chatType", 0));
		assertEquals("1001,2011", room.getStringExtra("ids"));
		assertEquals("rs1", room.getStringExtra("roadShowId"));
		assertEquals("p1", room.getStringExtra("PoineeringId"));
		assertEquals("http://files.example/roadshow/img/rs1.png", room.getStringExtra("imgUrl"));
		assertEquals("明远智能家居路演", room.getStringExtra("title"));
		assertEquals("2080-03-12T14:00:00", room.getStringExtra("beginTime"));
		assertEquals("http://app.example/HtmlApps/html/public/fundraisingZone/pubFundDetail.html?poineeringId=p1",
				room.getStringExtra("roadShowRaiseUrl"));
	}

	@Test
	public void anApplicationIsPendingUntilApprovedAndKeepsTheRoomClosed() throws Exception {
		RoadShowDetailActivity activity = open("3006");
		assertEquals("申请参与", text(activity, R.id.text_left));
		activity.findViewById(R.id.text_left).performClick();
		// Applying is asynchronous, and the confirming toast comes only after the server accepts.
		waitFor(() -> "您的申请正在审核，请耐心等候。".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.text_right).performClick();
		// While the application is pending, the room button answers with a toast and starts
		// nothing.
		assertEquals("未通过申请", ShadowToast.getTextOfLatestToast());

		// Opening the screen again reflects the application: the status reads pending, and
		// applicants go from 6 to 7 while approvals stay at 2.
		RoadShowDetailActivity again = open("3006");
		assertEquals("申请中", text(again, R.id.text_left));
		assertEquals("7人参与申请", text(again, R.id.text_auth));
		assertEquals("2人通过申请", text(again, R.id.text_pass));
	}

	@Test
	public void theTeamSeesItsApplicantsAndARefusedInvestorMayApplyAgain() throws Exception {
		RoadShowDetailActivity team = open("2011");
		// A team member's left button lists the applicants instead of applying.
		assertEquals("申请名单", text(team, R.id.text_left));
		team.findViewById(R.id.text_left).performClick();
		Intent applicants = shadowOf(team).getNextStartedActivity();
		assertEquals(ApplyListActivity.class.getName(), applicants.getComponent().getClassName());
		assertEquals("p1", applicants.getStringExtra("PoineeringId"));

		RoadShowDetailActivity refused = open("3004");
		assertEquals("已拒绝", text(refused, R.id.text_left));
		refused.findViewById(R.id.text_left).performClick();
		waitFor(() -> "您的申请正在审核，请耐心等候。".equals(ShadowToast.getTextOfLatestToast()));
		// After a refusal the user may apply again, and reopening then shows the application as
		// pending.
		assertEquals("申请中", text(open("3004"), R.id.text_left));
	}

	@Test
	public void theRoomOpensNeitherBeforeTheDetailNorForAnIdThatIsOnlyPartOfAMembers() throws Exception {
		// Every detail request fails, so this screen never holds the room data.
		server.on("GetRoadShowDetail", p -> { throw new GatewayServer.Fail("服务器繁忙"); });
		signIn("3001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadShowDetailActivity.class)
				.putExtra("RoadShowId", "rs1");
		RoadShowDetailActivity failed = Robolectric.buildActivity(RoadShowDetailActivity.class, intent).setup().get();
		// Nothing on screen signals a failed load, so the test waits a fixed second for the
		// failure to be handled before tapping.
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
		failed.findViewById(R.id.text_right).performClick();
		// Without the detail, the room button starts no screen.
		assertNull(shadowOf(failed).getNextStartedActivity());

		// Constructing RoadShows on the server gives it road show answers again, in place of the
		// failing handler, for the second half of the test.
		new RoadShows(server);
		server.data.getAsJsonObject("roadShows").getAsJsonArray("shows").get(0).getAsJsonObject()
				.addProperty("TeamVipIds", "1001,2011,30010");
		RoadShowDetailActivity pending = open("3001");
		pending.findViewById(R.id.text_right).performClick();
		assertNull(shadowOf(pending).getNextStartedActivity());
		assertEquals("未通过申请", ShadowToast.getTextOfLatestToast());
	}
}
