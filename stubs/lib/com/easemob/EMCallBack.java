// Plain stand-in for the IM service SDK (no network), written from the app's callers: result callback.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
