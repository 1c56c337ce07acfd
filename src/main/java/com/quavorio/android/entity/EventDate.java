package com.quavorio.android.entity;

import com.quavorio.xm_live_iot.bean.EventInfo;

import java.util.List;

/**
 * One day of events in the events list: the day key, its friendly name (today, yesterday...),
 * the events of that day and the page type.
 */
public class EventDate {
    private String date;
    private String nice_date;
    private List<EventInfo.HistoryListDTO> list;
    private int type;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNice_date() {
        return nice_date;
    }

    public void setNice_date(String nice_date) {
        this.nice_date = nice_date;
    }

    public List<EventInfo.HistoryListDTO> getList() {
        return list;
    }

    public void setList(List<EventInfo.HistoryListDTO> list) {
        this.list = list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
