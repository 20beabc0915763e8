/*
 * Tests WebActivity, which builds its page URL from the web_type and web_id extras and loads it
 * into aw_wv_content. For type 9 it also uses Img_Link and leibie. open builds the activity from
 * these four extras, and pageTitle fetches each resulting URL so the served <title> confirms which
 * page it leads to. The first test also covers the header title, link interception, back through
 * the WebView history and the back button closing the screen.
 */
package cn.obsaren.gaojin.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebActivityTest extends GJTestCase {
	private static final String PAGES = "http://portal.example/HtmlApps/html/public/";

	/** The <title> of the page the replacement server serves for url (the shadow WebView fetches nothing). */
	public static String pageTitle(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The pattern has no DOTALL flag and is greedy, so it matches only a title written on
			// one line. It returns null when the page has no title.
			Matcher m = Pattern.compile("<title>(.*)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			return m.find() ? m.group(1) : null;
		}
	}

	private static WebActivity open(int type, String id, String imgLink, String leibie) {
		// A null imgLink or leibie is still put as a key with a null value, which getStringExtra
		// reads as null.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra("web_id", id);
		intent.putExtra("web_type", type);
		intent.putExtra("Img_Link", imgLink);
		intent.putExtra("leibie", leibie);
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	private static WebView web(WebActivity a) {
		return (WebView) a.findViewById(R.id.aw_wv_content);
	}

	@Test
	public void anEventPageTakesItsTitleFromThePageAndBackWalksItsHistory() throws Exception {
		signIn("1001");
		WebActivity a = open(0, "e1", null, null);
		WebView web = web(a);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(PAGES + "eventZone/pubEventDetail.html?customerId=YOUR_CUSTOMER_ID&userId=1001&eventId=e1", url);
		// The shadow never reports a title by itself, so the served title is fed to the chrome
		// client to check that it becomes pub_tv_title.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, pageTitle(url));
		assertEquals("活动详情", ((TextView) a.findViewById(R.id.pub_tv_title)).getText().toString());
		String link = PAGES + "newsZone/pubNewsDetail.html?newsId=n1";
		// A true result means the activity handles the link itself, and the next assert shows it
		// loaded the link into the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// History is filled by hand so that the WebView can go back. The back key then makes one
		// goBack call instead of closing, while pub_tv_back finishes the activity.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(link);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		a.findViewById(R.id.pub_tv_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void eachTypeOpensItsOwnPage() throws Exception {
		signIn("1001");
		// Each row is web_type, web_id, the expected served title and the expected URL ending. For
		// example, type 3 with id 1001 must end in &vipId=1001.
		Object[][] pages = { { 1, "n1", "新闻详情", "&newsId=n1" }, { 2, "0", "伴侣风采", "&userId=1001" },
				{ 3, "1001", "会员资料", "&vipId=1001" }, { 11, "0", "营销活动", "&userId=1001" },
				{ 15, "1002", "嘉宾主页", "&vipId=1002" } };
		for (Object[] page : pages) {
			String url = shadowOf(web(open((Integer) page[0], (String) page[1], null, null))).getLastLoadedUrl();
			assertTrue(url, url.startsWith(PAGES) && url.endsWith((String) page[3]));
			assertEquals(page[2], pageTitle(url));
		}
		String raise = PAGES + "fundraisingZone/pubFundDetail.html?raiseId=r1";
		// For type 9 the Img_Link is the page. With leibie "1" the user id is appended, and with
		// "0" the link loads unchanged. Type 12 loads web_id itself as the URL.
		assertEquals(raise + "&userId=1001", shadowOf(web(open(9, "-1", raise, "1"))).getLastLoadedUrl());
		String news = PAGES + "newsZone/pubNewsDetail.html?newsId=n1";
		assertEquals(news, shadowOf(web(open(9, "-1", news, "0"))).getLastLoadedUrl());
		assertEquals(raise, shadowOf(web(open(12, raise, null, null))).getLastLoadedUrl());
	}
}
