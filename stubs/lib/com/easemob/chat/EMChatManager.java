// Plain stand-in for the IM service SDK, written from the app's callers: in-memory session, no network.
// Login succeeds for any non-empty user name and password.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final int ERROR_INVALID_CREDENTIALS = 1;
    private static final EMChatManager INSTANCE = new EMChatManager();
    protected volatile String currentUser;
    private static final int ERROR_NOT_LOGGED_IN = 2;
    protected final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    protected EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Calls back on a background thread: onSuccess (and remembers the user) if both values are non-empty, else onError. */
    public void login(final String user, final String pwd, final EMCallBack callback) {
        Thread t = new Thread(() -> {
            if (user != null && !user.isEmpty() && pwd != null && !pwd.isEmpty()) {
                currentUser = user;
                if (callback != null) callback.onSuccess();
            } else if (callback != null) {
                callback.onError(ERROR_INVALID_CREDENTIALS, "user name or password is empty");
            }
        }, "em-login");
        t.setDaemon(true);
        t.start();
    }

    /** Nothing is stored between runs, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /**
     * Always true and stores nothing, where the SDK updates the nickname on the server.
     */
    public boolean updateCurrentUserNick(String nick) {
        return true;
    }

    /** There is no server to tell. */
    public void ackMessageRead(String from, String msgId) {
    }

    /** The conversation with a user or group, created empty on first use. */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /**
     * Delivers the message into its receiver's conversation (SUCCESS, then onSuccess) when a user is
     * logged in; otherwise marks it FAIL and calls onError. Calls back on the caller's thread.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (currentUser == null) {
            message.status = EMMessage.Status.FAIL;
            if (callback != null) callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // The message is only filed under its receiver here. The SDK would upload it to the server
        // and store it locally.
        getConversation(message.getTo()).addMessage(message);
        message.status = EMMessage.Status.SUCCESS;
        if (callback != null) callback.onSuccess();
    }

    /** Logged-in user name, or null. */
    public String getCurrentUser() {
        return currentUser;
    }
}
