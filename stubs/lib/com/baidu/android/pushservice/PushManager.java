// Plain stand-in for the push service SDK, written from the app's callers. startWork "binds" at once:
// it makes app/channel/user ids (kept for the process, so later starts return the same) and sends the
// bind result as an explicit broadcast to this app's PushMessageReceiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static String appId;
    private static String channelId;
    private static String userId;

    private PushManager() {
    }

    /**
     * Ignores loginType and apiKey and broadcasts a bind at once with process-wide random ids. The
     * real startWork registers with the push server first.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        String app, channel, user;
        synchronized (PushManager.class) {
            if (appId == null) {
                appId = id(8);
                channelId = id(19);
                userId = id(19);
            }
            app = appId;
            channel = channelId;
            user = userId;
        }
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra("method", PushConstants.METHOD_BIND)
                .putExtra("error_msg", 0)
                .putExtra("app_id", app)
                .putExtra("user_id", user)
                .putExtra("channel_id", channel)
                .putExtra("request_id", id(10));
        context.sendBroadcast(intent);
    }

    /** A decimal string of the given length derived from a random UUID. */
    private static String id(int digits) {
        StringBuilder s = new StringBuilder();
        while (s.length() < digits) {
            UUID u = UUID.randomUUID();
            s.append(Long.toUnsignedString(u.getMostSignificantBits())).append(Long.toUnsignedString(u.getLeastSignificantBits()));
        }
        return s.substring(0, digits);
    }
}
