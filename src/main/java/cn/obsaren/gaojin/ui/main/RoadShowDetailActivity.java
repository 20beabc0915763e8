/*
 * Shows one road show's details from the server and decides what the two bottom buttons do for the
 * current user. exInitView reads RoadShowId and imgUrl from the intent and starts the
 * WHAT_ROAD_DETAIL request. The framework then calls onStart for the parameters and onSuccess with
 * the reply. onSuccess fills the views and stores poineeringId, ids and applicationStatus, and it
 * sets the isTeamVip, queryApply and viewProject flags that onClick reads later. Until that reply
 * has arrived and succeeded, the left button does nothing and the right button returns early.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.entry.ApplyResultBean;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.entry.Road;
import cn.obsaren.gaojin.entry.RoadDeatilBean;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.RoundedImageView;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.ex.lib.ext.widget.AutoScaleTextView;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RoadShowDetailActivity extends GJBaseActivity implements
		ExNetIble, ExReceiverIble, View.OnClickListener {
	/**
	 * Request codes passed to startTask and switched on in both onStart and onSuccess to tell the
	 * two calls apart.
	 */
	private static final int WHAT_ROAD_DETAIL = 0;
	private static final int WHAT_APPLY = 1;
	Gson gson = new Gson();
	/**
	 * poineeringId stays null until the detail reply sets it, yet the apply request and both
	 * button bundles send it.
	 */
	String roadShowId, poineeringId;
	RoadDeatilBean roadDetailBean;
	@ViewInject(R.id.hall_detail_title_bar)
	private GJTtitleBar mTitleBar;
	@ViewInject(R.id.image)
	private RoundedImageView image;
	@ViewInject(R.id.text1)
	private TextView text1;
	@ViewInject(R.id.text2)
	private TextView text2;
	@ViewInject(R.id.text_auth)
	private TextView text_auth;
	@ViewInject(R.id.text_pass)
	private TextView text_pass;
	@ViewInject(R.id.text4)
	private AutoScaleTextView text4;
	@ViewInject(R.id.text5)
	private AutoScaleTextView text5;
	@ViewInject(R.id.text6)
	private AutoScaleTextView text6;
	@ViewInject(R.id.text_left)
	private TextView text_left;
	@ViewInject(R.id.text_right)
	private TextView text_right;

	@ViewInject(com.ex.lib.R.id.webview)
	private WebView webview;
	String webDesc;
	String imgUrl;
	/**
	 * All three flags are set only in onSuccess; queryApply and viewProject are set only in the
	 * branch where isTeamVip is false.
	 */
	boolean isTeamVip = false;
	boolean queryApply = false;
	boolean viewProject = false;
	/**
	 * Holds the comma-separated TeamVipIds string from the reply and passes it unchanged to
	 * RoadShowActivity.
	 */
	public String ids = "";
	/**
	 * Copied from the reply's ApplicationSatus; a value of 1 lets a user who is not a team member
	 * enter the road show through the right button.
	 */
	int applicationStatus;

	@Override
	protected void exInitBundle() {
		// Registers this activity for network and receiver callbacks before the base class
		// continues its bundle setup.
		initIble(this, this);
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_road_detail;
	}

	@Override
	protected void exInitView() {
		mTitleBar.setBack("", true);
		mTitleBar.setTitle(
				Ex.Android(mContext).string(R.string.found_hall_detail), true);
		roadShowId = getIntent().getStringExtra("RoadShowId");
		imgUrl = getIntent().getStringExtra("imgUrl");
		// roadShowId must be read first, because onStart(WHAT_ROAD_DETAIL) builds the request
		// parameters from it.
		startTask("http://api.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx",
				WHAT_ROAD_DETAIL, 102, false);
		text_left.setOnClickListener(this);
		text_right.setOnClickListener(this);
		// Configures the WebView before the detail reply can call loadData on it.
		webSet();
		text_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_left:
			// A team member opens the list of applicants for this project.
			if (isTeamVip) {
				Bundle bundle = new Bundle();
				bundle.putString("PoineeringId", poineeringId);
				Ex.Activity(mActivity).start(ApplyListActivity.class, bundle);
			}
			// For statuses 0, 2 and 3 the button sends the WHAT_APPLY request for poineeringId;
			// the reply is handled in onSuccess.
			if (queryApply) {
				startTask("http://api.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx",
						WHAT_APPLY, 102, false);
			}
			if (viewProject) {
				Bundle bundle = new Bundle();
				bundle.putString("PoineeringId", poineeringId);
				Ex.Activity(mActivity).start(EntrepreneursDetailActivity.class,
						bundle);
			}
			break;
		case R.id.text_right:
			// The bundle needs the title, start time and raise URL from the reply, so the button
			// does nothing before the reply arrives.
			if (roadDetailBean == null) {
				break;
			}
			Intent intent = new Intent(this, RoadShowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("chatType", 2);
			bundle.putString("ids", ids);
			bundle.putString("roadShowId", roadShowId);
			bundle.putString("imgUrl", imgUrl);
			bundle.putString("title", roadDetailBean.RoadShowTitle);
			bundle.putString("PoineeringId", poineeringId);
			bundle.putString("beginTime", roadDetailBean.BeiginTime);
			bundle.putString("roadShowRaiseUrl", roadDetailBean.RoadShowRaiseUrl);
			intent.putExtras(bundle);
			// Team members always enter; other users enter only with status 1 and otherwise get a
			// toast saying the application was not approved.
			if (isTeamVip) {
				startActivity(intent);
			} else if (applicationStatus == 1) {
				startActivity(intent);
			} else {
				Toast.makeText(this, "未通过申请", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	@Override
	public Map<String, String> onStart(int what) {
		// Stays null for any request code this activity does not know.
		HashMap<String, String> params = null;
		switch (what) {
		case WHAT_ROAD_DETAIL:
			params = MgrNet.Prices().getRoadDetail(roadShowId);
			break;
		case WHAT_APPLY:
			params = MgrNet.Prices().getApply(poineeringId);
			break;
		default:
			break;
		}
		return params;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean hashCache) {
		// A reply that fails or has a nonzero resultCode is dropped without a message, so the
		// views and flags keep their previous values.
		ResultNet<?> net = Ex.T().getString2Cls(result, ResultNet.class);
		if (!net.isSuccess || net.resultCode != 0) {
			return;
		}
		String json;
		switch (what) {
		case WHAT_ROAD_DETAIL:
			// net.data is serialised back to JSON and parsed into the concrete type, because
			// ResultNet is read here without a type argument.
			json = gson.toJson(net.data);
			Road road = gson.fromJson(json, Road.class);
			roadDetailBean = road.road;
			poineeringId = roadDetailBean.PoineeringId;
			ids = roadDetailBean.TeamVipIds;
			text1.setText(roadDetailBean.RoadShowTitle);
			text2.setText("时间:" + roadDetailBean.BeiginTime);
			text_auth.setText(Html.fromHtml("<font color='blue'>"
					+ roadDetailBean.AuthCount + "</font>人参与申请"));
			text_pass.setText(Html.fromHtml("<font color='blue'>"
					+ roadDetailBean.PassCount + "</font>人通过申请"));
			// Splits the industries into up to three tags; for example "A,B" shows text4=A and
			// text5=B and hides text6. With four or more names no branch runs and the tags keep
			// their layout state.
			String[] industryNames = roadDetailBean.IndustryName.split(",");
			if (industryNames.length == 1) {
				text4.setVisibility(View.VISIBLE);
				text4.setText(industryNames[0]);
				text5.setVisibility(View.GONE);
				text6.setVisibility(View.GONE);
			} else if (industryNames.length == 2) {
				text4.setVisibility(View.VISIBLE);
				text4.setText(industryNames[0]);
				text5.setVisibility(View.VISIBLE);
				text5.setText(industryNames[1]);
				text6.setVisibility(View.GONE);
			} else if (industryNames.length == 3) {
				text4.setVisibility(View.VISIBLE);
				text4.setText(industryNames[0]);
				text5.setVisibility(View.VISIBLE);
				text5.setText(industryNames[1]);
				text6.setVisibility(View.VISIBLE);
				text6.setText(industryNames[2]);
			}
			String projectImg = roadDetailBean.ProjectImg;
			// Replaces the image URL from the intent with the project image, so the chat screen
			// gets the project's picture.
			imgUrl = roadDetailBean.ProjectImg;
			if (!StringUtils.isEmpty(projectImg)) {
				ImageLoaderUtil.displayImageByUrl(image, projectImg);
			}
			applicationStatus = roadDetailBean.ApplicationSatus;
			webDesc = roadDetailBean.RoadShowDesc;
			webview.loadData(webDesc, "text/html; charset=UTF-8", null);

			// The user is a team member if their id matches any entry in the comma-separated list.
			String[] teamVipIds = roadDetailBean.TeamVipIds.split(",");
			for (String teamVipId : teamVipIds) {
				if (GJApplication.newInstance().getUserId_2()
						.equals(teamVipId)) {
					isTeamVip = true;
				}
			}
			if (isTeamVip) {
				text_left.setText("申请名单");
				text_left.setClickable(true);
			} else {
				// ApplicationSatus 0申请中 1查看 2被拒绝 3申请
				switch (applicationStatus) {
				case 0:
					queryApply = true;
					text_left.setText("申请中");
					break;
				case 1:
					viewProject = true;
					text_left.setText("查看项目");
					text_left.setClickable(true);
					break;
				case 2:
					queryApply = true;
					text_left.setText("已拒绝");
					text_left.setClickable(true);
					break;
				case 3:
					queryApply = true;
					text_left.setText("申请参与");
					text_left.setClickable(true);
					break;
				default:
					break;
				}
			}
			break;
		case WHAT_APPLY:
			json = gson.toJson(net.data);
			ApplyResultBean applyResultBean = gson.fromJson(json,
					ApplyResultBean.class);
			// Only a result of 1 shows the "under review, please wait" toast; any other result
			// shows nothing.
			if (applyResultBean.ApplicationResult == 1) {
				Ex.Toast(mContext).show("您的申请正在审核，请耐心等候。");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> cookies, boolean hashCache) {

	}

	@Override
	public void onError(int what, int e, String message) {

	}

	/**
	 * webview基础设置
	 */
	public void webSet() {
		WebSettings settings = webview.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true); // 才能让js生效,js是webview表现丰富的核心
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true); // 这是为了使html正常缩放,让其成比例铺满屏幕的，而不是有部分不在屏幕内显示的
		settings.setDomStorageEnabled(true); // dom缓存
		settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setBuiltInZoomControls(true); // 这个就是控制手机放大缩小
		// Starts the page at 70 percent scale; together with wide viewport and overview mode, this
		// fits the description HTML to the screen.
		webview.setInitialScale(70);
		webview.setHorizontalScrollbarOverlay(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 渲染高优

		webview.getSettings().setJavaScriptEnabled(true);

		// Any exception from hiding the zoom buttons is swallowed, so the settings applied above
		// still hold.
		try {
			settings.setDisplayZoomControls(false); // 默认的话就是会有个放大缩小这个就是控制隐藏他
		} catch (Exception e) {
		}
	}
}
