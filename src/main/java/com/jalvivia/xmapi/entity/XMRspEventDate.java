/*
 * Carries one event date as an unparsed String through a plain getter and setter.
 */
package com.jalvivia.xmapi.entity;

public class XMRspEventDate {
    String event_date;

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }
}
