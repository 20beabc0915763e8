/*
 * Hosts a web page inside the fund tab. exInitView builds the page address with the current user
 * id, shows a progress dialog, enables JavaScript, wide viewport and DOM storage, and then loads
 * the page. The WebViewClient sends tel: links to the dialer and loads every other link in the
 * same view. When a page finishes, the client hides the back button on the root page, shows it
 * elsewhere and dismisses the dialog. The chrome client copies each page title into the title bar,
 * and both the back button and canGoBack walk the view's history.
 */
package cn.obsaren.gaojin.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.TestWebChromeClient;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

public class TabFundFragment extends GJBaseFragment implements View.OnClickListener{

	private static TabFundFragment instance;
	@ViewInject(R.id.fund_webview)
	private WebView mWebView;
	@ViewInject(R.id.pub_title_bar)
	private GJTtitleBar mTitleBar;
	/**
	 * Creates the fragment on the first call and returns the same one afterwards.
	 */
	public static TabFundFragment getInstance(){
		if(instance==null){
			instance=new TabFundFragment();
		}
		return instance;
	}
	/**
	 * Built where the view is made, so it carries the user signed in then, though getInstance
	 * reuses the fragment.
	 */
	private String url;
	@Override
	protected int exInitLayout() {
		return R.layout.fragment_fund;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void exInitView(View root) {
		url = "http://app.example/HtmlApps/html/public/supplyDemandZone/pubSupplyDemand.html?customerId=YOUR_CUSTOMER_ID"+"&userId="+GJApplication.newInstance().getUserId_2();
		mTitleBar.setBack("",false);
		mTitleBar.setExt("", false,this);	
		Ex.Dialog(mActivity).showProgressDialog("",Ex.Android(mContext).string(R.string.ex_str_loading));
		WebSettings webSettings=mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		/**
		 * title返回按钮
		 */
		mTitleBar.getBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back through the page history first. Only on the first page does it hide
				// the keyboard and finish the hosting activity.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {// 如果是第一个，直接隐藏键盘，销毁当前界面
					InputMethodManager imm = (InputMethodManager) v
							.getContext()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					mActivity.finish();
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The check and the number both come from the lower-cased URL, so a link of
				// TEL:123 dials 123.
				if (url.toLowerCase().startsWith("tel:")) {
					String num = url.toLowerCase().replaceFirst(
							"tel:", "");
					Uri uri = Uri.parse("tel:" + num);  
					Intent it = new Intent(Intent.ACTION_DIAL, uri);  
					mActivity.startActivity(it);  
				}else{
					view.loadUrl(url);
				}
				// Returning true for every URL keeps all navigation under this code, which is why
				// other links are loaded explicitly above.
				return true;
			}
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// contains matches the root page whatever query string follows it, including the
				// user id.
				if(url.contains("http://app.example/HtmlApps/html/public/supplyDemandZone/pubSupplyDemand.html")){
					mTitleBar.setBack("", false);
				}else{
					mTitleBar.setBack("", true);
				}
				if(mActivity!=null){
					// Dismissed on every finished page, guarded on mActivity being non-null.
					Ex.Dialog(mContext).dismissProgressDialog();
				}
			};
		});
		mWebView.setWebChromeClient(new TestWebChromeClient(new WebChromeClient()){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitleBar.setTitle(title, true);
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// No id is handled here, so taps on the extension button, registered with this listener in
		// exInitView, do nothing.
		switch (v.getId()) {
		
			default:
				break;
		}
	}

	/**
	 * Lets a caller consume a back press: it goes back one page and returns true, or returns false
	 * when there is no history.
	 */
	public boolean canGoBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		
		return false;
	}
}
