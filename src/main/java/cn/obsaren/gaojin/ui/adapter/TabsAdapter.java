/*
 * Couples a TabHost with a ViewPager. The constructor registers itself as the pager's adapter and
 * as the listener of both widgets. addTab appends a fragment class with its arguments and a tab
 * whose content is an empty View, so the visible content is always the pager's page. A tab change
 * moves the pager and repaints the indicators; a swipe sets the host's tab, which comes back
 * through onTabChanged. Indicator views are looked up by index each time they are painted.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.obsaren.chuangxiangjia.R;

import java.util.ArrayList;

/**
 * Keeps a TabHost and a ViewPager in step: each tab is one fragment page; picking a tab turns the
 * page and swiping a page picks the tab. The indicators (public_tabs_item) are read when used,
 * since the callers fill the array after handing it over.
 */
public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
		ViewPager.OnPageChangeListener {
	private final Context mContext;
	private final TabHost mTabHost;
	private final ViewPager mViewPager;
	private final View[] mIndicators;
	/**
	 * Read only when a tab is added, to paint its indicator; later marking goes through
	 * switchTabBackground.
	 */
	private final int mSelected;
	private final ArrayList<Class<? extends Fragment>> mClasses = new ArrayList<Class<? extends Fragment>>();
	private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();

	/** selected: the tab shown marked as its indicator is added. */
	public TabsAdapter(Activity activity, TabHost tabHost, ViewPager pager, View[] indicators, int selected) {
		// The activity must be a FragmentActivity, or this cast throws ClassCastException.
		super(((FragmentActivity) activity).getSupportFragmentManager());
		mContext = activity;
		mTabHost = tabHost;
		mViewPager = pager;
		mIndicators = indicators;
		mSelected = selected;
		mTabHost.setOnTabChangedListener(this);
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<? extends Fragment> clss, Bundle args) {
		// TabHost needs content for each tab; an empty placeholder is enough, because the pager
		// shows the real page.
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(mContext);
			}
		});
		mClasses.add(clss);
		mArgs.add(args);
		// The page count is updated before the host's addTab, because the host's first tab selects
		// itself and calls onTabChanged, which moves the pager; the pager must already know the
		// new count.
		notifyDataSetChanged();
		mTabHost.addTab(tabSpec);
		// Paints only the tab just added: with mSelected 1, tab 0 is added black with its
		// underline hidden, then tab 1 blue with its underline shown.
		mark(mClasses.size() - 1, mSelected);
	}

	@Override
	public int getCount() {
		return mClasses.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position; the
		// fragment is created from its class name with the stored arguments.
		return Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
	}

	@Override
	public void onTabChanged(String tabId) {
		// Uses the host's index, not tabId, so tab tags need not match anything here.
		int position = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(position);
		switchTabBackground(mTabHost, position);
	}

	@Override
	public void onPageSelected(int position) {
		// The host fires onTabChanged only when the index changes, and that call sets the same
		// page again, so the two listeners don't loop.
		mTabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** Marks the indicator at index (blue text, underline shown) and unmarks the others. */
	public void switchTabBackground(TabHost tabHost, int index) {
		// The tabHost parameter is not read; every index below getCount is repainted against
		// index.
		for (int i = 0; i < getCount(); i++) {
			mark(i, index);
		}
	}

	private void mark(int i, int index) {
		// Indices past the array and empty slots are skipped, so tabs may be added before their
		// indicator is in place; with 3 indicators and 4 tabs, the fourth stays unpainted.
		if (i >= mIndicators.length || mIndicators[i] == null) {
			return;
		}
		TextView tab = (TextView) mIndicators[i].findViewById(R.id.pub_tv_tab);
		View line = mIndicators[i].findViewById(R.id.pub_tv_tab_line);
		tab.setTextColor(mContext.getResources().getColor(i == index ? R.color.common_blue : R.color.black));
		line.setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
	}
}
