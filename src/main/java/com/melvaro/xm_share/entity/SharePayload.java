package com.melvaro.xm_share.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * GetShareDeviceList's payload: the users this account shares with, and what each may use.
 */
public class SharePayload {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO implements Serializable {
        private String user_id;
        private String name;
        private int status;
        private List<SharedListDTO> shared_list = new ArrayList<>();

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        /** 1 when the invitee has accepted; anything else is still waiting. */
        public int getStatus() {
            return status;
        }

        public List<SharedListDTO> getShared_list() {
            return shared_list;
        }

        public static class SharedListDTO implements Serializable {
            private String sn;
            private int level;

            public String getSn() {
                return sn;
            }

            /** 2 administrator, 3 guest. */
            public int getLevel() {
                return level;
            }
        }
    }
}
