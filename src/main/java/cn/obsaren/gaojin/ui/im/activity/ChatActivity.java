/*
 * Shows one IM conversation and sends text into it. exInitBundle reads the chat type and the peer
 * or group id, which exInitView needs to open the conversation and bind MessageAdapter. The
 * adapter reads the conversation's message list on every call, so notifyDataSetChanged is all a
 * refresh needs. onResume refreshes the title and redraws. A send adds the message to the
 * conversation at once, then the IM manager delivers it, and a failure is toasted on the UI
 * thread.
 */
package cn.obsaren.gaojin.ui.im.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.db.DataDbUtils;
import cn.obsaren.gaojin.db.IMUser;
import cn.obsaren.gaojin.ui.im.utils.SmileUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

/**
 * Chat with a user (chatType 1, extra userId) or a group (2 or 3, extra groupId) through the IM
 * service: the conversation's messages, a text field (preset from msg_key) and a send button.
 */
public class ChatActivity extends GJBaseActivity implements View.OnClickListener {
	/**
	 * Any other chatType, such as 2 or 3, is treated as a group chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;

	private int chatType;
	private String toChatUsername;
	private EMConversation conversation;
	private MessageAdapter adapter;

	@ViewInject(R.id.name)
	TextView mName;
	@ViewInject(R.id.list)
	ListView mListView;
	@ViewInject(R.id.et_sendmessage)
	EditText mEditTextContent;
	@ViewInject(R.id.btn_send)
	Button mBtnSend;

	@Override
	protected void exInitBundle() {
		// A missing extra defaults to a single chat, so the id is read from userId.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		toChatUsername = getIntent().getStringExtra(chatType == CHATTYPE_SINGLE ? "userId" : "groupId");
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_chat;
	}

	@Override
	protected void exInitView() {
		// The conversation is looked up by the peer or group id, and the adapter reads it from
		// then on.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		mListView.setAdapter(adapter);
		mListView.setSelection(adapter.getCount() - 1);
		// An optional preset text; the cursor is put at its end.
		String msg = getIntent().getStringExtra("msg_key");
		if (msg != null) {
			mEditTextContent.setText(msg);
			mEditTextContent.setSelection(msg.length());
		}
		mBtnSend.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ChatUtils caches the user's name before it opens this screen.
		IMUser user = chatType == CHATTYPE_SINGLE ? DataDbUtils.getInstance().queryIMUserByIMID(toChatUsername) : null;
		mName.setText(user != null && user.getVipName() != null ? user.getVipName() : toChatUsername);
		// Redraws from the live conversation, picking up messages added to it while the screen was
		// away.
		adapter.notifyDataSetChanged();
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		String content = mEditTextContent.getText().toString();
		// Input of only whitespace is not sent, and the field keeps it.
		if (content.trim().length() == 0) {
			return;
		}
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Messages go out as single chats unless chatType says otherwise.
		if (chatType != CHATTYPE_SINGLE) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		// The peer or group id is the recipient.
		message.setReceipt(toChatUsername);
		// Adding the message locally before sending lets its row show at once; its status later
		// controls the row's msg_status icon.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String error) {
				// The callback may come on another thread, and a Toast must be shown from the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		// The field is cleared and the list scrolled to the new last row as soon as the send is
		// queued, not when it is delivered.
		mEditTextContent.setText("");
		adapter.notifyDataSetChanged();
		mListView.setSelection(adapter.getCount() - 1);
	}

	/** Sent messages on the right, received ones on the left; a failed send shows its status icon. */
	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversation.getAllMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep sent and received rows in separate recycle pools, so a row's
			// layout always fits its direction.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is a sent message and 1 a received one; getView inflates the layout by the
			// same mapping.
			return getItem(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						getItemViewType(position) == 0 ? R.layout.row_sent_message : R.layout.row_received_message,
						parent, false);
			}
			TextView content = convertView.findViewById(R.id.tv_chatcontent);
			// Every message in the conversation must carry a TextMessageBody for this cast;
			// emoticon codes become images.
			content.setText(SmileUtils.getSmiledText(ChatActivity.this,
					((TextMessageBody) message.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
			// Set on every bind, so a recycled row does not keep a failure icon from another
			// message.
			convertView.findViewById(R.id.msg_status).setVisibility(
					message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
