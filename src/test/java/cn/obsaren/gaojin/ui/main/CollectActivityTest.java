/*
 * Tests the favourites screen, a ViewPager with news on page 0 and events on page 1, each a
 * PullToRefreshListView. The ListHelp helpers read pages, texts and pull-ups. The tests check
 * paging to the end-of-list toast, a pull-up that fails while the server is stopped, and a first
 * page that fails and is then loaded by a pull-up.
 */
package cn.obsaren.gaojin.ui.main;

import static cn.obsaren.gaojin.ui.ListHelp.page;
import static cn.obsaren.gaojin.ui.ListHelp.pullUp;
import static cn.obsaren.gaojin.ui.ListHelp.text;
import static cn.obsaren.gaojin.ui.ListHelp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.view.pulltorefrsh.PullToRefreshListView;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.GatewayServer;

public class CollectActivityTest extends GJTestCase {
	@Test
	public void favouriteNewsAndEventsPageUpToTheEnd() throws Exception {
		signIn("1001");
		final CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
		// The pager builds its pages after setup, so the test waits until page 1 exists.
		waitFor(() -> page(activity, R.id.viewpager, 1) != null);
		final ListView news = ((PullToRefreshListView) page(activity, R.id.viewpager, 0).findViewById(R.id.collect_list)).getRefreshableView();
		final PullToRefreshListView events = (PullToRefreshListView) page(activity, R.id.viewpager, 1).findViewById(R.id.collect_list);
		// Each list starts with two rows.
		waitFor(() -> texts(news, R.id.iln_tv_title).size() == 2 && events.getRefreshableView().getCount() == 2);
		assertEquals("[早期投资回暖，硬科技领跑, 会员企业完成A轮融资]", texts(news, R.id.iln_tv_title).toString());

		// right switches the pager to the events page.
		activity.findViewById(R.id.right).performClick();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		// The first pull-up adds a third event, and the second finds no more and shows the end
		// toast.
		pullUp(events);
		waitFor(() -> events.getRefreshableView().getCount() == 3);
		assertEquals("智能硬件创业沙龙", text(events.getRefreshableView(), 2, R.id.ila_tv_title));
		pullUp(events);
		waitFor(() -> "已没有更多".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPullUpThatFailsEndsAndTheSamePageComesNext() throws Exception {
		signIn("1001");
		final CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
		waitFor(() -> page(activity, R.id.viewpager, 1) != null);
		final PullToRefreshListView news = (PullToRefreshListView) page(activity, R.id.viewpager, 0).findViewById(R.id.collect_list);
		final PullToRefreshListView events = (PullToRefreshListView) page(activity, R.id.viewpager, 1).findViewById(R.id.collect_list);
		waitFor(() -> news.getRefreshableView().getCount() == 2 && events.getRefreshableView().getCount() == 2);

		// With the server stopped, each pull-up must show its footer and then hide it once the
		// call fails.
		server.stop();
		pullUp(news);
		assertTrue(refreshing(news));
		waitFor(() -> !refreshing(news));
		activity.findViewById(R.id.right).performClick();
		pullUp(events);
		assertTrue(refreshing(events));
		waitFor(() -> !refreshing(events));
		// After the restart, the same pull-up loads the third event, so the failed page was not
		// skipped.
		startServer();
		pullUp(events);
		waitFor(() -> events.getRefreshableView().getCount() == 3);
		assertEquals("智能硬件创业沙龙", text(events.getRefreshableView(), 2, R.id.ila_tv_title));
	}

	@Test
	public void afterAFirstPageThatFailedAPullUpLoadsIt() throws Exception {
		signIn("1001");
		// Both lists use this call, so two failure toasts appear before the test continues.
		server.on("GetBookMarkList", p -> { throw new GatewayServer.Fail("服务繁忙"); });
		final CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		// Restarting before the pull-ups lets the list calls answer again.
		server.stop();
		startServer();
		final PullToRefreshListView news = (PullToRefreshListView) page(activity, R.id.viewpager, 0).findViewById(R.id.collect_list);
		final PullToRefreshListView events = (PullToRefreshListView) page(activity, R.id.viewpager, 1).findViewById(R.id.collect_list);
		// A pull-up on a list whose first page failed loads that first page, giving two rows.
		pullUp(news);
		waitFor(() -> news.getRefreshableView().getCount() == 2);
		activity.findViewById(R.id.right).performClick();
		pullUp(events);
		waitFor(() -> events.getRefreshableView().getCount() == 2);
	}

	/** True while the list shows its pull footer (a pull-up not yet ended). */
	private static boolean refreshing(PullToRefreshListView list) {
		// Child 2 is the footer; pagesAskedThroughFailures in EntrepreneursActivityTest reads the
		// same child.
		return list.getChildAt(2).getVisibility() == View.VISIBLE;
	}
}
