/*
 * The host screen for the main tabs. Five bottom-bar slots map by index to five fragments, each
 * created on first use and kept in mTabs. switchTab hides the current fragment and shows or adds
 * the chosen one in one transaction, then marks the chosen slot and its icon as selected. The back
 * key goes to TabFundFragment first when that tab is shown.
 */
package cn.obsaren.gaojin.ui.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cn.obsaren.gaojin.base.GJBaseActivity;

import com.obsaren.chuangxiangjia.R;

/**
 * The main screen: the bottom bar's five slots switch the tab fragments shown in am_fl_content.
 */
public class MainActivity extends GJBaseActivity implements View.OnClickListener {
	/**
	 * Set in exInitView, so it holds the instance created last.
	 */
	public static Activity activity;
	/**
	 * SLOTS[i], IMAGES[i] and createTab(i) share the index i, so a new tab needs an entry in all
	 * three.
	 */
	private static final int[] SLOTS = { R.id.activity_layout, R.id.bussine_layout, R.id.zong_layout,
			R.id.message_layout, R.id.line_me };
	private static final int[] IMAGES = { R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5 };
	private final Fragment[] mTabs = new Fragment[SLOTS.length];
	/**
	 * -1 means nothing is shown yet, so the first switchTab(0) is not skipped and nothing is
	 * hidden.
	 */
	private int mCurrent = -1;

	@Override
	protected int exInitLayout() {
		return R.layout.activity_main;
	}

	@Override
	protected void exInitView() {
		activity = this;
		for (int id : SLOTS) {
			findViewById(id).setOnClickListener(this);
		}
		switchTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < SLOTS.length; i++) {
			if (SLOTS[i] == v.getId()) {
				switchTab(i);
			}
		}
	}

	/**
	 * Called only when a slot has no fragment yet; two tabs come from getInstance and the others
	 * are newly built.
	 */
	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return TabMainFragment.getInstance();
		case 1:
			return new TabBussinesFragment();
		case 2:
			return new TabPriceFragment();
		case 3:
			return TabFundFragment.getInstance();
		case 4:
			return new TabPersonFragment();
		default:
			return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the supply-and-demand tab's web history first.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCurrent >= 0 && mTabs[mCurrent] instanceof TabFundFragment
				&& ((TabFundFragment) mTabs[mCurrent]).canGoBack()) {
			// A true from canGoBack consumes the key; otherwise the activity's default handling
			// runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void switchTab(int index) {
		// Tapping the current slot again does nothing.
		if (index == mCurrent) {
			return;
		}
		if (mTabs[index] == null) {
			mTabs[index] = createTab(index);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrent >= 0 && mTabs[mCurrent] != null) {
			transaction.hide(mTabs[mCurrent]);
		}
		if (mTabs[index] != null) {
			// Hiding and showing keeps each fragment's views and state between switches; a
			// fragment is added to am_fl_content only the first time.
			if (mTabs[index].isAdded()) {
				transaction.show(mTabs[index]);
			} else {
				transaction.add(R.id.am_fl_content, mTabs[index]);
			}
		}
		transaction.commit();
		// Every slot and icon is updated, so only the chosen pair stays selected.
		for (int i = 0; i < SLOTS.length; i++) {
			findViewById(SLOTS[i]).setSelected(i == index);
			findViewById(IMAGES[i]).setSelected(i == index);
		}
		mCurrent = index;
	}
}
