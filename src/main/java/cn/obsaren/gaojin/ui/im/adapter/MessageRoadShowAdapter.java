/*
 * Binds a list of LectureBean records to a ListView as received chat rows, picking one of four row
 * layouts from each record's ContentType. getView inflates or reuses a row, caches its views in a
 * ViewHolder, then hands off to a per-type handler. The handlers load avatars and pictures through
 * a shared BitmapUtils with the two callback classes below. Voice rows play through the
 * VoiceManager singleton, whose listener animates the playing icon and can chain on to the next
 * voice row using the shared fields mCurPosition, mCurActionView, mNextActionView and voiceAnim.
 * File rows look up a FileCache database record to open a local copy, or download the file and
 * save a new record.
 */
package cn.obsaren.gaojin.ui.im.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.db.DataDbUtils;
import cn.obsaren.gaojin.db.FileCache;
import cn.obsaren.gaojin.entry.LectureBean;
import cn.obsaren.gaojin.ui.StringUtils;
import cn.obsaren.gaojin.ui.im.activity.ShowBigImage;
import cn.obsaren.gaojin.ui.im.luyan.FileUtil;
import cn.obsaren.gaojin.ui.im.luyan.ImageActivity;
import cn.obsaren.gaojin.ui.im.task.LoadImageTask;
import cn.obsaren.gaojin.ui.im.utils.ImageCache;
import cn.obsaren.gaojin.ui.im.utils.SmileUtils;
import cn.obsaren.gaojin.ui.pub.WebActivity;
import cn.obsaren.gaojin.utils.DateUtil;
import cn.obsaren.gaojin.utils.FileUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.util.EMLog;
import com.obsaren.chuangxiangjia.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

public class MessageRoadShowAdapter extends BaseAdapter {

	/**
	 * Held as the caller's list reference, so rows reflect changes to that list once
	 * notifyDataSetChanged runs.
	 */
	List<LectureBean> messages = null;
	private ListView mListView;
	private Context context;
	private Activity activity;
	private static final String TAG = "msg";
	private LayoutInflater inflater;
	private String username;
	private static final String IMAGE_DIR = "chat/image/";
	/**
	 * These view type ids must stay within 0..getViewTypeCount()-1, as ListView requires, so the
	 * four values are 0 to 3.
	 */
	final int TYPE_TEXT = 0;
	final int TYPE_VOICE = 1;
	final int TYPE_IMAGE = 2;
	final int TYPE_FILE = 3;
	/**
	 * Fully transparent first layer of the avatar fade-in transition.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(0);
	
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bigPicDisplayConfig;
	/**
	 * Animation of the voice icon currently playing; onPlayStop1 stops it and restores the static
	 * icon.
	 */
	private AnimationDrawable voiceAnim;
	private ImageView mCurActionView;
	/**
	 * Adapter position of the voice row now playing; onPlayComplete1 advances it by one when
	 * playback chains to the next row.
	 */
	private int mCurPosition;
	/**
	 * Icon view of the following voice row, captured when playback starts; null ends the chain.
	 */
	private ImageView mNextActionView;
	
	public MessageRoadShowAdapter(Context context, String username,
			int chatType,List<LectureBean> messages,ListView listView) {
		this.username = username;
		this.context = context;
		this.messages = messages;
		this.mListView = listView;
		inflater = LayoutInflater.from(context);
		
		// The context must be an Activity, otherwise this cast throws; it is later used to start
		// activities.
		activity = (Activity) context;

		initImageParamter();
		
		// Routes playback events from the shared VoiceManager to this adapter's listener so the
		// playing row's icon can be animated.
		VoiceManager.getInstance(context).setListener1(onPlayVoiceListener1);
	}

	/**
	 * 初始化图片组件
	 */
	private void initImageParamter() {
	    // The null checks let repeated calls reuse the same loader and config instead of
	    // rebuilding them.
	    if(bitmapUtils==null){       
	        bitmapUtils = new BitmapUtils(context);
	    }   
	    if(bigPicDisplayConfig==null){
	        bigPicDisplayConfig = new BitmapDisplayConfig();
	    }
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of transparency; the
		// 150x150 limit below applies to both avatars and message pictures since they share this
		// config.
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		// 设置图片显示的大小
		BitmapSize bigPicSize = new BitmapSize(150, 150);
		bigPicDisplayConfig.setBitmapMaxSize(bigPicSize);
	}
	
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	public LectureBean getItem(int position) {
		return messages == null || (position >= messages.size()) ? null
				: messages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns so recycled views only
		// come back for rows of the same layout.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		LectureBean bean = getItem(position);
		// ContentType 1 is text, 2 voice, 3 image, and any other value, 0 included, falls through
		// to the file layout.
		switch (bean.ContentType) {
		case 1:
			return TYPE_TEXT;
		case 2:
			return TYPE_VOICE;
		case 3:
			return TYPE_IMAGE;
		default:
			return TYPE_FILE;
		}
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LectureBean message = getItem(position);
		int type = getItemViewType(position);
		ViewHolder holder;
		// A recycled convertView already carries a ViewHolder for this same type, because ListView
		// only recycles within a view type, so the lookups are done once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_TEXT:
				convertView = inflater.inflate(R.layout.row_received_message, parent, false);
				// Any exception thrown by these lookups is swallowed, leaving the remaining holder
				// fields for this row null.
				try {	
					holder.pb = convertView.findViewById(R.id.pb_sending);
					holder.staus_iv = convertView.findViewById(R.id.msg_status);
					holder.iv_avatar = convertView.findViewById(R.id.iv_userhead);
					holder.tv  =  convertView.findViewById(R.id.tv_chatcontent);
				    holder.tv_usernick = convertView.findViewById(R.id.tv_userid);
				    holder.tvTitle = convertView.findViewById(R.id.tvTitle);
				    holder.tvList = convertView.findViewById(R.id.ll_layout);
				} catch(Exception e){
				}				
				break;
			case TYPE_VOICE:
				convertView = inflater.inflate(R.layout.row_received_voice, parent, false);
				holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
				holder.iv_avatar = convertView.findViewById(R.id.iv_userhead);
				holder.tv = convertView.findViewById(R.id.tv_length);
				holder.pb = convertView.findViewById(R.id.pb_sending);
				holder.staus_iv = convertView.findViewById(R.id.msg_status);
				holder.tv_usernick = convertView.findViewById(R.id.tv_userid);
				holder.iv_read_status = convertView.findViewById(R.id.iv_unread_voice);
				holder.layout_voice = convertView.findViewById(R.id.layout_voice);
				break;
			case TYPE_IMAGE:
				convertView = inflater.inflate(R.layout.row_received_picture, parent, false);
				holder.iv = ((ImageView) convertView.findViewById(R.id.iv_sendPicture));
				holder.iv_avatar = convertView.findViewById(R.id.iv_userhead);
				holder.tv = convertView.findViewById(R.id.percentage);
				holder.pb  =  convertView.findViewById(R.id.progressBar);
				holder.staus_iv =  convertView.findViewById(R.id.msg_status);
		        holder.tv_usernick = convertView.findViewById(R.id.tv_userid);
				break;
			case TYPE_FILE:
				convertView = inflater.inflate(R.layout.row_received_file, parent, false);

				holder.iv_avatar = convertView.findViewById(R.id.iv_userhead);
				holder.file_img  =  convertView.findViewById(R.id.file_img);
				holder.pBar = convertView.findViewById(R.id.pBar);
				holder.tv_file_name = convertView.findViewById(R.id.tv_file_name);
				holder.tv_file_size = convertView.findViewById(R.id.tv_file_size);
				holder.pb = convertView.findViewById(R.id.pb_sending);
				holder.staus_iv = convertView.findViewById(R.id.msg_status);
				holder.tv_file_download_state = convertView.findViewById(R.id.tv_file_state);
				holder.ll_container = convertView.findViewById(R.id.ll_file_container);
				holder.tv_usernick = convertView.findViewById(R.id.tv_userid);
				
				break;
			}
			// The holder is stored on the row so the else branch can recover it without repeating
			// findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
		case TYPE_TEXT:
			handleTextMessage(message, holder, position);
			break;
		case TYPE_VOICE:
			handleVoiceMessage(message, holder, position, convertView);
			break;
		case TYPE_IMAGE:
			handleImageMessage(message, holder, position, convertView);
			break;
		case TYPE_FILE:
			handleFileMessage(message, holder, position, convertView);
			break;
		}
		// The listener is reset on every bind so a recycled row opens the profile of its current
		// poster, not of the row it showed before.
		holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("web_id", message.Poster);
				intent.putExtra("web_type", 15);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	/** 消息文字类型 **/
	private void handleTextMessage(LectureBean message, ViewHolder holder,
			final int position) {
		// SmileUtils turns emoticon codes in the text into image spans, hence the SPANNABLE buffer
		// type below.
		Spannable span = SmileUtils.getSmiledText(context, message.MessageContent);
		// 设置内容
		holder.tv.setText(span,TextView.BufferType.SPANNABLE);
		
		bitmapUtils.display(holder.iv_avatar, message.HeadImg,bigPicDisplayConfig, new HeadBitmapLoadCallBack(holder));
	}

	/** 消息图像类型 **/
	private void handleImageMessage(final LectureBean message,final ViewHolder holder, final int position,View convertView) {
		// Tags the progress bar with its row position.
		holder.pb.setTag(position);
		// The picture URL is built from MessageContent; CustomBitmapLoadCallBack shows download
		// percentage in holder.tv and hides it with the progress bar when loading completes.
		bitmapUtils.display(holder.iv, "http://file.example:80/v1/image/" + message.MessageContent, bigPicDisplayConfig, new CustomBitmapLoadCallBack(holder));
		bitmapUtils.display(holder.iv_avatar, message.HeadImg, bigPicDisplayConfig,new HeadBitmapLoadCallBack(holder));
		 // Opens the full picture by passing the same URL to ImageActivity.
		 holder.iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ImageActivity.class);
					intent.putExtra("url", "http://file.example:80/v1/image/" + message.MessageContent);
					activity.startActivity(intent);
				}
			});
	}
	
	
	/**
	 * load image into image view
	 * 
	 * @param thumbernailPath
	 * @param iv
	 * @param localFullSizePath
	 * @param remoteDir
	 * @param message
	 * @return always true
	 */
	private boolean showImageView(final String thumbernailPath,
			final ImageView iv, final String localFullSizePath,
			final String remoteDir, final EMMessage message) {
		// Uses an EMMessage and the shared ImageCache rather than LectureBean; a cache hit binds
		// the thumbnail and a click handler, a miss hands all arguments to LoadImageTask to load
		// asynchronously.
		EMLog.d("###", "local = " + localFullSizePath + " remote: " + remoteDir);
		// first check if the thumbnail image already loaded into cache
		Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
		if (bitmap != null) {
			// thumbnail image is already loaded, reuse the drawable
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EMLog.d(TAG, "image view on click");
					Intent intent = new Intent(activity, ShowBigImage.class);
					File file = new File(localFullSizePath);
					// A local full-size file is passed as a URI; otherwise ShowBigImage gets the
					// remote path plus the body's secret to fetch it.
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
						EMLog.d(TAG, "here need to check why download everytime");
					} else {
						// the full size image is not local yet, ShowBigImage downloads it
						intent.putExtra("secret",
								((ImageMessageBody) message.getBody())
										.getSecret());
						intent.putExtra("remotepath", remoteDir);
					}
					// A read acknowledgement is sent only for received, not yet acked, one-to-one
					// messages; group and chat room messages are skipped, and isAcked prevents
					// sending it twice.
					if (message != null
							&& message.direct == EMMessage.Direct.RECEIVE
							&& !message.isAcked
							&& message.getChatType() != EMMessage.ChatType.GroupChat
							&& message.getChatType() != EMMessage.ChatType.ChatRoom) {
						// A failed acknowledgement is only logged, so the big image still opens.
						try {
							EMChatManager.getInstance().ackMessageRead(
									message.getFrom(), message.getMsgId());
							message.isAcked = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					activity.startActivity(intent);
				}
			});
			return true;
		} else {
			// The task receives the view and activity so it can fill the image in once loading
			// finishes.
			new LoadImageTask().execute(thumbernailPath, localFullSizePath,
					remoteDir, message.getChatType(), iv, activity, message);
			return true;
		}

	}

	/** 语音消息类型 **/
	private void handleVoiceMessage(final LectureBean message, final ViewHolder holder,
			final int position, View convertView) {
		// Bubble width grows with the recorded length at 6 pixels per unit with an 80 pixel floor:
		// length 10 gives 60, raised to 80; length 20 gives 120. Height is fixed at 65 pixels.
		if(message.AttachmentLength!=0){
			int wid = message.AttachmentLength*6;
			if(wid<80){
				wid = 80;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wid,65); 
			holder.layout_voice.setLayoutParams(lp);
			// Shows the length followed by a double quote mark, for example 20".
			holder.tv.setText(message.AttachmentLength + "\"");
			holder.tv.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the text's space so row layout does not shift.
			holder.tv.setVisibility(View.INVISIBLE);
		}
			// The unread dot is shown until an .amr file named after MessageContent exists under
			// the external storage test folder.
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/test/"
					+ message.MessageContent
					+ ".amr");
		
		if(f.exists()){
			holder.iv_read_status.setVisibility(View.INVISIBLE);
		}else{
			holder.iv_read_status.setVisibility(View.VISIBLE);
		}
		bitmapUtils.display(holder.iv_avatar, message.HeadImg, bigPicDisplayConfig,new HeadBitmapLoadCallBack(holder));
		holder.layout_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap while anything is playing only stops playback; otherwise this row becomes
				// the current one before playing, so the listener knows which icon to animate.
				if(VoiceManager.getInstance(activity).isPlaying()){
					VoiceManager.getInstance(activity).stop();
				}else {
					mCurPosition = position;
					mCurActionView = holder.iv;
					VoiceManager.getInstance(activity).playOrStop(message.MessageContent);
				}
			}
		});
	}
	/**
	 * Playback callbacks from VoiceManager; they act on the shared current and next row fields set
	 * by the voice click handler and by onStartPlay1 itself.
	 */
	private VoiceManager.OnPlayVoiceListener1 onPlayVoiceListener1 = new VoiceManager.OnPlayVoiceListener1() {
		@Override
		public void onStartPlay1() {
			if(mCurActionView != null) {
				// Swapping in the animation resource lets getDrawable return an AnimationDrawable
				// for the cast below.
				mCurActionView.setImageResource(R.anim.voice_from_icon);
				voiceAnim = (AnimationDrawable) mCurActionView.getDrawable();
				voiceAnim.start();

				try {
					// Looks one row ahead so a following voice message can play next. After the last
					// row, or with the next row off screen, the chain ends after this message.
					LectureBean message = mCurPosition + 1 < messages.size() ? messages.get(mCurPosition + 1) : null;
					if (message != null && message.ContentType == 2) {
						int first = mListView.getFirstVisiblePosition();
						// The child index is relative to the first visible row. With current 7 and
						// first visible 5, the next row is child 3.
						View next = mListView.getChildAt(mCurPosition - first + 1);
						mNextActionView = next == null ? null : (ImageView) next.findViewById(R.id.iv_voice);
					} else {
						mNextActionView = null;
					}
				} catch (Exception e) {
					// Any failure while looking up the next row stops playback altogether.
					VoiceManager.getInstance(activity).stop();
				}
			}
		}

		@Override
		public void onPlayStop1() {
			// voiceAnim is only set in onStartPlay1, so a stop before any start leaves the icons
			// untouched.
			if(voiceAnim != null){
				voiceAnim.stop();
				mCurActionView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
			}
		}

		@Override
		public void onPlayComplete1() {
			// Resets the finished row's icon first, then, if a next voice row was captured at
			// start, advances the position and plays it, which fires onStartPlay1 again and
			// continues the chain.
			onPlayStop1();
			if(mNextActionView != null) {
				mCurPosition ++;
				mCurActionView = mNextActionView;
				VoiceManager.getInstance(activity).playOrStop(messages.get
						(mCurPosition).MessageContent);
			}
		}

		@Override
		public void notifyThisMessageHasRead1() {
			// Rebinding all rows lets each voice row recheck its local .amr file and hide its
			// unread dot.
			MessageRoadShowAdapter.this.notifyDataSetChanged();
		}
	};
	/**
	 * 文件消息
	 * @param message
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleFileMessage(final LectureBean message,final ViewHolder holder,
			final int position,View convertView) {
		bitmapUtils.display(holder.iv_avatar,message.HeadImg,bigPicDisplayConfig, new HeadBitmapLoadCallBack(holder));
		
		// 根据文件后缀显示不同类型文件logo
		holder.file_img.setImageResource(FileUtils.fileExtIcon(message.AttachmentExt));

		
		// The download target is the roadFiles folder plus only the last name component of
		// AttachmentName; for example a/b/report.pdf becomes report.pdf, and a null name becomes
		// the file name null.
		final String filePath = new File(new FileUtil().createSDDir("roadFiles"),
				new File(String.valueOf(message.AttachmentName)).getName()).getAbsolutePath();
		// The cache record is read once at bind time and captured by the click listener; after a
		// download, notifyDataSetChanged makes the row rebind and query again.
		final FileCache fileCache = DataDbUtils.getInstance().queryFileCacheSingle(message.MessageContent);
		holder.tv_file_name.setText(message.AttachmentName);
		holder.tv_file_size.setText(FileUtils.getFileSize(message.AttachmentLength));
		final String st1 = context.getResources().getString(R.string.Have_downloaded);
		final String st2 = context.getResources().getString(R.string.Did_not_download);
		holder.ll_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A record with a non-empty local path opens that file directly, without checking
				// it still exists on disk.
				if (fileCache != null&&!StringUtils.isEmpty(fileCache.getFileLocalUrl())){
					com.easemob.util.FileUtils.openFile(new File(fileCache.getFileLocalUrl()),(Activity) context);
				}else {
					holder.tv_file_download_state.setVisibility(View.GONE);
					holder.pBar.setVisibility(View.VISIBLE);
					HttpUtils http = new HttpUtils();
		            // With xUtils, the two true flags request resuming a partial download and
		            // renaming the saved file from the server response.
		            http.download("http://file.example:80/v1/file/"+message.MessageContent,
		                    filePath,
		                    true,
		                    true,
		                    new RequestCallBack<File>(){

		                private String txtTotal;
						@Override
		                public void onStart() {							
		                }

		                @Override
		                public void onLoading(long total, long current, boolean isUploading) {
		                	// The total size text is formatted once, on the first progress call,
		                	// and reused for the rest of the download.
		                	if(StringUtils.isEmpty(txtTotal)){
		                		txtTotal = FileUtils.getFileSize((int)total);
		                	}
		                	// Progress reads as current size over total size, with both byte
		                	// counts narrowed to int before formatting.
		                	String s = FileUtils.getFileSize((int)current)+"/"+txtTotal;
		                	holder.pBar.setText(s);
		                }

		                @Override
		                public void onSuccess(ResponseInfo<File> responseInfo) {
		                	// Records the file id, local and remote locations, current user and
		                	// time so later binds find the download and open it locally.
		                	FileCache fileCache = new FileCache();
		                	fileCache.setFileId(message.MessageContent);
		                	fileCache.setFileLocalUrl(responseInfo.result.getAbsolutePath());
		                	fileCache.setFileRemoteUrl("http://file.example:80/v1/file/"+message.MessageContent);
		                	fileCache.setVipId(GJApplication.newInstance().getUserId_2());
		                	fileCache.setCreateTime(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
		                	DataDbUtils.getInstance().saveFileCache(fileCache);					       
		                	com.easemob.util.FileUtils.openFile(new File(responseInfo.result.getAbsolutePath()),(Activity) context);
		                	holder.pBar.setVisibility(View.GONE);
		                	holder.tv_file_download_state.setVisibility(View.VISIBLE);					                
		                	holder.tv_file_download_state.setText(st1);
		                	// Rebinds all rows so this row re-queries its cache record and its
		                	// click listener opens the saved file.
		                	MessageRoadShowAdapter.this.notifyDataSetChanged();
					                }
		                @Override
		                public void onFailure(HttpException error, String msg) {		                	
		                	// On failure the progress text is replaced by the library's failure
		                	// message in the state field.
		                	holder.pBar.setVisibility(View.GONE);
		                	holder.tv_file_download_state.setVisibility(View.VISIBLE);
		                    holder.tv_file_download_state.setText(msg);
		                }
		            });
				}	
			}	
		});

		EMLog.d(TAG, "it is receive msg");
		// The state text is set on every bind so a recycled row does not keep another file's
		// state.
		if (fileCache != null&&!StringUtils.isEmpty(fileCache.getFileLocalUrl())) {
			holder.tv_file_download_state.setText(st1);
		} else {
			holder.tv_file_download_state.setText(st2);
		}		
	}
	 /**
     * 显示消息发送中状态
     * 
     * @param message
     */
    public void sendMsgInBackground(EMMessage message, ViewHolder holder) {
        // Swaps the status icon for the progress bar; only those two holder fields are touched.
        holder.staus_iv.setVisibility(View.GONE);
        holder.pb.setVisibility(View.VISIBLE);
    }
	

	/**
	 * Caches a row's child views; each layout fills only the fields it has, so the others stay
	 * null for that row type.
	 */
	public static class ViewHolder {
		ImageView iv;

		TextView tv;

		ProgressBar pb;

		ImageView staus_iv;

		ImageView iv_avatar;

		TextView tvTitle;

		LinearLayout tvList;

		TextView tv_usernick;

		ImageView playBtn;

		TextView timeLength;

		TextView size;

		LinearLayout container_status_btn;

		LinearLayout ll_container;

		ImageView iv_read_status;
		// 显示已读回执状态
		TextView tv_ack;
		// 显示送达回执状态
		TextView tv_delivered;

		TextView tv_file_name;

		TextView tv_file_size;

		TextView tv_file_download_state;
		
		ImageView file_img;
		
		/**
		 * Holds download progress text for file rows despite being a TextView.
		 */
		TextView  pBar;
		
		LinearLayout layout_voice;
		
	}
	
	
	 /**
	  * Avatar loader callback: loading progress is ignored, failure shows the default avatar, and
	  * success fades the bitmap in.
	  */
	 public class HeadBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

	        private final ViewHolder holder;

	        public HeadBitmapLoadCallBack(ViewHolder holder) {
	            this.holder = holder;
	        }
	        @Override
	        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
	        }
	        
	        public void onLoadFailed(ImageView imageView, String uri,Drawable drawable) {
	            super.onLoadFailed(imageView, uri, drawable);
	            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.mini_avatar_shadow));
	        }
	        
	        @Override
	        public void onLoadCompleted(ImageView imageView, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
	        	// 设置图像淡入的过度动画
	        	TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
	                    TRANSPARENT_DRAWABLE,
	                    new BitmapDrawable(imageView.getResources(), bitmap)
	                });
	            imageView.setImageDrawable(transitionDrawable);
	            // Cross-fades from the transparent layer to the bitmap over 500 milliseconds.
	            transitionDrawable.startTransition(500);
	        }

	    }
	 
	 /**
	  * Message picture callback that reports progress and falls back to the default avatar image
	  * when loading fails.
	  */
	 public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

	        private final ViewHolder holder;

	        public CustomBitmapLoadCallBack(ViewHolder holder) {
	            this.holder = holder;
	        }
	        @Override
	        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
	            // Null checks allow rows whose layout lacks these views.
	            if (holder.pb != null) {
	                holder.pb.setVisibility(View.VISIBLE);
	            }
	            if (holder.tv != null) {
	                holder.tv.setVisibility(View.VISIBLE);
	                // Percentage uses long arithmetic: 512 of 2048 bytes gives 100*512/2048 = 25.
	                holder.tv.setText(((100*current/total)+""));
	            }
	        }
	        
	        public void onLoadFailed(ImageView imageView, String uri,Drawable drawable) {
	            super.onLoadFailed(imageView, uri, drawable);
	            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.mini_avatar_shadow));
	        }
	        
	        @Override
	        public void onLoadCompleted(ImageView imageView, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
	            // The library default sets the bitmap; the percentage text and progress bar are
	            // then hidden.
	            super.onLoadCompleted(imageView, uri, bitmap, config, from);
	            holder.tv.setVisibility(View.GONE);
	            holder.pb.setVisibility(View.GONE);
	        }

	    }
}
