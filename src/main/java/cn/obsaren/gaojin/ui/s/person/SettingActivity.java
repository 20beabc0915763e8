/*
 * Settings screen that offers logout and an app version check. Logout clears the EX_PRE_MAIN
 * preferences, closes every tracked activity plus MainActivity, and opens LoginPhoneActivity. The
 * version check runs through the base class's network task: startTask is called with
 * VERSION_UPDATE, onStart supplies the request parameters for that code, and onSuccess parses the
 * reply into either an update dialog or a toast. UpdateUtils' receiver is registered in exInitView
 * and unregistered in onDestroy, so it spans any download the dialog starts.
 */
package cn.obsaren.gaojin.ui.s.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.LoginPhoneActivity;
import cn.obsaren.gaojin.ui.main.MainActivity;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends GJBaseActivity implements
		View.OnClickListener,
		ExNetIble, ExReceiverIble {

	private static final String TAG = SettingActivity.class.getSimpleName();
	@ViewInject(R.id.tv_exit)
	private TextView tv_exit;

	@ViewInject(R.id.tv_close)
	private TextView tv_close;

	@ViewInject(R.id.pub_title_bar)
	private GJTtitleBar mTitleBar;
	/**
	 * Request code that links startTask to the matching branches in onStart and onSuccess; any
	 * other code gets null parameters and no handling.
	 */
	private static final int VERSION_UPDATE = 1;

	@Override
	protected int exInitLayout() {
		return R.layout.activity_setting;
	}

	@Override
	protected void exInitBundle() {
		// Passes this activity in as both the ExNetIble and ExReceiverIble implementation.
		initIble(this, this);
	}

	@Override
	protected void exInitView() {
		// Keep this paired with unregisterReceiver in onDestroy.
		UpdateUtils.getInstance(mActivity).registerReceiver();
		mTitleBar.setBack("", true);
		mTitleBar.setTitle(Ex.Android(mContext).string(R.string.title_setting), true);
		tv_exit.setOnClickListener(this);
		tv_close.setOnClickListener(this);
	}

	@Override
	protected void exInitAfter() {
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_exit:
				// Logout order: clear stored preferences first, then close the activities, then
				// open the login screen, and finish this one last.
				Ex.Perference(mActivity).clearByPre("EX_PRE_MAIN");
				Ex.Activity(mActivity).finishAll();
				MainActivity.activity.finish();
				Ex.Activity(mActivity).start(LoginPhoneActivity.class);
				mActivity.finish();
				break;
			case R.id.tv_close:
				startTask("http://api.example/ApplicationInterface/AppVersion/AppVersionNewGateway.ashx", VERSION_UPDATE, true, 102, false);
				break;
			default:
				break;
		}

	}

	@Override
	public void onReceiver(Intent intent) {
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public Map<String, String> onStart(int what) {
		// Stays null for unknown request codes.
		Map<String, String> param = null;
		switch (what) {
			case VERSION_UPDATE:
				param = MgrNet.User().getUpdate(mContext);
				break;

			default:
				break;
		}
		return param;
	}

	@Override
	public void onSuccess(int what, String result, boolean hashCache) {

		// The reply is mapped onto ResultNet only to read the isSuccess, resultCode and message
		// envelope; the version fields are then read from the raw JSON.
		ResultNet<?> rs = Ex.T().getString2Cls(result, ResultNet.class);
		if (rs.isSuccess && rs.resultCode == 0) {
			switch (what) {
				case VERSION_UPDATE:
					try {
						// Expects Data.AppVersion with Tip, AppName, DownLoadUrl, IsUpdate and
						// IsForce; any missing key throws JSONException, which is printed, and
						// then neither a dialog nor a toast appears.
						JSONObject json = new JSONObject(result);
						JSONObject data = json.getJSONObject("Data");
						JSONObject appVersion = data.getJSONObject("AppVersion");
						final String tip = appVersion.getString("Tip");
						final String appName = appVersion.getString("AppName");
						final String apkUrl = appVersion.getString("DownLoadUrl");
						int isUpdate = appVersion.getInt("IsUpdate");
						final int isForce = appVersion.getInt("IsForce");
						if (isUpdate == 1) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							// Splits the tip at each Chinese full stop and rejoins the pieces with
							// newlines, dropping the stops: "A。B。" becomes "A\nB" because split
							// discards the trailing empty piece.
							String[] sentences = tip.split("。");
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < sentences.length; i++) {
								sb.append(i > 0 ? "\n" : "").append(sentences[i]);
							}
							builder.setMessage(sb.toString());
							builder.setTitle("提示");
							// A forced update (IsForce == 1) cannot be dismissed with back or an
							// outside touch, which leaves only the two buttons.
							builder.setCancelable(isForce != 1);
							builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Log.e("", "test ======================= apkurl = " + apkUrl);
									// Starts the download under AppName, then brings up the home
									// screen.
									UpdateUtils.getInstance(mActivity).downloadFile(appName, apkUrl);
									// 下载开始后回到桌面
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.addCategory(Intent.CATEGORY_HOME);
									mActivity.startActivity(intent);
								}
							});
							builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 强制更新时取消则退出登录
									if (isForce == 1) {
										try {
											Ex.Perference(mActivity).clearByPre("EX_PRE_MAIN");
											Ex.Activity(mActivity).finishAll();
											MainActivity.activity.finish();
											Ex.Activity(mActivity).start(LoginPhoneActivity.class);
											mActivity.finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
							builder.create().show();

						} else {
							Ex.Toast(mActivity).show("当前已经是最新版本啦！");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}

		} else {
			// A failed envelope shows the server's message as a toast.
			Ex.Toast(mContext).show(rs.message);
		}
	}

	@Override
	public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {
	}

	@Override
	public void onError(int what, int e, String message) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		UpdateUtils.getInstance(mActivity).unregisterReceiver();
	}
}
