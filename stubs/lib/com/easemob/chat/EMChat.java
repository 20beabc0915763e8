// Plain stand-in for the IM service SDK (no network), written from the app's callers: SDK entry point.
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    protected EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /** True once EMChatManager.login has succeeded in this process. */
    public boolean isLoggedIn() {
        // Forgets logins between runs, unlike the SDK's auto-login.
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
