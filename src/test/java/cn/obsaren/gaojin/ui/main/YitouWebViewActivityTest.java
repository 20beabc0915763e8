/*
 * Tests YitouWebViewActivity, which loads the signed-in user's fundraising list into a WebView
 * using a raiseTypeId taken from the server's raise types. Its pop_lin button opens a pop-up list
 * that switches the type. The first test checks the default title, the URL and the served page
 * title, then picks position 2 and checks that the pop-up closes, the title changes and the page
 * reloads with the other type id. The second test makes GetRaiseType fail and checks that the
 * selector then shows nothing.
 */
package cn.obsaren.gaojin.ui.main;

import static cn.obsaren.gaojin.ui.pub.WebActivityTest.pageTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.GatewayServer;

public class YitouWebViewActivityTest extends GJTestCase {
	@Test
	public void showsMyRaisesByTypeAndThePopUpSwitchesTheType() throws Exception {
		signIn("1001");
		YitouWebViewActivity a = Robolectric.buildActivity(YitouWebViewActivity.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview);
		TextView title = (TextView) a.findViewById(R.id.web_title);
		// The first load waits for the raise types to arrive, so the URL is read only once one has
		// been loaded.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("股权众筹", title.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.price_iv).getVisibility());
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url.startsWith("http://portal.example/HtmlApps/html/public/fundraisingZone/pubFundListPro.html?"));
		assertTrue(url.endsWith("&userId=1001&raiseTypeId=5d2f0c1e-1b7a-4c55-9e61-0f3a6b7c8d01"));
		// The title comes from fetching the URL itself, because the shadow WebView loads nothing.
		assertEquals("我的意投", pageTitle(url));
		a.findViewById(R.id.pop_lin).performClick();
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.popwin_lv);
		// The item click is made with a null view, at position 2 with id 2. That position is the
		// one whose title is checked below.
		list.performItemClick(null, 2, 2);
		assertFalse(pop.isShowing());
		assertEquals("产品众筹", title.getText().toString());
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&raiseTypeId=9c4e2a7b-3d1f-4b8e-a6c2-7e5f1d0b9a33"));
		assertEquals(1, BaseWebViewActivityTest.backOnce(web, url, url, url));
	}

	@Test
	public void theTypeSelectorDoesNothingWithoutTheTypes() throws Exception {
		// The failing handler's message is sent back to the app, and the wait below relies on it
		// being shown as a toast before the selector is tapped.
		server.on("GetRaiseType", p -> { throw new GatewayServer.Fail("众筹类型暂不可用"); });
		YitouWebViewActivity a = Robolectric.buildActivity(YitouWebViewActivity.class).setup().get();
		waitFor(() -> "众筹类型暂不可用".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.pop_lin).performClick();
		// No pop-up window has been shown in this test, so the latest one stays null.
		assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
	}
}
