/*
 * Starts sharing and push in onCreate and exposes itself through a static instance. Request
 * builders and screens reach it for the signed-in user and the per-user database. The push
 * receiver is registered before push starts, so it is in place for the bind result.
 */
package cn.obsaren.gaojin.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.ex.lib.core.utils.Ex;
import com.lidroid.xutils.DbUtils;

/**
 * The app: the signed-in user, the user's database, sharing and the push service.
 */
public class GJApplication extends Application {
	private static final String PUSH_ACTION = "com.baidu.android.pushservice.action.RECEIVE";
	private static GJApplication instance;
	private DbUtils dbUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so newInstance returns this from here on; before onCreate runs it returns
		// null.
		instance = this;
		ShareSDK.initSDK(this);
		PushReceiver receiver = new PushReceiver();
		if (Build.VERSION.SDK_INT >= 33) {
			// RECEIVER_EXPORTED lets broadcasts sent from outside the app reach this receiver.
			registerReceiver(receiver, new IntentFilter(PUSH_ACTION), Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(receiver, new IntentFilter(PUSH_ACTION));
		}
		baiduPushStart();
	}

	public static GJApplication newInstance() {
		return instance;
	}

	/** The signed-in user's id, "" when nobody is signed in. */
	public String getUserId_2() {
		String userId = Ex.Perference(this).getString("userId");
		return userId == null ? "" : userId;
	}

	/** Opens the database of the user who has just signed in. */
	public void initUtils(String userId) {
		// One file per user: userId 42 opens gaojin_42.db, and with nobody signed in the name is
		// gaojin_.db.
		dbUtils = DbUtils.create(this, "gaojin_" + userId + ".db");
	}

	public DbUtils getDbUtils() {
		// Opened lazily for whoever is signed in at first use, and it stays on that user until
		// initUtils runs again.
		if (dbUtils == null) {
			initUtils(getUserId_2());
		}
		return dbUtils;
	}

	public void baiduPushStart() {
		PushManager.startWork(this, PushConstants.LOGIN_TYPE_API_KEY, GJConstants.PUSH_API_KEY);
	}

	/** Keeps the push binding for the sign-in screen, which sends it to the server. */
	public static class PushReceiver extends PushMessageReceiver {
		@Override
		public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
				String requestId) {
			// Only a zero errorCode stores the binding, kept in memory in static fields beside the
			// bindbaidu flag.
			if (errorCode == 0) {
				GJConstants.Global.pushAppId = appid;
				GJConstants.Global.pushChannelId = channelId;
				GJConstants.Global.pushUserId = userId;
				Ex.Perference(context).putBoolean("bindbaidu", true);
			}
		}
	}
}
