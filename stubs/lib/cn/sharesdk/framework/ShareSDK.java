// Plain stand-in for the sharing SDK, written from the app's callers: nothing to initialise.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private ShareSDK() {
    }

    /**
     * Does nothing here, while ShareSDK's initSDK sets the SDK up.
     */
    public static void initSDK(Context context) {
    }
}
