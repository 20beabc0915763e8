/*
 * Exercises the roadshow room for room rs1 against the stub gateway. enter() builds the intent the
 * detail screen sends, signs in a user, and waits until the lecture stream holds four messages and
 * the question pane holds the expected number of groups. The tests then act through send(), row()
 * and the menu. They read results back from the widgets and from room(), the server's live JSON
 * for rs1, which a test may also edit before entering. The controller field lets leave() tear the
 * room down after each test, so voice playback never runs on into the next one.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.db.DataDbUtils;
import cn.obsaren.gaojin.ui.im.adapter.VoiceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

public class RoadShowActivityTest extends GJTestCase {
	/**
	 * Set by enter(). A test that destroys the room itself must set this back to null, so that
	 * leave() does not run the lifecycle a second time.
	 */
	private ActivityController<RoadShowActivity> controller;

	/** Leaves the room (which stops its voice player) unless the test has. */
	@After
	public void leave() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Enters rs1 (team 1001,2011) as the user, as RoadShowDetailActivity starts it, and waits for both lists. */
	private RoadShowActivity enter(String user) throws Exception {
		// The stock room data holds one question, so one group is the default. Tests that add
		// questions pass their own count.
		return enter(user, 1);
	}

	/**
	 * asked is the number of question groups to wait for. Waiting on both counts together ensures
	 * the lecture and question requests have both been answered before the test acts.
	 */
	private RoadShowActivity enter(String user, int asked) throws Exception {
		signIn(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadShowActivity.class);
		intent.putExtra("chatType", 2).putExtra("ids", "1001,2011").putExtra("roadShowId", "rs1")
				.putExtra("PoineeringId", "p1").putExtra("title", "明远智能家居路演").putExtra("beginTime", "2026-12-01 10:00")
				.putExtra("roadShowRaiseUrl", "http://gateway.example/HtmlApps/raise.html?id=p1");
		controller = Robolectric.buildActivity(RoadShowActivity.class, intent).setup();
		RoadShowActivity activity = controller.get();
		// The stream starts with four lectures, and the question pane must show exactly the asked
		// number of groups.
		waitFor(() -> list(activity).getAdapter().getCount() == 4 && questions(activity).getExpandableListAdapter().getGroupCount() == asked);
		return activity;
	}

	private static ListView list(RoadShowActivity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	private static ExpandableListView questions(RoadShowActivity activity) {
		return (ExpandableListView) activity.findViewById(R.id.list_me);
	}

	/** The on-screen row at a list position, after a layout pass. */
	private static View row(AbsListView list, int position) {
		// A list in an activity that was never laid out by a real window has no child views.
		// Forcing an exact 480 by 3000 measure and layout makes every row of these short lists a
		// child. Subtracting the first visible position turns an adapter position into a child
		// index.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 3000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private JsonObject room() {
		// Gson hands back the member object itself, so the tests can edit the server's data before
		// entering and read its updates after an action.
		return server.data.getAsJsonObject("rooms").getAsJsonObject("rs1");
	}

	private static void send(RoadShowActivity activity, String text) {
		// mEditTextContent is the room's input field. Clicking btn_send runs the same path as a
		// user tap, including the check for empty text.
		activity.mEditTextContent.setText(text);
		activity.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void aSpeakerPostsToTheStreamAndAnswersAQuestion() throws Exception {
		RoadShowActivity activity = enter("1001");
		// User 1001 is listed in the ids extra. Entering as that user sets isYanjiangPerson and
		// records the user first in the room's Present array.
		assertTrue(activity.isYanjiangPerson);
		assertEquals("1001", room().getAsJsonArray("Present").get(0).getAsString());
		assertEquals("明远智能家居路演", ((TextView) activity.findViewById(R.id.title_txt)).getText().toString());
		send(activity, "本轮融资计划出让10%股份");
		// The stream grows from four to five items only after the server has stored the post,
		// which lands at index 4 of Lectures.
		waitFor(() -> list(activity).getAdapter().getCount() == 5);
		JsonObject posted = room().getAsJsonArray("Lectures").get(4).getAsJsonObject();
		assertEquals("1001", posted.get("Poster").getAsString());
		assertEquals("本轮融资计划出让10%股份", ((TextView) row(list(activity), 4).findViewById(R.id.tv_chatcontent)).getText().toString());
		// In the question pane a speaker only answers: the send bar shows once 去回复 is tapped.
		activity.findViewById(R.id.fayan_btn).performClick();
		assertEquals(View.GONE, activity.rl_bottom.getVisibility());
		// The first question group's 去回复 button switches the bar into reply mode and addresses the
		// hint to the asker.
		row(questions(activity), 0).findViewById(R.id.answer_btn).performClick();
		assertEquals(View.VISIBLE, activity.rl_bottom.getVisibility());
		assertEquals("回复王芳:", activity.mEditTextContent.getHint().toString());
		send(activity, "毛利率在四成左右");
		// isAnswer holds while a reply is under way. Once it clears, the answer has gone out. The
		// count reads 2 because the stock question already had one answer, and the new one is
		// stored at index 1.
		waitFor(() -> !activity.isAnswer);
		JsonArray answers = room().getAsJsonArray("Questions").get(0).getAsJsonObject().getAsJsonArray("AnswerList");
		assertEquals("毛利率在四成左右", answers.get(1).getAsJsonObject().get("MessageContent").getAsString());
		assertEquals("已回复(2)", ((TextView) row(questions(activity), 0).findViewById(R.id.answer_count_txt)).getText().toString());
		assertEquals(View.GONE, activity.rl_bottom.getVisibility());
		// Leaving the room takes the user off the attendees.
		controller.pause().stop().destroy();
		controller = null;
		// Present empties only after the leave request reaches the server, so the test polls for
		// it.
		waitFor(() -> room().getAsJsonArray("Present").size() == 0);
	}

	@Test
	public void theAudienceAsksAndTheListsAreCached() throws Exception {
		RoadShowActivity activity = enter("1002");
		// An audience member starts on the stream, where the send bar is hidden. Switching to the
		// question pane shows the bar for asking.
		assertEquals(View.GONE, activity.rl_bottom.getVisibility());
		activity.findViewById(R.id.fayan_btn).performClick();
		assertEquals(View.VISIBLE, activity.rl_bottom.getVisibility());
		// Empty text is refused with a toast before the real question below is sent.
		send(activity, "");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		send(activity, "明年的收入目标是多少？");
		// The new question is appended after the stock one, so it makes group 2 and sits at index
		// 1 of Questions.
		waitFor(() -> questions(activity).getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("明年的收入目标是多少？", room().getAsJsonArray("Questions").get(1).getAsJsonObject().get("MessageContent").getAsString());
		assertEquals("1002", room().getAsJsonArray("Questions").get(1).getAsJsonObject().get("Poster").getAsString());
		// Both lists are kept for this user, so the room shows them before the server answers.
		assertEquals(4, DataDbUtils.getInstance().queryLectureCache("1002", "rs1").size());
		assertEquals(2, DataDbUtils.getInstance().queryQuestionCache("1002", "rs1").size());
	}

	@Test
	public void attendeesRatingAndTheMenuLinks() throws Exception {
		RoadShowActivity activity = enter("1001");
		// 1002 is added after entering, so the attendee dialog can list it only if a tap fetches
		// the attendees afresh.
		room().getAsJsonArray("Present").add("1002");
		activity.findViewById(R.id.look_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog persons = ShadowAlertDialog.getLatestAlertDialog();
		// The title counts both attendees. Presenter 1001 goes to luyan_listview and audience
		// member 1002 to tingzhong_listview, one row each.
		assertEquals("参与人（2）", shadowOf(persons).getTitle().toString());
		assertEquals(1, ((ListView) persons.findViewById(R.id.luyan_listview)).getAdapter().getCount());
		assertEquals(1, ((ListView) persons.findViewById(R.id.tingzhong_listview)).getAdapter().getCount());
		View audience = row((ListView) persons.findViewById(R.id.tingzhong_listview), 0);
		// The audience row shows that user's fields from the server: industries joined with
		// commas, and a stage.
		assertEquals("互联网,智能硬件", ((TextView) audience.findViewById(R.id.type_txt)).getText().toString());
		assertEquals("天使轮", ((TextView) audience.findViewById(R.id.jieduan_txt)).getText().toString());
		persons.dismiss();
		activity.findViewById(R.id.menu_btn).performClick();
		activity.findViewById(R.id.dapingfen_txt).performClick();
		// Each tap builds a new dialog, so the latest one differing from the previous instance
		// shows that the rating dialog has appeared.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != persons);
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("团队", ((TextView) rating.findViewById(R.id.text1)).getText().toString());
		// Rating the team shows three items, and layout4 stays hidden.
		assertEquals(View.GONE, rating.findViewById(R.id.layout4).getVisibility());
		((RadioButton) rating.findViewById(R.id.one5)).setChecked(true);
		// Only one of the three items is marked, so the submit is refused with a toast.
		rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "请为每一项打分".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.menu_btn).performClick();
		activity.findViewById(R.id.dapingfen_txt).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != rating);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// The reopened dialog starts blank, so the earlier partial pick does not carry over.
		assertTrue(!((RadioButton) again.findViewById(R.id.one5)).isChecked());
		((RadioButton) again.findViewById(R.id.one5)).setChecked(true);
		((RadioButton) again.findViewById(R.id.two4)).setChecked(true);
		((RadioButton) again.findViewById(R.id.three3)).setChecked(true);
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
		// Scores are stored per rater as item-to-value pairs. Picking one5, two4 and three3 gives
		// t1 5, t2 4 and t3 3.
		assertEquals("{\"t1\":5,\"t2\":4,\"t3\":3}", room().getAsJsonObject("Scores").get("1001").toString());
		// The menu's links: the crowdfunding page and the files to forward.
		activity.findViewById(R.id.menu_btn).performClick();
		activity.findViewById(R.id.quzhongchou_txt).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The crowdfunding entry passes on the roadShowRaiseUrl extra that enter() supplied,
		// unchanged.
		assertEquals("http://gateway.example/HtmlApps/raise.html?id=p1", web.getStringExtra("urlStr"));
		activity.findViewById(R.id.menu_btn).performClick();
		activity.findViewById(R.id.wenzigao_txt).performClick();
		Intent files = shadowOf(activity).getNextStartedActivity();
		assertEquals(FilesActivity.class.getName(), files.getComponent().getClassName());
		// The files entry passes the project id from the PoineeringId extra.
		assertEquals("p1", files.getStringExtra("projectId"));
	}

	@Test
	public void voicePictureAndFileRowsLoadFromTheServer() throws Exception {
		File voice = new File(Environment.getExternalStorageDirectory(), "test/a1.amr");
		// The shadow player needs media info registered for the path it will be given. Here that
		// is a 5000 ms length at the place where the downloaded voice file is written.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		RoadShowActivity activity = enter("1002");
		// The last message is a voice one: the look-ahead past it no longer stops it.
		View voiceRow = row(list(activity), 3);
		assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.iv_unread_voice).getVisibility());
		// 5000 ms of registered media shows as 5 seconds.
		assertEquals("5\"", ((TextView) voiceRow.findViewById(R.id.tv_length)).getText().toString());
		voiceRow.findViewById(R.id.layout_voice).performClick();
		waitFor(() -> VoiceManager.getInstance(activity).isPlaying());
		// Draining the main looper runs everything queued. Playback must still be on afterwards,
		// which shows that nothing queued, such as the look-ahead past the last message, stopped
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(VoiceManager.getInstance(activity).isPlaying());
		// The file written to test/a1.amr must match, byte for byte, the base64 content the server
		// holds for a1 in roomFiles.
		byte[] served = Base64.getDecoder().decode(server.data.getAsJsonObject("roomFiles").get("a1").getAsString());
		assertTrue(Arrays.equals(served, Files.readAllBytes(voice.toPath())));
		// Playing marks the voice message as heard, so the unread dot turns invisible while
		// keeping its space.
		assertEquals(View.INVISIBLE, row(list(activity), 3).findViewById(R.id.iv_unread_voice).getVisibility());
		waitFor(() -> ((ImageView) row(list(activity), 1).findViewById(R.id.iv_sendPicture)).getDrawable() != null);
		// The picture row's bitmap is decoded from the server's image, which is 16 pixels wide.
		assertEquals(16, ((BitmapDrawable) ((ImageView) row(list(activity), 1).findViewById(R.id.iv_sendPicture)).getDrawable()).getBitmap().getWidth());
		row(list(activity), 1).findViewById(R.id.iv_sendPicture).performClick();
		// Tapping the picture opens a viewer given the image's URL on the file server.
		assertEquals("http://file.example:80/v1/image/i1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
		View fileRow = row(list(activity), 2);
		assertEquals("商业计划书.pdf", ((TextView) fileRow.findViewById(R.id.tv_file_name)).getText().toString());
		assertEquals("未下载", ((TextView) fileRow.findViewById(R.id.tv_file_state)).getText().toString());
		// The first tap downloads the file into roadFiles under external storage and then opens it
		// with ACTION_VIEW. The wait covers the download, and afterwards the row's state text
		// reads as downloaded.
		fileRow.findViewById(R.id.ll_file_container).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "roadFiles/商业计划书.pdf").getPath(), open.getData().getPath());
		assertEquals("已下载", ((TextView) row(list(activity), 2).findViewById(R.id.tv_file_state)).getText().toString());
	}

	@Test
	public void aVoiceQuestionPlaysOnIntoTheNextQuestionPastOpenAnswers() throws Exception {
		File voice = new File(Environment.getExternalStorageDirectory(), "test/a1.amr");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The first stock question becomes a voice question (ContentType 2, content a1). A copy
		// with id 7 and no answers is appended, so enter() must wait for two groups.
		JsonArray asked = room().getAsJsonArray("Questions");
		asked.get(0).getAsJsonObject().addProperty("ContentType", 2);
		asked.get(0).getAsJsonObject().addProperty("MessageContent", "a1");
		JsonObject next = asked.get(0).getAsJsonObject().deepCopy();
		next.addProperty("Id", "7");
		next.addProperty("QuestionId", "7");
		next.add("AnswerList", new JsonArray());
		asked.add(next);
		RoadShowActivity activity = enter("1002", 2);
		activity.findViewById(R.id.fayan_btn).performClick();
		// Expanding group 0 puts its answer row between the two questions, which makes the second
		// question row 2.
		questions(activity).expandGroup(0);
		row(questions(activity), 0).findViewById(R.id.layout_voice).performClick();
		waitFor(() -> VoiceManager.getInstance(activity).isPlaying());
		// The 1000 ms clip ends inside 1500 ms. Playback then carries on to the next voice
		// question and skips over the open answer row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// The second question's row (after the first one's answer) is the one playing now.
		assertTrue(((ImageView) row(questions(activity), 2).findViewById(R.id.iv_voice_image)).getDrawable()
				instanceof AnimationDrawable);
	}
}
