/*
 * Exercises phone sign-in against the test server, with askCode driving the get-code button and
 * reading the code the server stored for that phone. Each test builds a fresh LoginPhoneActivity
 * and waits on toasts or activity state, since answers arrive through the main looper.
 */
package cn.obsaren.gaojin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.main.MainActivity;

import com.easemob.chat.EMChatManager;
import com.ex.lib.core.utils.Ex;
import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginPhoneActivityTest extends GJTestCase {
	private LoginPhoneActivity activity;

	/**
	 * Sets the text directly, with no key events.
	 */
	private void type(int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private String askCode(String phone) throws Exception {
		type(R.id.flp_et_phone, phone);
		// Clearing old toasts keeps waitFor from matching an earlier success.
		ShadowToast.reset();
		activity.findViewById(R.id.getCode).performClick();
		waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server keeps each phone's code under validations.
		return server.data.getAsJsonObject("validations").getAsJsonObject(phone).get("Code").getAsString();
	}

	@Test
	public void codeIsAskedOnlyForAWellFormedPhoneAndCountsDown() throws Exception {
		activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		activity.findViewById(R.id.getCode).performClick();
		// An empty phone is refused before any request.
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.flp_et_phone, "12345678901");
		activity.findViewById(R.id.getCode).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// No validations entry shows the malformed number never got a code stored.
		assertNull(server.data.get("validations"));
		askCode("13800000001");
		TextView getCode = (TextView) activity.findViewById(R.id.getCode);
		// After a code is sent the button counts down and takes no clicks.
		assertTrue(getCode.getText().toString().startsWith("获取验证码 "));
		assertFalse(getCode.isClickable());
	}

	@Test
	public void theRightCodeSignsInTheUserAndBindsPush() throws Exception {
		activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		type(R.id.flp_et_code, askCode("13800000001"));
		activity.findViewById(R.id.login).performClick();
		waitFor(() -> activity.isFinishing());
		// A good sign-in finishes this screen and starts MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Ex.PerferenceUtil prefs = Ex.Perference(activity);
		assertEquals("1001", prefs.getString("userId"));
		assertTrue(prefs.getBoolean("state"));
		assertEquals("13800000001", prefs.getString("loginNames"));
		// Company and phone come from a later request, hence the wait.
		waitFor(() -> "明远科技".equals(prefs.getString("Company")) && "13800000001".equals(prefs.getString("phone")));
		assertEquals("李明", prefs.getString("vipName"));
		// Sign-in also logs the chat client in and binds push, confirmed by its toast.
		waitFor(() -> "hx1001".equals(EMChatManager.getInstance().getCurrentUser()));
		waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aWrongCodeAnUnknownPhoneOrNoCodeAreRefused() throws Exception {
		activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		String code = askCode("13800000001");
		activity.findViewById(R.id.login).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Any code but the real one: if the real code were 000000, 111111 is typed.
		type(R.id.flp_et_code, code.equals("000000") ? "111111" : "000000");
		activity.findViewById(R.id.login).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A correctly sent code for a phone with no user still gets refused as unregistered.
		type(R.id.flp_et_code, askCode("13700000009"));
		activity.findViewById(R.id.login).performClick();
		waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
		// No refusal leaves the screen or starts another activity.
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
