// Replacement (helper library): ExRequestCallback, written from the app's callers.
package com.ex.lib.core.callback;

import com.ex.lib.core.exception.ExException;

import java.io.InputStream;
import java.util.HashMap;

/** Result of an asynchronous request, delivered on the main thread. */
public interface ExRequestCallback {
    void onSuccess(InputStream inStream, HashMap<String, String> headers);

    void onError(int statusCode, ExException error);
}
