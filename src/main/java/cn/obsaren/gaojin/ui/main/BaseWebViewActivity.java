/*
 * Shows a web page whose address comes from the "urlStr" intent extra, in a WebView with
 * JavaScript and DOM storage on and caching off, after session cookies, cache and history are
 * cleared. Page titles go to the title bar, the back key steps back through page history before
 * leaving, and links load in the same view except those containing "Callcenter.html", which go to
 * ChatUtils.call. A file input on the page opens a system chooser for images, and the chosen Uri,
 * or null, is handed back through the stored callback in onActivityResult.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.ui.im.utils.ChatUtils;

import com.ex.lib.ext.utils.TestWebChromeClient;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

/**
 * 通用webview
 */
public class BaseWebViewActivity extends GJBaseActivity implements View.OnClickListener {
    /**
     * Held from openFileChooser until onActivityResult answers it, then cleared so each callback
     * gets one value.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the chooser, matched in onActivityResult.
     */
    final static int FILE_SELECTED = 4;
    @ViewInject(com.ex.lib.R.id.webview)
    private WebView webview;
    @ViewInject(R.id.web_back)
    private ImageView web_back;
    @ViewInject(R.id.web_title)
    private TextView web_title;

    @Override
    protected void exInitBundle() {
        super.exInitBundle();
    }

    @Override
    protected int exInitLayout() {
        return R.layout.activity_base_webview;
    }

    @Override
    protected void exInitView() {
        web_back.setOnClickListener(this);
        // Settings and clients are set up before loadUrl so the first page already uses them.
        setMyWebView();
        String url = getIntent().getStringExtra("urlStr");
        webview.loadUrl(url);
    }


    @Override
    protected void exInitAfter() {
        super.exInitAfter();
    }

    @Override
    protected String[] exInitReceiver() {
        return super.exInitReceiver();
    }

    private void setMyWebView() {
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.requestFocus();
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(false);
        // createInstance has to come before getInstance, which fails without it.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies left by earlier pages are dropped before this page loads.
        cookieManager.removeSessionCookie();
        webview.clearCache(true);
        webview.clearHistory();
        webview.setWebViewClient(new MyWebViewClient());
        /**webView的返回键*/
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With no page history it returns false, so the back key reaches the activity and
                // closes it.
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && webview.canGoBack()) {
                    webview.goBack();
                    consumed = true;
                }
                return consumed;
            }
        });
        webview.setWebChromeClient(new TestWebChromeClient(new WebChromeClient()) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar follows the title of each page that loads.
                web_title.setText(title);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType,
                                        String capture) {
                // Only one pending callback is kept, so a new chooser replaces any unanswered one;
                // acceptType and capture are not used, and images are always asked for.
                mUploadMessage = uploadFile;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                BaseWebViewActivity.this.startActivityForResult(
                        Intent.createChooser(i, "File Browser"), FILE_SELECTED);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_back:
                finish();
                break;
        }
    }

    /**
     * 页面内链接的处理
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A plain substring test, so the marker may appear anywhere in the URL, query
            // included.
            if (url.contains("Callcenter.html")) {
                ChatUtils.call(BaseWebViewActivity.this, url);
            } else {
                view.loadUrl(url);
            }
            // Returning true stops the WebView's own navigation; the loadUrl above keeps other
            // links in this view.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_SELECTED) {
            // Without a pending callback there is nothing to answer.
            if (null == mUploadMessage)
                return;
            // A cancelled chooser or an empty result gives null, and null is still delivered to
            // the page below.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent
                    .getData();
            if (result == null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

            } else {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        }
    }


}
