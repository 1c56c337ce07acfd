/*
 * Models a list of system messages with a separate size count. Each ListDTO entry has a title,
 * subtitle, id, type, status, time and an optional Body naming a device serial number. Unlike the
 * event response, none of these classes implement Serializable. Everything is a plain field with
 * accessors, and nothing validates or relates the values.
 */
package com.jalvivia.xmapi.entity;

import java.util.List;

public class XMRspSystemMessage {

    private List<ListDTO> list;

    /**
     * Kept apart from list; no code here ties it to list.size().
     */
    private int size;

    public List<ListDTO> getList() {
        return list;
    }

    public int getSize() {
        return size;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public static class ListDTO {

        private Body body;
        private int status;
        private String sub_title;
        private String system_id;
        private long time;
        private String title;
        private int type;
        /**
         * Selection flag held on the message itself. It starts false and changes only through
         * setSelect.
         */
        private boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public Body getBody() {
            return body;
        }

        public int getStatus() {
            return status;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getSystem_id() {
            return system_id;
        }

        public long getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setBody(Body body) {
            this.body = body;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public void setSystem_id(String system_id) {
            this.system_id = system_id;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Message payload in which only the serial number is modelled. sn is package-private, so
         * same-package code can set it directly.
         */
        public static class Body {
            String sn;

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }
        }
    }
}
