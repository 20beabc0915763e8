/*
 * Settings screen with rows for about, a guide page, contacting customer service, further settings
 * and logging out. The about and guide rows open fixed pages in BaseWebViewActivity. The contact
 * row asks the server for the service account's chat id and opens a conversation with it. Logout
 * clears the stored preferences and users and returns to phone login. There is only one request
 * code, and onStart and onSuccess route it.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.db.DataDbUtils;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.LoginPhoneActivity;
import cn.obsaren.gaojin.ui.StringUtils;
import cn.obsaren.gaojin.ui.im.utils.ChatUtils;
import cn.obsaren.gaojin.ui.s.person.SettingActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSetActivity extends GJBaseActivity implements
	ExNetIble, ExReceiverIble, View.OnClickListener {
    private static final int WHAT_GET_IM_SERVICE = 0;
    @ViewInject(R.id.set_title_bar)
    private GJTtitleBar mTitleBar;
    @ViewInject(R.id.about)
    private RelativeLayout about;
    @ViewInject(R.id.line)
    private RelativeLayout line;
    @ViewInject(R.id.out)
    private RelativeLayout out;
    @ViewInject(R.id.contact_service)
    private RelativeLayout contact_service;
    @ViewInject(R.id.sett)
    private RelativeLayout sett;

    @Override
    protected void exInitAfter() {
	super.exInitAfter();
    }

    @Override
    protected void exInitBundle() {
	initIble(this, this);
	super.exInitBundle();
    }

    @Override
    protected int exInitLayout() {
	return R.layout.activity_system_set;
    }

    @Override
    protected String[] exInitReceiver() {
	return super.exInitReceiver();
    }

    @Override
    protected void exInitView() {
	mTitleBar.setBack("", true);
	mTitleBar.setTitle(
		Ex.Android(mContext).string(R.string.title_setting), true);
	about.setOnClickListener(this);
	line.setOnClickListener(this);
	out.setOnClickListener(this);
	contact_service.setOnClickListener(this);
	sett.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.about:
	    // Both web rows pass a fixed page address to startIntent.
	    startIntent("http://www.epub360.com/manage/book/wvfig3/");
	    break;
	case R.id.line:
	    startIntent("http://www.epub360.com/manage/book/1ndahi/");
	    break;
	case R.id.contact_service:
	    // The parameters come from onStart, which uses MgrNet.User().getIMService().
	    startTask("http://api.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx",
			WHAT_GET_IM_SERVICE, 102, false);
	    break;
	case R.id.sett:
	    Ex.Activity(mActivity).start(SettingActivity.class);
	    break;
	case R.id.out:
	     // Logout clears the EX_PRE_MAIN preferences, closes every tracked activity and the
	     // MainActivity instance, starts the login screen, deletes the stored users and then
	     // finishes this screen.
	     Ex.Perference(mActivity).clearByPre("EX_PRE_MAIN");
	     Ex.Activity(mActivity).finishAll();
	     MainActivity.activity.finish();
	     Ex.Activity(mActivity).start(LoginPhoneActivity.class);
	     DataDbUtils.getInstance().deleteAllIUser();
	     mActivity.finish();
	    break;
	}
    }
    /**
     * The target activity reads the address from the "urlStr" extra.
     */
    void startIntent(String urlStr) {
	Intent intent = new Intent();
	intent.putExtra("urlStr", urlStr);
	intent.setClass(this, BaseWebViewActivity.class);
	startActivity(intent);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    @Override
    public Map<String, String> onStart(int what) {
	HashMap<String, String> params = null;
	switch (what) {
	case WHAT_GET_IM_SERVICE:
	    params = MgrNet.User().getIMService();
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
	JSONObject jsonObject;
	ResultNet<?> net = Ex.T().getString2Cls(result, ResultNet.class);
	// A failed reply or a nonzero resultCode is ignored without a message.
	if (net.isSuccess && net.resultCode == 0) {
	    switch (what) {
	    case WHAT_GET_IM_SERVICE:
		try {
		    // net.data is turned back into JSON text so HXUserID can be read with optString, which
		    // returns an empty string when the key is missing and so leads to the toast.
		    jsonObject = new JSONObject(new Gson().toJson(net.data));
		    String hxUserID = jsonObject.optString("HXUserID");
		    if (!StringUtils.isEmpty(hxUserID)) {
			// Opens the chat with the service account and closes settings, so going back skips
			// this screen.
			ChatUtils.openConversation(mActivity, hxUserID, 1);
			finish();
		    } else {
			Ex.Toast(mActivity).show("未获取到客服信息");
		    }
		} catch (JSONException e) {
		    // A JSON error is only printed; the user sees no message.
		    e.printStackTrace();
		}
		break;
	    default:
		break;
	    }
	}

    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies,
	    boolean hashCache) {

    }

    @Override
    public void onError(int what, int e, String message) {

    }
}
