// Replacement (helper library): ExNetIble, written from the app's callers.
package com.ex.lib.core.ible;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Callbacks of a network task, keyed by the caller's request code {@code what}. */
public interface ExNetIble {
    /** Form parameters of request {@code what}; null means nothing is sent. */
    Map<String, String> onStart(int what);

    Map<String, Object> onStartNetParam(int what);

    void onSuccess(int what, String result, boolean hashCache);

    void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache);

    void onError(int what, int e, String message);
}
