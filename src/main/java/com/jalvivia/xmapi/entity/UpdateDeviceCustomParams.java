/*
 * Gathers one device's custom update: its serial and product, plus the optional work mode, scene
 * mode list and deputy camera value. Each field starts null and is stored by reference exactly as
 * given.
 */
package com.jalvivia.xmapi.entity;

import com.jalvivia.xmapi.bean.SceneModeBean;
import com.jalvivia.xmapi.bean.WorkModeBean;
import java.util.List;

/**
 * Parameters of UpdateDeviceCustom; work, scene modes and deputy camera are sent only when set.
 */
public class UpdateDeviceCustomParams {
    private String sn;
    private String product;
    private WorkModeBean work;
    private List<SceneModeBean> sceneMode;
    private Object deputy_camera;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public WorkModeBean getWork() {
        return work;
    }

    public void setWork(WorkModeBean work) {
        this.work = work;
    }

    public List<SceneModeBean> getSceneMode() {
        return sceneMode;
    }

    /**
     * Keeps the caller's list itself, so changes made to that list after this call show up here.
     */
    public void setSceneMode(List<SceneModeBean> sceneMode) {
        this.sceneMode = sceneMode;
    }

    public Object getDeputy_camera() {
        return deputy_camera;
    }

    /**
     * Typed Object, so any value is accepted here without a check.
     */
    public void setDeputy_camera(Object deputy_camera) {
        this.deputy_camera = deputy_camera;
    }
}
