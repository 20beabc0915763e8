/*
 * Validates the phone field, then sends one of two gateway requests through the base class. The
 * first is a code request whose reply supplies a validation id. The second is a bind request that
 * carries that id with the typed code and the signed-in user's id. The activity itself is the
 * network handler, so onStart builds the form for each request code and onSuccess handles its
 * reply. A successful bind writes the phone and a state flag through Ex.Perference, reopens the
 * user's database and replaces this screen with the main one.
 */
package cn.obsaren.gaojin.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.main.MainActivity;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机: a WeChat user who has no phone yet binds one with a validation code, then enters the
 * main screen.
 */
public class CheckPhoneActivity extends GJBaseActivity implements OnClickListener, ExNetIble, ExReceiverIble {
	private static final String URL = "http://gateway.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx";
	/**
	 * Request codes: onStart and onSuccess treat every code other than 0 as the bind request.
	 */
	private static final int WHAT_NET_GET_VALIDATIONE_ID = 0;
	private static final int WHAT_NET_BIND_PHONE = 1;
	@ViewInject(R.id.phone_title_bar)
	private GJTtitleBar mTitleBar;
	@ViewInject(R.id.check_phone)
	private ClearEditText mEtPhone;
	@ViewInject(R.id.check_phone_code)
	private ClearEditText mEtCode;
	@ViewInject(R.id.check_phone_get_code)
	private TextView mGetCode;
	@ViewInject(R.id.sure)
	private TextView mSure;
	private String loginName;
	private String code;
	private String mValidationId;

	/**
	 * A 30 s countdown in 1 s steps; with 12000 ms left the button reads the prompt plus 12s, and
	 * it cannot be tapped until onFinish.
	 */
	private CountDownTimer timer = new CountDownTimer(30000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mGetCode.setClickable(false);
			mGetCode.setText("获取验证码 " + millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			mGetCode.setText("获取验证码");
			mGetCode.setClickable(true);
		}
	};

	@Override
	protected void exInitBundle() {
		// Set here because the base class registers receivers after the view hooks, and startTask
		// needs the handler; exInitReceiver returns null, so no receiver is registered.
		initIble(this, this);
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_check_phone;
	}

	@Override
	protected void exInitView() {
		mTitleBar.setBack("返回", true);
		mTitleBar.setTitle("绑定手机", true);
		mGetCode.setOnClickListener(this);
		mSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The phone checks run for both buttons, so the code field is read only once the phone
		// passes.
		loginName = mEtPhone.getText().toString();
		if (StringUtils.isEmpty(loginName)) {
			Ex.Toast(mActivity).show("手机号不能为空");
		} else if (!LoginPhoneActivity.isPhoneValid(loginName)) {
			Ex.Toast(mActivity).show("请输入正确的手机号码");
		} else if (v.getId() == R.id.check_phone_get_code) {
			// The countdown starts as the request is sent, whatever the reply.
			timer.start();
			startTask(URL, WHAT_NET_GET_VALIDATIONE_ID, 102, false);
		} else {
			code = mEtCode.getText().toString();
			if (StringUtils.isEmpty(code)) {
				Ex.Toast(mActivity).show("验证码不能为空");
			} else {
				startTask(URL, WHAT_NET_BIND_PHONE, 102, false);
			}
		}
	}

	@Override
	public Map<String, String> onStart(int what) {
		if (what == WHAT_NET_GET_VALIDATIONE_ID) {
			return MgrNet.User().getCodeByPhones(loginName);
		}
		// mValidationId comes from the code reply; confirming before any code was fetched sends it
		// as "".
		return MgrNet.User().getBindPhone(loginName, code, mValidationId);
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean hashCache) {
		ResultNet<?> net = Ex.T().getString2Cls(result, ResultNet.class);
		// isSuccess and a resultCode of 0 are both needed; otherwise only the server's message is
		// passed to Ex.Toast.
		if (!net.isSuccess || net.resultCode != 0) {
			Ex.Toast(mContext).show(net.message);
			return;
		}
		if (what == WHAT_NET_GET_VALIDATIONE_ID) {
			try {
				// data is turned back into JSON text to read ValidationID; a reply without it is
				// logged and the earlier id is kept.
				mValidationId = new JSONObject(new Gson().toJson(net.data)).getString("ValidationID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Ex.Perference(mActivity).putString("phone", loginName);
			Ex.Perference(mActivity).putBoolean("state", true);
			Ex.Activity(mActivity).start(MainActivity.class);
			// Reopens the database for the now signed-in user, replacing any opened earlier for
			// another id.
			GJApplication.newInstance().initUtils(GJApplication.newInstance().getUserId_2());
			// Finished so that going back from the main screen does not return here.
			finish();
		}
	}

	@Override
	public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {
	}

	@Override
	public void onError(int what, int e, String message) {
		Ex.Toast(mContext).show(message);
	}

	@Override
	public void onReceiver(Intent intent) {
	}
}
