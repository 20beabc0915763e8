package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		return activity;
	}

	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void aboutAndLineOpenTheirPages() throws Exception {
		SystemSetActivity activity = settings();
		assertEquals("设置", ((TextView) activity.findViewById(R.id.pub_tv_title)).getText().toString());
		activity.findViewById(R.id.about).performClick();
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(BaseWebViewActivity.class.getName(), about.getComponent().getClassName());
		assertTrue(page(about.getStringExtra("urlStr")).contains("<title>关于我们</title>"));
		activity.findViewById(R.id.line).performClick();
		assertTrue(page(shadowOf(activity).getNextStartedActivity().getStringExtra("urlStr")).contains("<title>交通路线</title>"));
	}

	@Test
	public void customerServiceOpensTheChatWithItsImId() throws Exception {
		SystemSetActivity activity = settings();
		activity.findViewById(R.id.contact_service).performClick();
		waitFor(() -> activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("hx1000", chat.getStringExtra("userId"));
	}

	@Test
	public void withoutCustomerServiceTheScreenSaysSo() throws Exception {
		server.data.getAsJsonObject("person").remove("ServiceVipId");
		SystemSetActivity activity = settings();
		activity.findViewById(R.id.contact_service).performClick();
		waitFor(() -> "未获取到客服信息".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void signOutClearsTheUserAndItsImUsersAndOpensSignIn() throws Exception {
		SystemSetActivity activity = settings();
		IMUser service = new IMUser();
		service.setVipID("1000");
		service.setIMID("hx1000");
		DataDbUtils.getInstance().saveIMUser(service);
		assertEquals("hx1000", DataDbUtils.getInstance().queryIMUser("1000").getIMID());
		activity.findViewById(R.id.out).performClick();
		assertEquals("", GJApplication.newInstance().getUserId_2());
		assertNull(DataDbUtils.getInstance().queryIMUser("1000"));
		assertTrue(activity.isFinishing() && MainActivity.activity.isFinishing());
		assertEquals(LoginPhoneActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
