/*
 * Activity form of a type-filtered listing page, with a back button and the chosen type's title
 * shown in web_title. On view setup it configures the WebView with caching off and with session
 * cookies, cache and history cleared, then requests the type list. The reply fills ptb, shows the
 * first type and loads that type's page. Tapping pop_lin opens a reusable popup list over
 * ptb.RaiseType, and a pick reloads the page for the chosen id. Links inside the page load in the
 * same WebView, so the back key can walk through them.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.entry.PriceTypeBean;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.PopWindowAdapter;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class YitouWebViewActivity extends GJBaseActivity implements
		OnClickListener, ExNetIble, ExReceiverIble {
	@ViewInject(R.id.web_title)
	private TextView web_title;
	@ViewInject(R.id.web_back)
	private ImageView web_back;
	/**
	 * Request code used by startTask, onStart and onSuccess to pick the parameters and the parsing
	 * branch.
	 */
	private final static int WHAT_NET_PRICETYPE = 1;
	@ViewInject(R.id.price_iv)
	private ImageView price_iv;
	PopWindowAdapter adapter;
	private ListView lv;
	private PopupWindow popupWindow;
	/**
	 * Stays null until a successful type reply arrives, which is why onClick skips the popup
	 * before then.
	 */
	private PriceTypeBean ptb;
	@ViewInject(R.id.pop_lin)
	private LinearLayout pop_lin;
	/**
	 * RaiseTypeID of the type now loaded, updated on first load and on each pick.
	 */
	private String priceType = "";
	Gson gson = new Gson();
	@ViewInject(com.ex.lib.R.id.webview)
	private WebView webview;

	@Override
	protected void exInitBundle() {
		// Passes this activity for both callback slots before the base bundle setup runs.
		initIble(this, this);
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_yitou_webview;
	}

	@Override
	protected void exInitView() {
		web_back.setOnClickListener(this);
		pop_lin.setOnClickListener(this);
		// The WebView is set up before the request because the reply calls getWeb, which loads
		// into it.
		setMyWebView();
		getPriceType();

	}

	private void setMyWebView() {
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		// LOAD_NO_CACHE, together with clearCache(true) below, makes each page load come from the
		// network rather than from stored copies.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		// Focus lets the WebView receive key events, which the back-key listener below depends on.
		webview.requestFocus();
		webview.getSettings().setUseWideViewPort(true);// 设置加载的页面适合手机屏幕
		webview.getSettings().setLoadWithOverviewMode(true);// 缩放适应手机屏幕
		webview.getSettings().setSupportZoom(false);// 可支持缩放，，默认true
		webview.getSettings().setBuiltInZoomControls(false);// 设置是否出现缩放工具

		// The sync manager is created before getInstance is used. removeSessionCookie then drops
		// session cookies, so each opening starts without an earlier session.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		webview.clearCache(true);
		// Clearing history here means canGoBack starts false, so the first back press goes to
		// onClick-free default handling and closes the screen.
		webview.clearHistory();
		webview.setWebViewClient(new MyWebViewClient());
		webview.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCoder, KeyEvent keyEvent) {
				boolean ret = false;
				// On key-down only, back steps through the page history while there is any.
				// Otherwise it returns false so the activity handles back as usual.
				if (keyCoder == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN && webview.canGoBack()) {
					webview.goBack();
					ret = true;
				}
				return ret;
			}
		});
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link loads in this same WebView, and returning true stops default handling. The
			// history grows, so the key listener can step back through it.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_back:
			// Closes the screen at once, whatever page history the WebView holds.
			finish();
			break;

		case R.id.pop_lin:
			if (ptb != null) {
				showPopWindow();
			}
			break;
		}
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	@Override
	public Map<String, String> onStart(int what) {
		// Only WHAT_NET_PRICETYPE has parameters; any other code gets null.
		Map<String, String> map = null;
		switch (what) {
		case WHAT_NET_PRICETYPE:
			map = MgrNet.Prices().getPriceType();
			break;
		}
		return map;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean hashCache) {
		// Success needs both isSuccess and resultCode 0. Any other reply shows the server message
		// as a toast and leaves ptb unchanged.
		ResultNet<?> net = Ex.T().getString2Cls(result, ResultNet.class);
		if (net.isSuccess && net.resultCode == 0) {
			switch (what) {
			case WHAT_NET_PRICETYPE:
				// The generic data object is written back to JSON and reread as PriceTypeBean to
				// get typed fields.
				String type = gson.toJson(net.data);
				 ptb = gson.fromJson(type, PriceTypeBean.class);
				 // The first type is the default, matching setDefSelect(0) on first popup build.
				 web_title.setText(ptb.RaiseType.get(0).Title);
				 price_iv.setVisibility(View.VISIBLE);
				priceType= ptb.RaiseType.get(0).RaiseTypeID;
				getWeb(priceType);
				break;
			}
		} else {
			Ex.Toast(mContext).show(net.message);
		}

	}

	@Override
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> cookies, boolean hashCache) {

	}

	@Override
	public void onError(int what, int e, String message) {

	}

	void getPriceType() {
		String url = "http://portal.example/ApplicationInterface/Product/Eclub/Raise/RaiseGateway.ashx";
		// The reply comes back in onSuccess(int, String, boolean) under WHAT_NET_PRICETYPE.
		startTask(url, WHAT_NET_PRICETYPE, 102, false);

	}

	void getWeb(String status) {
		// Builds the page address from the user id and the chosen type id. It is called for the
		// first type and again on every pick.
		String uurl = "http://portal.example/HtmlApps/html/public/fundraisingZone/pubFundListPro.html?customerId=YOUR_CUSTOMER_ID&userId="
				+ GJApplication.newInstance().getUserId_2() + "&raiseTypeId=" + status;
		webview.loadUrl(uurl);
	}
	void showPopWindow() {
		// The popup, list and adapter are built only on the first call and reused after. The
		// adapter keeps the RaiseType list seen then.
		if (popupWindow == null) {
			View pop_view = ((LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.popwindow, null);
			lv = pop_view.findViewById(R.id.popwin_lv);
			adapter = new PopWindowAdapter(this, ptb.RaiseType);
			lv.setAdapter(adapter);
			// The width equals pop_lin so the dropdown lines up under it, and the true flag makes
			// the popup focusable.
			popupWindow = new PopupWindow(pop_view, pop_lin.getWidth(),
					LayoutParams.WRAP_CONTENT, true);
			pop_view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch on the popup view closes it if it is open and turns the arrow up.
					// Returning false lets the list still get the touch.
					if (popupWindow.isShowing()) {
						price_iv.setBackgroundResource(R.drawable.arrow_up);
						popupWindow.dismiss();
					} else {
						price_iv.setBackgroundResource(R.drawable.arrow_down);
					}
					return false;
				}
			});
			adapter.setDefSelect(0);
		}
		// The arrow points down while the list is open.
		price_iv.setBackgroundResource(R.drawable.arrow_down);
		popupWindow.showAsDropDown(pop_lin, 0, 0);
		// The listener is set on every show, and each setOnItemClickListener call replaces the one
		// before.
		lv.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setDefSelect(position);// 更新主界面UI
				price_iv.setBackgroundResource(R.drawable.arrow_up);// 修改三角标号
				popupWindow.dismiss();// 关闭PopWindow
				// position indexes ptb.RaiseType, the list backing the adapter, so the stored id
				// matches the tapped row.
				priceType= ptb.RaiseType.get(position).RaiseTypeID;
				web_title.setText(ptb.RaiseType.get(position).Title);
				getWeb(priceType);
			}
		});
	}
}
