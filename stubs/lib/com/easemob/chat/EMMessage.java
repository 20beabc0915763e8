// Plain stand-in for the IM service SDK, written from the app's callers: one chat message.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    /**
     * Only TXT here. The SDK also has IMAGE, VOICE, VIDEO, LOCATION, FILE and CMD.
     */
    public enum Type { TXT }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    public Direct direct = Direct.SEND;
    public boolean isAcked;
    protected ChatType chatType = ChatType.Chat;
    protected String from;
    protected String msgId = UUID.randomUUID().toString();
    protected MessageBody body;
    protected String to;
    public Status status = Status.CREATE;

    /** A new outgoing message from the logged-in user. */
    public static EMMessage createSendMessage(Type type) {
        // The type argument is not stored.
        EMMessage message = new EMMessage();
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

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
