// Replacement (helper library): ExLoadImageCallback, written from the app's callers.
package com.ex.lib.core.callback;

import android.view.View;

/** Result of an image load: code 0 and a Bitmap as data on success, -1 and null on failure. */
public interface ExLoadImageCallback {
    void onPostExecute(int code, View view, Object data);
}
