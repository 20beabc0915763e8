/*
 * Tests the personal space screen's event list. The first page holds five events, a pull-up loads
 * the sixth, and a further pull reports that there is nothing more. A failed page request is asked
 * for again. Pulling and failure replay are helpers shared with EntrepreneursActivityTest.
 */
package cn.obsaren.gaojin.ui.main;

import static cn.obsaren.gaojin.ui.main.EntrepreneursActivityTest.pagesAskedThroughFailures;
import static cn.obsaren.gaojin.ui.main.EntrepreneursActivityTest.pull;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.view.pulltorefrsh.PullToRefreshListView;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h1200dp")
public class SpaceActivityTest extends GJTestCase {
	@Test
	public void myEventsComeFivePerPage() throws Exception {
		signIn("1001");
		SpaceActivity activity = Robolectric.buildActivity(SpaceActivity.class).setup().get();
		assertEquals("我的空间", ((TextView) activity.findViewById(R.id.pub_tv_title)).getText().toString());
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.space_list);
		ListView list = ptr.getRefreshableView();
		waitFor(() -> list.getCount() == 5);
		assertEquals("创业者早餐会", ((TextView) list.getChildAt(0).findViewById(R.id.ila_tv_title)).getText().toString());
		pull(ptr, true);
		waitFor(() -> list.getCount() == 6);
		// Row 5 may lie off screen, so its view is made directly from the adapter instead of
		// through getChildAt.
		assertEquals("年度路演日", ((TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.ila_tv_title))
				.getText().toString());
		// The list must be scrolled to its last row before the pull-up below asks past the sixth
		// event and gets the no-more toast.
		list.setSelection(5);
		waitFor(() -> list.getLastVisiblePosition() == 5);
		pull(ptr, true);
		waitFor(() -> "已没有更多".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedPageIsAskedForAgain() throws Exception {
		signIn("1001");
		SpaceActivity activity = Robolectric.buildActivity(SpaceActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.space_list);
		waitFor(() -> ptr.getRefreshableView().getCount() == 5);
		// Page 1 must be requested twice: the failed request, then the request asked again.
		assertEquals("[1, 1]", pagesAskedThroughFailures(server, ptr, "GetMyEventList").toString());
	}
}
