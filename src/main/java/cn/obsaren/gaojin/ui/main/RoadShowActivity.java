package cn.obsaren.gaojin.ui.main;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.core.GJApplication;

import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

import java.util.Arrays;

/**
 * The road-show room: the lecture stream (路演) where speakers post, and the questions (发言)
 * that the audience asks and speakers answer.
 */
public class RoadShowActivity extends GJBaseActivity {
	/** The user is one of the road show's speakers (team members, extra ids). */
	public boolean isYanjiangPerson;
	/** The question a speaker is answering while isAnswer is set. */
	public String answerId;
	public boolean isAnswer;
	@ViewInject(R.id.et_sendmessage)
	public EditText mEditTextContent;
	@ViewInject(R.id.rl_bottom)
	public View rl_bottom;

	private String userId, roadShowId, poineeringId, imgUrl, title, beginTime, roadShowRaiseUrl;

	@ViewInject(R.id.title_txt)
	TextView mTitle;
	@ViewInject(R.id.time_txt)
	TextView mTime;

	@Override
	protected void exInitBundle() {
		userId = GJApplication.newInstance().getUserId_2();
		String ids = getIntent().getStringExtra("ids");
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
		mTitle.setText(title);
		mTime.setText(beginTime);
	}
}
