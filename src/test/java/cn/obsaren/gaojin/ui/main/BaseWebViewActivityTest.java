/*
 * Checks BaseWebViewActivity with a shadow web view. It loads the urlStr extra after clearing
 * cache and history, and it shows the page title that WebActivityTest.pageTitle supplies. It loads
 * links itself when asked to override them, steps back through history on the back key and
 * finishes on web_back. backOnce is shared with other tests to press back on a web view.
 */
package cn.obsaren.gaojin.ui.main;

import static cn.obsaren.gaojin.ui.pub.WebActivityTest.pageTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class BaseWebViewActivityTest extends GJTestCase {
	/** Gives the page these pages of history, presses back once (down and up) and counts the steps back. */
	static int backOnce(WebView web, String... pages) {
		// Gives the shadow the history that the back key will step through.
		for (String page : pages) {
			shadowOf(web).pushEntryToHistory(page); // the shadow WebView keeps no history of its own
		}
		// the key listener as View.dispatchKeyEvent calls it (the shadow WebView's dispatch does not)
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Counts goBack calls, so a single press that goes back once returns 1.
		return shadowOf(web).getGoBackInvocations();
	}

	@Test
	public void loadsTheGivenPageFreshAndTakesItsTitle() throws Exception {
		String url = "http://app.example/HtmlApps/html/public/pubEclubAuth/InvestorList.html?customerId=YOUR_CUSTOMER_ID&userId=1001";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class).putExtra("urlStr", url);
		BaseWebViewActivity a = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).wasClearCacheCalled() && shadowOf(web).wasClearHistoryCalled());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, pageTitle(url));
		assertEquals("投资人", ((TextView) a.findViewById(R.id.web_title)).getText().toString());
		String link = "http://app.example/HtmlApps/html/public/pubEclubAuth/pubEclubAuthDetailInfo.html?touserId=1002";
		// A true result means the app handles the link itself, loading it into the same web view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// With the history page, link, page, one press goes back exactly one step.
		assertEquals(1, backOnce(web, url, link, url));
		a.findViewById(R.id.web_back).performClick();
		assertTrue(a.isFinishing());
	}
}
