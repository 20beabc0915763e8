/*
 * Handles taps on voice items in a lecture list or a question expandable list. Each instance owns
 * a MediaPlayer, but the playing flag, the owning instance, the icon and the animation are static.
 * Because of this, only one clip and one icon animate across every row. A tap either stops the
 * owner's player, or finds the item's .amr file, downloads it if missing, and plays it. When a
 * clip ends, the completion listener moves to the next position and keeps playing while the items
 * there are voice items (ContentType 2).
 */
package cn.obsaren.gaojin.ui.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.obsaren.gaojin.entry.LectureBean;
import cn.obsaren.gaojin.entry.QuestionBean;
import cn.obsaren.gaojin.ui.im.applib.controller.HXSDKHelper;
import cn.obsaren.gaojin.ui.im.luyan.HttpDownloader;

import com.obsaren.chuangxiangjia.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VoicePlayRoadShowClickListener implements View.OnClickListener {

	private List<LectureBean> lectureBeanList;
	private List<QuestionBean> questionBeanList;
	/**
	 * Advanced by the completion listener, so one instance walks down the list during automatic
	 * playback.
	 */
	private int mCurPosition;
	private int mCurListType;
	private BaseAdapter adapter;
	private BaseExpandableListAdapter expandableAdapter;
	private ListView mListView;

	private MediaPlayer mediaPlayer = null;
	/**
	 * Shared by every instance: a tap on any row reads it to choose between stopping and starting.
	 */
	public static boolean isPlaying = false;
	/** The listener whose player is playing; a tap that stops playback stops this one's player. */
	private static VoicePlayRoadShowClickListener currentPlayListener;
	private Activity activity;
	/**
	 * Static, so startAnimation and stopAnimation act on the icon of whichever row was last
	 * chosen.
	 */
	private static ImageView actionView;
	private static AnimationDrawable voiceAnimation = null;

	private String mCurVoiceUrl;
	private static final String TAG = "VoicePlayClickListener";
	private static final int LIST_TYPE_LECTURE = 1;
	private static final int LIST_TYPE_QUESTION = 2;

	public VoicePlayRoadShowClickListener(List<LectureBean> lectureBeanList,
			int position, BaseAdapter adapter, Activity activity,
			ListView listView) {
		this.lectureBeanList = lectureBeanList;
		this.mCurPosition = position;
		this.adapter = adapter;
		this.activity = activity;
		this.mListView = listView;
		// The item's MessageContent is used as the file id, both for the local file name and for
		// the download.
		this.mCurVoiceUrl = lectureBeanList.get(mCurPosition).MessageContent;
		mCurListType = LIST_TYPE_LECTURE;
		initMediaPlayer();
	}

	/**
	 * In this form the list view and the plain adapter stay null, and refreshes go through the
	 * expandable adapter.
	 */
	public VoicePlayRoadShowClickListener(List<QuestionBean> questionBeanList,
			int position, BaseExpandableListAdapter expandableAdapter,
			Activity activity) {
		this.questionBeanList = questionBeanList;
		this.mCurPosition = position;
		this.expandableAdapter = expandableAdapter;
		this.activity = activity;
		this.mCurVoiceUrl = questionBeanList.get(mCurPosition).MessageContent;
		mCurListType = LIST_TYPE_QUESTION;
		initMediaPlayer();
	}

	public void setCurPosition(int position) {
		this.mCurPosition = position;
	}

	private void initMediaPlayer() {
		// 判断是否为扬声器模式
		// 设置声音播放模式
		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();

		// 是扬声器模式
		if (HXSDKHelper.getInstance().getModel().getSettingMsgSpeaker()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		} else {
			// 听筒送话器模式
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
		mediaPlayer.setOnCompletionListener(playCompleteListener);
	}

	private MediaPlayer.OnCompletionListener playCompleteListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			stopPlayVoice();
			// Having finished item 3, the chain looks at item 4. Past the end, get throws and the
			// catch releases the player.
			mCurPosition += 1;
			try {
				// Past the last item the lookup fails and the catch below ends the chain.
				mCurVoiceUrl = mCurListType == LIST_TYPE_LECTURE ? lectureBeanList.get(mCurPosition).MessageContent
						: questionBeanList.get(mCurPosition).MessageContent;
				int pos = mListView.getFirstVisiblePosition();
				// The child index is relative to the first visible row: position 7 with row 5
				// first visible gives child 2. An off-screen row yields null, and the catch
				// handles the failure.
				ViewGroup itemView = (ViewGroup) mListView.getChildAt(mCurPosition - pos);
				switch (mCurListType) {
					case LIST_TYPE_LECTURE:
						if (lectureBeanList.get(mCurPosition).ContentType == 2) {
							View view = itemView.findViewById(R.id.layout_voice);
							// stopPlayVoice has already cleared isPlaying, so onClick takes its
							// play branch for the next row's view.
							VoicePlayRoadShowClickListener.this.onClick(view);
							// Scrolls one row so the item now playing stays in view.
							mListView.smoothScrollByOffset(1);
						} else {
							// A non-voice item ends the chain, and the player is released until
							// playVoice builds one again.
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						}
						break;
					case LIST_TYPE_QUESTION:
						if (questionBeanList.get(mCurPosition).ContentType == 2) {
							actionView = (ImageView) itemView
									.findViewById(R.id.iv_voice_image);
							playVoice(Environment.getExternalStorageDirectory()
									+ "/test/" + mCurVoiceUrl + ".amr");
						} else {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						}
						break;
				}
			} catch (Exception e) {
				stopPlayVoice();
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	};

	/**
	 * Refreshing the adapter lets the rows redraw in their stopped state.
	 */
	private void stopPlayVoice() {
		// 停止动画
		stopAnimation();
		isPlaying = false;
		switch (mCurListType) {
			case LIST_TYPE_LECTURE:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case LIST_TYPE_QUESTION:
				if (expandableAdapter != null) {
					expandableAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	private void playVoice(String filePath) {
		if (new File(filePath).exists()) {
			try {
				// A player released when playback stopped is made again.
				if (mediaPlayer == null) {
					initMediaPlayer();
				}
				// Clears the previous source so setDataSource is accepted on a reused player.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
				isPlaying = true;
				// Records this instance as owner, so a later tap on any row stops this player.
				currentPlayListener = this;
				mediaPlayer.start();
				startAnimation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {

		// 播放动画
		if (VoicePlayRoadShowClickListener.actionView == null) {
			// Ensures an icon exists before the stop branch calls stopAnimation on it.
			actionView = ((ImageView) v.findViewById(R.id.iv_voice));
		}
		if (isPlaying) {
			// 停止动画
			stopPlayVoice();
			// Stops the owner's player rather than this one's, because the clip playing may belong
			// to another row.
			currentPlayListener.mediaPlayer.stop();
			currentPlayListener.mediaPlayer.release();
			currentPlayListener.mediaPlayer = null;
		} else {
			actionView = ((ImageView) v.findViewById(R.id.iv_voice));

			File file = new File(Environment.getExternalStorageDirectory()
					+ "/test/" + mCurVoiceUrl + ".amr");
			// Canonical path check as in the manager: an id that resolves outside the voice folder
			// gets a toast and nothing is downloaded.
			if (!isInVoiceDir(file)) {
				Toast.makeText(activity, "消息不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!file.exists()) {
				new Thread() {
					public void run() {
						HttpDownloader httpDownLoader = new HttpDownloader();
						int resultCode = httpDownLoader.downfile(
										"http://files.example:80/v1/audio/"
										+ mCurVoiceUrl,
								"test/", mCurVoiceUrl + ".amr");
						// Only the code is sent; the handler rebuilds the path from mCurVoiceUrl
						// when the message arrives.
						switch (resultCode) {
							case -1:
								handler.sendEmptyMessage(-1);
								break;
							case 0:
								handler.sendEmptyMessage(0);
								break;
							case 1:
								handler.sendEmptyMessage(1);
								break;
						}
					};
				}.start();

			} else {
				playVoice(Environment.getExternalStorageDirectory()
						+ "/test/" + mCurVoiceUrl + ".amr");
			}

		}

	}

	private static boolean isInVoiceDir(File file) {
		try {
			File base = new File(Environment.getExternalStorageDirectory(), "test").getCanonicalFile();
			return file.getCanonicalPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 开始播放动画
	 */
	private void startAnimation() {
		// The animation resource is used as the icon's image, and getDrawable hands it back as an
		// AnimationDrawable to start.
		actionView.setImageResource(R.anim.voice_from_icon);
		voiceAnimation = (AnimationDrawable) actionView.getDrawable();
		voiceAnimation.start();
	}

	/**
	 * 停止播放动画
	 */
	private void stopAnimation() {
		voiceAnimation.stop();
		actionView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
	}

	/**
	 * Bound to the constructing thread's Looper, so toasts and playback after a download run
	 * there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case -1:
					Toast.makeText(activity, "消息不存在", Toast.LENGTH_SHORT)
							.show();
					break;

				// Codes 0 and 1 both play the file at the same path.
				case 0:
				case 1:
					String path = Environment.getExternalStorageDirectory()
							+ "/test/" + mCurVoiceUrl + ".amr";
					playVoice(path);
					break;
			}
		}
	};
}
