/*
 * Tests the "me" tab of MainActivity. Each test gets a fresh activity from personTab, which signs
 * in the given user, taps line_me, waits until the profile name has text and then drains every
 * intent started so far. After that, click pairs one tap with the one intent that tap started, so
 * each link is checked by its component or extras. The shared controller is destroyed before each
 * rebuild and again after each test, so at most one MainActivity is alive at a time.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.LoginPhoneActivity;
import cn.obsaren.gaojin.ui.pub.WebActivity;

import com.ex.lib.core.utils.Ex;
import com.obsaren.chuangxiangjia.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TabPersonFragmentTest extends GJTestCase {
	/**
	 * Holds the most recently built activity so destroy can free it. personTab replaces it on
	 * every call.
	 */
	private ActivityController<MainActivity> controller;

	private MainActivity personTab(String userId) throws Exception {
		signIn(userId);
		// Called here as well as by @After, so a test that calls personTab several times, as the
		// certification test does, frees the earlier activity first.
		destroy();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.line_me).performClick();
		// Waits for the view to exist and for the name to have text, because the tab's content
		// appears only after the click and the name comes later from the server's answer.
		waitFor(() -> main.findViewById(R.id.fp_tv_name) != null && name(main).length() > 0);
		// Empties the queue of started intents so that a later getNextStartedActivity returns only
		// what the next click starts, not something started during setup or the tab switch.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	@After
	public void destroy() {
		if (controller != null) {
			controller.destroy(); // the home tab is a singleton: free it for the next
		}
	}

	private static String name(MainActivity main) {
		return ((TextView) main.findViewById(R.id.fp_tv_name)).getText().toString();
	}

	/**
	 * Returns null when the tap starts nothing. Callers dereference the result at once, so a link
	 * that opens nothing fails with a NullPointerException rather than an assertion message.
	 */
	private static Intent click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theProfileComesFromTheServerAndEachLinkOpensItsPage() throws Exception {
		MainActivity main = personTab("1001");
		assertEquals("李明|Leo", name(main));
		assertEquals("创业一期", ((TextView) main.findViewById(R.id.fp_tv_class)).getText().toString());
		assertEquals(" CEO", ((TextView) main.findViewById(R.id.fp_tv_job)).getText().toString());
		// Loading the profile also writes status and phone into the Ex.Perference store. The
		// certification test shows that the link chosen there follows these two profile fields.
		assertEquals(1, Ex.Perference(main).getInt("status"));
		assertEquals("13800000001", Ex.Perference(main).getString("phone"));
		String fav = "http://wx.portal.example/HtmlApps/html/public/fundraisingZone/pubFundMyFavList.html?customerId=CUSTOMER_ID_PLACEHOLDER&userId=1001";
		assertEquals(fav, click(main, R.id.guanzhu_layout).getStringExtra("urlStr"));
		assertEquals(YitouWebViewActivity.class.getName(), click(main, R.id.yitou_layout).getComponent().getClassName());
		assertEquals(CollectActivity.class.getName(), click(main, R.id.shoucang_layout).getComponent().getClassName());
		assertEquals(SystemSetActivity.class.getName(), click(main, R.id.set_layout).getComponent().getClassName());
		// my page; back from it the profile is asked again, so what was edited there shows
		Intent me = click(main, R.id.fp_ll_me);
		assertEquals(WebActivity.class.getName(), me.getComponent().getClassName());
		assertEquals("0", me.getStringExtra("web_id"));
		assertEquals(2, me.getIntExtra("web_type", -1));
		// Only the server-side record changes here, so the new name can reach the screen only
		// through a fresh profile request made on resume. Otherwise waitFor times out.
		user("1001").addProperty("VipName", "李小明");
		controller.pause().resume();
		waitFor(() -> name(main).equals("李小明|Leo"));
	}

	@Test
	public void certificationOpensTheListForAdminsTheInfoPageWithoutPhoneElseTheApplication() throws Exception {
		// The same button is checked in three states. User 1001 gets the apply page and 1002 gets
		// the list page. User 1001 with Status 2 and an empty Phone gets the info page, whose
		// query names the user with touserId instead of userId.
		String base = "http://wx.portal.example/HtmlApps/html/public/pubEclubAuth/";
		assertEquals(base + "pubEclubAuthDetailApply.html?customerId=CUSTOMER_ID_PLACEHOLDER&userId=1001",
				click(personTab("1001"), R.id.ren_layout).getStringExtra("urlStr"));
		assertEquals(base + "pubEclubAuthList.html?customerId=CUSTOMER_ID_PLACEHOLDER&userId=1002",
				click(personTab("1002"), R.id.ren_layout).getStringExtra("urlStr"));
		// These server edits show up only because personTab rebuilds MainActivity, which requests
		// the profile again.
		user("1001").addProperty("Status", 2);
		user("1001").addProperty("Phone", "");
		assertEquals(base + "pubEclubAuthDetailInfo.html?customerId=CUSTOMER_ID_PLACEHOLDER&touserId=1001",
				click(personTab("1001"), R.id.ren_layout).getStringExtra("urlStr"));
	}

	@Test
	public void withoutSignedInUserTheTabGoesToSignIn() throws Exception {
		// No signIn here, so the tab is tapped with no user.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertTrue(!main.isFinishing());
		main.findViewById(R.id.line_me).performClick();
		waitFor(() -> main.isFinishing());
		Intent next;
		// Skips any other started intents until LoginPhoneActivity appears. String.valueOf keeps a
		// null class name from throwing, and next ends up null only if no such intent was started,
		// which the assert catches.
		while ((next = shadowOf(main).getNextStartedActivity()) != null
				&& !LoginPhoneActivity.class.getName().equals(String.valueOf(next.getComponent().getClassName()))) {
		}
		assertTrue(next != null);
	}

	@Test
	public void shareSendsTheAppsDownloadPage() throws Exception {
		// The share tap starts a chooser, and the real send intent is wrapped inside it under
		// EXTRA_INTENT.
		Intent chooser = click(personTab("1001"), R.id.share_layout);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("创享家APP分享 http://download.portal.example/share.html", send.getStringExtra(Intent.EXTRA_TEXT));
		// The shared text is a label, a space and a URL, so split(" ")[1] picks out the URL. The
		// page is then fetched to check that it links to the apk.
		try (InputStream page = new URL(send.getStringExtra(Intent.EXTRA_TEXT).split(" ")[1]).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8)
					.contains("http://download.portal.example/apk/chuangxiangjia_1.1.apk"));
		}
	}
}
