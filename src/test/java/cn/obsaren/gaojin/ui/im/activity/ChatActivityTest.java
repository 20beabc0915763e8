/*
 * Checks how chats are opened and how they send. A call-centre link followed in a web page,
 * ChatUtils.openConversation and ChatUtils.open all start ChatActivity with an IM id in the userId
 * extra. The chat title comes from the user's card. The last test signs in to EMChatManager, sends
 * preset text and checks that the message is kept in the conversation.
 */
package cn.obsaren.gaojin.ui.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.im.utils.ChatUtils;
import cn.obsaren.gaojin.ui.main.BaseWebViewActivity;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.TextMessageBody;
import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.GatewayServer;

public class ChatActivityTest extends GJTestCase {
	/**
	 * setup runs create, start and resume, so the returned activity already has its views laid
	 * out.
	 */
	private static ChatActivity open(Intent intent) {
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	@Test
	public void aCallCentreLinkOpensTheChatWithThatUser() throws Exception {
		signIn("1002");
		Intent page = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
				.putExtra("urlStr", "http://gateway.example/HtmlApps/pubMemberDetail.html");
		BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, page).setup().get();
		WebView webView = (WebView) web.findViewById(com.ex.lib.R.id.webview);
		// The shadow web view never navigates by itself, so the test follows the link by calling
		// the client's shouldOverrideUrlLoading directly.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"http://gateway.example/HtmlApps/Callcenter.html?vipId=1001");
		waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
		Intent chat = shadowOf(web).getNextStartedActivity();
		// The link's vipId 1001 becomes the IM id hx1001 in the chat intent.
		assertEquals("hx1001", chat.getStringExtra("userId"));
		// The user's card is cached, so the chat is titled with the name.
		assertEquals("李明", ((TextView) open(chat).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void aFounderContactedTheFirstTimeTitlesTheChatWithTheirName() throws Exception {
		signIn("1002");
		// Any activity can start the chat; a plain Activity is enough to capture the intent it
		// starts.
		Activity project = Robolectric.buildActivity(Activity.class).setup().get();
		ChatUtils.openConversation(project, "hx2005", 1);
		waitFor(() -> shadowOf(project).peekNextStartedActivity() != null);
		assertEquals("周涛", ((TextView) open(shadowOf(project).getNextStartedActivity()).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void aUserWhoGetsAnImIdLaterIsKeptOnceAndOpensFromTheSavedCard() throws Exception {
		signIn("1002");
		// An empty HXUserID means the user has no IM id yet; this first open still starts a chat,
		// and its intent is consumed unchecked at the next step.
		user("2003").addProperty("HXUserID", "");
		Activity project = Robolectric.buildActivity(Activity.class).setup().get();
		ChatUtils.open(project, "2003");
		waitFor(() -> shadowOf(project).peekNextStartedActivity() != null);
		shadowOf(project).getNextStartedActivity();
		// The founder now has an IM id: the next open asks again and saves it over the first card.
		user("2003").addProperty("HXUserID", "hx2003");
		ChatUtils.open(project, "2003");
		waitFor(() -> shadowOf(project).peekNextStartedActivity() != null);
		assertEquals("hx2003", shadowOf(project).getNextStartedActivity().getStringExtra("userId"));
		// From here every user lookup fails. The third open is asserted with no waitFor, so it
		// must start at once from the card saved by the second open.
		server.on("GetUserBasicInfo", p -> { throw new GatewayServer.Fail("用户不存在"); });
		ChatUtils.open(project, "2003");
		assertEquals("hx2003", shadowOf(project).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void thePresetTextIsSentIntoTheConversation() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("userId", "hx9001").putExtra("msg_key", "您好，我对项目很感兴趣");
		ChatActivity activity = open(intent);
		TextView field = (TextView) activity.findViewById(R.id.et_sendmessage);
		assertEquals("您好，我对项目很感兴趣", field.getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Sending needs a signed-in IM user, and login completes asynchronously, hence the wait on
		// getCurrentUser.
		EMChatManager.getInstance().login("hx1002", "pw1002", null);
		waitFor(() -> "hx1002".equals(EMChatManager.getInstance().getCurrentUser()));
		int before = list.getAdapter().getCount();
		activity.findViewById(R.id.btn_send).performClick();
		// One send clears the field and adds one row. The new message sits at index before in the
		// conversation.
		assertEquals("", field.getText().toString());
		assertEquals(before + 1, list.getAdapter().getCount());
		assertEquals("您好，我对项目很感兴趣", ((TextMessageBody) EMChatManager.getInstance().getConversation("hx9001")
				.getAllMessages().get(before).getBody()).getMessage());
		// An empty field sends nothing; the conversation is there when the chat opens again.
		activity.findViewById(R.id.btn_send).performClick();
		assertEquals(before + 1, list.getAdapter().getCount());
		// A fresh ChatActivity on the same intent shows the same count, so the message was stored
		// in the conversation and not only in the first screen's adapter.
		assertEquals(before + 1, ((ListView) open(intent).findViewById(R.id.list)).getAdapter().getCount());
	}
}
