package com.tapsdk.tapad.bid;

/**
 * The signed-in user's id, sent with each bid request.
 */
public class UserIdManager {
    private static final UserIdManager instance = new UserIdManager();
    private volatile String userId = "";

    public static UserIdManager getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
