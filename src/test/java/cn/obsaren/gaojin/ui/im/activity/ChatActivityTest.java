package cn.obsaren.gaojin.ui.im.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.TextMessageBody;
import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChatActivityTest extends GJTestCase {
	private static ChatActivity open(String hxId, String msg) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userId", hxId);
		intent.putExtra("msg_key", msg);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	@Test
	public void thePresetTextIsSentIntoTheConversation() throws Exception {
		EMChatManager.getInstance().login("hx1002", "pw", null);
		waitFor(() -> "hx1002".equals(EMChatManager.getInstance().getCurrentUser()));
		ChatActivity activity = open("hx9001", "您好，我对项目很感兴趣");
		TextView field = (TextView) activity.findViewById(R.id.et_sendmessage);
		assertEquals("您好，我对项目很感兴趣", field.getText().toString());
		activity.findViewById(R.id.btn_send).performClick();
		assertEquals("", field.getText().toString());
		assertEquals("您好，我对项目很感兴趣", ((TextMessageBody) EMChatManager.getInstance()
				.getConversation("hx9001").getAllMessages().get(0).getBody()).getMessage());
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// An empty field sends nothing.
		activity.findViewById(R.id.btn_send).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// The conversation is kept for the next time it opens.
		assertEquals(1, ((ListView) open("hx9001", null).findViewById(R.id.list)).getAdapter().getCount());
	}
}
