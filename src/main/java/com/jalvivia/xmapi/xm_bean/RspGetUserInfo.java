/*
 * Holds the user's profile. nickname and region are the only fields with setters, so only they can
 * change after the object is built; user_id, avatar_url and uuid are read-only here.
 */
package com.jalvivia.xmapi.xm_bean;

/**
 * Profile of the logged-in user (GetUserInfo, UpdateUserInfo); kept in preferences as JSON.
 */
public class RspGetUserInfo {
    private String nickname;
    private String user_id;
    private String region;
    private String avatar_url;
    private String uuid;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getUuid() {
        return uuid;
    }
}
