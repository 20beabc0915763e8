// Replacement (helper library): ExReceiverIble, written from the app's callers.
package com.ex.lib.core.ible;

import android.content.Intent;

/** Receives broadcasts registered by the app's base classes. */
public interface ExReceiverIble {
    void onReceiver(Intent intent);
}
