/*
 * Shows two collection lists as pages of a ViewPager, switched by two text tabs above it.
 * exInitView puts the news fragment at position 0 and the action fragment at position 1, then
 * selects the left tab. A tab click restyles both tabs and moves the pager. A page chosen by
 * swiping calls performClick on the matching tab, so both paths run through the same listener and
 * the tab styling stays in step with the page.
 */
package cn.obsaren.gaojin.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.ui.im.adapter.MyFragmentPagerAdapter;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.R;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;

import java.util.ArrayList;

/*
 *我的收藏
 */
public class CollectActivity extends GJBaseActivity{
	@ViewInject(com.obsaren.chuangxiangjia.R.id.col_title_bar)
	private GJTtitleBar mTitleBar;
	@ViewInject(R.id.left)
	private TextView left;
	@ViewInject(R.id.right)
	private TextView right;
	@ViewInject(com.obsaren.chuangxiangjia.R.id.viewpager)
	private ViewPager viewpager;
	private ArrayList<Fragment>  fragmentList;
	@Override
	protected void exInitAfter() {
		super.exInitAfter();
		
	}

	@Override
	protected void exInitBundle() {
		super.exInitBundle();
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	protected void exInitView() {
		mTitleBar.setBack("", true);
		mTitleBar.setTitle(Ex.Android(mContext).string(com.obsaren.chuangxiangjia.R.string.my_collect_title), true);
		left.setOnClickListener(new txListener(0));
		right.setOnClickListener(new txListener(1));
		fragmentList = new ArrayList<Fragment>();
		Fragment fragmentAc = new CollectActionFragment();
		Fragment fragmentNe = new CollectNewsFragment();
		// News is added first so it sits at position 0 under the left tab; swapping these two adds
		// swaps which tab shows which list.
		fragmentList.add(fragmentNe);
		fragmentList.add(fragmentAc);
	
		viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Runs the left tab's listener once, so the tabs start with their styling set and page 0
		// is shown.
		left.performClick();
	}

	@Override
	protected int exInitLayout() {
		return com.obsaren.chuangxiangjia.R.layout.activity_collect;
	}
	/**
	 * Index 0 styles the left tab as selected and shows page 0. Any other value styles the right
	 * tab as selected and uses that value as the page.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			if (index == 0) {
				left.setTextColor(getResources().getColor(R.color.white));
				left.setBackgroundResource(com.obsaren.chuangxiangjia.R.drawable.left_selector);
				right.setTextColor(getResources().getColor(R.color.blue));
				right.setBackgroundResource(com.obsaren.chuangxiangjia.R.drawable.right_no_selector);
			} else {
				left.setTextColor(getResources().getColor(R.color.blue));
				left.setBackgroundResource(com.obsaren.chuangxiangjia.R.drawable.left_no_selector);
				right.setTextColor(getResources().getColor(R.color.white));
				right.setBackgroundResource(com.obsaren.chuangxiangjia.R.drawable.right_selector);
			}
			viewpager.setCurrentItem(index);

		}
	}

	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Position 0 goes to the left tab and every other position to the right tab. The click
			// then sets the pager to the page it is already on.
			if (position == 0) {
				left.performClick();
			} else {
				right.performClick();
			}
			
		}
	}
}
