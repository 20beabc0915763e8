/*
 * Drives the phone registration screen under Robolectric against the stub gateway server that
 * GJTestCase provides. register types a phone number and asks for a code. It then reads the code
 * the server stored under that phone, types it back and taps register. The first test expects a
 * new phone to become the next user: its id is saved in preferences, the user record is appended,
 * and MainActivity starts. The second expects an already stored phone to get a refusal toast and
 * start nothing.
 */
package cn.obsaren.gaojin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.main.MainActivity;

import com.ex.lib.core.utils.Ex;
import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Registration posts to the gateway's https URL. */
public class RegisterPhoneActivityTest extends GJTestCase {
	/**
	 * Built by the last register call; the tests read its started intents and its preferences from
	 * it.
	 */
	private RegisterPhoneActivity activity;

	private void register(String phone) throws Exception {
		activity = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.reg_et_phone)).setText(phone);
		activity.findViewById(R.id.reg_getCode).performClick();
		// The code request is asynchronous. An entry under data.validations keyed by this phone is
		// how the test knows the request reached the server.
		waitFor(() -> server.data.has("validations") && server.data.getAsJsonObject("validations").has(phone));
		JsonObject validation = server.data.getAsJsonObject("validations").getAsJsonObject(phone);
		// the screen shows nothing when the code is sent: wait until it holds the ValidationID
		waitFor(() -> validation.get("ValidationID").getAsString().equals(ReflectionHelpers.getField(activity, "mValidationId")));
		((TextView) activity.findViewById(R.id.reg_et_code)).setText(validation.get("Code").getAsString());
		// Clears earlier toasts so the refusal test sees only the toast that follows the register
		// click.
		ShadowToast.reset();
		activity.findViewById(R.id.register).performClick();
	}

	@Test
	public void aNewPhoneBecomesAUserAndEntersTheMainScreen() throws Exception {
		register("15800000003");
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		String userId = Ex.Perference(activity).getString("userId");
		assertEquals("1003", userId);
		// The new user is the last element of the server's users array, and its VipId must equal
		// the id the app saved.
		JsonObject user = server.data.getAsJsonArray("users").get(server.data.getAsJsonArray("users").size() - 1).getAsJsonObject();
		assertEquals("1003", user.get("VipId").getAsString());
		assertEquals("15800000003", user.get("Phone").getAsString());
	}

	@Test
	public void aRegisteredPhoneIsRefused() throws Exception {
		register("13800000001");
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
