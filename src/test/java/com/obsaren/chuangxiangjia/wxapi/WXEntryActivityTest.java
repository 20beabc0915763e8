/*
 * Tests WeChat sign-in end to end. A LoginPhoneActivity taps weixin_login, a WXEntryActivity
 * receives a hand-made SendAuth.Resp, and the login screen is resumed to act on it. A code for a
 * new user leads to CheckPhoneActivity and phone binding. A user who already has a phone goes
 * straight to MainActivity, and the push ids are sent to the server. A cancelled auth starts
 * nothing.
 */
package com.obsaren.chuangxiangjia.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.core.GJConstants;
import cn.obsaren.gaojin.ui.CheckPhoneActivity;
import cn.obsaren.gaojin.ui.LoginPhoneActivity;
import cn.obsaren.gaojin.ui.main.MainActivity;

import com.ex.lib.core.utils.Ex;
import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class WXEntryActivityTest extends GJTestCase {
	/** Taps WeChat sign-in, answers with the given auth response and comes back to the sign-in screen. */
	private LoginPhoneActivity weiXin(String code, int errCode) throws Exception {
		ActivityController<LoginPhoneActivity> login = Robolectric.buildActivity(LoginPhoneActivity.class).setup();
		login.get().findViewById(R.id.weixin_login).performClick();
		// The login screen is paused before the response and resumed only after onResp, so the
		// result is already delivered when it comes back to the front.
		login.pause();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = code;
		resp.errCode = errCode;
		entry.onResp(resp);
		// WXEntryActivity must finish itself after handling the response, whatever its errCode.
		assertTrue(entry.isFinishing());
		login.resume();
		return login.get();
	}

	private static String next(Activity activity) throws Exception {
		// peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
		// below still finds it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aNewWeChatUserBindsAPhoneWithItsCode() throws Exception {
		LoginPhoneActivity login = weiXin("wx-new", BaseResp.ErrCode.ERR_OK);
		assertEquals(CheckPhoneActivity.class.getName(), next(login));
		// The new user's id 1003 is saved in preferences before any phone is bound, while the
		// server record still has an empty Phone.
		assertEquals("1003", Ex.Perference(login).getString("userId"));
		assertEquals("", user("1003").get("Phone").getAsString());
		waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));

		CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class).setup().get();
		((TextView) check.findViewById(R.id.check_phone)).setText("15900000004");
		check.findViewById(R.id.check_phone_get_code).performClick();
		// mValidationId is set once the code request has answered, so the code read below already
		// exists in the server's validations.
		waitFor(() -> ReflectionHelpers.getField(check, "mValidationId") != null);
		String code = server.data.getAsJsonObject("validations").getAsJsonObject("15900000004").get("Code").getAsString();
		((TextView) check.findViewById(R.id.check_phone_code)).setText(code.equals("000000") ? "111111" : "000000");
		check.findViewById(R.id.sure).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) check.findViewById(R.id.check_phone_code)).setText(code);
		check.findViewById(R.id.sure).performClick();
		assertEquals(MainActivity.class.getName(), next(check));
		// After the right code the user is signed in (state true), and the server record carries
		// the bound phone.
		assertTrue(Ex.Perference(check).getBoolean("state"));
		assertEquals("15900000004", user("1003").get("Phone").getAsString());
	}

	@Test
	public void aWeChatUserWithAPhoneEntersAndThePushBindingIsSent() throws Exception {
		LoginPhoneActivity login = weiXin("wx-wangfang", BaseResp.ErrCode.ERR_OK);
		assertEquals(MainActivity.class.getName(), next(login));
		assertTrue(Ex.Perference(login).getBoolean("state"));
		assertEquals("1002", Ex.Perference(login).getString("userId"));
		waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject push = user("1002").getAsJsonObject("Push");
		// The push ids stored on the server for user 1002 must equal those in GJConstants.Global.
		assertEquals(GJConstants.Global.pushChannelId, push.get("ChannelId").getAsString());
		assertEquals(GJConstants.Global.pushUserId, push.get("UserId").getAsString());
		// The phone reaches preferences some time after MainActivity is started, hence the wait.
		waitFor(() -> "13900000002".equals(Ex.Perference(login).getString("phone")));
	}

	@Test
	public void aCancelledAuthSignsNobodyIn() throws Exception {
		LoginPhoneActivity login = weiXin(null, BaseResp.ErrCode.ERR_USER_CANCEL);
		// isWeiXin ends false after a cancel, and no screen is started.
		assertFalse(LoginPhoneActivity.isWeiXin);
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
