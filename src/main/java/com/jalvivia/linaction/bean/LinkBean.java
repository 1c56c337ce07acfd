package com.jalvivia.linaction.bean;

/**
 * Payload of the user redirect-link request: the page to open.
 */
public class LinkBean {
    private String link;

    public String getLink() {
        return link;
    }
}
