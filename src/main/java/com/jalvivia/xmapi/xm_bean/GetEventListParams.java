/*
 * Request parameters for fetching an event list: target device ids, a start and end time, a size,
 * and optional FiltersParams narrowing by event strings, a format string and integer labels. Unset
 * lists and filters remain null, and unset numbers remain 0. Nothing checks that start_time
 * precedes end_time or that size is positive.
 */
package com.jalvivia.xmapi.xm_bean;

import java.util.List;

public class GetEventListParams {
    private List<String> devices;
    private long end_time;
    private FiltersParams filters;
    private int size;
    private long start_time;

    public List<String> getDevices() {
        return devices;
    }

    public long getEnd_time() {
        return end_time;
    }

    public FiltersParams getFilters() {
        return filters;
    }

    public int getSize() {
        return size;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setDevices(List<String> devices) {
        this.devices = devices;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setFilters(FiltersParams filters) {
        this.filters = filters;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }


    /**
     * Filter block holding lists of event strings and integer labels plus a format string, each
     * null until set.
     */
    public static class FiltersParams{
        private List<String> event;

        private String format;

        private List<Integer> label;

        public List<String> getEvent() {
            return event;
        }

        public String getFormat() {
            return format;
        }

        public List<Integer> getLabel() {
            return label;
        }

        public void setEvent(List<String> event) {
            this.event = event;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setLabel(List<Integer> label) {
            this.label = label;
        }
    }
}
