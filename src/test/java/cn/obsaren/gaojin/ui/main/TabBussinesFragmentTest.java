/*
 * Checks that the main screen's discover tab shows its entries and that each entry opens the right
 * screen. open() clicks an entry and pops the next started intent, so each call sees only the
 * intent from its own click. The two web entries open BaseWebViewActivity on pages whose query
 * includes the signed-in user id.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.s.home.QueryActivity;

import com.obsaren.chuangxiangjia.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TabBussinesFragmentTest extends GJTestCase {
	private ActivityController<MainActivity> controller;

	@After
	public void destroy() {
		// The controller is set inside the test, so each run's main screen is freed here.
		controller.destroy();
	}

	private Intent open(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theDiscoverTabLinksToItsScreens() {
		signIn("1001");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.bussine_layout).performClick();
		// Switching tabs posts work to the main looper, and idling it lets the tab's views become
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.hall).isShown());
		assertEquals("发现", ((TextView) main.findViewById(R.id.bussines_title_bar).findViewById(R.id.pub_tv_title))
				.getText().toString());
		assertEquals(HallActivity.class.getName(), open(main, R.id.hall).getComponent().getClassName());
		assertEquals(EntrepreneursActivity.class.getName(), open(main, R.id.entrepreneurs).getComponent().getClassName());
		assertEquals(SpaceActivity.class.getName(), open(main, R.id.space_layout).getComponent().getClassName());
		assertEquals(MyProjectActivity.class.getName(), open(main, R.id.yue_layout).getComponent().getClassName());
		assertEquals(QueryActivity.class.getName(), open(main, R.id.find_layout).getComponent().getClassName());
		Intent flash = open(main, R.id.flashProject);
		assertEquals(BaseWebViewActivity.class.getName(), flash.getComponent().getClassName());
		// The flash-project page carries userId=1001 from the sign-in, plus a fixed raiseTypeId.
		assertEquals("http://app.example/HtmlApps/html/public/fundraisingZone/pubFundAllList.html?customerId=YOUR_CUSTOMER_ID"
				+ "&userId=1001&raiseTypeId=a741369b-a40c-4b14-af6c-c1a2d830b622", flash.getStringExtra("urlStr"));
		Intent investors = open(main, R.id.invect_layout);
		assertEquals(BaseWebViewActivity.class.getName(), investors.getComponent().getClassName());
		assertEquals("http://app.example/HtmlApps/html/public/pubEclubAuth/InvestorList.html?customerId=YOUR_CUSTOMER_ID"
				+ "&userId=1001", investors.getStringExtra("urlStr"));
	}
}
