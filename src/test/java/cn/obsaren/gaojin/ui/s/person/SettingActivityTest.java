/*
 * Drives the update check from the person tab against the AppVersion record in the test server's
 * data. A newer version is downloaded and handed to the package installer. A refused forced update
 * signs the user out. An up-to-date app only shows a toast. A package the server no longer serves
 * fails the download. Each test builds MainActivity once, then opens SystemSetActivity and
 * SettingActivity by replaying their start intents, and taps tv_close to start the check.
 */
package cn.obsaren.gaojin.ui.s.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.ui.LoginPhoneActivity;
import cn.obsaren.gaojin.ui.main.MainActivity;
import cn.obsaren.gaojin.ui.main.SystemSetActivity;

import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public class SettingActivityTest extends GJTestCase {
	/**
	 * Built by the first checkUpdate call of a test and reused by later calls in the same test.
	 */
	private ActivityController<MainActivity> main;

	@After
	public void destroy() {
		main.destroy(); // the home tab is a singleton: free it for the next
	}

	private SettingActivity checkUpdate() throws Exception {
		// Signs in as user 1001 on every call. Only the first call builds MainActivity and taps
		// line_me to show the person tab.
		signIn("1001");
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup();
			main.get().findViewById(R.id.line_me).performClick();
		}
		// the person tab's 设置, then its row 检查更新
		SettingActivity activity = tap(tap(main.get(), R.id.set_layout, SystemSetActivity.class), R.id.sett, SettingActivity.class);
		// Tapping tv_close starts the check. Its answer arrives asynchronously, so callers wait
		// through dialog() or a toast.
		activity.findViewById(R.id.tv_close).performClick();
		return activity;
	}

	private static <T extends Activity> T tap(Activity from, int row, Class<T> opened) {
		// Runs pending main-looper work, then drains intents already started from this activity,
		// so the intent read after the click is the click's own. The loop body is empty because
		// getNextStartedActivity removes each intent as it reads it.
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(from).getNextStartedActivity() != null) {
		}
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails if the click opened a different screen. If it opened none, next is null and
		// getComponent throws.
		assertEquals(opened.getName(), next.getComponent().getClassName());
		// The new activity is built from the captured intent, so it receives the same extras the
		// app put there.
		return Robolectric.buildActivity(opened, next).setup().get();
	}

	private static AlertDialog dialog() throws Exception {
		// Polls until the latest AlertDialog is titled 提示. That dialog only appears after the
		// version request has answered.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs whatever the button click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JsonObject version() {
		// Tests change Version or MinVersion in this record before calling checkUpdate, so the app
		// reads the changed values.
		return server.data.getAsJsonObject("person").getAsJsonObject("AppVersion");
	}

	@Test
	public void aNewerVersionIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
		SettingActivity activity = checkUpdate();
		AlertDialog dialog = dialog();
		assertEquals("新增路演直播\n修复已知问题", shadowOf(dialog).getMessage().toString());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// the home screen at once, the installer once the package is in (in either order)
		List<Intent> started = new ArrayList<Intent>();
		waitFor(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			// started.add always returns true, so every non-null poll is kept, and the wait ends
			// when the second intent arrives.
			return next != null && started.add(next) && started.size() == 2;
		});
		// Picks whichever intent is not the home one. For example, if started.get(0) has
		// CATEGORY_HOME, the installer intent is at index 1.
		Intent install = started.get(started.get(0).hasCategory(Intent.CATEGORY_HOME) ? 1 : 0);
		assertTrue(started.get(0).hasCategory(Intent.CATEGORY_HOME) || started.get(1).hasCategory(Intent.CATEGORY_HOME));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the installer intent points to must be a zip whose version.txt entry reads 1.1.
		try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
			assertEquals("1.1", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void refusingAForcedUpdateSignsOut() throws Exception {
		// MinVersion 1.1 makes the offered update one that cannot be skipped, so refusing it signs
		// the user out.
		version().addProperty("MinVersion", "1.1");
		SettingActivity activity = checkUpdate();
		AlertDialog dialog = dialog();
		dialog.onBackPressed(); // back leaves the choice open
		assertTrue(dialog.isShowing());
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Signing out leaves getUserId_2 empty and finishes both SettingActivity and the home
		// MainActivity before the login screen starts.
		assertEquals("", GJApplication.newInstance().getUserId_2());
		assertTrue(activity.isFinishing() && MainActivity.activity.isFinishing());
		assertEquals(LoginPhoneActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLatestVersionIsSaidSoAndAnOptionalUpdateCanBeRefused() throws Exception {
		// With Version 1.0 only the 当前已经是最新版本啦 toast appears. Setting 1.2 afterwards makes a
		// second check on the same MainActivity show the prompt.
		version().addProperty("Version", "1.0");
		checkUpdate();
		waitFor(() -> "当前已经是最新版本啦！".equals(ShadowToast.getTextOfLatestToast()));
		version().addProperty("Version", "1.2");
		SettingActivity activity = checkUpdate();
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		// An optional update refused with the negative button leaves SettingActivity open, unlike
		// the forced case.
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void aPackageNoLongerServedFailsTheDownload() throws Exception {
		checkUpdate();
		AlertDialog dialog = dialog();
		// The version changes after the prompt has shown, so accepting asks for a 1.2 package the
		// server does not serve, and a 下载失败 toast follows.
		version().addProperty("Version", "1.2");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载失败"));
	}
}
