/*
 * Opens one portal page in a WebView inside a swipe-back screen. The launch intent picks the page
 * by web_type, and url() builds the address from it and web_id, adding the signed-in user. Links
 * stay in the same view, the title bar takes each page's title, and Back walks the page history
 * before closing the screen.
 */
package cn.obsaren.gaojin.ui.pub;

import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.obsaren.gaojin.base.GJBaseSwipeBackAcvitiy;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

/**
 * A portal page by web_type: 0 event (web_id = EventID), 1 news (NewsId), 2 partner showcase / my
 * page, 3 member profile (VIPID), 9 a carousel link (Img_Link; leibie "1" is a crowdfunding one),
 * 11 marketing events, 12 the URL in web_id, 15 a speaker's page (Poster). The title follows the page.
 */
public class WebActivity extends GJBaseSwipeBackAcvitiy {
	private static final String PAGES = "http://portal.example/HtmlApps/html/public/";
	@ViewInject(R.id.pub_title_bar)
	private GJTtitleBar mTitleBar;
	@ViewInject(R.id.aw_wv_content)
	private WebView mWebView;
	private String mId;
	private int mType;
	private String mImgLink;
	private String mLeibie;

	@Override
	protected int exInitLayout() {
		return R.layout.activity_web;
	}

	@Override
	protected void exInitBundle() {
		mId = getIntent().getStringExtra("web_id");
		// With no web_type the default branch loads web_id itself as the address.
		mType = getIntent().getIntExtra("web_type", 12);
		mImgLink = getIntent().getStringExtra("Img_Link");
		mLeibie = getIntent().getStringExtra("leibie");
	}

	@Override
	protected void exInitView() {
		mTitleBar.setBack("返回", true);
		mTitleBar.setTitle("", true);
		WebSettings s = mWebView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true keeps every followed link in this view.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTitleBar.setTitle(title, true);
			}
		});
		mWebView.loadUrl(url());
	}

	private String url() {
		// Shared by the portal pages; case 9 and the default branch don't use it.
		String query = "?customerId=YOUR_CUSTOMER_ID&userId=" + GJApplication.newInstance().getUserId_2();
		switch (mType) {
		case 0:
			return PAGES + "eventZone/pubEventDetail.html" + query + "&eventId=" + mId;
		case 1:
			return PAGES + "newsZone/pubNewsDetail.html" + query + "&newsId=" + mId;
		case 2:
			return PAGES + "memberZone/pubMemberShow.html" + query;
		case 3:
			return PAGES + "memberZone/pubMemberDetail.html" + query + "&vipId=" + mId;
		case 9:
			// A crowdfunding link (leibie "1") opens for the signed-in user, as the raise pages do.
			if ("1".equals(mLeibie)) {
				// Appends with & when the link already has a query, so "x?b=1" gains "&userId="
				// and "x" gains "?userId=".
				return mImgLink + (mImgLink.contains("?") ? "&" : "?") + "userId="
						+ GJApplication.newInstance().getUserId_2();
			}
			return mImgLink;
		case 11:
			return PAGES + "marketingZone/pubMarketingList.html" + query;
		case 15:
			return PAGES + "memberZone/pubSpeakerDetail.html" + query + "&vipId=" + mId;
		default:
			// Types not listed, 12 included, load web_id as given.
			return mId;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is one; only then does the screen handle the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
