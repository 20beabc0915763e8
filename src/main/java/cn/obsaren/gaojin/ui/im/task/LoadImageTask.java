/*
 * An AsyncTask that gets its inputs as an Object array. It decodes a picture message's thumbnail
 * off the UI thread. In onPostExecute it sets the thumbnail, caches it under its path, and makes
 * the view open ShowBigImage. The tap passes a file URI when the full-size file exists, otherwise
 * the remote path.
 */
package cn.obsaren.gaojin.ui.im.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import cn.obsaren.gaojin.ui.im.activity.ShowBigImage;
import cn.obsaren.gaojin.ui.im.utils.ImageCache;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;

/**
 * Loads a picture message's thumbnail into its view and the ImageCache; a tap opens the picture
 * in ShowBigImage (the local file, or the remote one to download). Arguments: thumbnail path,
 * local full-size path, remote path, chat type, ImageView, Activity, EMMessage.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	private String thumbnailPath, localFullSizePath, remotePath;
	private ImageView iv;
	private Activity activity;
	private EMMessage message;

	@Override
	protected Bitmap doInBackground(Object... args) {
		// The arguments must come in this order with these types; a wrong type throws
		// ClassCastException, and fewer than 7 throw an index error.
		thumbnailPath = (String) args[0];
		localFullSizePath = (String) args[1];
		remotePath = (String) args[2];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];
		// A missing or undecodable thumbnail gives null, and onPostExecute then leaves the view as
		// it was.
		return new File(thumbnailPath).exists() ? BitmapFactory.decodeFile(thumbnailPath) : null;
	}

	@Override
	protected void onPostExecute(Bitmap image) {
		if (image == null) {
			return;
		}
		iv.setImageBitmap(image);
		// Caching under the thumbnail path lets callers get the same bitmap later without decoding
		// it again.
		ImageCache.getInstance().put(thumbnailPath, image);
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShowBigImage.class);
				// The local file is checked when the user taps, not when the task runs, so a
				// download finished in between is used.
				File file = new File(localFullSizePath);
				if (file.exists()) {
					intent.putExtra("uri", Uri.fromFile(file));
				} else {
					intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
					intent.putExtra("remotepath", remotePath);
				}
				activity.startActivity(intent);
			}
		});
	}
}
