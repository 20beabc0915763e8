// Plain stand-in for the IM service SDK, written from the app's callers: image message payload.
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {
    protected String secret;

    public String getSecret() {
        // Always null here. The SDK returns the remote image's secret.
        return secret;
    }
}
