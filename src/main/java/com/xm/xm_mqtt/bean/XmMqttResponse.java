/*
 * Holds one MQTT reply or notification: routing fields method and notifyId, a result flag and
 * code, a sequence string, expand details in ExpandsDTO, and a payload kept as a plain Object. The
 * is... predicates classify the message by comparing method or notifyId with fixed strings.
 * getPayload converts the raw payload into a typed object on demand, with PayloadDTO as the
 * default target, and it converts again on every call.
 */
package com.xm.xm_mqtt.bean;

import android.util.Log;

import com.xm.xm_mqtt.JsonUtil;

/**
 * mqtt基础返回
 */
public class XmMqttResponse {

    private String method;
    private String msg;
    private boolean result;
    private String seq;
    private int code;
    private String notifyId;
    /**
     * Declared Object so it can hold any JSON shape; its concrete type depends on how it was
     * filled, which is why getPayload converts through JSON text rather than casting.
     */
    private Object payload;
    private ExpandsDTO expands;

    public int getCode() {
        return code;
    }

    public ExpandsDTO getExpands() {
        return expands;
    }

    public String getMethod() {
        return method;
    }

    public String getMsg() {
        return msg;
    }

    public String getNotifyId() {
        return notifyId;
    }

    /**
     * Shorthand for getPayload(PayloadDTO.class); returns null when payload is null or cannot be
     * converted.
     */
    public PayloadDTO getPayload() {
        return getPayload(PayloadDTO.class);
    }


    public String getSeq() {
        return seq;
    }


    /**
     * Calling equals on the literal keeps these checks null-safe: a message with no method or
     * notifyId returns false instead of throwing.
     */
    public boolean isDeviceNotify() {
        String method = getMethod();
        return "DeviceNotify".equals(method);
    }

    /**
     * Checks notifyId, whereas isDeviceNotify checks method; a message can satisfy one check from
     * each group at once, for example method "DeviceNotify" with notifyId "DeviceProperty".
     */
    public boolean isDeviceProperty() {
        String notifyId = getNotifyId();
        return "DeviceProperty".equals(notifyId);
    }

    public boolean isDoorbellNotify() {
        return "Doorbell".equals(getNotifyId());
    }

    public boolean isEventNotify() {
        return "EventNotify".equals(getMethod());
    }

    public boolean isLogcatNotify() {
        return "LogcatNotify".equals(getMethod());
    }


    public boolean isOnlineStatus() {
        return "OnlineStatus".equals(getNotifyId());
    }


    public boolean isP2PStatus() {
        return "P2PStatus".equals(getNotifyId());
    }

    public boolean isResult() {
        return result;
    }


    public boolean isUpdateComplete() {
        return "UpdateComplete".equals(getNotifyId());
    }


    public boolean isUpgradeStatus() {
        return "UpgradeStatus".equals(getNotifyId());
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExpands(ExpandsDTO expands) {
        this.expands = expands;
    }


    public void setMethod(String method) {
        this.method = method;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }


    /**
     * Serialises payload to JSON with the Gson instance from JsonUtil.getGson(), then parses that
     * text as cls, so a map-like payload whose keys match the fields of cls becomes an instance of
     * cls. Returns null when cls or payload is null, or when either step throws; the exception is
     * printed and not rethrown, so null is the only failure signal.
     */
    public <T> T getPayload(Class<T> cls) {
        if (cls != null && payload != null) {
            try {
                // 先序列化再按目标类型解析
                String string = JsonUtil.getGson().toJson(payload);
                // Writes the full serialised payload to the error log under tag "tag" on every
                // call.
                Log.e("tag", string);
                return JsonUtil.getGson().fromJson(string, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Extra routing data: a command number, a device serial and a timestamp. cmd and timestamp
     * read 0 and sn reads null when never set.
     */
    public static class ExpandsDTO {
        private int cmd;
        private String sn;
        private long timestamp;

        public int getCmd() {
            return cmd;
        }

        public String getSn() {
            return sn;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setCmd(int cmd) {
            this.cmd = cmd;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Holds the fields of several notification kinds: upgrade progress, online status, P2P
     * identity, and a result code and message. An int field that was never set stays 0, which
     * cannot be told apart from an explicit 0.
     */
    public static class PayloadDTO {
        private String url;
        private int update_state;
        private String master_name;//主设备名称
        private String master_product;//主设备产品id
        private String cur_ota_type;//当前正在升级的功能模块标识
        private String msg;
        private int status;
        private int code;
        /**
         * Read together with update_total: position 2 with total 5 means the second of five
         * devices is upgrading.
         */
        private int cur_position;//当前正在升级的机器位置
        private String p2p_product;//P2P产品ID
        private int online_status;
        private int update_total;//升级总机器数
        private String xp2p_info;
        private String p2p_name;

        public int getCode() {
            return code;
        }

        public String getCur_ota_type() {
            return cur_ota_type;
        }

        public int getCur_position() {
            return cur_position;
        }

        public String getMaster_name() {
            return master_name;
        }

        public String getMaster_product() {
            return master_product;
        }

        public String getMsg() {
            return msg;
        }

        public int getOnline_status() {
            return online_status;
        }

        public String getP2p_name() {
            return p2p_name;
        }

        public String getP2p_product() {
            return p2p_product;
        }

        public int getStatus() {
            return status;
        }

        public int getUpdate_state() {
            return update_state;
        }

        public int getUpdate_total() {
            return update_total;
        }

        public String getUrl() {
            return url;
        }

        public String getXp2p_info() {
            return xp2p_info;
        }



        public void setCode(int code) {
            this.code = code;
        }

        public void setCur_ota_type(String cur_ota_type) {
            this.cur_ota_type = cur_ota_type;
        }

        public void setCur_position(int cur_position) {
            this.cur_position = cur_position;
        }

        public void setMaster_name(String master_name) {
            this.master_name = master_name;
        }

        public void setMaster_product(String master_product) {
            this.master_product = master_product;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setOnline_status(int online_status) {
            this.online_status = online_status;
        }

        public void setP2p_name(String p2p_name) {
            this.p2p_name = p2p_name;
        }

        public void setP2p_product(String p2p_product) {
            this.p2p_product = p2p_product;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUpdate_state(int update_state) {
            this.update_state = update_state;
        }

        public void setUpdate_total(int update_total) {
            this.update_total = update_total;
        }


        public void setXp2p_info(String xp2p_info) {
            this.xp2p_info = xp2p_info;
        }
    }
}
