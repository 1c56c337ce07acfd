/*
 * Models a paged event-history response. XMRspEventInfo holds a list of XMRspEventItem records
 * plus a total count, and each item may carry a nested CloudInfo. All three classes implement
 * Serializable, so the whole graph can be passed as one object. Most members are plain accessors.
 * The logic sits in getName, isCloudItem and isVideoItem, which derive display and type decisions
 * from the stored name, serial number and cloud URL.
 */
package com.jalvivia.xmapi.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class XMRspEventInfo implements Serializable{


    private List<XMRspEventItem> history_list;

    /**
     * total is stored on its own, and nothing here keeps it equal to history_list.size(), so the
     * two may differ.
     */
    private int total;


    public List<XMRspEventItem> getHistory_list() {
        return history_list;
    }

    public int getTotal() {
        return total;
    }

    public void setHistory_list(List<XMRspEventItem> history_list) {
        this.history_list = history_list;
    }

    public void setTotal(int total) {
        this.total = total;
    }



    /**
     * One history entry. isSelect is package-private while the other fields are private, so code
     * in this package can change the selection without going through setSelect.
     */
    public static class XMRspEventItem implements Serializable{

        private CloudInfo cloud_info;

        private int deleteType;

        private int type;

        private long end_time;

        private String event_id;

        private int[] label;

        private String name;

        private String sn;
        private String file_name;

        private String folder;

        private int sub_type;

        private long start_time;

        private String thumb_path;

        private int play_state;

        private int repair;

        private int tag;

        private boolean isRead;

        /**
         * Untyped slot for attaching any object to the item; nothing in this class reads it except
         * getMyTag.
         */
        private Object myTag;

        boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public int getDeleteType() {
            return deleteType;
        }

        public void setDeleteType(int deleteType) {
            this.deleteType = deleteType;
        }

        public CloudInfo getCloud_info() {
            return cloud_info;
        }

        public void setCloud_info(CloudInfo cloud_info) {
            this.cloud_info = cloud_info;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getRepair() {
            return repair;
        }

        public void setRepair(int repair) {
            this.repair = repair;
        }

        public int getPlay_state() {
            return play_state;
        }

        public void setPlay_state(int play_state) {
            this.play_state = play_state;
        }


        public long getEnd_time() {
            return end_time;
        }

        public String getEvent_id() {
            return event_id;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getFolder() {
            return folder;
        }


        public int[] getLabel() {
            return label;
        }

        public Object getMyTag() {
            return myTag;
        }

        /**
         * Falls back to the serial number when name is null or empty, since TextUtils.isEmpty
         * treats both alike. For example, name "" and sn "A1" returns "A1". If both are empty, the
         * result is sn itself, which may be null.
         */
        public String getName() {
            return (TextUtils.isEmpty(name)) ? getSn() : name;
        }

        public String getSn() {
            return sn;
        }

        public int getSub_type() {
            return sub_type;
        }

        public long getStart_time() {
            return start_time;
        }

        public String getThumb_path() {
            return thumb_path;
        }

        public int getTag() {
            return tag;
        }

        public boolean isRead() {
            return isRead;
        }

        /**
         * True only when cloud_info exists and its video_url is neither null nor empty. An item
         * that has a CloudInfo but no URL counts as not cloud.
         */
        public boolean isCloudItem() {
            return getCloud_info() != null && !TextUtils.isEmpty(getCloud_info().getVideo_url());
        }

        /**
         * Tests the raw name field, not getName. An item with an empty name but a set sn therefore
         * gives false here, even though getName returns the sn.
         */
        public boolean isVideoItem() {
            return !TextUtils.isEmpty(name);
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setFolder(String folder) {
            this.folder = folder;
        }

        public void setLabel(int[] label) {
            this.label = label;
        }

        public void setMyTag(Object myTag) {
            this.myTag = myTag;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRead(boolean read) {
            isRead = read;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setSub_type(int sub_type) {
            this.sub_type = sub_type;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setThumb_path(String thumb_path) {
            this.thumb_path = thumb_path;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        /**
         * Cloud-side data for the event: an id and a URL. isCloudItem on the enclosing item relies
         * on video_url being non-empty. Both fields are package-private.
         */
        public static class CloudInfo implements Serializable{

            long video_id;
            String video_url;

            public long getVideo_id() {
                return video_id;
            }

            public String getVideo_url() {
                return video_url;
            }

            public void setVideo_id(long video_id) {
                this.video_id = video_id;
            }

            public void setVideo_url(String video_url) {
                this.video_url = video_url;
            }
        }

    }

}
