/*
 * Holds one device's per-user settings and status as plain fields with getters and setters. It
 * also declares two nested value types, CloudInfoDTO and ServiceBean. Most getters return the
 * stored field unchanged, so unset strings and objects read back as null and unset numbers as 0.
 * getCustom and getService instead create and keep an empty object on their first read, so callers
 * can chain calls on them without a null check. getCloud_info has no such default and can return
 * null.
 */
package com.jalvivia.xmapi.bean;

public class DeviceUser {

    /**
     * Strings start as null and numeric fields as 0 until a setter or other code assigns them.
     */
    private String camera_model;
    private CloudInfoDTO cloud_info;
    private XMDeviceUserCustom custom;
    private int experience;
    private String family_id;
    private String ip_addr;
    private String mac_addr;
    private String model_name;
    private int package_ui;
    private String room_id;
    private ServiceBean service;
    private int share_level;
    private String share_name;
    private int share_type;
    /**
     * uid is a long and is kept apart from the String user_id; nothing here links or converts the
     * two.
     */
    private long uid;
    private int update_status;
    private String user_id;

    public String getCamera_model() {
        return camera_model;
    }

    public CloudInfoDTO getCloud_info() {
        return cloud_info;
    }

    /**
     * Creates an empty XMDeviceUserCustom when the field is null and stores it. The returned
     * object is the stored one, so changes made through it stay on this bean. After
     * setCustom(null), the next call builds a fresh one.
     */
    public XMDeviceUserCustom getCustom() {
        if (custom == null) {
            custom = new XMDeviceUserCustom();
        }
        return custom;
    }

    public int getExperience() {
        return experience;
    }

    public String getFamily_id() {
        return family_id;
    }

    public String getIp_addr() {
        return ip_addr;
    }

    public String getMac_addr() {
        return mac_addr;
    }

    public String getModel_name() {
        return model_name;
    }

    public int getPackage_ui() {
        return package_ui;
    }

    public String getRoom_id() {
        return room_id;
    }

    /**
     * Same lazy default as getCustom: a null service is replaced by a new ServiceBean whose three
     * counts are all 0, and that instance is kept for later reads.
     */
    public ServiceBean getService() {
        if(service == null){
            service = new ServiceBean();
        }
        return service;
    }

    public int getShare_level() {
        return share_level;
    }

    public String getShare_name() {
        return share_name;
    }

    public int getShare_type() {
        return share_type;
    }

    public long getUid() {
        return uid;
    }

    public int getUpdate_status() {
        return update_status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCamera_model(String camera_model) {
        this.camera_model = camera_model;
    }

    public void setCloud_info(CloudInfoDTO cloud_info) {
        this.cloud_info = cloud_info;
    }

    /**
     * Accepts null; getCustom then rebuilds a default on its next call.
     */
    public void setCustom(XMDeviceUserCustom custom) {
        this.custom = custom;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public void setIp_addr(String ip_addr) {
        this.ip_addr = ip_addr;
    }

    public void setMac_addr(String mac_addr) {
        this.mac_addr = mac_addr;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public void setPackage_ui(int package_ui) {
        this.package_ui = package_ui;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    /**
     * Accepts null; getService then rebuilds a default on the next read.
     */
    public void setService(ServiceBean service) {
        this.service = service;
    }

    public void setShare_level(int share_level) {
        this.share_level = share_level;
    }

    public void setShare_name(String share_name) {
        this.share_name = share_name;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdate_status(int update_status) {
        this.update_status = update_status;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Four numeric values that are 0 until set: amount and combo are ints, start_time and end_time
     * are longs. Nothing here checks that start_time comes before end_time.
     */
    public static class CloudInfoDTO {

        private int amount;
        private int combo;
        private long end_time;
        private long start_time;

        public int getAmount() {
            return amount;
        }

        public int getCombo() {
            return combo;
        }

        public long getEnd_time() {
            return end_time;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setCombo(int combo) {
            this.combo = combo;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }
    }

    /**
     * Three int counts, all 0 until set; DeviceUser.getService hands out an instance with those
     * zeros when none was assigned.
     */
    public static class ServiceBean {

        private int person;
        private int pet;
        private int vehicle;

        public int getPerson() {
            return person;
        }

        public int getPet() {
            return pet;
        }

        public int getVehicle() {
            return vehicle;
        }

        public void setPerson(int person) {
            this.person = person;
        }

        public void setPet(int pet) {
            this.pet = pet;
        }

        public void setVehicle(int vehicle) {
            this.vehicle = vehicle;
        }
    }
}
