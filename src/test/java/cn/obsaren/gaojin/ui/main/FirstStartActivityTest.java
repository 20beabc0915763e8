/*
 * Covers start-up routing. The launcher opens the intro pager, whose dots follow the page, and its
 * last page leads to phone sign-in and finishes. A stored "first" flag skips the intro, and a
 * signed-in user who opens sign-in is sent on to the main screen.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.ui.LoginPhoneActivity;

import com.ex.lib.core.utils.Ex;
import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FirstStartActivityTest extends GJTestCase {
	/**
	 * Gets the app's launch intent from the package manager, so the tests start the screen as the
	 * launcher would and can check which activity the manifest names.
	 */
	private static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	@Test
	public void introPagesMoveTheDotAndTheLastPageOpensSignIn() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GJApplication);
		assertEquals(FirstStartActivity.class.getName(), launcher().getComponent().getClassName());
		FirstStartActivity activity = Robolectric.buildActivity(FirstStartActivity.class, launcher()).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		assertTrue(activity.findViewById(R.id.page0).isSelected());
		pager.setCurrentItem(1);
		assertTrue(activity.findViewById(R.id.page1).isSelected());
		assertTrue(!activity.findViewById(R.id.page0).isSelected());
		// The line_yuan view holding the dots is visible on the earlier pages and gone on the last
		// page, page 2.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.line_yuan).getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.GONE, activity.findViewById(R.id.line_yuan).getVisibility());
		// The start button is inside the pager's last page, so it is found from the pager.
		pager.findViewById(R.id.line_start_login).performClick();
		assertEquals(LoginPhoneActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSecondStartGoesStraightToSignIn() {
		// Storing "first" as true marks the intro as already seen.
		Ex.Perference(RuntimeEnvironment.getApplication()).putBoolean("first", true);
		FirstStartActivity activity = Robolectric.buildActivity(FirstStartActivity.class, launcher()).setup().get();
		assertEquals(LoginPhoneActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSignedInUserLandsOnTheMainScreen() {
		signIn("1001");
		LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
