/*
 * Checks that the invite-friends and my-activities pages each open with their title and a dialog
 * saying the feature is still being built, that the dialog's yes button closes only the dialog and
 * not the page, and that the personal-details page shows just its title with no dialog.
 */
package cn.obsaren.gaojin.ui.s.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PlaceholderPagesTest extends GJTestCase {
	/**
	 * Reads the title bar's TextView. A page without R.id.pub_tv_title fails here with a
	 * NullPointerException.
	 */
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.pub_tv_title)).getText().toString();
	}

	@Test
	public void inviteAndMyActivitiesShowTheirTitleAndTheUnderDevelopmentNotice() {
		String[] titles = { "邀请好友", "我的活动" };
		Class<?>[] pages = { InviteFirendActivity.class, MeActivityActivity.class };
		for (int i = 0; i < pages.length; i++) {
			// asSubclass lets the Class<?> array entry be passed to buildActivity, which needs the
			// class of an Activity type.
			Activity activity = (Activity) Robolectric.buildActivity(pages[i].asSubclass(Activity.class)).setup().get();
			assertEquals(titles[i], title(activity));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The notice is found as the first child of the yes button's parent, so the dialog
			// layout must keep the message there.
			assertEquals("正在努力开发中，敬请期待哦！", ((TextView) ((android.view.ViewGroup) dialog.findViewById(R.id.dialog_yes)
					.getParent()).getChildAt(0)).getText().toString());
			dialog.findViewById(R.id.dialog_yes).performClick();
			assertFalse(dialog.isShowing());
			assertFalse(activity.isFinishing());
			ShadowDialog.reset();
		}
	}

	@Test
	public void myDetailsShowOnlyTheTitle() {
		Activity activity = Robolectric.buildActivity(MeDetailActivity.class).setup().get();
		assertEquals("个人信息", title(activity));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
