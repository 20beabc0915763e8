/*
 * Plays voice messages through one shared MediaPlayer, owned by a lazily created singleton.
 * playOrStop either stops the current clip, or maps a message id to an .amr file in the external
 * storage "test" folder. If that file is missing, it downloads it on a worker thread, and the
 * handler then plays it on its own thread and reports the message as read. Two optional listeners
 * hear of start, stop, completion and read. reset releases the player, and the next playLocal
 * rebuilds it through prepare.
 */
package cn.obsaren.gaojin.ui.im.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.obsaren.gaojin.ui.im.applib.controller.HXSDKHelper;
import cn.obsaren.gaojin.ui.im.luyan.HttpDownloader;

import java.io.File;
import java.io.IOException;

/**
 * 播放声音管理器
 */
public class VoiceManager {

	/**
	 * Static and set only by the constructor, so it keeps the Context of whichever caller first
	 * built the singleton.
	 */
	private static Context  mContext ;

	/**
	 * 是否播放
	 */
	private boolean isPlaying = false;

	private OnPlayVoiceListener1 mListener1 ;
	private OnPlayVoiceListener2 mListener2;
  
	// 播放声音
	private static MediaPlayer mPlayer ;

	private static VoiceManager instance;


	private VoiceManager(Context context){
    	mContext = context;
    	prepare();
    }
	
	public boolean isPlaying() {
		return isPlaying;
	}
	/**
	 * Double-checked creation: only the first call's context is used, and later contexts are
	 * ignored.
	 */
	public static VoiceManager getInstance(Context context){
    	if(instance == null){
    		synchronized(VoiceManager.class){
    			if(instance == null){
    				instance = new VoiceManager(context);
    			}
    		}
    	}
    	return instance;
    }

	public void setListener1(OnPlayVoiceListener1 listener1){
		mListener1 = listener1;
	}

	public void setListener2(OnPlayVoiceListener2 listener2){
		mListener2 = listener2;
	}
	/**
	 * 准备工作
	 */
	private void  prepare(){

		// The speaker setting is read only when a player is built, so a changed setting applies
		// only after reset drops the player.
		if(mPlayer == null){
			mPlayer = new MediaPlayer();
			// 判断是否为扬声器模式
			// 设置声音播放模式
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			// 是扬声器模式
			if (HXSDKHelper.getInstance().getModel().getSettingMsgSpeaker()) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
				mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			} else {
				// 听筒送话器模式
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			}
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Clearing the flag makes the next playOrStop start a clip instead of stopping
					// one.
					isPlaying = false;

					if(mListener1 != null){
						mListener1.onPlayComplete1();
					}
					if(mListener2 != null){
						mListener2.onPlayComplete2();
					}
				}
			});
		}
	}
  /**
   * 点击语音控制播放
   */
	public void playOrStop(final String url){

		if(isPlaying){
			stop();
		}else{

			String localFilePath = getLoaclPathFromUrl(url);

			File file = new File(localFilePath);

			// Resolves the path canonically first, so an id such as "../x" that climbs out of the
			// voice folder is rejected with a toast.
			if(!isInVoiceDir(file)){
				Toast.makeText(mContext, "消息不存在", Toast.LENGTH_SHORT).show();
				return;
			}

			if(!file.exists()){
				new Thread(){
					public void run() {
						// 下载音频到本地
						HttpDownloader httpDownLoader = new HttpDownloader();
						// Return codes other than -1, 0 and 1 send no message, so nothing plays
						// and no toast shows.
						int resultCode = httpDownLoader.downfile(
								"http://files.example:80/v1/audio/"
										+ url,
								"test/", url + ".amr");
						Message message = handler.obtainMessage();
						switch (resultCode) {
						case -1:
							message.what = -1;
							handler.sendMessage(message);
							break;
						case 0:
							message.what = 0;
							message.obj = getLoaclPathFromUrl(url);
							handler.sendMessage(message);
							break;
						case 1:
							message.what = 1;
							message.obj = getLoaclPathFromUrl(url);
							handler.sendMessage(message);
							break;
						}
					};
				}.start();

			}else{

				playLocal(getLoaclPathFromUrl(url));
			}
		}
	}

	public void stop(){

		if(mPlayer != null){
			mPlayer.stop();
			// reset returns the player to idle, so a later setDataSource is accepted.
			mPlayer.reset();
		}

		if(mListener1 != null){
			mListener1.onPlayStop1();
		}
		if(mListener2 != null){
			mListener2.onPlayStop2();
		}
		isPlaying = false;
	}

	private void  playLocal(String localPath){

		File file = new File(localPath);

		if (file.exists()) {
			try {
				if(mPlayer == null){
					prepare();
				}
				// The player may still hold an earlier source, which must be cleared before a new
				// one can be set.
				mPlayer.reset();
				mPlayer.setDataSource(localPath);
				mPlayer.prepare();
				mPlayer.start();
				isPlaying = true;
				if(mListener1 != null){
					mListener1.onStartPlay1();
				}
				if(mListener2 != null){
					mListener2.onStartPlay2();
				}
			} catch (IOException e) {
				// On failure isPlaying stays false and no start listener is called.
				e.printStackTrace();
			}
		}else{

			Toast.makeText(mContext, "消息不存在", Toast.LENGTH_SHORT).show();
		}
	}



	public  void reset(){
		isPlaying = false;
		if(mPlayer != null){
			mPlayer.stop();
			mPlayer.release();
			// Nulling the field makes playLocal call prepare to build a fresh player.
			mPlayer = null;
		}
	}

	/**
	 * Created with the constructing thread's Looper, so the worker's messages run the toast and
	 * playback on that thread.
	 */
	private final  Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case -1:
					Toast.makeText(mContext, "消息太过遥远", Toast.LENGTH_SHORT)
							.show();
					break;

				// Codes 0 and 1 share one path, and the read notice is sent even if playLocal
				// finds no file.
				case 0:

				case 1:


					playLocal((String)msg.obj);

					if(mListener1 != null){
						mListener1.notifyThisMessageHasRead1();
					}

					if(mListener2 != null){
						mListener2.notifyThisMessageHasRead2();
					}

					break;
			}
		};
	};


	/**
	 * For example, the id "abc" becomes the external storage root followed by "/test/abc.amr".
	 */
	private String getLoaclPathFromUrl(String url) {
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory());
		sb.append("/test/").append(url)
				.append(".amr");

		return sb.toString();
	}

	private static boolean isInVoiceDir(File file) {
		try {
			File base = new File(Environment.getExternalStorageDirectory(), "test").getCanonicalFile();
			// Adding the separator stops a sibling folder whose name only begins with "test" from
			// passing the prefix check.
			return file.getCanonicalPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Receives the player's start, stop, completion and read events. It is the first of two slots
	 * with the same shape.
	 */
	public interface OnPlayVoiceListener1{
		public void onStartPlay1();

		public void onPlayStop1();

		public void onPlayComplete1();

		public void notifyThisMessageHasRead1();
	}
	public interface OnPlayVoiceListener2{
		public void onStartPlay2();

		public void onPlayStop2();

		public void onPlayComplete2();

		public void notifyThisMessageHasRead2();
	}

}
