// Stand-in for the helper library's ExReceiverIble, written from the app's callers (the original is not available).
package com.ex.lib.core.ible;

import android.content.Intent;

/** Receives broadcasts registered by the app's base classes. */
public interface ExReceiverIble {
    void onReceiver(Intent intent);
}
