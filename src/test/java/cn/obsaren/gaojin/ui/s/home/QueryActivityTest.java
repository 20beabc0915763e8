/*
 * Tests member search. QueryActivity opens a QueryChoiceActivity picker for each filter through
 * startActivityForResult. Tapping search finishes the form and starts QueryResultActivity, which
 * shows a count tip and a paged member list. The choices helper builds the picker from the intent
 * the form started and waits for its options. pick taps one option, hands the result back with
 * receiveResult and closes every picker. search builds the result screen and waits for an answer.
 * Choices also live in the "Selects" preferences, which reset empties before restarting the form.
 */
package cn.obsaren.gaojin.ui.s.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.pub.WebActivity;

import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class QueryActivityTest extends GJTestCase {
	/**
	 * Every picker built is kept here until closePickers destroys it, so none outlives the test or
	 * the pick that used it.
	 */
	private final List<ActivityController<QueryChoiceActivity>> pickers = new ArrayList<>();

	/** Opens the picker the form asked for and waits for the server's options. */
	private QueryChoiceActivity choices(QueryActivity query, int picker) throws Exception {
		// The picker gets the exact intent the form started for result, so its extras decide which
		// options it loads.
		query.findViewById(picker).performClick();
		pickers.add(Robolectric.buildActivity(QueryChoiceActivity.class,
				shadowOf(query).getNextStartedActivityForResult().intent).setup());
		ListView list = (ListView) pickers.get(pickers.size() - 1).get().findViewById(R.id.aqc_lv_choice_list);
		// The options come from the server, so the list is empty until that answer arrives.
		waitFor(() -> list.getChildCount() > 0);
		return pickers.get(pickers.size() - 1).get();
	}

	/** Pickers leave the (static) EventBus when destroyed, as on a device. */
	@After
	public void closePickers() {
		for (ActivityController<QueryChoiceActivity> picker : pickers) {
			picker.pause().stop().destroy();
		}
		pickers.clear();
	}

	/** Taps the named option in a new picker and hands its result to the form. */
	private void pick(QueryActivity query, int picker, String option) throws Exception {
		QueryChoiceActivity choice = choices(query, picker);
		ListView list = (ListView) choice.findViewById(R.id.aqc_lv_choice_list);
		// Clicks every row whose text equals option. If none matches, nothing is clicked and the
		// isFinishing assert below fails.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (option.equals(((TextView) row.findViewById(R.id.ilqc_tv_job)).getText().toString())) {
				row.performClick();
			}
		}
		assertTrue(choice.isFinishing());
		// The picker's result is passed to the form by hand, together with the intent that started
		// the picker. Without this call the form never sees the choice.
		shadowOf(query).receiveResult(choice.getIntent(), shadowOf(choice).getResultCode(),
				shadowOf(choice).getResultIntent());
		// Closing right after each pick means a later picker is the only one alive when it is
		// used.
		closePickers();
	}

	private static QueryResultActivity search(QueryActivity query) throws Exception {
		query.findViewById(R.id.aq_tv_query).performClick();
		assertTrue(query.isFinishing());
		QueryResultActivity result = Robolectric
				.buildActivity(QueryResultActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();
		TextView tip = (TextView) result.findViewById(R.id.aqr_tv_query_tip);
		// The wait ends on a nonzero count. A zero count counts as the answer only once any toast
		// has appeared, and the no-match test then checks that toast's text.
		waitFor(() -> !tip.getText().toString().startsWith("查询到0") || ShadowToast.getTextOfLatestToast() != null);
		return result;
	}

	private static String tip(Activity result) {
		return ((TextView) result.findViewById(R.id.aqr_tv_query_tip)).getText().toString();
	}

	@Test
	public void chosenFiltersFindTheMatchingMemberAndOpenHisPage() throws Exception {
		signIn("1001");
		QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
		pick(query, R.id.aq_tv_lesson, "总裁研修班");
		pick(query, R.id.aq_tv_work, "互联网");
		assertEquals("总裁研修班", ((TextView) query.findViewById(R.id.aq_tv_lesson)).getText().toString());
		QueryResultActivity result = search(query);
		assertEquals("查询到1人符合相关条件", tip(result));
		ListView list = (ListView) result.findViewById(R.id.aqr_lv_query_result);
		waitFor(() -> list.getChildCount() > 1);
		assertEquals("陈静", ((TextView) list.getChildAt(1).findViewById(R.id.ilqr_tv_name)).getText().toString());
		assertEquals("静远资本", ((TextView) list.getChildAt(1).findViewById(R.id.ilqr_tv_job)).getText().toString());
		// Index 1 is the first member row, as the name check above shows. Its VIPID 2004 opens as
		// web_type 3, the member page.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent web = shadowOf(result).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("2004", web.getStringExtra("web_id"));
		assertEquals(3, web.getIntExtra("web_type", 0));
		// Back goes to the query form.
		result.findViewById(R.id.pub_tv_back).performClick();
		// Back starts a new QueryActivity and finishes the result screen, instead of relying on
		// the form still being below it.
		assertEquals(QueryActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
	}

	@Test
	public void noMatchingMemberShowsZero() throws Exception {
		// No signIn here; the search runs without a user.
		QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
		pick(query, R.id.aq_tv_nice, "融资");
		((EditText) query.findViewById(R.id.aq_et_name)).setText("刘洋");
		QueryResultActivity result = search(query);
		assertEquals("查询到0人符合相关条件", tip(result));
		assertEquals("没有找到符合条件的会员", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void classesFollowTheLessonChoicesAreMarkedAndResetClearsThem() throws Exception {
		QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
		pick(query, R.id.aq_tv_lesson, "创业营");
		// After the lesson 创业营 is picked, the class picker offers only that lesson's one class.
		ListView classes = (ListView) choices(query, R.id.aq_tv_class).findViewById(R.id.aqc_lv_choice_list);
		assertEquals(1, classes.getCount());
		assertEquals("创业营一期", ((TextView) classes.getChildAt(0).findViewById(R.id.ilqc_tv_job)).getText().toString());
		ListView lessons = (ListView) choices(query, R.id.aq_tv_lesson).findViewById(R.id.aqc_lv_choice_list);
		// Reopening the lesson picker marks the chosen lesson, row 1, with a visible img_tag and
		// hides it on the others.
		assertEquals(View.GONE, lessons.getChildAt(0).findViewById(R.id.img_tag).getVisibility());
		assertEquals(View.VISIBLE, lessons.getChildAt(1).findViewById(R.id.img_tag).getVisibility());
		// Reset empties the "Selects" preferences and restarts the form, so the fresh form shows
		// an empty lesson.
		query.findViewById(R.id.tv_chongzhi).performClick();
		assertTrue(query.getSharedPreferences("Selects", 0).getAll().isEmpty());
		assertTrue(query.isFinishing());
		QueryActivity fresh = Robolectric.buildActivity(QueryActivity.class, shadowOf(query).getNextStartedActivity())
				.setup().get();
		assertEquals("", ((TextView) fresh.findViewById(R.id.aq_tv_lesson)).getText().toString());
	}

	@Test
	public void moreResultsComePageByPage() throws Exception {
		for (int i = 0; i < 15; i++) {
			// Copies the third member 15 times with VIPIDs "300" to "3014". Together with the two
			// members that already match, the tip reads 17.
			JsonObject m = server.data.getAsJsonObject("Query").getAsJsonArray("members").get(2).getAsJsonObject().deepCopy();
			m.addProperty("VIPID", "30" + i);
			server.data.getAsJsonObject("Query").getAsJsonArray("members").add(m);
		}
		QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
		pick(query, R.id.aq_tv_lesson, "创业营");
		QueryResultActivity result = search(query);
		assertEquals("查询到17人符合相关条件", tip(result));
		ListView list = (ListView) result.findViewById(R.id.aqr_lv_query_result);
		// The adapter holds two rows besides members, so 15 means one full first page. The
		// load-more view is at position 16, right after those 15 rows.
		assertEquals(15, list.getAdapter().getCount() - 2);
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(16, null, list)).getChildAt(0);
		// The stopped server makes the next page request fail. server.start returns the new port,
		// which is put into http.proxyPort so later requests reach it.
		server.stop(); // the next page fails: no network
		more.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exception=e{"));
		System.setProperty("http.proxyPort", String.valueOf(server.start()));
		more.performClick();
		// The retry loads the remaining two, giving 17 members. A third tap then only shows the
		// end text.
		waitFor(() -> list.getAdapter().getCount() - 2 == 17);
		more.performClick();
		assertEquals("没有更多了", more.getText().toString());
	}

	@Test
	public void aRegionFindsItsMembersAloneOrWithAClass() throws Exception {
		QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
		// Each search finishes its form, so every case builds a new QueryActivity. A region alone
		// gives 2, a class plus a region narrows it to 1, and an unmatched region gives 0 with a
		// toast.
		pick(query, R.id.aq_tv_address, "深圳");
		assertEquals("查询到2人符合相关条件", tip(search(query)));
		query = Robolectric.buildActivity(QueryActivity.class).setup().get();
		pick(query, R.id.aq_tv_class, "总裁研修班一期");
		pick(query, R.id.aq_tv_address, "北京");
		QueryResultActivity result = search(query);
		assertEquals("查询到1人符合相关条件", tip(result));
		ListView list = (ListView) result.findViewById(R.id.aqr_lv_query_result);
		waitFor(() -> list.getChildCount() > 1);
		assertEquals("王芳", ((TextView) list.getChildAt(1).findViewById(R.id.ilqr_tv_name)).getText().toString());
		query = Robolectric.buildActivity(QueryActivity.class).setup().get();
		pick(query, R.id.aq_tv_address, "上海");
		assertEquals("查询到0人符合相关条件", tip(search(query)));
		assertEquals("没有找到符合条件的会员", ShadowToast.getTextOfLatestToast());
	}
}
