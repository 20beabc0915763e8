/*
 * Lets the user pick a date and time for the item named in the launching intent and sends an
 * application for it. The name and a first time come from intent extras; applyClick replaces the
 * time with the wheel's selection and starts WHAT_ROAD_APPLYING, for which onStart builds
 * parameters from startname and starttime. A reply that succeeds with resultCode 0 shows a toast
 * and closes the screen; other replies and errors leave it open with no message.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.widget.wheelview.DateTimePickWheelView;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：申请通路
 */

public class ApplyRoadActivity extends GJBaseActivity implements ExNetIble,
		ExReceiverIble {

	private String startname;
	/**
	 * Sent as the application time; each applyClick overwrites it with the picker value before the
	 * request reads it.
	 */
	private String starttime;
	private final static int WHAT_ROAD_APPLYING = 0;

	@ViewInject(R.id.datetime_container)
	private LinearLayout datetime_container;
	@ViewInject(R.id.my_tv_project_title)
	private TextView my_tv_project_title;

	private DateTimePickWheelView mDateTimePickWheelView;

	@Override
	protected void exInitAfter() {

		super.exInitAfter();

	}

	@Override
	protected void exInitBundle() {
		initIble(this, this);
		startname = getIntent().getStringExtra("name");
		starttime = getIntent().getStringExtra("time");
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_apply_road;
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	protected void exInitView() {
		// The picker builds its own view, which is placed into the container from the layout.
		mDateTimePickWheelView = new DateTimePickWheelView(this);

		datetime_container.addView(mDateTimePickWheelView.getView());

		my_tv_project_title.setText(startname);

	}

	@Override
	public Map<String, String> onStart(int what) {
		switch (what) {
		case WHAT_ROAD_APPLYING:
			return MgrNet.Prices().getRoadApply(startname, starttime);

		default:
			return null;
		}
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean hashCache) {
		ResultNet net = Ex.T().getString2Cls(result, ResultNet.class);
		if (net.isSuccess && net.resultCode == 0) {
			switch (what) {
			case WHAT_ROAD_APPLYING:
				Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	}

	@Override
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> headers, boolean hashCache) {

	}

	@Override
	public void onError(int what, int e, String message) {

	}

	@Override
	public void onReceiver(Intent intent) {

	}

	public void goBackClick(View v) {
		finish();
	}

	public void applyClick(View view) {

		// Read before startTask so onStart sees the chosen time rather than the one passed in the
		// intent.
		starttime = mDateTimePickWheelView.selectedDatePicker();

		startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_ROAD_APPLYING,
				102, false);

	}
}
