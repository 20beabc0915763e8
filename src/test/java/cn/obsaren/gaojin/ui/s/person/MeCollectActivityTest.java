package cn.obsaren.gaojin.ui.s.person;

import static cn.obsaren.gaojin.ui.ListHelp.page;
import static cn.obsaren.gaojin.ui.ListHelp.rows;
import static cn.obsaren.gaojin.ui.ListHelp.text;
import static cn.obsaren.gaojin.ui.ListHelp.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import cn.obsaren.gaojin.GJTestCase;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MeCollectActivityTest extends GJTestCase {
	private static MeCollectActivity open(String type) {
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
		View[] indicators = ReflectionHelpers.getField(activity, "mTabIndicators");
		assertEquals(View.INVISIBLE, indicators[0].findViewById(R.id.pub_tv_tab_line).getVisibility());
		assertEquals(View.VISIBLE, indicators[1].findViewById(R.id.pub_tv_tab_line).getVisibility());
		waitFor(() -> page(activity, R.id.pub_vp_content, 1) != null);
		final ListView news = (ListView) page(activity, R.id.pub_vp_content, 1).findViewById(R.id.pub_lv_content);
		final ListView events = (ListView) page(activity, R.id.pub_vp_content, 0).findViewById(R.id.pub_lv_content);
		waitFor(() -> rows(news) == 2 && rows(events) == 3);
		assertEquals("[早期投资回暖，硬科技领跑, 会员企业完成A轮融资]", texts(news, R.id.iln_tv_title).toString());
		assertEquals("智能硬件创业沙龙", text(events, 3, R.id.ila_tv_title));
	}

	@Test
	public void withNoUserTheServerRefuses() throws Exception {
		open("huodong");
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}
}
