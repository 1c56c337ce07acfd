package com.jalvivia.xmapi.entity;

/**
 * Login payload: the access token of the session.
 */
public class XMRspLogin {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
