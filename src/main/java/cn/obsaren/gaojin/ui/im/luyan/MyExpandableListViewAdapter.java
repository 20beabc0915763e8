/*
 * Binds a list of questions as the groups of an ExpandableListView and each question's AnswerList
 * as its children, showing text, voice or image content according to ContentType. Voice playback
 * runs through the VoiceManager singleton. Tapping a voice row stores the group position and its
 * icon, and the listener registered by the four-argument constructor then animates that icon. That
 * listener also looks ahead to the next group and, when playback completes, plays that group too
 * if it is voice and its row is on screen. Avatars and attachment images load through one
 * BitmapUtils and fade in through CustomBitmapLoadCallBack.
 */
package cn.obsaren.gaojin.ui.im.luyan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obsaren.gaojin.entry.AnswerBean;
import cn.obsaren.gaojin.entry.QuestionBean;
import cn.obsaren.gaojin.ui.im.adapter.VoiceManager;
import cn.obsaren.gaojin.ui.im.utils.SmileUtils;
import cn.obsaren.gaojin.ui.main.RoadShowActivity;

import com.obsaren.chuangxiangjia.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.util.List;

/**
 * 
 * 录音问答显示question的适配器
 * 
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	private List<QuestionBean> groupList;
	private Context context;
	private AnimationDrawable voiceAnim;
	private ImageView mCurActionView;//当前的语音播放图片的控件
	private ImageView mNextActionView;//下一个的语音播放图片的控件
	/**
	 * mCurPosition is a group index, not a flat list position. The click handler in getGroupView
	 * writes it together with mCurActionView, and the playback listener reads and advances both.
	 */
	private int mCurPosition;//当前播放语音的控件位置

	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bigPicDisplayConfig;

	/**
	 * First layer of the fade-in transition in CustomBitmapLoadCallBack.onLoadCompleted.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);
	/**
	 * Only the four-argument constructor sets this, so with the two-argument constructor it stays
	 * false and the reply button is always hidden.
	 */
	private boolean mIsYanjiangPerson;
	/**
	 * Only the four-argument constructor sets this. That is also the only constructor that
	 * registers the listener that reads it.
	 */
	private ExpandableListView mExpandableListView;


	public MyExpandableListViewAdapter(Context context, List<QuestionBean> list) {
		this.context = context;
		groupList = list;

		initImageParamter();
	}

	public MyExpandableListViewAdapter(Context context, List<QuestionBean> list, boolean isYanjiangPerson, ExpandableListView eListView) {
		this.context = context;
		groupList = list;
		mIsYanjiangPerson = isYanjiangPerson;
		mExpandableListView = eListView;

		initImageParamter();
		// Registers this adapter's listener with the VoiceManager singleton so that start, stop,
		// complete and read events update this list's icons.
		VoiceManager.getInstance(context).setListener2(onPlayVoiceListener2);
	}
	
	/**
	 * Receives playback events for the voice that the click handler in getGroupView started.
	 */
	private VoiceManager.OnPlayVoiceListener2 onPlayVoiceListener2 = new VoiceManager.OnPlayVoiceListener2() {
		
		@Override
		public void onStartPlay2() {
			// mCurActionView is set only by a tap on a group's voice layout. If playback started
			// before any tap, no icon is animated.
			if(mCurActionView != null){
				mCurActionView.setImageResource(R.anim.voice_from_icon);
				voiceAnim = (AnimationDrawable) mCurActionView.getDrawable();
				voiceAnim.start();
				
				try {
					// Looks ahead one group so onPlayComplete2 knows whether to chain. The last
					// group, or a next group that is not voice (ContentType other than 2), clears
					// mNextActionView.
					if(mCurPosition + 1 < groupList.size()){
						//判断当前播放语音的下一个是不是语音消息，如果也是语音消息则准备播放这个语音消息
						QuestionBean nextLecture = groupList.get(mCurPosition+1);
						if (nextLecture.ContentType == 2) {
							int firstPosition = mExpandableListView.getFirstVisiblePosition();
							//获取下一个视图（组的列表位置，含展开的回复）；不在屏幕上则播完这条为止
							int nextPosition = mExpandableListView.getFlatListPosition(
									ExpandableListView.getPackedPositionForGroup(mCurPosition + 1));
							// The flat position counts expanded answers as well, so subtracting
							// the first visible flat position gives the child index among visible
							// rows. For example, if the first visible position is 3 and the next
							// group sits at 7, this reads child 4. An off-screen row gives null,
							// so chaining ends after the current voice.
							View nextView = mExpandableListView.getChildAt(nextPosition - firstPosition);
							mNextActionView = nextView == null ? null : (ImageView) nextView.findViewById(R.id.iv_voice_image);
						}else{
							mNextActionView = null;
						}
					}else{
						mNextActionView = null;
					}
				} catch (Exception e) {
					// Any failure while locating the next row, such as a row whose icon is not an
					// ImageView, stops playback altogether.
					VoiceManager.getInstance(context).stop();
				}
			}
		}
		
		@Override
		public void onPlayStop2() {
			// voiceAnim stays null until the first onStartPlay2, so a stop before any start does
			// not touch the icon.
			if (voiceAnim != null) {
				voiceAnim.stop();
				mCurActionView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
			}
		}
		
		@Override
		public void onPlayComplete2() {
			onPlayStop2();
			// 如果当前播放完成发现下一个就是语音消息，则自动播放
			if(mNextActionView != null){
				// Moves the current position and icon to the next group before calling playOrStop.
				// The resulting onStartPlay2 then animates that icon and repeats the lookahead
				// from the new position.
				mCurPosition++;
				mCurActionView = mNextActionView;
				VoiceManager.getInstance(context).playOrStop(groupList.get(mCurPosition).MessageContent);
			}
		}
		
		//通知这条消息已经读取
		@Override
		public void notifyThisMessageHasRead2() {
			// Rebinding all rows lets the unread-voice markers recheck whether the audio file now
			// exists.
			notifyDataSetChanged();
		}
	};


	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).AnswerList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).AnswerList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the index within its group, so children of different groups share ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		
		
		// Inflates the row and caches its views in a GroupHolder tag only when there is no
		// recycled view. Otherwise it reuses the cached lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expendlist_group, parent, false);

			holder = new GroupHolder();

			holder.name_txt = (TextView) convertView
					.findViewById(R.id.name_txt);
			holder.company_txt = (TextView) convertView
					.findViewById(R.id.company_txt);
			holder.answer_btn = (TextView) convertView
					.findViewById(R.id.answer_btn);
			holder.question_txt = (TextView) convertView
					.findViewById(R.id.question_txt);
			holder.voice_layout = (LinearLayout) convertView
					.findViewById(R.id.voice_layout);
			holder.tv_length = (TextView) convertView
					.findViewById(R.id.tv_length);
			holder.iv_voice_image = (ImageView) convertView
					.findViewById(R.id.iv_voice_image);
			holder.iv_unread_voice_image = (ImageView) convertView
					.findViewById(R.id.iv_unread_voice_image);
			holder.question_image = (ImageView) convertView
					.findViewById(R.id.question_image);
			holder.time_txt = (TextView) convertView
					.findViewById(R.id.time_txt);
			holder.answer_count_txt = (TextView) convertView
					.findViewById(R.id.answer_count_txt);
			holder.person_image = (ImageView) convertView
					.findViewById(R.id.person_image);
			holder.layout_voice = (LinearLayout) convertView
					.findViewById(R.id.layout_voice);

			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		
		final QuestionBean questionBean = groupList.get(groupPosition);
		// ContentType 2 shows the voice layout, 3 and 4 both show the image, and any other value
		// shows text.
		if (questionBean.ContentType == 2) {
			
			holder.question_txt.setVisibility(View.GONE);
			holder.voice_layout.setVisibility(View.VISIBLE);
			holder.question_image.setVisibility(View.GONE);
		} else if (questionBean.ContentType == 3) {
			
			holder.question_txt.setVisibility(View.GONE);
			holder.voice_layout.setVisibility(View.GONE);
			holder.question_image.setVisibility(View.VISIBLE);
		} else if (questionBean.ContentType == 4) {
			
			holder.question_txt.setVisibility(View.GONE);
			holder.voice_layout.setVisibility(View.GONE);
			holder.question_image.setVisibility(View.VISIBLE);
		} else {
			holder.question_txt.setVisibility(View.VISIBLE);
			holder.voice_layout.setVisibility(View.GONE);
			holder.question_image.setVisibility(View.GONE);
		}

		// 如果是演讲人，则"去回复"按钮可见，反之如果是听讲人，"去回复"按钮不可见
		holder.answer_btn.setVisibility(View.GONE);
		if (mIsYanjiangPerson) {
			holder.answer_btn.setVisibility(View.VISIBLE);
		}

		final QuestionBean question = groupList.get(groupPosition);

		holder.name_txt.setText(question.VipName);
		holder.company_txt.setText(question.Company);
		// Keeps the part of PostTime before the first '+' and turns 'T' into a space. For example,
		// "dateTtime+offset" becomes "date time".
		holder.time_txt.setText(question.PostTime.split("\\+")[0].replace("T",
				" "));
		holder.answer_count_txt.setText("已回复("
				+ question.AnswerList.size() + ")");
		holder.question_txt.setText(question.MessageContent);

		bitmapUtils.display(holder.person_image,
				questionBean.HeadImg, bigPicDisplayConfig,
				new CustomBitmapLoadCallBack(holder));
		// The attachment image URL is a fixed image path followed by MessageContent, so for image
		// rows MessageContent holds the image name.
		bitmapUtils.display(holder.question_image, "http://files.example:80/v1/image/" + questionBean.MessageContent,
				bigPicDisplayConfig, new CustomBitmapLoadCallBack(holder));
		
		holder.answer_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Decides at click time from the activity's own flag, not from mIsYanjiangPerson.
				// Casting context requires the adapter to be built with a RoadShowActivity. It
				// then puts that activity into reply mode for this question.
				boolean isYanjiangPerson = ((RoadShowActivity) context).isYanjiangPerson;
				if (isYanjiangPerson) {
					((RoadShowActivity) context).answerId = question.QuestionId;
					((RoadShowActivity) context).mEditTextContent.requestFocus();
					((RoadShowActivity) context).mEditTextContent.setHint("回复" + question.VipName+ ":");
					((RoadShowActivity) context).isAnswer = true;
					((RoadShowActivity) context).rl_bottom.setVisibility(View.VISIBLE);
				}
			}
		});

		// Converts smiley codes in the text into image spans. This replaces the plain text set
		// above.
		Spannable span = SmileUtils.getSmiledText(context,
				question.MessageContent);
		holder.question_txt.setText(span, TextView.BufferType.SPANNABLE);

		holder.layout_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// While anything is playing, a tap stops it instead of switching. Otherwise the
				// position and icon are stored before playOrStop so the listener animates the
				// tapped row.
				if(VoiceManager.getInstance(context).isPlaying()){
					VoiceManager.getInstance(context).stop();
				}else{
					mCurPosition = groupPosition;
					mCurActionView = holder.iv_voice_image;
					VoiceManager.getInstance(context).playOrStop(question.MessageContent);
				}
			}
		});
		if (question.AttachmentLength != 0) {
			holder.tv_length.setText(question.AttachmentLength + "\"");
			holder.tv_length.setVisibility(View.VISIBLE);

			// Six pixels per second of audio, with a minimum of 80. For example, 10 seconds gives
			// 60, which is raised to 80, and 20 seconds gives 120. The height is a fixed 65
			// pixels.
			int wid = question.AttachmentLength * 6;
			if (wid < 80)
				wid = 80;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, 65);
			holder.layout_voice.setLayoutParams(params);
		} else {
			holder.tv_length.setVisibility(View.INVISIBLE);
		}
		// 录音是否已经下载判断
		if (!new File(Environment.getExternalStorageDirectory() + "/test/" + question.MessageContent + ".amr").exists()) {
			holder.iv_unread_voice_image.setVisibility(View.VISIBLE);
		} else {
			holder.iv_unread_voice_image.setVisibility(View.INVISIBLE);
		}
		
		holder.question_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent viewLargeImageIntent = new Intent(context,
						ImageActivity.class);
				// Opens ImageActivity with the same image URL in the "url" extra.
				viewLargeImageIntent.putExtra("url", "http://files.example:80/v1/image/" + questionBean.MessageContent);

				context.startActivity(viewLargeImageIntent);
				
			}
		});

		return convertView;
	}

	/**
	 * Binds an answer the same way as a question, but without a reply button, time, answer count
	 * or voice click handler.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expendlist_item, parent, false);

			holder = new ItemHolder();

			holder.name_txt = (TextView) convertView
					.findViewById(R.id.name_txt);
			holder.company_txt = (TextView) convertView
					.findViewById(R.id.company_txt);
			holder.question_txt = (TextView) convertView
					.findViewById(R.id.question_txt);
			holder.voice_layout = (LinearLayout) convertView
					.findViewById(R.id.voice_layout);
			holder.tv_length = (TextView) convertView
					.findViewById(R.id.tv_length);
			holder.iv_voice_image = (ImageView) convertView
					.findViewById(R.id.iv_voice_image);
			holder.iv_unread_voice_image = (ImageView) convertView
					.findViewById(R.id.iv_unread_voice_image);
			holder.question_image = (ImageView) convertView
					.findViewById(R.id.question_image);
			holder.person_image = (ImageView) convertView
					.findViewById(R.id.person_image);
			holder.layout_voice = (LinearLayout) convertView
					.findViewById(R.id.layout_voice);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		final AnswerBean answerBean = groupList.get(groupPosition).AnswerList
				.get(childPosition);

		if (answerBean.ContentType == 2) {
			holder.question_txt.setVisibility(View.GONE);
			holder.voice_layout.setVisibility(View.VISIBLE);
			holder.question_image.setVisibility(View.GONE);
		} else if (answerBean.ContentType == 3) {
			
			holder.question_txt.setVisibility(View.GONE);
			holder.voice_layout.setVisibility(View.GONE);
			holder.question_image.setVisibility(View.VISIBLE);
		} else if (answerBean.ContentType == 4) {
			holder.question_txt.setVisibility(View.GONE);
			holder.voice_layout.setVisibility(View.GONE);
			holder.question_image.setVisibility(View.VISIBLE);
		}else {
			holder.question_txt.setVisibility(View.VISIBLE);
			holder.voice_layout.setVisibility(View.GONE);
			holder.question_image.setVisibility(View.GONE);
		}

		holder.name_txt.setText(answerBean.VipName);
		holder.company_txt.setText(answerBean.Company);
		Spannable span = SmileUtils.getSmiledText(context,
				answerBean.MessageContent);
		holder.question_txt.setText(span, TextView.BufferType.SPANNABLE);

		if (answerBean.AttachmentLength != 0) {
			holder.tv_length.setText(answerBean.AttachmentLength + "\"");
			holder.tv_length.setVisibility(View.VISIBLE);

			int wid = answerBean.AttachmentLength * 6;
			if (wid < 80)
				wid = 80;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, 65);
			holder.layout_voice.setLayoutParams(params);
		} else {
			holder.tv_length.setVisibility(View.INVISIBLE);
		}
		// 录音是否已经下载判断
		if (!new File(Environment.getExternalStorageDirectory() + "/test/" + answerBean.MessageContent + ".amr")
				.exists()) {
			holder.iv_unread_voice_image.setVisibility(View.VISIBLE);
		} else {
			holder.iv_unread_voice_image.setVisibility(View.INVISIBLE);
		}
		
		// Both loads use the shared 150x150 config. The image is requested whatever the
		// ContentType, and only its visibility depends on the type.
		bitmapUtils.display(holder.person_image,
				answerBean.HeadImg, bigPicDisplayConfig,
				new CustomBitmapLoadCallBack(holder));
		bitmapUtils.display(holder.question_image, "http://files.example:80/v1/image/" + answerBean.MessageContent,
				bigPicDisplayConfig, new CustomBitmapLoadCallBack(holder));
		
		holder.question_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent viewLargeImageIntent = new Intent(context,
						ImageActivity.class);
				viewLargeImageIntent.putExtra("url", "http://files.example:80/v1/image/" + answerBean.MessageContent);
				context.startActivity(viewLargeImageIntent);
				
			}
		});
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Creates the loader and config only if they are absent, then caps decoded images at 150x150
	 * in RGB_565. That format uses two bytes per pixel instead of the four of ARGB_8888.
	 */
	private void initImageParamter() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}
		if (bigPicDisplayConfig == null) {
			bigPicDisplayConfig = new BitmapDisplayConfig();
		}
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		BitmapSize bigPicSize = new BitmapSize(150, 150);
		bigPicDisplayConfig.setBitmapMaxSize(bigPicSize);
	}

	/**
	 * Cached in the group row's tag so rebinding skips findViewById.
	 */
	class GroupHolder {
		public TextView name_txt;// 名字
		public TextView company_txt;// 公司职位
		public TextView answer_btn;// "去回复"按钮
		public TextView question_txt;// 问题
		public LinearLayout voice_layout;// 语音Layout
		public TextView tv_length;// 语音时间
		public ImageView iv_voice_image;// 音频
		public ImageView iv_unread_voice_image;// 未读语音图片
		public ImageView question_image;// 图片
		public TextView time_txt;// 时间
		public TextView answer_count_txt;// 回复数
		public ImageView person_image;// 头像
		public LinearLayout layout_voice;
	}

	/**
	 * Cached in the answer row's tag, the same way as GroupHolder.
	 */
	class ItemHolder {
		public TextView name_txt;// 名字
		public TextView company_txt;// 公司职位
		public TextView question_txt;// 问题
		public LinearLayout voice_layout;// 语音Layout
		public TextView tv_length;// 语音时间
		public ImageView iv_voice_image;// 音频
		public ImageView iv_unread_voice_image;// 未读语音图片
		public ImageView question_image;// 图片
		public ImageView person_image;// 头像
		public LinearLayout layout_voice;
	}

	/**
	 * 加载完成后，改变bitmap的显示状态
	 * 
	 * 
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		private GroupHolder holder;
		private ItemHolder iholder;

		public CustomBitmapLoadCallBack(GroupHolder holder) {
			this.holder = holder;
		}
		
		public CustomBitmapLoadCallBack(ItemHolder iholder) {
			this.iholder = iholder;
		}

		/**
		 * Left empty, so no progress is shown while an image loads.
		 */
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadFailed(ImageView imageView, String uri,
				Drawable drawable) {
			super.onLoadFailed(imageView, uri, drawable);
			// On failure, both avatars and attachment images show the same placeholder drawable.
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.mini_avatar_shadow));
		}

		@Override
		public void onLoadCompleted(ImageView imageView, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			// Replaces the default display with a 500 ms fade from transparent to the loaded
			// bitmap.
			final TransitionDrawable transitionDrawable = new TransitionDrawable(
					new Drawable[] {
							TRANSPARENT_DRAWABLE,
							new BitmapDrawable(imageView.getResources(), bitmap) });
			imageView.setImageDrawable(transitionDrawable);
			transitionDrawable.startTransition(500);
		}
	}

}
