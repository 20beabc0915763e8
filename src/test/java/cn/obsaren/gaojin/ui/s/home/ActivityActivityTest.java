/*
 * Tests ActivityActivity, a TabHost over a ViewPager whose tabs come from the server's event types
 * plus a reviews tab. The first test checks the tab labels, the first page's titles and sign-up
 * counts, and that a row opens WebActivity as web_type 0. It then shows the reviews on tab3 and
 * checks that the pub_tv_ext dialog's favourites entry opens MeCollectActivity with type "news".
 * The second test checks that reviews pick up a changed BrowseCount after pause and resume, and
 * that on tab1 the same entry passes "huodong".
 */
package cn.obsaren.gaojin.ui.s.home;

import static cn.obsaren.gaojin.ui.ListHelp.clickText;
import static cn.obsaren.gaojin.ui.ListHelp.page;
import static cn.obsaren.gaojin.ui.ListHelp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.pub.WebActivity;
import cn.obsaren.gaojin.ui.s.person.MeCollectActivity;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ActivityActivityTest extends GJTestCase {
	@Test
	public void eventTypesAndReviewsAreTabs() throws Exception {
		signIn("1001");
		final ActivityActivity activity = Robolectric.buildActivity(ActivityActivity.class).setup().get();
		final TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		// The tabs are built from the server's answer, so the current tag stays null until that
		// answer arrives.
		waitFor(() -> tabs.getCurrentTabTag() != null);
		assertEquals("[投资路演, 创业沙龙, 近期回顾]", texts(tabs, R.id.pub_tv_tab).toString());
		final ListView first = (ListView) page(activity, R.id.pub_vp_content, 0).findViewById(R.id.pub_lv_content);
		// The list fills asynchronously, so the test waits for both event rows before reading
		// them.
		waitFor(() -> texts(first, R.id.ila_tv_title).size() == 2);
		assertEquals("[医疗健康项目路演, 文化创意项目路演]", texts(first, R.id.ila_tv_title).toString());
		assertEquals("[35, 25]", texts(first, R.id.ila_tv_baoming_num).toString());
		// Child 1 is the second event, which WebActivity gets as web_id e2 with the event page
		// type 0.
		first.getChildAt(1).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("e2", web.getStringExtra("web_id"));
		assertEquals(0, web.getIntExtra("web_type", -1));

		// tab3 is the third tab, so its page is pager index 2. That page may not exist yet when
		// selected, hence the wait.
		tabs.setCurrentTabByTag("tab3");
		waitFor(() -> page(activity, R.id.pub_vp_content, 2) != null);
		final ListView reviews = (ListView) page(activity, R.id.pub_vp_content, 2).findViewById(R.id.pub_lv_content);
		waitFor(() -> texts(reviews, R.id.iln_tv_title).size() == 2);
		assertEquals("[回顾：五月投资路演, 回顾：春季创业沙龙]", texts(reviews, R.id.iln_tv_title).toString());

		// On the reviews tab the dialog's favourites entry sends type "news". The second test
		// shows "huodong" on tab1.
		activity.findViewById(R.id.pub_tv_ext).performClick();
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我的收藏"));
		Intent collect = shadowOf(activity).getNextStartedActivity();
		assertEquals(MeCollectActivity.class.getName(), collect.getComponent().getClassName());
		assertEquals("news", collect.getStringExtra("type"));
	}

	@Test
	public void reviewsTakeNewCountsWhenTheScreenComesBack() throws Exception {
		signIn("1001");
		ActivityController<ActivityActivity> controller = Robolectric.buildActivity(ActivityActivity.class).setup();
		final ActivityActivity activity = controller.get();
		final TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		waitFor(() -> tabs.getCurrentTabTag() != null);
		tabs.setCurrentTabByTag("tab3");
		waitFor(() -> page(activity, R.id.pub_vp_content, 2) != null);
		final ListView reviews = (ListView) page(activity, R.id.pub_vp_content, 2).findViewById(R.id.pub_lv_content);
		waitFor(() -> texts(reviews, R.id.iln_tv_look).size() == 2);
		assertEquals("[210, 180]", texts(reviews, R.id.iln_tv_look).toString());

		// Only the server data changes, so 211 can appear only if resuming requests the reviews
		// again.
		server.data.getAsJsonObject("news").getAsJsonArray("reviews").get(0).getAsJsonObject().addProperty("BrowseCount", 211);
		controller.pause().resume();
		waitFor(() -> "[211, 180]".equals(texts(reviews, R.id.iln_tv_look).toString()));

		tabs.setCurrentTabByTag("tab1");
		activity.findViewById(R.id.pub_tv_ext).performClick();
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我的收藏"));
		// Back on the first event tab, the same dialog entry passes "huodong" instead of "news".
		assertEquals("huodong", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
	}
}
