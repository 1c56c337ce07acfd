/*
 * Pairs one WorkModeBean with a list of SceneModeBean entries. Both getters return the stored
 * field directly, so either can be null when never set.
 */
package com.jalvivia.xmapi.bean;

import java.util.List;

public class XMDeviceCustom {
    private WorkModeBean work;
    private List<SceneModeBean> scene_list;

    public List<SceneModeBean> getScene_list() {
        return scene_list;
    }

    public WorkModeBean getWork() {
        return work;
    }

    public void setScene_list(List<SceneModeBean> scene_list) {
        this.scene_list = scene_list;
    }

    public void setWork(WorkModeBean work) {
        this.work = work;
    }
}
