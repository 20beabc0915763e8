// Plain stand-in for the IM service SDK, written from the app's callers: one conversation's messages, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = Collections.synchronizedList(new ArrayList<EMMessage>());

    EMConversation() {
    }

    /** The messages in the order they were added. */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public void addMessage(EMMessage message) {
        if (!messages.contains(message)) messages.add(message);
    }
}
