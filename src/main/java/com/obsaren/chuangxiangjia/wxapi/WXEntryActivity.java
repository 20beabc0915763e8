/*
 * Receives the WeChat SDK's intents: handleIntent parses them and calls back onReq or onResp, and
 * each path closes the activity. A successful sign-in result is left in static fields for the
 * login screen.
 */
package com.obsaren.chuangxiangjia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.obsaren.gaojin.ui.LoginPhoneActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调: hands an auth response's code to LoginPhoneActivity, which signs in with it on its
 * next onResume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// An intent the SDK cannot handle closes the activity at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful auth result is kept; cancels, denials and other responses just close.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			LoginPhoneActivity.wxCode = ((SendAuth.Resp) resp).code;
			LoginPhoneActivity.isWeiXin = true;
		}
		finish();
	}
}
