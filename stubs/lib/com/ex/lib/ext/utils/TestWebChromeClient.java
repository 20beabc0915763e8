// Replacement (helper library): TestWebChromeClient, written from the app's callers.
package com.ex.lib.ext.utils;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Forwards title and progress to a wrapped client and offers the old openFileChooser hook to override. */
public class TestWebChromeClient extends WebChromeClient {
    private final WebChromeClient wrapped;

    public TestWebChromeClient(WebChromeClient wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (wrapped != null) wrapped.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (wrapped != null) wrapped.onProgressChanged(view, newProgress);
    }

    /** File-chooser hook of older WebViews; subclasses override it. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }
}
