/*
 * Opens the investor screen without signing in, checks the title shown in its title bar, and
 * checks that tapping the back button finishes the screen.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InvestorActivityTest extends GJTestCase {
	@Test
	public void theInvestorPageHasItsTitleAndGoesBack() {
		InvestorActivity activity = Robolectric.buildActivity(InvestorActivity.class).setup().get();
		assertEquals("投资人", ((TextView) activity.findViewById(R.id.pub_tv_title)).getText().toString());
		activity.findViewById(R.id.pub_tv_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
