/*
 * Tests the home tab's carousel and shortcut entries. start() brings up MainActivity through
 * MainActivityTest and waits for the dot indicators, which appear only once the carousel answer is
 * in. markedDot() finds the highlighted dot by its background resource. tapSlides() clicks each
 * slide view and records the link and category it sends. answerSlides() replaces the server's
 * carousel handler so a test can choose the slides and hold the answer back with a latch. That
 * lets a test destroy home before its answer arrives and check what the next home shows.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.pub.WebActivity;
import cn.obsaren.gaojin.ui.s.home.ActivityActivity;
import cn.obsaren.gaojin.ui.s.home.NewsActivity;
import cn.obsaren.gaojin.ui.s.home.QueryActivity;
import cn.obsaren.gaojin.ui.widget.AutoScrollViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubserver.GatewayServer;

public class TabMainFragmentTest extends GJTestCase {
	private static final String RAISE = "http://portal.example/HtmlApps/html/public/fundraisingZone/pubFundDetail.html?customerId=YOUR_CUSTOMER_ID&raiseId=r1";
	private ActivityController<MainActivity> controller;
	private MainActivity a;
	private View home;

	/** Starts the main screen on home and waits for the carousel from the server. */
	private void start() throws Exception {
		controller = MainActivityTest.startMain();
		a = controller.get();
		// TabMainFragment is reached through its static getInstance(), so each start reads the
		// current instance's view.
		home = TabMainFragment.getInstance().getView();
		waitFor(() -> ((LinearLayout) home.findViewById(R.id.points)).getChildCount() > 0);
	}

	@After
	public void destroy() {
		controller.destroy();
	}

	private int markedDot() {
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.points);
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The marked dot is the one whose background was created from color_dian. The method
			// returns -1 when no dot is marked.
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.color_dian) {
				return i;
			}
		}
		return -1;
	}

	/** Taps every slide the pager holds: Img_Link -> leibie of the WebActivity each one opens. */
	private Map<String, String> tapSlides() {
		AutoScrollViewPager pager = (AutoScrollViewPager) home.findViewById(R.id.main_vp);
		Map<String, String> opened = new HashMap<String, String>();
		// The pager's child count covers only the slide views it currently holds, so the map gets
		// one entry per held view.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent intent = shadowOf(a).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
			// Every slide opens WebActivity with web_type 9, and the map pairs each Img_Link with
			// its leibie.
			assertEquals(9, intent.getIntExtra("web_type", 0));
			opened.put(intent.getStringExtra("Img_Link"), intent.getStringExtra("leibie"));
		}
		return opened;
	}

	@Test
	public void carouselScrollsWithItsDotsAndCaptionAndOpensItsPages() throws Exception {
		start();
		AutoScrollViewPager pager = (AutoScrollViewPager) home.findViewById(R.id.main_vp);
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.points)).getChildCount());
		assertEquals(0, markedDot());
		assertEquals("创享家年度峰会开幕", ((TextView) home.findViewById(R.id.img_content)).getText().toString());
		int first = pager.getCurrentItem();
		// Slides advance every 4000 ms. Waiting 6000 ms allows exactly one advance, which moves
		// the marked dot from 0 to 1 and the caption to the second slide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000 + 2000)); // one slide, half an interval to spare
		assertEquals(first + 1, pager.getCurrentItem());
		assertEquals(1, markedDot());
		assertEquals("智能硬件项目众筹中", ((TextView) home.findViewById(R.id.img_content)).getText().toString());
		waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null); // the slide's image from the server
		Map<String, String> opened = tapSlides();
		// The RAISE slide is sent with category 1, and the event slide with category 0.
		assertEquals("1", opened.get(RAISE));
		assertEquals("0", opened.get("http://portal.example/HtmlApps/html/public/eventZone/pubEventDetail.html?eventId=e1"));
	}

	@Test
	public void homeMadeAgainShowsEachSlideOnce() throws Exception {
		start();
		// Destroying and starting again builds a fresh home. Three dots show that the slides were
		// not added a second time.
		controller.destroy();
		start();
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.points)).getChildCount());
		assertEquals("创享家年度峰会开幕", ((TextView) home.findViewById(R.id.img_content)).getText().toString());
		// 14000 ms covers three advances. With three slides the pager wraps back to the first
		// caption and dot 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000 * 3 + 2000)); // three slides, half an interval to spare
		assertEquals("创享家年度峰会开幕", ((TextView) home.findViewById(R.id.img_content)).getText().toString());
		assertEquals(0, markedDot());
	}

	/** The server answers the carousel with these slides once held is let go. */
	private void answerSlides(JsonElement slides, CountDownLatch held) {
		server.on("GetCarouselInfo", p -> {
			try {
				// Blocks the server's worker until the test counts the latch down. A latch made
				// with count zero answers at once.
				held.await();
			} catch (InterruptedException e) {
				throw new GatewayServer.Fail(e.toString());
			}
			JsonObject data = new JsonObject();
			data.add("CarouselInfo", slides);
			return data;
		});
	}

	@Test
	public void noSlidesShowNoDots() throws Exception {
		answerSlides(new JsonArray(), new CountDownLatch(0));
		controller = MainActivityTest.startMain();
		AutoScrollViewPager pager = (AutoScrollViewPager) TabMainFragment.getInstance().getView().findViewById(R.id.main_vp);
		// Once an adapter is set the empty answer has been handled, and no dots may appear.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(0, ((LinearLayout) TabMainFragment.getInstance().getView().findViewById(R.id.points)).getChildCount());
	}

	@Test
	public void slidesAnsweredAfterHomeIsMadeAgainShowEachDotOnce() throws Exception {
		CountDownLatch held = new CountDownLatch(1);
		answerSlides(server.data.getAsJsonObject("home").get("carousel"), held);
		// The first home is destroyed while its answer is held, so both answers arrive while only
		// the second home is alive.
		MainActivityTest.startMain().destroy(); // left before its slides come
		controller = MainActivityTest.startMain();
		held.countDown();
		// Each start shows a loading dialog. When none is still showing, both answers have been
		// handled.
		waitFor(() -> {
			for (Dialog loading : ShadowDialog.getShownDialogs()) {
				if (loading.isShowing()) {
					return false;
				}
			}
			return true; // both answers are in
		});
		// Two dialogs, one per start. The late answer meant for the destroyed home must not add a
		// second set of dots, so the count stays at 3.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals(3, ((LinearLayout) TabMainFragment.getInstance().getView().findViewById(R.id.points)).getChildCount());
	}

	@Test
	public void shortcutsOpenQueryNewsEventsShowcaseAndMarketing() throws Exception {
		start();
		// The two arrays are paired by index: each shortcut id must open the screen class at the
		// same position.
		Class<?>[] screens = { QueryActivity.class, NewsActivity.class, ActivityActivity.class };
		int[] ids = { R.id.member_query, R.id.news_trends, R.id.club_division };
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.mate_show).performClick();
		Intent show = shadowOf(a).getNextStartedActivity();
		// The showcase entry passes web_type 2 and web_id 0. The marketing entry opens WebActivity
		// with web_type 11 and some web_id.
		assertEquals(2, show.getIntExtra("web_type", 0));
		assertEquals("0", show.getStringExtra("web_id"));
		home.findViewById(R.id.yingxiao_huodong).performClick();
		Intent marketing = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), marketing.getComponent().getClassName());
		assertEquals(11, marketing.getIntExtra("web_type", 0));
		assertNotNull(marketing.getStringExtra("web_id"));
	}
}
