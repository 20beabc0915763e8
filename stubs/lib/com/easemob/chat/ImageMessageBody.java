// Plain stand-in for the IM service SDK, written from the app's callers: image message payload.
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {
    protected String remoteUrl;
    protected String localUrl;
    protected String thumbnailUrl;
    protected String secret;

    public String getSecret() {
        return secret;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
