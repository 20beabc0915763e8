/*
 * Tests the main screen's bottom bar and its three tabs: a pager home tab, a crowdfunding web tab
 * with a raise-type selector, and a supply-and-demand web tab whose back key walks the page
 * history. The home and fund tab fragments are singletons that outlive a screen. For that reason
 * startMain removes any left on an earlier screen, @After destroys the controller, and a test that
 * builds a second screen destroys the first. The web views are Robolectric shadows, so page
 * finishes, titles and history are driven by hand.
 */
package cn.obsaren.gaojin.ui.main;

import static cn.obsaren.gaojin.ui.pub.WebActivityTest.pageTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.pub.WebActivity;

import com.obsaren.chuangxiangjia.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GatewayServer;

public class MainActivityTest extends GJTestCase {
	private ActivityController<MainActivity> controller;

	private MainActivity start() {
		controller = startMain();
		return controller.get();
	}

	/** Signs 1001 in and starts the main screen, ending first one a test before may have left running. */
	static ActivityController<MainActivity> startMain() {
		// A non-null activity on the shared home fragment means an earlier screen still holds it.
		FragmentActivity left = TabMainFragment.getInstance().getActivity();
		if (left != null) { // home (and the fund tab) are singletons, still added to that screen
			FragmentManager tabs = left.getSupportFragmentManager();
			// Removes whatever fragment sits in the content frame, runs that transaction, and
			// looks again, until the frame is empty.
			for (Fragment f; (f = tabs.findFragmentById(R.id.am_fl_content)) != null; tabs.executePendingTransactions()) {
				tabs.beginTransaction().remove(f).commit();
			}
		}
		signIn("1001");
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Taps a slot of the bar and lets the fragment transaction run. */
	private static void tab(MainActivity a, int slot) {
		a.findViewById(slot).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void destroy() {
		controller.destroy(); // the home and fund tabs are singletons: free them for the next test
	}

	@Test
	public void theBarSwitchesTheTabs() {
		MainActivity a = start();
		assertTrue(a.findViewById(R.id.activity_layout).isSelected());
		assertTrue(a.findViewById(R.id.main_vp).isShown());
		tab(a, R.id.zong_layout);
		assertTrue(a.findViewById(R.id.zong_layout).isSelected() && a.findViewById(R.id.image3).isSelected());
		assertTrue(a.findViewById(R.id.mwebView).isShown());
		assertFalse(a.findViewById(R.id.main_vp).isShown());
		tab(a, R.id.message_layout);
		assertTrue(a.findViewById(R.id.fund_webview).isShown());
		assertFalse(a.findViewById(R.id.mwebView).isShown());
		tab(a, R.id.activity_layout);
		assertTrue(a.findViewById(R.id.main_vp).isShown());
		assertFalse(a.findViewById(R.id.fund_webview).isShown());
	}

	@Test
	public void crowdfundingShowsARaiseTypeSwitchesItAndOpensLinks() throws Exception {
		MainActivity a = start();
		tab(a, R.id.zong_layout);
		WebView web = (WebView) a.findViewById(R.id.mwebView);
		TextView type = (TextView) a.findViewById(R.id.price_tv);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("股权众筹", type.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.price_iv).getVisibility());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
				"http://portal.example/HtmlApps/html/public/fundraisingZone/pubFundAllList.html?"));
		// The loaded URL ends with the user id and the id of the default raise type.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&userId=1001&raiseTypeId=5d2f0c1e-1b7a-4c55-9e61-0f3a6b7c8d01"));

		a.findViewById(R.id.pop_lin).performClick();
		// The type list opens in a popup, and Robolectric tracks the latest popup on the
		// application shadow.
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.popwin_lv);
		assertTrue(list.getAdapter().getView(0, null, list).isSelected());
		// Picking position 1 closes the popup, moves the selection and the label, and reloads the
		// page with that type's id.
		list.performItemClick(null, 1, 1);
		assertFalse(pop.isShowing());
		assertTrue(list.getAdapter().getView(1, null, list).isSelected());
		assertEquals("闪投项目", type.getText().toString());
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&raiseTypeId=a741369b-a40c-4b14-af6c-c1a2d830b622"));
		String shown = shadowOf(web).getLastLoadedUrl();
		assertEquals(1, BaseWebViewActivityTest.backOnce(web, shown, shown, shown)); // one press, one type back

		String link = "http://portal.example/HtmlApps/html/public/fundraisingZone/pubFundDetail.html?raiseId=r1";
		// Fund detail links are intercepted (true is returned) and opened in WebActivity with
		// web_type 12 and the link as web_id.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(12, next.getIntExtra("web_type", 0));
		assertEquals(link, next.getStringExtra("web_id"));
	}

	@Test
	public void crowdfundingTypesThatFailLeaveTheSelectorShut() throws Exception {
		server.on("GetRaiseType", p -> { throw new GatewayServer.Fail("众筹类型暂不可用"); });
		MainActivity a = start();
		tab(a, R.id.zong_layout);
		waitFor(() -> "众筹类型暂不可用".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.pop_lin).performClick();
		// With no types loaded, tapping the selector opens no popup.
		assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void supplyAndDemandFollowsThePageAndBackWalksItsHistory() throws Exception {
		MainActivity a = start();
		tab(a, R.id.message_layout);
		View tab = TabFundFragment.getInstance().getView();
		WebView web = (WebView) tab.findViewById(R.id.fund_webview);
		TextView title = (TextView) tab.findViewById(R.id.pub_tv_title);
		String first = shadowOf(web).getLastLoadedUrl();
		assertTrue(first.startsWith("http://app.example/HtmlApps/html/public/supplyDemandZone/pubSupplyDemand.html?"));
		assertTrue(first.endsWith("&userId=1001"));
		// A loading dialog stays up until the first page finishes.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).pushEntryToHistory(first); // the shadow WebView keeps no history of its own
		shadowOf(web).getWebViewClient().onPageFinished(web, first);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, pageTitle(first));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("供需专区", title.getText().toString());
		// Back is hidden on the first page and shown once the page history has an earlier entry.
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.pub_tv_back).getVisibility());

		String second = "http://app.example/HtmlApps/html/public/supplyDemandZone/pubSupplyDemandDetail.html?id=7";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, second));
		assertEquals(second, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(second);
		shadowOf(web).getWebViewClient().onPageFinished(web, second);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.pub_tv_back).getVisibility());
		// A tel: link starts the dialer with the number instead of loading in the web view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234");
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		// The back key is consumed by one goBack. With no history left, a second press doesn't
		// call goBack again, so the count stays at 1.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(web.canGoBack());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		// The fund tab is a singleton. After a different user signs in, the new screen must load
		// that user's id instead of keeping the old URL.
		a.finish(); // signed out; 1002 signs in and the main screen starts anew
		controller.destroy();
		signIn("1002");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		tab(controller.get(), R.id.message_layout);
		WebView again = (WebView) TabFundFragment.getInstance().getView().findViewById(R.id.fund_webview);
		assertTrue(shadowOf(again).getLastLoadedUrl().endsWith("&userId=1002"));
	}
}
