// Plain stand-in for the IM service SDK (no network), written from the app's callers: group manager.
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    protected EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Nothing is stored between runs, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
