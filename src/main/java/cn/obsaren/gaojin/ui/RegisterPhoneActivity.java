/*
 * Runs phone-number sign-up: the user enters a number, requests a verification code, then submits
 * that code to register and log in. Clicks fill the shared fields loginName and code and start a
 * request with a request code. onStart turns that request code into the parameter map, and
 * onSuccess reads the reply for the same request code. The code request must come first, because
 * its reply supplies mValidationId and its click is the only place loginName is read from the
 * phone field. A 30-second timer keeps the get-code link disabled between requests.
 */
package cn.obsaren.gaojin.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.main.MainActivity;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册 登录
 *
 */
public class RegisterPhoneActivity extends GJBaseActivity implements OnClickListener,ExNetIble,ExReceiverIble{
	
	@ViewInject(R.id.reg_et_phone)
	private ClearEditText reg_et_phone;
	@ViewInject(R.id.reg_et_code)
	private ClearEditText reg_et_code;
	@ViewInject(R.id.reg_getCode)
	private TextView reg_getCode;
	@ViewInject(R.id.register)
	private TextView register;
	@ViewInject(R.id.reg_back)
	private TextView reg_back;
	


	@Override
	protected void exInitBundle() {
		initIble(this,this);
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_regsiter;
	}

	@Override
	protected void exInitView() {
		reg_getCode.setOnClickListener(this);
		register.setOnClickListener(this);
		reg_back.setOnClickListener(this);
		// Underlines the get-code text so it reads as a link, drawn with anti-aliasing.
		reg_getCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		reg_getCode.getPaint().setAntiAlias(true);
	}


	/**广播 接受其他界面的信息*/
	@Override
	public void onReceiver(Intent intent) {
		
	}
	
	//网络访问相关方法========================================================================
	/**网络加载数据 - 请求码*/
	private  static final int WHAT_NET_GET_VALIDATIONE_ID=0;
	/**网络加载数据 - 注册登录*/
	private  static final int WHAT_NET_GET_REG=1;
	/**
	 * Set from the last successful code reply and sent with the registration request; stays null
	 * until such a reply arrives.
	 */
	private String mValidationId;
	/**
	 * Read from the phone field only on a get-code click, so registration uses that number even if
	 * the field was edited later.
	 */
	private String loginName;
	private String code;
	@Override
	public Map<String, String> onStart(int what) {
		Map<String, String> httpParams = null;
		switch (what) {
		case WHAT_NET_GET_VALIDATIONE_ID:
			httpParams = MgrNet.User().getCodeByPhone(loginName);
			break;
		case WHAT_NET_GET_REG:
			httpParams = MgrNet.User().getReg(loginName,code,mValidationId);
			break;

		default:
			break;
		}
		return httpParams;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}
	/** 30s倒计时**/
	private CountDownTimer timer=new CountDownTimer(1000*30, 1000) {

        // Called about once a second; integer division floors the remaining time, so 29,400 ms
        // left shows "29s", and the link stays unclickable throughout.
        public void onTick(long millisUntilFinished) {
        	reg_getCode.setClickable(false);
        	reg_getCode.setSelected(true);
        	reg_getCode.setText("获取验证码 "+millisUntilFinished / 1000 + "s");
        }

        public void onFinish() {
        	reg_getCode.setText("获取验证码");
        	reg_getCode.setClickable(true);
        	reg_getCode.setSelected(false);
        	
        }
     };
	@Override
	public void onSuccess(int what, String result, boolean hashCache) {
		ResultNet<?> netRes= Ex.T().getString2Cls(result, ResultNet.class);
		// A reply counts as success only when isSuccess is true and resultCode is 0; anything else
		// shows the server's message.
		if (netRes.isSuccess && netRes.resultCode == 0) {
			switch (what) {
			case WHAT_NET_GET_VALIDATIONE_ID: //获取验证码
				try {
					// data has no fixed type here, so it is turned back into JSON with Gson to
					// read ValidationID; a missing field throws and leaves mValidationId
					// unchanged.
					mValidationId=new JSONObject(new Gson().toJson(netRes.data)).getString("ValidationID");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case WHAT_NET_GET_REG: //注册登录
				try {
					String vipId=new JSONObject(new Gson().toJson(netRes.data)).getString("VipId");
					Ex.Perference(mActivity).putString("userId", vipId);
					Ex.Perference(mActivity).putBoolean("state", true);
					Ex.Activity(mActivity).start(MainActivity.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}else{
			Ex.Toast(mContext).show(netRes.message);
		}
	}

	@Override
	public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {
		
	}

	@Override
	public void onError(int what, int e, String message) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_getCode: //获取验证码
			loginName=reg_et_phone.getText().toString();
			
			if(StringUtils.isEmpty(loginName)){
				Ex.Toast(mActivity).show("手机号不能为空");
				return;
			}
			if(!isPhoneValid(loginName)){
				Ex.Toast(mActivity).show("请输入正确的手机号码");
				return;
			}
			// The countdown starts as the request is sent, so the link stays locked for 30 seconds
			// whatever the reply turns out to be.
			timer.start();//开始计时
			startTask("https://gateway.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx"
					, WHAT_NET_GET_VALIDATIONE_ID, 102, false);
			break;
		case R.id.register: //注册并登录按钮
			code=reg_et_code.getText().toString();
			// With no earlier get-code click loginName is still null, so this check stops
			// registration.
			if(StringUtils.isEmpty(loginName)){
				Ex.Toast(mActivity).show("手机号不能为空");
				return;
			}
			if(StringUtils.isEmpty(code)){
				Ex.Toast(mActivity).show("验证码不能为空");
				return;
			}
			startTask("https://gateway.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx"
					, WHAT_NET_GET_REG, 102, false);
			break;
		case R.id.reg_back://返回键
			finish();
			break;
		}
	}
	
	/**
	 * Accepts exactly 11 digits starting 13, 15, 17 or 18: "13812345678" matches as 138 plus eight
	 * digits, while "14812345678" or a 10-digit number does not.
	 */
	public static boolean isPhoneValid(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	
}
