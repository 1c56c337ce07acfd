/*
 * Describes a device to share, identified by did, serial number and type, together with a list of
 * ShareCameraParams naming the cameras under it by serial number. Fields are package-private with
 * public accessors and no validation. camera_list stays null until it is set.
 */
package com.jalvivia.xmapi.entity;

import java.util.List;

public class XMShareDevParams {


    String device_did;
    String device_sn;
    int device_type;
    List<ShareCameraParams> camera_list;

    public List<ShareCameraParams> getCamera_list() {
        return camera_list;
    }

    public String getDevice_did() {
        return device_did;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setCamera_list(List<ShareCameraParams> camera_list) {
        this.camera_list = camera_list;
    }

    public void setDevice_did(String device_did) {
        this.device_did = device_did;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    /**
     * One camera entry, carrying only its serial number.
     */
    public static class ShareCameraParams{
        String camera_sn;

        public String getCamera_sn() {
            return camera_sn;
        }

        public void setCamera_sn(String camera_sn) {
            this.camera_sn = camera_sn;
        }
    }
}
