package com.quavorio.android.entity;

import java.util.List;

/**
 * Reply of ExistEventDateList: the days (yyyyMMdd) that hold events.
 */
public class RspEventDatePayload {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO {
        private String date;

        public String getDate() {
            return date;
        }
    }
}
