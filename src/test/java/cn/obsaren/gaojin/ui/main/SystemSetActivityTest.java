/*
 * Tests the settings screen's customer-service entry and its sign-out. settings() signs in as 1001
 * and starts MainActivity, which is kept in main so destroy() can free it after each test. It then
 * starts the settings screen and drains any intents started during setup, so later checks see only
 * the ones a click caused. Whether customer service opens depends on the ServiceVipId in the stub
 * server's person data.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.db.DataDbUtils;
import cn.obsaren.gaojin.db.IMUser;
import cn.obsaren.gaojin.ui.LoginPhoneActivity;
import cn.obsaren.gaojin.ui.im.activity.ChatActivity;

import com.obsaren.chuangxiangjia.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SystemSetActivityTest extends GJTestCase {
	private ActivityController<MainActivity> main;

	@After
	public void destroy() {
		main.destroy(); // the home tab is a singleton: free it for the next
	}

	private SystemSetActivity settings() {
		signIn("1001");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		SystemSetActivity activity = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
		// Each call removes one started intent, and the loop ends once the queue is empty.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		return activity;
	}

	@Test
	public void customerServiceOpensTheChatWithItsImId() throws Exception {
		SystemSetActivity activity = settings();
		activity.findViewById(R.id.contact_service).performClick();
		// The chat starts only after the service user's IM id is known, and the settings screen
		// finishes at the same time.
		waitFor(() -> activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("hx1000", chat.getStringExtra("userId"));
	}

	@Test
	public void withoutCustomerServiceTheScreenSaysSo() throws Exception {
		// Without ServiceVipId the lookup finds nothing, so a toast appears and the screen stays
		// open.
		server.data.getAsJsonObject("person").remove("ServiceVipId");
		SystemSetActivity activity = settings();
		activity.findViewById(R.id.contact_service).performClick();
		waitFor(() -> "未获取到客服信息".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void signOutClearsTheUserAndItsImUsersAndOpensSignIn() throws Exception {
		SystemSetActivity activity = settings();
		// An IM user row for 1000 is saved first, so that sign-out's clearing of IM users can be
		// observed.
		IMUser service = new IMUser();
		service.setVipID("1000");
		service.setIMID("hx1000");
		DataDbUtils.getInstance().saveIMUser(service);
		assertEquals("hx1000", DataDbUtils.getInstance().queryIMUser("1000").getIMID());
		activity.findViewById(R.id.out).performClick();
		assertEquals("", GJApplication.newInstance().getUserId_2());
		assertNull(DataDbUtils.getInstance().queryIMUser("1000"));
		// MainActivity.activity is the static home screen reference, and sign-out must finish it
		// as well as the settings screen.
		assertTrue(activity.isFinishing() && MainActivity.activity.isFinishing());
		assertEquals(LoginPhoneActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
