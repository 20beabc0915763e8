// Plain stand-in for the IM service SDK, written from the app's callers: logging to android.util.Log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
    private EMLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
