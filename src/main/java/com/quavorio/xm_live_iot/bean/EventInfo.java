/*
 * Holds one page of events as parsed from a reply. Each HistoryListDTO wraps the event kind, its
 * timing and media paths in PayloadDTO, and its texts in ExpandsDTO. The is...Event methods test
 * the kind string and isVideo tests for a clip; select and myTag carry screen state that is not
 * serialized.
 */
package com.quavorio.xm_live_iot.bean;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reply of GetEventList: one page of recorded events.
 */
public class EventInfo {
    /**
     * Null when the reply has no list, so callers must check it before iterating.
     */
    private List<HistoryListDTO> history_list;

    public List<HistoryListDTO> getHistory_list() {
        return history_list;
    }

    /**
     * One event. event is its kind: "MotionEvent", "InfoEvent", "CloudEvent" or "ErrorEvent",
     * the same names the list filters send. It travels to the player as an Intent extra.
     */
    public static class HistoryListDTO implements Serializable {
        private String event_id;
        private String sn;
        private long timestamp;
        private String event;
        private PayloadDTO payload;
        private ExpandsDTO expands;
        /**
         * transient means Java serialization skips select and myTag, so an event read back from an
         * Intent extra has select false and myTag null.
         */
        private transient boolean select;
        private transient String myTag;

        public String getEvent_id() {
            return event_id;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public String getSn() {
            return sn;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public PayloadDTO getPayload() {
            return payload;
        }

        public ExpandsDTO getExpands() {
            return expands;
        }

        public boolean isMotionEvent() {
            // Constant-first equals, so a null event gives false from all four checks rather than
            // throwing.
            return "MotionEvent".equals(event);
        }

        public boolean isInfoEvent() {
            return "InfoEvent".equals(event);
        }

        public boolean isCloudEvent() {
            return "CloudEvent".equals(event);
        }

        public boolean isErrorEvent() {
            return "ErrorEvent".equals(event);
        }

        /**
         * An event is a video when its payload names a recorded clip.
         */
        public boolean isVideo() {
            // Null and empty paths both count as no clip; for example, a video_path of "" gives
            // false even when thumb_path is set.
            return payload != null && payload.video_path != null && !payload.video_path.isEmpty();
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setMyTag(String myTag) {
            this.myTag = myTag;
        }

        public static class PayloadDTO implements Serializable {
            private long start_time;
            private long end_time;
            private List<Integer> label;
            private String thumb_path;
            private String video_path;
            /**
             * Raw and transient, so it is lost when the event is serialized, and a copy read back
             * from an Intent returns its labels unsorted.
             */
            private transient Comparator comparator;

            public long getStart_time() {
                return start_time;
            }

            public long getEnd_time() {
                return end_time;
            }

            /**
             * Sorted with the comparator when one is set.
             */
            public List<Integer> getLabel() {
                // Sorts the stored list in place on each call, so the field itself stays
                // reordered. For example, labels [3, 1, 2] with an ascending comparator become [1,
                // 2, 3] for every later reader.
                if (comparator != null && label != null) {
                    Collections.sort(label, comparator);
                }
                return label;
            }

            public String getThumb_path() {
                return thumb_path;
            }

            public String getVideo_path() {
                return video_path;
            }

            public void setComparator(Comparator comparator) {
                this.comparator = comparator;
            }
        }

        public static class ExpandsDTO implements Serializable {
            private String title;
            private String body;

            public String getTitle() {
                return title;
            }

            public String getBody() {
                return body;
            }
        }
    }
}
