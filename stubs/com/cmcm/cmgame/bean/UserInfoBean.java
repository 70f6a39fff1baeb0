package com.cmcm.cmgame.bean;

/** Stand-in for the cmgame SDK's user info. */
public class UserInfoBean {
    private long uid;
    private String token;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
