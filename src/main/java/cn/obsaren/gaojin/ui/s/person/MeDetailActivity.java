/*
 * Shows the personal-info screen: the base class's init hooks inflate activity_me_detail, then
 * exInitView puts a back control and the localized title on the title bar; the other hooks do
 * nothing or defer to the base class.
 */
package cn.obsaren.gaojin.ui.s.person;

import cn.obsaren.gaojin.base.GJBaseSwipeBackAcvitiy;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

/**
 * 个人信息
 */
public class MeDetailActivity extends GJBaseSwipeBackAcvitiy {
	@SuppressWarnings("unused")
	private static final String TAG = MeDetailActivity.class.getSimpleName();
	@ViewInject(R.id.pub_title_bar)
	private GJTtitleBar mTitleBar;

	@Override
	protected int exInitLayout() {
		return R.layout.activity_me_detail;
	}

	@Override
	protected void exInitBundle() {
	}

	@Override
	protected void exInitView() {
		mTitleBar.setBack("", true);
		mTitleBar.setTitle(Ex.Android(mContext).string(R.string.title_me_detail), true);
	}

	@Override
	protected void exInitAfter() {
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

}
