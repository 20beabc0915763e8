/*
 * Builds the personal tab: a profile header, rows that open web pages or other screens, and a
 * share action. The user-info request starts in exInitView, and again on resume after the profile
 * row has been tapped. onStart sends the user to login and finishes the host activity when there
 * is no stored user id. onSuccess reads the first AppInfo entry, fills the header, saves status,
 * phone and avatar to preferences, and keeps vipLevel, status and phone for onClick, which uses
 * them to choose the certification page.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.LoginPhoneActivity;
import cn.obsaren.gaojin.ui.RoundedImageView;
import cn.obsaren.gaojin.ui.pub.WebActivity;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TabPersonFragment extends GJBaseFragment implements
		View.OnClickListener, ExNetIble, ExReceiverIble {
	private static final String TAG = TabPersonFragment.class.getSimpleName();

	@ViewInject(R.id.pub_title_bar)
	private GJTtitleBar mTitleBar;

	@ViewInject(R.id.fp_iv_icon)
	private RoundedImageView mIvIcon;

	@ViewInject(R.id.fp_tv_name)
	private TextView mTvName;

	@ViewInject(R.id.fp_tv_class)
	private TextView mTvClass;

	@ViewInject(R.id.fp_tv_job)
	private TextView mTvJob;

	@ViewInject(R.id.fp_ll_me)
	private LinearLayout mLlMe;

	@ViewInject(R.id.ren_layout)
	private RelativeLayout ren_layout;

	@ViewInject(R.id.yitou_layout)
	private RelativeLayout yitou_layout;

	@ViewInject(R.id.guanzhu_layout)
	private RelativeLayout guanzhu_layout;

	@ViewInject(R.id.shoucang_layout)
	private RelativeLayout shoucang_layout;

	@ViewInject(R.id.share_layout)
	private RelativeLayout share_layout;

	@ViewInject(R.id.set_layout)
	private RelativeLayout set_layout;

	/**
	 * 获取信息标志
	 */
	private static final int WHAT_GET_QUERY = 0x01;
	/**
	 * Hold the values from the last successful user-info reply. They stay 0 or null until one
	 * arrives, so a click on the certification row before then takes the apply branch.
	 */
	private int vipLevel;
	private int status;
	private String phone;

	@Override
	protected int exInitLayout() {
		return R.layout.fragment_person;
	}

	@Override
	protected void exInitBundle() {
		initIble(this, this);
		super.exInitBundle();
	}

	/**
	 * Set to 1 when the profile row is tapped and never set back to 0, so that tap and every later
	 * resume repeat the user-info request.
	 */
	private int tag=0;


	@Override
	public void onResume() {
		super.onResume();
		if(tag==1){
			startTask("http://wx.portal.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx", WHAT_GET_QUERY, true, 102, false);
		}

	}

	/**
	 * Sets the title bar and click listeners, then requests user info immediately, so the header
	 * is filled on first display.
	 */
	@Override
	protected void exInitView(View view) {
		mTitleBar.setBack("", false);
		mTitleBar.setTitle(
				Ex.Android(mContext).string(R.string.title_settings), true);
		mLlMe.setOnClickListener(this);
		ren_layout.setOnClickListener(this);
		share_layout.setOnClickListener(this);
		yitou_layout.setOnClickListener(this);
		guanzhu_layout.setOnClickListener(this);
		shoucang_layout.setOnClickListener(this);
		set_layout.setOnClickListener(this);
		startTask("http://wx.portal.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx", WHAT_GET_QUERY, true, 102, false);

	}

	@Override
	protected void exInitAfter() {
		super.exInitAfter();
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fp_ll_me:
			tag=1;
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("web_id", "0");
			intent.putExtra("web_type", 2);
			Ex.Activity(mContext).start(intent);
			break;
		case R.id.ren_layout: // 会员认证
			// The branches are tested in order: VipLevel 20 opens the auth list page; otherwise
			// Status 2 with an empty phone opens the detail-info page; everything else opens the
			// apply page. Each page gets the current user id.
			if (vipLevel == 20) {
				//adminUser 管理员权限,已认证跳转界面
				startIntent("http://wx.portal.example/HtmlApps/html/public/pubEclubAuth/pubEclubAuthList.html?customerId=CUSTOMER_ID_PLACEHOLDER&userId="+GJApplication.newInstance().getUserId_2());
			} else if (status ==2&&StringUtils.isEmpty(phone)) {
				//没有填写手机号的界面
				startIntent("http://wx.portal.example/HtmlApps/html/public/pubEclubAuth/pubEclubAuthDetailInfo.html?customerId=CUSTOMER_ID_PLACEHOLDER&touserId="+GJApplication.newInstance().getUserId_2());
			} else {
				//用户申请会员认证界面
				startIntent("http://wx.portal.example/HtmlApps/html/public/pubEclubAuth/pubEclubAuthDetailApply.html?customerId=CUSTOMER_ID_PLACEHOLDER&userId="+GJApplication.newInstance().getUserId_2());
			}
			break;
		case R.id.yitou_layout:
			// Opens YitouWebViewActivity with an explicit intent and no extras.
			Intent intent2=new Intent();
			intent2.setClass(getActivity(), YitouWebViewActivity.class);
			startActivity(intent2);
			break;
			
		case R.id.guanzhu_layout:
			startIntent("http://wx.portal.example/HtmlApps/html/public/fundraisingZone/pubFundMyFavList.html?customerId=CUSTOMER_ID_PLACEHOLDER&userId="+GJApplication.newInstance().getUserId_2());
			break;
		case R.id.shoucang_layout:
			Ex.Activity(getActivity()).start(CollectActivity.class);
			break;
		case R.id.share_layout:
			Share("http://download.portal.example/share.html");
			break;
		case R.id.set_layout:
			Ex.Activity(getActivity()).start(SystemSetActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	@Override
	public Map<String, String> onStart(int taskId) {
		Map<String, String> map = null;
		switch (taskId) {
		case WHAT_GET_QUERY:
			// With no user id, the login screen is started, the host activity is finished, and a
			// null map is returned instead of request parameters.
			if(StringUtils.isEmpty(GJApplication.newInstance().getUserId_2())){
				Ex.Activity(mActivity).start(LoginPhoneActivity.class);
				mActivity.finish();
			}else{
				map = MgrNet.User().getUserInfo();
			}
			break;
		default:
			break;
		}
		return map;
	}

	@Override
	public Map<String, Object> onStartNetParam(int taskId) {
		return null;
	}

	@Override
	public void onSuccess(int taskId, String result, boolean isCached) {
		ResultNet<?> baseResult = Ex.T().getString2Cls(result, ResultNet.class);
		if (baseResult.isSuccess && baseResult.resultCode == 0) {
			switch (taskId) {
			case WHAT_GET_QUERY:
				try {
					// Takes only the first element of the AppInfo array; a missing key or an empty
					// array throws JSONException, which the catch below handles.
					JSONObject jsonObject = new JSONObject(new Gson().toJson(baseResult.data))
										.getJSONArray("AppInfo").getJSONObject(0);
					// 名字、英文、头像、课程、经历
					String name = jsonObject.optString("VipName");
					String name_yingwen = jsonObject.optString("Col1");
					String touxiang = jsonObject.optString("HeadImgUrl");
					String kechen = jsonObject.optString("Col11");
					String jingli = jsonObject.optString("col36");
					// optInt returns 0 for a missing key and optString returns an empty string, so
					// the fields below never receive null from a missing entry.
					vipLevel = jsonObject.optInt("VipLevel");
					status=jsonObject.optInt("Status");
					phone=jsonObject.optString("Phone");
					// Status and phone are saved to preferences under "status" and "phone" as well
					// as kept in fields.
					Ex.Perference(mActivity).putInt("status", status);
					Ex.Perference(mActivity).putString("phone", phone);
					String cname;
					// The separator is used only when both parts are present. For example, "A" and
					// "B" give "A|B", while "A" and an empty string give just "A".
					if (StringUtils.isEmpty(name) || StringUtils.isEmpty(name_yingwen)) {
						cname = name + name_yingwen;
					} else {
						cname = name + "|" + name_yingwen;
					}
					mTvName.setText(cname);
					mTvClass.setText(kechen);
					mTvJob.setText(" " + jingli);
					// The avatar URL is saved under "avatar" only when it is non-empty; otherwise
					// the default image is shown and the stored value is left unchanged.
					if (!StringUtils.isEmpty(touxiang)) {
						ImageLoaderUtil.displayImageByUrl(mIvIcon, touxiang);
						Ex.Perference(mActivity).putString("avatar", touxiang);
					} else {
						mIvIcon.setImageResource(R.drawable.default_image);
					}

				} catch (JSONException e) {
					// On a parse failure the stack trace is printed and the header keeps whatever
					// it showed before.
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		} else {
			Ex.Toast(mContext).show(baseResult.message);
		}
	}

	@Override
	public void onSuccess(int taskId, InputStream result,
			HashMap<String, String> cookies, boolean isCached) {

	}

	@Override
	public void onError(int taskId, int code, String message) {

	}

	// 分享
		private void Share(String url) {

			// Builds the share sheet with a fixed title, text and image, using the given url as
			// both the title link and the content link.
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle("创享家APP分享");
			oks.setTitleUrl(url);
			oks.setText("创享家APP是一个运输人互动的社区。在本社区可以查看新闻、参加活动、管理个人信息等功能，详情请下载APP.");
			oks.setUrl(url);
			oks.setImageUrl("http://download.portal.example/Official/image/app.png");
			oks.setSilent(false);// 是否跳过分享编辑页面
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// 启动分享GUI
			oks.show(mActivity);
		}
		
		/**
		 * Every web row opens BaseWebViewActivity, which receives the page address in the "urlStr"
		 * extra.
		 */
		void startIntent(String urlStr) {
			Intent intent = new Intent();
			intent.putExtra("urlStr", urlStr);
			intent.setClass(getActivity(), BaseWebViewActivity.class);
			startActivity(intent);
		}
}
