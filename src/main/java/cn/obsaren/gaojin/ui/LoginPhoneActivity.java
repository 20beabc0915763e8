/*
 * Handles sign-in on one screen, either by phone number and SMS code or through WeChat, and then
 * moves to MainActivity. Each request goes through startTask with a request id. onStart builds
 * that request's parameters through MgrNet, and onSuccess routes the reply by the same id, often
 * starting the next request. The two phone requests must run in order, because the login request
 * sends the validation id saved from the code request. Login results are kept in Ex.Perference:
 * "state" marks a finished login, and onResume uses it to skip this screen. After login, a Baidu
 * push binding is sent by polling on a Timer.
 */
package cn.obsaren.gaojin.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.core.GJConstants;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.main.MainActivity;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneActivity extends GJBaseActivity implements
		OnClickListener, ExNetIble, ExReceiverIble {
	private static final String TAG = LoginPhoneActivity.class.getSimpleName();
	/**
	 * Request ids shared by onStart and onSuccess. Every id used with startTask needs a case in
	 * both switches, or the request carries a null map and its reply is ignored.
	 */
	private static final int WHAT_NET_GET_VALIDATIONE_ID = 0x00;
	private static final int WHAT_NET_LOGIN = 0x01;
	private static final int WHAT_NET_GET_USER_BASE_INFO = 5;
	private static final int WHAT_ACCESS_TOKEN = 2;
	private static final int REFRESH_ACCESS_TOKEN = 3;
	private static final int CHECK_ACCESS_TOKEN = 4;
	private static final int WEI_XIN_LOGIN = 6;
	private static final int BAI_DU = 7;
	private static final int WHAT_GET_QUERY = 8;
	private static final int TOTAL_TIME = 60;
	private static final int sleepTime = 2000;
	public static String wxCode;
	private int time = TOTAL_TIME;
	private String codes = "0";
	/**
	 * Static, so it outlives this instance; while true, every onResume sends a WeChat login
	 * request using the static wxCode, and the WEI_XIN_LOGIN reply clears it.
	 */
	public static boolean isWeiXin = false;
	@ViewInject(R.id.flp_et_phone)
	private ClearEditText mEtPhone;
	@ViewInject(R.id.flp_et_code)
	private ClearEditText mEtCode;
	@ViewInject(R.id.login)
	private TextView login;
	@ViewInject(R.id.register)
	private TextView register;
	@ViewInject(R.id.weixin_login)
	private ImageView weixin_login;
	@ViewInject(R.id.getCode)
	private TextView getCode;
	@ViewInject(R.id.pub_title_bar)
	private GJTtitleBar mTitleBar;
	private String loginName;
	private String mValidationId;
	private String code;
	private String userId;
	private String vipName;
	private String access_token;
	private String refresh_token;
	private String openid;
	private IWXAPI api;
	private Timer baiTimer;

	/**
	 * Locks the code button for 30 s while showing whole seconds left; for example, 29500 ms left
	 * gives 29500 / 1000 = 29, shown as "29s". onFinish, or a failed code request, makes the
	 * button clickable again.
	 */
	private CountDownTimer timer = new CountDownTimer(30000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setClickable(false);
			getCode.setSelected(true);
			getCode.setText("获取验证码 " + millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			enableGetCodeBtn();
		}
	};

	@Override
	protected int exInitLayout() {
		return R.layout.fragment_login_phone;
	}

	@Override
	protected void exInitBundle() {

		// Registers this activity as both network and receiver callback, so the startTask replies
		// below reach onSuccess and onError.
		initIble(this, this);

		(new Thread(new Runnable() {
			public void run() {
				// Runs only when an Easemob session is already signed in; loading groups and
				// conversations is kept off the UI thread.
				if (EMChat.getInstance().isLoggedIn()) {
					// ** 免登陆情况 加载所有本地群和会话
					// ** manually load all local groups and
					// conversations in case we are auto login
					long start = System.currentTimeMillis();
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					long costTime = System.currentTimeMillis() - start;
					// 等待sleeptime时长
					if (sleepTime - costTime > 0) {
						try {
							Thread.sleep(sleepTime - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		})).start();
	}

	@Override
	protected void exInitView() {
		// The WeChat API object must be created and registered here, before the WeChat button can
		// call api.sendReq.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Push is started only if "bindbaidu" is already true; messageBind polls the same flag
		// before binding.
		if (Ex.Perference(mActivity).getBoolean("bindbaidu")) {
			GJApplication.newInstance().baiduPushStart();
		}
	}

	@Override
	protected void exInitAfter() {
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		getCode.setOnClickListener(this);
		weixin_login.setOnClickListener(this);
		// Fills in the phone number that the last successful phone login saved under "loginNames".
		mEtPhone.setText(Ex.Perference(mActivity).getString("loginNames"));
		getCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		getCode.getPaint().setAntiAlias(true);
		Ex.Perference(mActivity).putBoolean("first", true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A login that set "state" skips this screen: it refetches user base info for the Easemob
		// login, opens MainActivity and closes this activity.
		if (Ex.Perference(mActivity).getBoolean("state")) {
			loginThridParty();
			Ex.Activity(mActivity).start(MainActivity.class);
			GJApplication.newInstance().initUtils(
					GJApplication.newInstance().getUserId_2());
			mActivity.finish();
		}
		// Runs on every resume while the static flag is set, so a WeChat login can be finished
		// after returning to this screen.
		if (isWeiXin) {
			startTask(
					"http://gateway.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx",
					WEI_XIN_LOGIN,
					102,
					false);
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("way", "++++++++++++++onNewIntent++++++++++++++++++++++");
		// The token chain only starts if the intent has a non-empty "tag" and a non-empty "code".
		// Its replies go from access token to refresh to check, each step starting the next.
		if (StringUtils.isNotEmpty(intent.getStringExtra("tag"))) {
			codes = intent.getStringExtra("code");
			if (StringUtils.isNotEmpty(codes)) {
				startTask(
						"https://api.weixin.qq.com/sns/oauth2/access_token",
						WHAT_ACCESS_TOKEN,
						102,
						false);
			}
		}
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			Ex.Activity(mActivity).start(RegisterPhoneActivity.class);
			break;
		case R.id.getCode:
			// The number is kept in loginName because onStart reads it for the code request and
			// onSuccess saves it after login.
			loginName = mEtPhone.getText().toString();
			if (StringUtils.isEmpty(loginName)) {
				Ex.Toast(mActivity).show("手机号不能为空");
			} else if (!isPhoneValid(loginName)) {
				Ex.Toast(mActivity).show("请输入正确的手机号码");
			} else {
				// The countdown starts before the reply arrives; onSuccess and onError stop it if
				// the request fails.
				timer.start();
				startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx",
						WHAT_NET_GET_VALIDATIONE_ID,
						102,
						false);
			}
			break;
		case R.id.login:
			// Login needs mValidationId from an earlier successful code request; it is only set
			// when the code request's reply is handled.
			loginName = mEtPhone.getText().toString();
			code = mEtCode.getText().toString();
			if (StringUtils.isEmpty(loginName)) {
				Ex.Toast(mActivity).show("手机号不能为空");
			} else if (!isPhoneValid(loginName)) {
				Ex.Toast(mActivity).show("请输入正确的手机号码");
			} else if (StringUtils.isEmpty(code)) {
				Ex.Toast(mActivity).show("验证码不能为空");
			} else {
				startTask(
						"http://gateway.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx",
						WHAT_NET_LOGIN,
						102,
						false);
			}
			break;
		case R.id.weixin_login:
			// Asks the WeChat app for user-info permission. The scope and state strings are sent
			// exactly as written here.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
			break;
		default:
			break;
		}
	}

	@Override
	public Map<String, String> onStart(int what) {
		HashMap<String, String> map = null;
		switch (what) {
		case WHAT_GET_QUERY:
			// With no stored user id, this reopens the login screen and finishes instead of
			// querying; the map stays null.
			if (StringUtils.isEmpty(GJApplication.newInstance().getUserId_2())) {
				Ex.Activity(mActivity).start(LoginPhoneActivity.class);
				mActivity.finish();
			} else {
				map = MgrNet.User().getUserInfo();
			}
			break;
		case WHAT_NET_GET_VALIDATIONE_ID:
			// Each case reads the fields that were set before the matching startTask: loginName,
			// mValidationId and code, codes, refresh_token, access_token and openid.
			map = MgrNet.User().getCodeByPhones(loginName);
			break;
		case WHAT_NET_GET_USER_BASE_INFO:
			map = MgrNet.User().getUserBasicInfo();
			break;
		case WHAT_NET_LOGIN:
			map = MgrNet.User()
					.getUserByValidation(mValidationId, code);
			break;
		case WHAT_ACCESS_TOKEN:
			map = MgrNet.User().get_ACCESS_TOKEN(codes);
			break;
		case REFRESH_ACCESS_TOKEN:
			map = MgrNet.User().refresh_ACCESS_TOKEN(refresh_token);
			break;
		case CHECK_ACCESS_TOKEN:
			map = MgrNet.User().CHECK_ACCESS_TOKEN(access_token, openid);
			break;
		case WEI_XIN_LOGIN:
			map = MgrNet.Prices().getWeiXinLogin(wxCode);
			break;
		case BAI_DU:
			map = MgrNet.Prices().getBaiDuBing(GJConstants.Global.pushAppId,
					GJConstants.Global.pushChannelId,
					GJConstants.Global.pushUserId);
			break;
		default:
			break;
		}
		return map;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		// Returns null for every request id; each request's parameters come only from the map that
		// onStart returns.
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean hashCache) {
		// Every reply, including the WeChat token replies, is parsed as ResultNet first. A reply
		// that is not a success or has a nonzero resultCode shows its message and stops here.
		ResultNet<?> net = Ex.T().getString2Cls(result,
				ResultNet.class);
		if (!net.isSuccess || net.resultCode != 0) {
			Ex.Toast(mContext).show(net.message);
			// A failed code request stops the countdown early so the user can ask again right
			// away.
			if (what == WHAT_NET_GET_VALIDATIONE_ID) {
				timer.cancel();
				enableGetCodeBtn();
			}
			return;
		}
		switch (what) {
		case BAI_DU:
			Ex.Toast(mContext).show("绑定成功");
			break;
		case WEI_XIN_LOGIN:
			try {
				// net.data is turned back into JSON through Gson so its fields can be read by
				// name. getBoolean throws if "IsCertification" is missing, and then nothing after
				// it runs.
				JSONObject json = new JSONObject(new Gson().toJson(net.data));
				String vipId = json.optString("VipId");
				boolean isphone = json.getBoolean("IsCertification");
				// Cleared before anything else so the next onResume does not send the WeChat login
				// again.
				isWeiXin = false;
				Ex.Perference(mActivity).putString("userId", vipId);
				messageBind();
				// Only a certified account is treated as logged in; otherwise the user goes to
				// CheckPhoneActivity, and "state" stays unset.
				if (isphone) {
					Ex.Perference(mActivity).putBoolean("state", true);
					Ex.Activity(this).start(MainActivity.class);
					GJApplication.newInstance().initUtils(
							GJApplication.newInstance().getUserId_2());
					startTask(
							"http://gateway.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx",
							WHAT_GET_QUERY,
							true,
							102,
							false);
				} else {
					Ex.Activity(this).start(CheckPhoneActivity.class);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case WHAT_GET_QUERY:

			try {
				JSONArray array = new JSONObject(new Gson().toJson(net.data))
						.getJSONArray("AppInfo");
				// Only the first entry of "AppInfo" is read, and only status and phone are saved.
				// An empty array throws JSONException, so nothing is saved.
				JSONObject jb = array.getJSONObject(0);
				String VipName = jb.optString("VipName");
				String Col1 = jb.optString("Col1");
				String HeadImgUrl = jb.optString("HeadImgUrl");
				String Col11 = jb.optString("Col11");
				String col36 = jb.optString("col36");
				int VipLevel = jb.optInt("VipLevel");
				int status = jb.optInt("Status");
				String phone = jb.optString("Phone");
				Ex.Perference(mActivity).putInt("status", status);
				Ex.Perference(mActivity).putString("phone", phone);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			break;
		case CHECK_ACCESS_TOKEN:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The check only reports success; any other errmsg is passed over silently.
				if (jsonObject.optString("errmsg").equals("ok")) {
					Ex.Toast(mContext).show("登陆成功");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REFRESH_ACCESS_TOKEN:

			try {
				JSONObject jsonObject = new JSONObject(result);
				// A non-empty "errmsg" is treated as failure; on success the new access_token and
				// openid feed the CHECK_ACCESS_TOKEN request.
				if (StringUtils.isNotEmpty(jsonObject.optString("errmsg"))) {
					Ex.Toast(mContext).show("刷新token失败，请重试！");
				} else {
					access_token = jsonObject.optString("access_token");
					openid = jsonObject.optString("openid");
					startTask(
							"https://api.weixin.qq.com/sns/auth",
							CHECK_ACCESS_TOKEN,
							102,
							false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case WHAT_ACCESS_TOKEN:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only refresh_token is kept from this reply; the access token used by the check
				// comes from the refresh reply.
				if (StringUtils.isNotEmpty(jsonObject.optString("errmsg"))) {
					Ex.Toast(mContext).show("获取token失败，请重试！");
				} else {
					refresh_token = jsonObject.optString("refresh_token");
					startTask(
							"https://api.weixin.qq.com/sns/oauth2/refresh_token",
							REFRESH_ACCESS_TOKEN,
							102,
							false);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case WHAT_NET_GET_USER_BASE_INFO:
			try {
				JSONObject jsonObj = new JSONObject(new Gson()
						.toJson(net.data));
				// Easemob credentials come from this reply. If "Company" or "Position" is missing,
				// getString throws after the Easemob login has started, so those two are not
				// saved.
				String userName = jsonObj.getString("HXUserID");
				String password = jsonObj.getString("HXPwd");
				String nickname = jsonObj.getString("VipName");
				loginEasemob(userName, password, nickname);
				Ex.Perference(mActivity).putString("vipName", nickname);
				Ex.Perference(mActivity).putString("Company",
						jsonObj.getString("Company"));
				Ex.Perference(mActivity).putString("Position",
						jsonObj.getString("Position"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case WHAT_NET_GET_VALIDATIONE_ID:
			try {
				Ex.Toast(mContext).show(net.message);
				// Kept in the field for the login request and also saved to preferences.
				mValidationId = new JSONObject(new Gson().toJson(net.data))
						.getString("ValidationID");
				Ex.Perference(mActivity).putString("mValidationId",
						mValidationId);
				Ex.Log().e(TAG, "test ====> mValidationId:{" + mValidationId
						+ "}");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case WHAT_NET_LOGIN:
			try {
				Ex.Perference(mActivity).putString("loginNames", loginName);
				Ex.Perference(mActivity).putString("vipName", vipName);
				Ex.Log().e(TAG, "test ====> net.data:{" + new Gson().toJson(net.data) + "}");
				// The user id is saved even if it is empty, but the steps that log the user in run
				// only when it is non-empty.
				userId = new JSONObject(new Gson().toJson(net.data))
						.getString("UserId");
				Ex.Perference(mActivity).putString("userId", userId);
				if (!Ex.String().isEmpty(userId)) {
					loginThridParty();
					startTask(
							"http://gateway.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx",
							WHAT_GET_QUERY,
							true,
							102,
							false);
					// Setting "state" makes onResume here skip straight to MainActivity from now
					// on.
					Ex.Perference(mActivity).putBoolean("state", true);
					messageBind();
					Ex.Activity(mActivity).start(MainActivity.class);
					GJApplication.newInstance().initUtils(userId);
					mActivity.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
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
	public void onError(int what, int errorCode, String message) {
		// Same recovery as a rejected reply: stop the countdown and re-enable the code button.
		if (what == WHAT_NET_GET_VALIDATIONE_ID) {
			timer.cancel();
			enableGetCodeBtn();
		}
		Ex.Toast(mContext).show(
				"Exception=e{" + errorCode + "},mesaage{" + message
						+ "},what{" + what + "}");
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	/**
	 * Accepts exactly 11 digits starting with 13, 15, 17 or 18, such as 13812345678. Spaces, a
	 * leading +86 or other prefixes fail.
	 */
	public static boolean isPhoneValid(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Any exception from starting the request is swallowed, so a failure here does not block the
	 * rest of the login.
	 */
	private void loginThridParty() {
		try {
			startTask("http://gateway.example/ApplicationInterface/Product/ThirdParty/ThirdPartyGateway.ashx",
					WHAT_NET_GET_USER_BASE_INFO,
					false,
					102,
					false);
		} catch (Exception e) {
		}
	}

	private void loginEasemob(String userName, String password,
			final String nickname) {
		// The callback runs off the UI thread; on success the work is moved to the UI thread.
		// Failure is only logged.
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance()
									.loadAllConversations();
							// Sets the chat nickname to VipName from the user base info reply.
							EMChatManager.getInstance()
									.updateCurrentUserNick(nickname);
							Log.d("login easemob", "登陆聊天服务器成功！");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				Log.d("login easemob", "登陆聊天服务器失败！");
			}
		});
	}

	/**
	 * Undoes what onTick does: restores the label, clickability and selected state.
	 */
	void enableGetCodeBtn() {
		getCode.setText("获取验证码");
		getCode.setClickable(true);
		getCode.setSelected(false);
	}
	
	// Polls every 2 seconds until the Baidu push binding is available, then registers it once;
	// the poll ends with the screen
	private void messageBind(){
		// Cancels any earlier poll so that two logins never leave two timers running.
		if (baiTimer != null) {
			baiTimer.cancel();
		}
		baiTimer = new Timer();
		baiTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (Ex.Perference(mActivity).getBoolean("bindbaidu")) {
					doMessageBind();
				}
			}
		}, 0, 2000);
	}
	
	private void doMessageBind(){
		// Runs on the Timer thread. The binding is sent once, and then the timer cancels itself so
		// the poll stops.
		startTask(
				"http://gateway.example/ApplicationInterface/Product/EMBA/EMBAPushMessageGateway.ashx",
				BAI_DU,
				102,
				false);
		baiTimer.cancel();
		baiTimer = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a poll still waiting for "bindbaidu", so it does not send a request for a finished
		// activity.
		if (baiTimer != null) {
			baiTimer.cancel();
		}
	}
}
