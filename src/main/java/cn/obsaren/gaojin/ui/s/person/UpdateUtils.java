/*
 * Downloads an update package and passes it to the system installer. downloadFile saves it in the
 * app's download folder and, on success, sends a broadcast limited to this package. The receiver
 * set up by registerReceiver turns that broadcast into an install intent. One shared instance
 * holds the application context and the receiver, so registerReceiver must run before a download
 * ends, and unregisterReceiver undoes it.
 */
package cn.obsaren.gaojin.ui.s.person;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.ex.lib.core.utils.Ex;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 版本更新：下载新版本的安装包，下载完成后（接收器注册期间）打开安装界面
 */
public class UpdateUtils {
	static final String ACTION_DOWNLOADED = "cn.obsaren.gaojin.action.APK_DOWNLOADED";
	private static final String APK = "application/vnd.android.package-archive";
	private static UpdateUtils instance;
	private Context mContext;
	private BroadcastReceiver mReceiver;

	public static UpdateUtils getInstance(Activity activity) {
		if (instance == null) {
			instance = new UpdateUtils();
		}
		// Each call swaps in the application context, which outlives the activity passed in.
		instance.mContext = activity.getApplicationContext();
		return instance;
	}

	public void registerReceiver() {
		// Later calls do nothing, so only one receiver is registered at a time.
		if (mReceiver != null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				install(context, new File(intent.getStringExtra("path")), intent.getStringExtra("name"));
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_DOWNLOADED);
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 a runtime receiver must declare whether other apps may reach it; this
			// one isn't exported.
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
	}

	public void unregisterReceiver() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public void downloadFile(final String appName, String apkUrl) {
		final Context context = mContext;
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			// Falls back to internal storage when external storage is unavailable.
			dir = context.getFilesDir();
		}
		new HttpUtils().download(apkUrl, new File(dir, appName + ".apk").getPath(), false, false, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> info) {
				// setPackage keeps the broadcast inside this app; it carries the saved path and
				// the name for install.
				context.sendBroadcast(new Intent(ACTION_DOWNLOADED).setPackage(context.getPackageName())
						.putExtra("path", info.result.getPath()).putExtra("name", appName));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Ex.Toast(context).show("下载失败：" + msg);
			}
		});
	}

	private static void install(Context context, File apk, String appName) {
		Uri uri = Uri.fromFile(apk);
		if (Build.VERSION.SDK_INT >= 24) {
			// From Android 7 a file:// uri can't leave the app: the download manager gives a content:// one
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// Registers the finished file with the download manager to get a content uri; if none
			// comes back the file uri is kept.
			Uri content = dm.getUriForDownloadedFile(dm.addCompletedDownload(appName, appName, false, APK,
					apk.getPath(), apk.length(), false));
			if (content != null) {
				uri = content;
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, APK);
		// NEW_TASK because the context may not be an activity; the read grant lets the installer
		// open a content uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
