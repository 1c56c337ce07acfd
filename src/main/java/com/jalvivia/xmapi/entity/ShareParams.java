package com.jalvivia.xmapi.entity;

/**
 * One shared device and the permission level it is shared with (2 admin, 3 guest).
 */
public class ShareParams {
    private String sn;
    private int level;

    public ShareParams(String sn, int level) {
        this.sn = sn;
        this.level = level;
    }
}
