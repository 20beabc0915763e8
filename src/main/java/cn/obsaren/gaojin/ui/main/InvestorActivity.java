/*
 * Shows a screen whose title bar holds a back control and the investor title. No request is
 * started, and every network and receiver callback has an empty body, so the screen holds only its
 * layout and title bar.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.view.View;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能简介：投资者页面
 */
public class InvestorActivity extends GJBaseActivity implements View.OnClickListener,
ExNetIble, ExReceiverIble {
	@ViewInject(R.id.investor_title_bar)
	private GJTtitleBar mTitleBar;//标题栏

	@Override
	protected void exInitBundle() {
		// This object is passed as both callback handlers before the base setup runs, in the same
		// order as the other screens.
		initIble(this, this);
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_investor;
	}

	@Override
	protected void exInitView() {
		mTitleBar.setBack("", true);
		mTitleBar.setTitle(Ex.Android(mContext).string(R.string.investor), true);
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	protected void exInitAfter() {
		super.exInitAfter();
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	@Override
	public Map<String, String> onStart(int what) {
		// No request is started here, so no parameters are supplied.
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
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> cookies, boolean hashCache) {

	}
	
	

	@Override
	public void onError(int what, int e, String message) {

	}

	@Override
	public void onClick(View v) {

	}
}
