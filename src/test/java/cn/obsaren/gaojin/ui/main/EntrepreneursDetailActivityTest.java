/*
 * Drives the project detail screen through Robolectric against the test server's data, signing in
 * as a given user and waiting until the company title and team list are filled before asserting.
 * The tests follow the business plan button through its states: download then view for an approved
 * applicant, apply for a visitor, view for a team member, and an unclickable pending state for a
 * waiting applicant. `server.data` is shared and changed partway through a test, and `open` is
 * called again after each change so that a newly built screen picks it up.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.im.activity.ChatActivity;

import com.ex.lib.core.utils.Ex;
import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.RoadShows;

public class EntrepreneursDetailActivityTest extends GJTestCase {
	private EntrepreneursDetailActivity activity;

	/**
	 * Sign-in comes first so the screen loads as that user. The wait on both the title and the
	 * team list keeps assertions from racing the load. The field is reassigned so `text` always
	 * reads the newest screen.
	 */
	private EntrepreneursDetailActivity open(String user, String project) throws Exception {
		signIn(user);
		activity = Robolectric.buildActivity(EntrepreneursDetailActivity.class,
				new Intent().putExtra("PoineeringId", project)).setup().get();
		waitFor(() -> text(R.id.company_title).length() > 0
				&& ((ListView) activity.findViewById(R.id.teamlist)).getCount() > 0);
		return activity;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void anApprovedApplicantDownloadsTheBpOnceThenViewsIt() throws Exception {
		open("1002", "p1");
		assertEquals("明远智能家居", text(R.id.company_title));
		assertEquals("2014年", text(R.id.company_time));
		assertEquals("300~500万", text(R.id.money));
		assertEquals(2, ((ListView) activity.findViewById(R.id.teamlist)).getCount());
		// The trade list fills separately from the team list, so it gets its own wait before its
		// second row is checked.
		waitFor(() -> ((ListView) activity.findViewById(R.id.tradlist)).getCount() == 2);
		assertEquals("远山资本", ((TextView) ((ListView) activity.findViewById(R.id.tradlist)).getAdapter()
				.getView(1, null, null).findViewById(R.id.trad_company)).getText().toString());
		assertEquals(activity.getString(R.string.download_bp), text(R.id.upload));

		// Robolectric's DownloadManager shadow records every enqueued request, so the count, URI
		// and destination can be checked without any network.
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		activity.findViewById(R.id.upload).performClick();
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals("http://gateway.example/Module/Files/mingyuan-bp.pdf",
				shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
		// The expected destination is the public Downloads folder, plus an app subfolder and the
		// file name from the plan's URL.
		File bp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"chuangxiangjia/mingyuan-bp.pdf");
		assertEquals(Uri.fromFile(bp), shadowOf(shadowOf(downloads).getRequest(0)).getDestination());
		// The completion broadcast carries download id 0. The toast and the relabelled button show
		// that the screen took it as its own download finishing.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(activity.getString(R.string.view_bp), text(R.id.upload));
		activity.findViewById(R.id.upload).performClick();
		// Once the file is downloaded, a tap opens it instead of downloading again, so the request
		// count stays at 1.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(Uri.fromFile(bp), view.getData());
		// Creating the file on disk lets a freshly built screen find the plan already downloaded
		// and offer to view it straight away.
		bp.getParentFile().mkdirs();
		bp.createNewFile();
		open("1002", "p1");
		assertEquals(activity.getString(R.string.view_bp), text(R.id.upload));
		// A phone with no app for PDF files says so.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.upload).performClick();
		assertEquals("没有可以打开PDF的应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVisitorAppliesForTheBpAndContactsTheFounder() throws Exception {
		open("1003", "p1");
		assertEquals("未申请", text(R.id.upload));
		activity.findViewById(R.id.upload).performClick();
		waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		// Applying stores status 0 for this user and project, the same pending value the third
		// test writes by hand.
		assertEquals(0, RoadShows.applicationStatus(server.data, "p1", "1003"));

		// The greeting sent to chat is built from these three stored preferences: name, company
		// and position, as the expected message shows.
		Ex.Perference(activity).putString("vipName", "张三");
		Ex.Perference(activity).putString("Company", "星河资本");
		Ex.Perference(activity).putString("Position", "合伙人");
		activity.findViewById(R.id.creator).performClick();
		// The chat screen starts only after a wait, so `peekNextStartedActivity` polls without
		// taking the intent that is read next.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("hx1001", chat.getStringExtra("userId"));
		assertEquals("您好，我是星河资本的合伙人张三，对您的项目很感兴趣，希望能进一步交流。", chat.getStringExtra("msg_key"));
	}

	@Test
	public void theTeamSeesItsBpAndAPendingApplicantCannotTapAgain() throws Exception {
		open("1001", "p1");
		assertEquals("查看BP", text(R.id.upload));
		// Adds a pending application (status 0) from user 1003 for project p2 directly into the
		// server data, so the next screen opened on p2 shows it in progress.
		JsonObject application = new JsonObject();
		application.addProperty("PoineeringId", "p2");
		application.addProperty("VipId", "1003");
		application.addProperty("Status", 0);
		server.data.getAsJsonObject("roadShows").getAsJsonArray("applications").add(application);
		open("1003", "p2");
		assertEquals("申请中", text(R.id.upload));
		// A pending applicant's button is made unclickable, so they can't apply a second time.
		assertEquals(false, activity.findViewById(R.id.upload).isClickable());
	}
}
