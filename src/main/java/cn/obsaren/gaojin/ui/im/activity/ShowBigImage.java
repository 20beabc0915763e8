/*
 * Shows one chat picture at full size. A local file URI is decoded directly. Otherwise the remote
 * path is downloaded into the cache dir behind a progress bar, then decoded. A tap on the image
 * closes the screen, and with neither extra the screen stays empty.
 */
package cn.obsaren.gaojin.ui.im.activity;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseActivity;

import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obsaren.chuangxiangjia.R;

import java.io.File;

/**
 * A chat picture at full size: the local file (extra uri), or the remote one (extra remotepath)
 * downloaded first; a tap closes it.
 */
public class ShowBigImage extends GJBaseActivity {
	@ViewInject(R.id.image)
	ImageView image;
	@ViewInject(R.id.pb_load_local)
	ProgressBar loading;

	@Override
	protected int exInitLayout() {
		return R.layout.activity_show_big_image;
	}

	@Override
	protected void exInitView() {
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Uri uri = getIntent().getParcelableExtra("uri");
		String remotePath = getIntent().getStringExtra("remotepath");
		if (uri != null) {
			show(uri.getPath());
		} else if (remotePath != null) {
			loading.setVisibility(View.VISIBLE);
			// The same remote path always maps to the same cache file, and toHexString has no
			// minus sign: a hash of -1 gives "big_ffffffff".
			String target = new File(getCacheDir(), "big_" + Integer.toHexString(remotePath.hashCode())).getPath();
			new HttpUtils().download(remotePath, target, false, false, new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					show(responseInfo.result.getPath());
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure the spinner is hidden and the library's message is toasted; the
					// image stays empty.
					loading.setVisibility(View.GONE);
					Toast.makeText(ShowBigImage.this, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void show(String path) {
		// decodeFile returns null for a file it cannot decode, which leaves the image view empty.
		loading.setVisibility(View.GONE);
		image.setImageBitmap(BitmapFactory.decodeFile(path));
	}
}
