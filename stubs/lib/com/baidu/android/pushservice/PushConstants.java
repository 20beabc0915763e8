// Plain stand-in for the push service SDK, written from the app's callers: constants.
package com.baidu.android.pushservice;

public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String METHOD_BIND = "method_bind";

    private PushConstants() {
    }
}
