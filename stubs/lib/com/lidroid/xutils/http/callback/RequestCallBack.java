// Replacement (xUtils 2): request callback, always invoked on the main thread, written from the app's callers.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Has no onCancelled(), which xUtils 2's RequestCallBack offers.
 */
public abstract class RequestCallBack<T> {
    public void onStart() {
    }

    /** total is always > 0; isUploading is true while a request body is being sent. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
