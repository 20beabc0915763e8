/*
 * Runs a road-show room. It reads the room and user from the launching intent and shows the cached
 * lecture and question lists at once. While the screen is resumed it asks the server for both
 * lists' newest page every ten seconds, and for an older page when a list is scrolled to its top.
 * Every server call goes through request, and every answer comes back to onSuccess or onFail keyed
 * by its NetWorkAction, where data unwraps the ResultNet envelope. Items arriving from the server
 * are merged by Id, kept in order by compare and written back to the local cache.
 */
package cn.obsaren.gaojin.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.db.DataDbUtils;
import cn.obsaren.gaojin.entry.AnswerBean;
import cn.obsaren.gaojin.entry.LectureBean;
import cn.obsaren.gaojin.entry.PersonBean;
import cn.obsaren.gaojin.entry.PinfenBean;
import cn.obsaren.gaojin.entry.QuestionBean;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.ui.im.adapter.MessageRoadShowAdapter;
import cn.obsaren.gaojin.ui.im.adapter.VoiceManager;
import cn.obsaren.gaojin.ui.im.luyan.AsyncHttp;
import cn.obsaren.gaojin.ui.im.luyan.AsyncHttpCallBack;
import cn.obsaren.gaojin.ui.im.luyan.MyExpandableListViewAdapter;
import cn.obsaren.gaojin.ui.im.luyan.NetWorkAction;

import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.obsaren.chuangxiangjia.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The road-show room: the lecture stream (路演) where speakers post, and the questions (发言)
 * that the audience asks and speakers answer; attendees, rating, the crowdfunding page and the
 * files to forward. Both lists show the local cache first, then the server's newest page, and
 * are refreshed while the room is on screen.
 */
public class RoadShowActivity extends GJBaseActivity implements View.OnClickListener, AsyncHttpCallBack {
	private static final String URL = "http://gateway.example/ApplicationInterface/Product/Eclub/RoadShowScene/RoadShowSceneGateway.ashx";
	private static final int PAGE_SIZE = 20;
	/**
	 * Delay between refresh rounds; the chain runs only between onResume and onPause.
	 */
	private static final long REFRESH_MS = 10000;

	/** The user is one of the road show's speakers (team members, extra ids). */
	public boolean isYanjiangPerson;
	/** The question a speaker is answering while isAnswer is set. */
	public String answerId;
	/**
	 * Cleared by showPane, so switching panes or finishing an answer drops back to asking; send
	 * reads it only on the question pane.
	 */
	public boolean isAnswer;
	@ViewInject(R.id.et_sendmessage)
	public EditText mEditTextContent;
	@ViewInject(R.id.rl_bottom)
	public View rl_bottom;

	@ViewInject(R.id.luyan_btn)
	TextView luyan_btn;
	@ViewInject(R.id.fayan_btn)
	TextView fayan_btn;
	@ViewInject(R.id.luyan_layout)
	View luyan_layout;
	@ViewInject(R.id.fayan_layout)
	View fayan_layout;
	@ViewInject(R.id.owner_image)
	ImageView owner_image;
	@ViewInject(R.id.title_txt)
	TextView title_txt;
	@ViewInject(R.id.time_txt)
	TextView time_txt;
	@ViewInject(R.id.list)
	ListView mListView;
	@ViewInject(R.id.pb_load_more)
	View pb_load_more;
	@ViewInject(R.id.list_me)
	ExpandableListView mExpandableListView;
	@ViewInject(R.id.pb_load_more_me)
	View pb_load_more_me;
	@ViewInject(R.id.new_message_layout)
	View new_message_layout;
	@ViewInject(R.id.new_message_txt)
	TextView new_message_txt;
	@ViewInject(R.id.menu_layout)
	View menu_layout;

	/**
	 * All set once in exInitBundle; userId and roadShowId go with every request as VipId and
	 * RoadShowId.
	 */
	private String userId, roadShowId, poineeringId, imgUrl, title, beginTime, roadShowRaiseUrl;
	/**
	 * Both lists are re-sorted by compare after every merge, and each merge ends with
	 * notifyDataSetChanged on its adapter.
	 */
	private final List<LectureBean> lectures = new ArrayList<LectureBean>();
	private final List<QuestionBean> questions = new ArrayList<QuestionBean>();
	private MessageRoadShowAdapter lectureAdapter;
	private MyExpandableListViewAdapter questionAdapter;
	/** The oldest page loaded and the page count, per list. */
	private int lecturePage, lecturePages = 1, questionPage, questionPages = 1;
	/**
	 * Decides which post send makes; it is set only by showPane.
	 */
	private boolean onLecturePane = true;
	private final Handler handler = new Handler();
	/**
	 * Reloads page 0 of both lists and reposts itself, so one chain runs every REFRESH_MS until
	 * onPause removes it.
	 */
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			loadLectures(0);
			loadQuestions(0);
			handler.postDelayed(this, REFRESH_MS);
		}
	};

	/** A page of a list as the server answers it. */
	static class Paged<T> {
		/**
		 * Gson fills these by field name, so the names must match the keys in the server's JSON.
		 */
		List<T> Page;
		int PageIndex;
		int PageCount;
	}

	@Override
	protected void exInitBundle() {
		userId = GJApplication.newInstance().getUserId_2();
		String ids = getIntent().getStringExtra("ids");
		// ids is comma-separated and the user counts as a speaker only on an exact entry match,
		// e.g. "7,12" matches user "12" but not user "1".
		isYanjiangPerson = ids != null && Arrays.asList(ids.split(",")).contains(userId);
		roadShowId = getIntent().getStringExtra("roadShowId");
		poineeringId = getIntent().getStringExtra("PoineeringId");
		imgUrl = getIntent().getStringExtra("imgUrl");
		title = getIntent().getStringExtra("title");
		beginTime = getIntent().getStringExtra("beginTime");
		roadShowRaiseUrl = getIntent().getStringExtra("roadShowRaiseUrl");
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_chat_road_show;
	}

	@Override
	protected void exInitView() {
		ImageLoaderUtil.displayImageByUrl(owner_image, imgUrl);
		title_txt.setText(title);
		// The server's date/time separator T becomes a space for display; a missing time shows as
		// empty.
		time_txt.setText(beginTime == null ? "" : beginTime.replace("T", " "));
		// Every listed view goes to onClick, which switches on the view id.
		for (int id : new int[] { R.id.back_layout, R.id.luyan_btn, R.id.fayan_btn, R.id.look_btn, R.id.top_btn,
				R.id.menu_btn, R.id.menu_btn1, R.id.new_message_layout, R.id.wenzigao_txt, R.id.quzhongchou_txt,
				R.id.dapingfen_txt, R.id.close_txt, R.id.btn_send }) {
			findViewById(id).setOnClickListener(this);
		}
		// The cache is read per user and room, matching the VipId that addLectures stamps before
		// saving.
		lectures.addAll(DataDbUtils.getInstance().queryLectureCache(userId, roadShowId));
		sortLectures();
		lectureAdapter = new MessageRoadShowAdapter(this, userId, 2, lectures, mListView);
		mListView.setAdapter(lectureAdapter);
		// Starts at the newest lecture, which is the last item in time order.
		mListView.setSelection(lectures.size() - 1);
		// Cached questions are stored in the same order as the server's, then sorted with the
		// rest.
		for (QuestionBean question : DataDbUtils.getInstance().queryQuestionCache(userId, roadShowId)) {
			// The cache keeps no answers; the server's page brings them.
			question.AnswerList = new ArrayList<AnswerBean>();
			questions.add(question);
		}
		sortQuestions();
		questionAdapter = new MyExpandableListViewAdapter(this, questions, isYanjiangPerson, mExpandableListView);
		mExpandableListView.setAdapter(questionAdapter);
		// One listener serves both lists: an idle stop with the first row visible asks older() for
		// the list that stopped, and reaching the end of the lecture list hides the new-message
		// banner.
		AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				if (state == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
					older(view == mListView);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (view == mListView && first + visible >= total) {
					new_message_layout.setVisibility(View.GONE);
				}
			}
		};
		mListView.setOnScrollListener(scroll);
		mExpandableListView.setOnScrollListener(scroll);
		// Sets the panes and the input bar for this user before any page arrives.
		showPane(true);
		// Announces the user in the room; LEAVE_ROOM in onDestroy is its pair, and both answers
		// fall to onSuccess's default branch.
		request(NetWorkAction.ENTRY_ROOM, true, "EntryRoom");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads both lists now and starts the ten-second chain that onPause stops.
		refresh.run();
	}

	@Override
	protected void onPause() {
		// Removes the pending round so no list requests are sent while the room is hidden.
		handler.removeCallbacks(refresh);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Sent as the room closes; data() shows no failure toast while isFinishing is true.
		request(NetWorkAction.LEAVE_ROOM, true, "LeaveRoom");
		// Stops and resets the voice player obtained through getInstance, so playback ends with
		// the room.
		VoiceManager.getInstance(this).stop();
		VoiceManager.getInstance(this).reset();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.luyan_btn:
			showPane(true);
			break;
		case R.id.fayan_btn:
			showPane(false);
			break;
		case R.id.look_btn:
			request(NetWorkAction.PERSON_LIST, true, "GetRoomPersonList");
			break;
		case R.id.top_btn:
			// Jumps to the oldest loaded lecture and asks for the page before it.
			mListView.setSelection(0);
			older(true);
			break;
		case R.id.new_message_layout:
			// The banner takes the user to the newest lecture.
			mListView.setSelection(lectures.size() - 1);
			new_message_layout.setVisibility(View.GONE);
			break;
		case R.id.menu_btn:
		case R.id.menu_btn1:
			// Both menu buttons toggle the same panel.
			menu_layout.setVisibility(menu_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.close_txt:
			menu_layout.setVisibility(View.GONE);
			break;
		case R.id.wenzigao_txt:
			menu_layout.setVisibility(View.GONE);
			startActivity(new Intent(this, FilesActivity.class).putExtra("projectId", poineeringId));
			break;
		case R.id.quzhongchou_txt:
			menu_layout.setVisibility(View.GONE);
			startActivity(new Intent(this, BaseWebViewActivity.class).putExtra("urlStr", roadShowRaiseUrl));
			break;
		case R.id.dapingfen_txt:
			menu_layout.setVisibility(View.GONE);
			// The rating dialog opens only once the current scores arrive in onSuccess.
			request(NetWorkAction.PINGFEN_LIST, true, "GetScoreList");
			break;
		case R.id.btn_send:
			send();
			break;
		}
	}

	/** Speakers write in the lecture pane; in the question pane the audience asks and a speaker only answers. */
	private void showPane(boolean lecture) {
		onLecturePane = lecture;
		// Changing pane always cancels answer mode.
		isAnswer = false;
		answerId = null;
		luyan_layout.setVisibility(lecture ? View.VISIBLE : View.GONE);
		fayan_layout.setVisibility(lecture ? View.GONE : View.VISIBLE);
		luyan_btn.setTextColor(getResources().getColor(lecture ? R.color.white : R.color.gj_b0b0b0));
		fayan_btn.setTextColor(getResources().getColor(lecture ? R.color.gj_b0b0b0 : R.color.white));
		// The bar shows when lecture equals isYanjiangPerson, so a speaker gets it on the lecture
		// pane and a listener on the question pane; the other two cases hide it.
		rl_bottom.setVisibility(lecture == isYanjiangPerson ? View.VISIBLE : View.GONE);
		mEditTextContent.setHint(lecture ? "" : "向路演方提问");
	}

	private void send() {
		String content = mEditTextContent.getText().toString().trim();
		// The text is trimmed first, so whitespace alone counts as empty and nothing is sent.
		if (content.length() == 0) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
		} else if (onLecturePane) {
			// The lecture pane takes precedence over answer mode; all three posts send the text as
			// ContentType 1.
			request(NetWorkAction.WHAT_LECTURE, true, "PostLecture", "MessageContent", content, "ContentType", "1");
		} else if (isAnswer) {
			// Posts the answer against the question held in answerId.
			request(NetWorkAction.WHAT_ANSWER, true, "PostAnswer", "QuestionId", answerId, "MessageContent", content,
					"ContentType", "1");
		} else {
			request(NetWorkAction.WHAT_QUESTION, true, "PostQuestion", "MessageContent", content, "ContentType", "1");
		}
	}

	/** Loads the next older page of the lecture or question list, if there is one. */
	private void older(boolean lecture) {
		// Pages count from 0, newest first, and the page field is the oldest loaded; e.g. with 3
		// pages and page 1 loaded it fetches page 2, while at page 2 nothing happens and no
		// spinner shows.
		if (lecture ? lecturePage + 1 < lecturePages : questionPage + 1 < questionPages) {
			(lecture ? pb_load_more : pb_load_more_me).setVisibility(View.VISIBLE);
			if (lecture) {
				loadLectures(lecturePage + 1);
			} else {
				loadQuestions(questionPage + 1);
			}
		}
	}

	private void loadLectures(int page) {
		// Lists are read with GET, so the pairs go in the query string.
		request(NetWorkAction.WHAT_LECTURE_LIST, false, "GetLectureList", "PageIndex", String.valueOf(page), "PageSize",
				String.valueOf(PAGE_SIZE));
	}

	private void loadQuestions(int page) {
		request(NetWorkAction.WHAT_QUESTION_LIST, false, "GetQuestionList", "PageIndex", String.valueOf(page),
				"PageSize", String.valueOf(PAGE_SIZE));
	}

	/** Sends Method with the user, the room and the pairs in keyValues: POST to change, GET to read. */
	private void request(NetWorkAction action, boolean post, String method, String... keyValues) {
		RequestParams params = new RequestParams();
		// Method names the server action; VipId and RoadShowId tie every call to this user and
		// room.
		List<String> pairs = new ArrayList<String>(Arrays.asList("Method", method, "VipId", userId, "RoadShowId",
				roadShowId));
		pairs.addAll(Arrays.asList(keyValues));
		// keyValues follow as key, value, key, value after the fixed pairs; the loop stops before
		// an unpaired last key, so five extra strings send only two pairs.
		for (int i = 0; i + 1 < pairs.size(); i += 2) {
			if (post) {
				params.addBodyParameter(pairs.get(i), pairs.get(i + 1));
			} else {
				params.addQueryStringParameter(pairs.get(i), pairs.get(i + 1));
			}
		}
		// The activity is both context and callback, so answers return to onSuccess or onFail
		// tagged with this action.
		AsyncHttp http = new AsyncHttp(this, action, URL, params, this);
		if (post) {
			http.post();
		} else {
			http.get();
		}
	}

	/**
	 * Returns null when parsing yields nothing, or the server reports isSuccess false or a nonzero
	 * resultCode. In those failure cases the server's message is toasted unless the activity is
	 * finishing. Callers treat null as do nothing, and type must be the full ResultNet token so
	 * that data has type T.
	 */
	private <T> T data(String result, Type type) {
		ResultNet<T> net = new Gson().fromJson(result, type);
		if (net == null || !net.isSuccess || net.resultCode != 0) {
			if (net != null && !isFinishing()) {
				Toast.makeText(this, net.message, Toast.LENGTH_SHORT).show();
			}
			return null;
		}
		return net.data;
	}

	@Override
	public void onSuccess(NetWorkAction action, String result) {
		// Any answer ends both load-more spinners, whichever list asked.
		pb_load_more.setVisibility(View.GONE);
		pb_load_more_me.setVisibility(View.GONE);
		switch (action) {
		case WHAT_LECTURE_LIST: {
			Paged<LectureBean> page = data(result, new TypeToken<ResultNet<Paged<LectureBean>>>() {}.getType());
			if (page != null) {
				lecturePages = page.PageCount;
				// Max keeps the oldest-page cursor: a refresh of page 0 must not reset it, or
				// older() would fetch page 1 again.
				lecturePage = Math.max(lecturePage, page.PageIndex);
				// Measured before merging while the size still matches the rows shown; at the
				// bottom means the last row is visible.
				boolean atBottom = mListView.getLastVisiblePosition() >= lectures.size() - 1;
				int added = addLectures(page.Page);
				// Only page 0 can bring new messages; older pages land above and just grow the
				// list. E.g. a page of 20 with 18 already known gives added 2: the list follows
				// them if the user was at the bottom, otherwise a banner reports 2 new messages.
				if (added > 0 && page.PageIndex == 0) {
					if (atBottom) {
						mListView.setSelection(lectures.size() - 1);
					} else {
						new_message_txt.setText(added + "条新消息");
						new_message_layout.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		}
		case WHAT_QUESTION_LIST: {
			Paged<QuestionBean> page = data(result, new TypeToken<ResultNet<Paged<QuestionBean>>>() {}.getType());
			if (page != null) {
				questionPages = page.PageCount;
				// Same cursor rule as for lectures.
				questionPage = Math.max(questionPage, page.PageIndex);
				addQuestions(page.Page);
			}
			break;
		}
		case WHAT_LECTURE: {
			LectureBean lecture = data(result, new TypeToken<ResultNet<LectureBean>>() {}.getType());
			if (lecture != null) {
				mEditTextContent.setText("");
				// Merging by Id keeps the next refresh from adding this post twice.
				addLectures(Collections.singletonList(lecture));
				mListView.setSelection(lectures.size() - 1);
			}
			break;
		}
		case WHAT_QUESTION: {
			QuestionBean question = data(result, new TypeToken<ResultNet<QuestionBean>>() {}.getType());
			if (question != null) {
				mEditTextContent.setText("");
				addQuestions(Collections.singletonList(question));
				// Selects the last group so the question list scrolls to its end.
				mExpandableListView.setSelectedGroup(questions.size() - 1);
			}
			break;
		}
		case WHAT_ANSWER: {
			AnswerBean answer = data(result, new TypeToken<ResultNet<AnswerBean>>() {}.getType());
			if (answer != null) {
				mEditTextContent.setText("");
				for (int i = 0; i < questions.size(); i++) {
					if (questions.get(i).QuestionId.equals(answer.AnswerId)) {
						questions.get(i).AnswerList.add(answer);
						questionAdapter.notifyDataSetChanged();
						mExpandableListView.expandGroup(i);
					}
				}
				// showPane(false) ends answer mode and keeps the question pane on screen.
				showPane(false);
			}
			break;
		}
		case PERSON_LIST: {
			// The attendee dialog opens only on success.
			List<PersonBean> persons = data(result, new TypeToken<ResultNet<List<PersonBean>>>() {}.getType());
			if (persons != null) {
				showPersons(persons);
			}
			break;
		}
		case PINGFEN_LIST: {
			List<PinfenBean> scores = data(result, new TypeToken<ResultNet<List<PinfenBean>>>() {}.getType());
			if (scores != null) {
				showRating(scores);
			}
			break;
		}
		case PINGFEN_SUBMIT:
			// Only success matters here; the payload is ignored.
			if (data(result, new TypeToken<ResultNet<Object>>() {}.getType()) != null) {
				Toast.makeText(this, "评分成功", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			// The remaining actions sent, room entry and exit, still show a server failure
			// message.
			data(result, new TypeToken<ResultNet<Object>>() {}.getType());
			break;
		}
	}

	@Override
	public void onFail(NetWorkAction action, String result) {
		// Failure also ends both spinners, so the next stop at the top can try again.
		pb_load_more.setVisibility(View.GONE);
		pb_load_more_me.setVisibility(View.GONE);
		if (!isFinishing()) {
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		}
	}

	/** Adds or replaces (by Id) lectures in time order, caches them for this user; gives the number added. */
	private int addLectures(List<LectureBean> page) {
		// The count returned is the list's growth, so items that replace an existing Id don't
		// count.
		int before = lectures.size();
		for (LectureBean lecture : page) {
			// Stamped with the viewer so each user's cached copy stays apart; exInitView reads it
			// back by userId.
			lecture.VipId = userId;
			// Scanning backwards lets remove(i) continue without skipping; every copy with this Id
			// goes, so no Id appears twice.
			for (int i = lectures.size() - 1; i >= 0; i--) {
				if (lectures.get(i).Id.equals(lecture.Id)) {
					lectures.remove(i);
				}
			}
			lectures.add(lecture);
		}
		sortLectures();
		// Only the incoming page is saved, not the whole list.
		DataDbUtils.getInstance().saveLectureCache(page);
		lectureAdapter.notifyDataSetChanged();
		return lectures.size() - before;
	}

	private void addQuestions(List<QuestionBean> page) {
		for (QuestionBean question : page) {
			question.VipId = userId;
			// An empty list lets WHAT_ANSWER add to a question; a replaced question takes the
			// incoming object's answers.
			if (question.AnswerList == null) {
				question.AnswerList = new ArrayList<AnswerBean>();
			}
			for (int i = questions.size() - 1; i >= 0; i--) {
				if (questions.get(i).Id.equals(question.Id)) {
					questions.remove(i);
				}
			}
			questions.add(question);
		}
		sortQuestions();
		DataDbUtils.getInstance().saveQuestionCache(page);
		questionAdapter.notifyDataSetChanged();
	}

	/** Time order; ids of one second by their number. */
	private static int compare(String time1, String id1, String time2, String id2) {
		// String.valueOf turns a missing time into the text "null", so it sorts without throwing;
		// times compare as text.
		int c = String.valueOf(time1).compareTo(String.valueOf(time2));
		// Ties go to the id as a number: shorter first, then by text, e.g. "9" before "10" and
		// "12" before "13".
		return c != 0 ? c : id1.length() != id2.length() ? id1.length() - id2.length() : id1.compareTo(id2);
	}

	private void sortLectures() {
		Collections.sort(lectures, new Comparator<LectureBean>() {
			@Override
			public int compare(LectureBean a, LectureBean b) {
				return RoadShowActivity.compare(a.PostTime, a.Id, b.PostTime, b.Id);
			}
		});
	}

	private void sortQuestions() {
		Collections.sort(questions, new Comparator<QuestionBean>() {
			@Override
			public int compare(QuestionBean a, QuestionBean b) {
				return RoadShowActivity.compare(a.PostTime, a.Id, b.PostTime, b.Id);
			}
		});
	}

	/** The attendees: speakers (Type 1) and audience, in two lists. */
	private void showPersons(List<PersonBean> persons) {
		// Inflated with no parent because the dialog holds the view.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_person_count, null);
		List<PersonBean> speakers = new ArrayList<PersonBean>(), audience = new ArrayList<PersonBean>();
		// Type "1" goes to speakers; anything else, null included, goes to the audience.
		for (PersonBean person : persons) {
			("1".equals(person.Type) ? speakers : audience).add(person);
		}
		((ListView) view.findViewById(R.id.luyan_listview)).setAdapter(new PersonAdapter(speakers));
		((ListView) view.findViewById(R.id.tingzhong_listview)).setAdapter(new PersonAdapter(audience));
		// The count in the title covers both lists.
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("参与人（" + persons.size() + "）").setView(view)
				.setPositiveButton("关闭", null).show();
	}

	private class PersonAdapter extends BaseAdapter {
		private final List<PersonBean> persons;

		PersonAdapter(List<PersonBean> persons) {
			this.persons = persons;
		}

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public PersonBean getItem(int position) {
			return persons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when no recycled row is given; all five texts are set every time
				// so a recycled row keeps no old values.
				convertView = LayoutInflater.from(RoadShowActivity.this).inflate(R.layout.person_item, parent, false);
			}
			PersonBean person = getItem(position);
			((TextView) convertView.findViewById(R.id.name_txt)).setText(person.VipName);
			((TextView) convertView.findViewById(R.id.company_txt)).setText(person.Company);
			((TextView) convertView.findViewById(R.id.address_txt)).setText(person.Position);
			((TextView) convertView.findViewById(R.id.type_txt)).setText(person.IndustryName);
			((TextView) convertView.findViewById(R.id.jieduan_txt)).setText(person.RoundName);
			return convertView;
		}
	}

	/**
	 * Row i uses LAYOUTS[i], TEXTS[i], GROUPS[i] and STARS[i], where STARS[i][k] is worth k+1;
	 * five rows are the most the dialog has.
	 */
	private static final int[] LAYOUTS = { R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5 };
	private static final int[] TEXTS = { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5 };
	private static final int[] GROUPS = { R.id.group1, R.id.group2, R.id.group3, R.id.group4, R.id.group5 };
	private static final int[][] STARS = { { R.id.one1, R.id.one2, R.id.one3, R.id.one4, R.id.one5 },
			{ R.id.two1, R.id.two2, R.id.two3, R.id.two4, R.id.two5 },
			{ R.id.three1, R.id.three2, R.id.three3, R.id.three4, R.id.three5 },
			{ R.id.four1, R.id.four2, R.id.four3, R.id.four4, R.id.four5 },
			{ R.id.five1, R.id.five2, R.id.five3, R.id.five4, R.id.five5 } };

	/** Up to five rating items, 1 to 5 each, showing the user's earlier scores; submit sends them all. */
	private void showRating(final List<PinfenBean> items) {
		final View view = LayoutInflater.from(this).inflate(R.layout.activity_pingfen, null);
		for (int i = 0; i < LAYOUTS.length; i++) {
			// Rows past the item count are hidden, and items past the fifth get no row.
			view.findViewById(LAYOUTS[i]).setVisibility(i < items.size() ? View.VISIBLE : View.GONE);
			if (i < items.size()) {
				((TextView) view.findViewById(TEXTS[i])).setText(items.get(i).TypeText);
				// A score outside 1 to 5 leaves that row with no star checked.
				if (items.get(i).Score >= 1 && items.get(i).Score <= 5) {
					((RadioGroup) view.findViewById(GROUPS[i])).check(STARS[i][items.get(i).Score - 1]);
				}
			}
		}
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("打评分").setView(view)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuilder scores = new StringBuilder();
						// Bounded by both the items and the rows, so at most five scores are sent.
						for (int i = 0; i < items.size() && i < GROUPS.length; i++) {
							int checked = ((RadioGroup) view.findViewById(GROUPS[i])).getCheckedRadioButtonId();
							// With no star checked the id is -1, which isn't in the list, so the
							// score is 0; the third star gives index 2, score 3.
							int score = Arrays.asList(STARS[i][0], STARS[i][1], STARS[i][2], STARS[i][3], STARS[i][4])
									.indexOf(checked) + 1;
							// Builds typeId:score pairs joined by commas, e.g. two items give
							// "a:3,b:0".
							scores.append(i == 0 ? "" : ",").append(items.get(i).ScoreTypeId).append(':').append(score);
						}
						request(NetWorkAction.PINGFEN_SUBMIT, true, "SubmitScore", "Scores", scores.toString());
					}
				}).setNegativeButton("取消", null).show();
	}
}
