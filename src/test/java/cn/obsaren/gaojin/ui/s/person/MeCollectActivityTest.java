/*
 * Tests MeCollectActivity, whose type extra picks the starting tab. "news" opens tab2, pager page
 * 1, with only that tab's underline visible. Both pages load the signed-in user's bookmarks:
 * events on page 0 and news on page 1. Without a user the server answer is shown as a toast. A
 * failed load-more shows a toast on each list, and after a restart the "查看更多" footer retries the
 * same page, so no items are skipped.
 */
package cn.obsaren.gaojin.ui.s.person;

import static cn.obsaren.gaojin.ui.ListHelp.clickText;
import static cn.obsaren.gaojin.ui.ListHelp.page;
import static cn.obsaren.gaojin.ui.ListHelp.rows;
import static cn.obsaren.gaojin.ui.ListHelp.scrollToEnd;
import static cn.obsaren.gaojin.ui.ListHelp.text;
import static cn.obsaren.gaojin.ui.ListHelp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import cn.obsaren.gaojin.GJTestCase;

import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MeCollectActivityTest extends GJTestCase {
	private static MeCollectActivity open(String type) {
		// Only the type extra is set, which is all these tests vary.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeCollectActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(MeCollectActivity.class, intent).setup().get();
	}

	@Test
	public void opensOnTheUsersFavouriteNews() throws Exception {
		signIn("1001");
		final MeCollectActivity activity = open("news");
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		assertEquals("tab2", tabs.getCurrentTabTag());
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pub_vp_content)).getCurrentItem());
		// The indicator views are read by reflection to check that only the current tab's
		// underline line is visible.
		View[] indicators = ReflectionHelpers.getField(activity, "mTabIndicators");
		assertEquals(View.INVISIBLE, indicators[0].findViewById(R.id.pub_tv_tab_line).getVisibility());
		assertEquals(View.VISIBLE, indicators[1].findViewById(R.id.pub_tv_tab_line).getVisibility());
		waitFor(() -> page(activity, R.id.pub_vp_content, 1) != null);
		final ListView news = (ListView) page(activity, R.id.pub_vp_content, 1).findViewById(R.id.pub_lv_content);
		final ListView events = (ListView) page(activity, R.id.pub_vp_content, 0).findViewById(R.id.pub_lv_content);
		// Both pages load their lists even though only the news page is shown.
		waitFor(() -> rows(news) == 2 && rows(events) == 3);
		assertEquals("[早期投资回暖，硬科技领跑, 会员企业完成A轮融资]", texts(news, R.id.iln_tv_title).toString());
		assertEquals("智能硬件创业沙龙", text(events, 3, R.id.ila_tv_title));
	}

	@Test
	public void withNoUserTheServerRefuses() throws Exception {
		// No signIn, so the favourites request is refused and only the toast is checked.
		open("huodong");
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aLoadMoreThatFailsStopsAndTheSamePageComesNext() throws Exception {
		signIn("1001");
		moreFavourites();
		final MeCollectActivity activity = open("news");
		waitFor(() -> page(activity, R.id.pub_vp_content, 1) != null);
		final ListView news = (ListView) page(activity, R.id.pub_vp_content, 1).findViewById(R.id.pub_lv_content);
		final ListView events = (ListView) page(activity, R.id.pub_vp_content, 0).findViewById(R.id.pub_lv_content);
		// The first pages hold 10 news and 15 events, each one short of the 11 and 16 that
		// moreFavourites sets up, so each list has one more item to fetch.
		waitFor(() -> rows(news) == 10 && rows(events) == 15);

		server.stop();
		scrollToEnd(news);
		scrollToEnd(events);
		// With the server down, each list's scroll fails once, giving two toasts.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		startServer();
		// The extra favourites are added again after startServer, since the test expects the same
		// totals from the restarted server.
		moreFavourites();
		// The footers now show "查看更多". Tapping them retries the failed page, and counts of 11 and
		// 16 show it was not skipped.
		assertTrue(clickText(news, "查看更多") && clickText(events, "查看更多"));
		waitFor(() -> rows(news) == 11 && rows(events) == 16);
	}

	/** Gives user 1001 nine more favourite news (11, two pages) and 13 more events (16, two pages). */
	private void moreFavourites() {
		// Indexes 0 to 8 copy the first news item as x0 to x8, each with a Type 3 bookmark.
		// Indexes 9 to 21 copy the first event as x9 to x21 with Type 2. Every bookmark is for
		// VipId 1001.
		JsonObject data = server.data.getAsJsonObject("news");
		for (int i = 0; i < 22; i++) {
			String list = i < 9 ? "news" : "events";
			JsonObject item = data.getAsJsonArray(list).get(0).getAsJsonObject().deepCopy();
			item.addProperty(i < 9 ? "NewsId" : "EventID", "x" + i);
			data.getAsJsonArray(list).add(item);
			JsonObject mark = new JsonObject();
			mark.addProperty("VipId", "1001");
			mark.addProperty("Type", i < 9 ? 3 : 2);
			mark.addProperty("Id", "x" + i);
			data.getAsJsonArray("bookmarks").add(mark);
		}
	}
}
