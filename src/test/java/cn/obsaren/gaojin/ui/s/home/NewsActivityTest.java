/*
 * Tests NewsActivity, where tabs come from the server's news types and each tab holds an XListView
 * that loads news in pages and ends with a footer. Eight extra t1 items push the first tab past
 * one page: 10 rows after the first load and 11 after scrolling. A further scroll shows the end
 * text, and the last row opens WebActivity as web_type 1. Switching to tab2 moves the pager and
 * shows that type's news. Here pub_tv_ext opens MeCollectActivity with type "news" directly, with
 * no dialog.
 */
package cn.obsaren.gaojin.ui.s.home;

import static cn.obsaren.gaojin.ui.ListHelp.page;
import static cn.obsaren.gaojin.ui.ListHelp.rows;
import static cn.obsaren.gaojin.ui.ListHelp.scrollToEnd;
import static cn.obsaren.gaojin.ui.ListHelp.text;
import static cn.obsaren.gaojin.ui.ListHelp.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.pub.WebActivity;
import cn.obsaren.gaojin.ui.s.person.MeCollectActivity;

import com.ex.lib.ext.widget.xlistview.XListView;
import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsActivityTest extends GJTestCase {
	@Test
	public void newsTypesAreTabsWithPagedNews() throws Exception {
		signIn("1001");
		// The eight items are added before the activity is built, so its first request already
		// sees them.
		for (int i = 0; i < 8; i++) {
			JsonObject news = new JsonObject();
			news.addProperty("NewsId", "x" + i);
			news.addProperty("NewsType", "t1");
			news.addProperty("NewsTitle", "快讯" + i);
			server.data.getAsJsonObject("news").getAsJsonArray("news").add(news);
		}
		final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		final TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		// Waits for page 1 as well, since the second tab's page is created asynchronously too.
		waitFor(() -> tabs.getCurrentTabTag() != null && page(activity, R.id.pub_vp_content, 1) != null);
		assertEquals("[行业动态, 俱乐部新闻]", texts(tabs, R.id.pub_tv_tab).toString());
		final XListView list = (XListView) page(activity, R.id.pub_vp_content, 0).findViewById(R.id.pub_lv_content);
		waitFor(() -> rows(list) == 10);
		assertEquals("早期投资回暖，硬科技领跑", text(list, 1, R.id.iln_tv_title));

		scrollToEnd(list);
		// The second page brings only the one remaining item, so the count goes from 10 to 11 and
		// the last appended item, 快讯7, sits at index 11.
		waitFor(() -> rows(list) == 11);
		assertEquals("快讯7", text(list, 11, R.id.iln_tv_title));
		scrollToEnd(list);
		// With nothing left to load, the footer, which is the last child, shows the end text in
		// its first child view.
		assertEquals("没有更多了", ((TextView) ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0)).getText());

		// The child just before the footer is the last news row, x7, which opens as web_type 1.
		list.getChildAt(list.getChildCount() - 2).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("x7", web.getStringExtra("web_id"));
		assertEquals(1, web.getIntExtra("web_type", -1));

		tabs.setCurrentTabByTag("tab2");
		// Selecting tab2 must also move the pager to page 1.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pub_vp_content)).getCurrentItem());
		final XListView other = (XListView) page(activity, R.id.pub_vp_content, 1).findViewById(R.id.pub_lv_content);
		waitFor(() -> texts(other, R.id.iln_tv_title).size() == 2);
		assertEquals("[创享家三期开学典礼, 会员企业完成A轮融资]", texts(other, R.id.iln_tv_title).toString());

		activity.findViewById(R.id.pub_tv_ext).performClick();
		Intent collect = shadowOf(activity).getNextStartedActivity();
		assertEquals(MeCollectActivity.class.getName(), collect.getComponent().getClassName());
		assertEquals("news", collect.getStringExtra("type"));
	}
}
