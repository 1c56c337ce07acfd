package com.quavorio.android.entity;

/**
 * Reply of GetUserRedirectLink and GetDeviceSettingLink: the page to open.
 */
public class WebSettingBean {
    private String link;

    public String getLink() {
        return link;
    }
}
