// Plain stand-in for the IM service SDK, written from the app's callers: one chat message.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public Direct direct = Direct.SEND;
    public boolean isAcked;
    protected ChatType chatType = ChatType.Chat;
    protected String from;
    protected String msgId = UUID.randomUUID().toString();
    protected MessageBody body;

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    public MessageBody getBody() {
        return body;
    }
}
