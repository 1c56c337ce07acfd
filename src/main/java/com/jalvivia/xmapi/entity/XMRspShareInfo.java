package com.jalvivia.xmapi.entity;

/**
 * A device share waiting for the user to accept or refuse it.
 */
public class XMRspShareInfo {
    private String share_id;
    private String name;

    public String getShare_id() {
        return share_id;
    }

    public String getName() {
        return name;
    }
}
