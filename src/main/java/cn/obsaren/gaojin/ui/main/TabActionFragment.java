/*
 * Shows a two-tab switcher over a ViewPager, with the news page at index 0 and the action page at
 * index 1, plus a collect button that opens CollectActivity. Tapping a tab restyles both tabs and
 * moves the pager. Swiping the pager calls performClick on the matching tab, so taps and swipes
 * share one styling path. The network and receiver callbacks are empty.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.ui.im.adapter.MyFragmentPagerAdapter;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabActionFragment extends GJBaseFragment implements View.OnClickListener,ExNetIble,ExReceiverIble{

	@ViewInject(R.id.news)
	private TextView news;
	@ViewInject(R.id.action)
	private TextView action;
	@ViewInject(R.id.home_viewpager)
	private ViewPager home_viewpager;
	/**
	 * Order matters: position 0 must be the news page and position 1 the action page, because
	 * txListener and onPageSelected map those indexes to the news and action tabs.
	 */
	private ArrayList<Fragment> fragmentList;
	@ViewInject(R.id.collect)
	private LinearLayout collect;

	@Override
	protected int exInitLayout() {
		return R.layout.action_layout;
	}

	@Override
	protected void exInitAfter() {
		super.exInitAfter();
	}

	@Override
	protected void exInitBundle() {
		// Hands this fragment, which implements both callback interfaces, to initIble before the
		// base bundle setup runs.
		initIble(this, this);
		super.exInitBundle();
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	protected void exInitView(View root) {
		news.setOnClickListener(new txListener(0));
		action.setOnClickListener(new txListener(1));
		collect.setOnClickListener(this);
		fragmentList = new ArrayList<>();
		fragmentList.add(HomeNewsFragment.getInstance());
		fragmentList.add(HomeActionFragment.getInstance());
		home_viewpager.setAdapter(new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragmentList));
		home_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Runs the index-0 listener once so the news tab starts highlighted and the pager shows
		// page 0.
		news.performClick();
	}

	@Override
	public void onReceiver(Intent intent) {
	}

	@Override
	public Map<String, String> onStart(int what) {
		return null;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean hashCache) {

	}

	@Override
	public void onSuccess(int what, InputStream result, HashMap<String, String> cookies,
			boolean hashCache) {
	}

	@Override
	public void onError(int what, int e, String message) {

	}

	/**
	 * Index 0 selects the left news tab and any other value selects the right action tab; either
	 * way the pager is then moved to that index.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			if (index == 0) {
				// Clearing both tabs first leaves only the chosen one highlighted.
				resetBtn();
				news.setBackgroundResource(R.drawable.tab_left_true);
				news.setTextColor(getResources().getColor(
						com.ex.lib.R.color.white));
			} else {
				resetBtn();
				action.setBackgroundResource(R.drawable.tab_right_true);
				action.setTextColor(getResources().getColor(
						com.ex.lib.R.color.white));
			}
			home_viewpager.setCurrentItem(index);
		}
	}

	/**
	 * Puts both tabs back to their unselected drawables and common_blue text.
	 */
	void resetBtn() {
		news.setBackgroundResource(R.drawable.tab_left);
		news.setTextColor(getResources().getColor(R.color.common_blue));
		action.setBackgroundResource(R.drawable.tab_right);
		action.setTextColor(getResources().getColor(R.color.common_blue));
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int p) {
			// Position 0 maps to the news tab and every other position to the action tab, matching
			// the two pages in fragmentList.
			if (p == 0) {
				news.performClick();
			} else {
				action.performClick();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the collect layout is registered with this listener; the tabs use txListener.
		switch (v.getId()) {

		case R.id.collect:

			Intent intent = new Intent();
			intent.setClass(getActivity(), CollectActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}
