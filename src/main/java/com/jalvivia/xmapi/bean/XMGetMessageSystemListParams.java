/*
 * Holds filters, a size and a start and end time, with defaults filled in when the object is
 * built. The defaults are a size of 10 and a window ending at construction time.
 */
package com.jalvivia.xmapi.bean;

import java.util.List;

public class XMGetMessageSystemListParams {
    /**
     * Null unless set, and a new Filters also has all three of its lists null.
     */
    private Filters filters;
    private int size=10;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day and fits in an int. Subtracting it
     * from the long clock value gives the instant one day earlier. The two fields read the clock
     * separately, so the window can be a few milliseconds longer than a day.
     */
    private Long start_time= System.currentTimeMillis()-24 * 60 * 60 * 1000;
    private Long end_time=System.currentTimeMillis();

    public Long getEnd_time() {
        return end_time;
    }

    public Filters getFilters() {
        return filters;
    }

    public int getSize() {
        return size;
    }

    public Long getStart_time() {
        return start_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public void setFilters(Filters filters) {
        this.filters = filters;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }

    public static class Filters {
        private List<Integer> status;
        private List<Integer> tag;
        private List<String> type;

        public List<Integer> getStatus() {
            return status;
        }

        public List<Integer> getTag() {
            return tag;
        }

        public List<String> getType() {
            return type;
        }

        public void setStatus(List<Integer> status) {
            this.status = status;
        }

        public void setTag(List<Integer> tag) {
            this.tag = tag;
        }

        public void setType(List<String> type) {
            this.type = type;
        }
    }
}
