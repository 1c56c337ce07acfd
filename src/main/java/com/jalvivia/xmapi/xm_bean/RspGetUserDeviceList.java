/*
 * Holds the two lists of the device-list reply. The getters return the lists themselves, and
 * either one is null when the reply left it out.
 */
package com.jalvivia.xmapi.xm_bean;

import com.jalvivia.xmapi.entity.XMRspBaseHomeInfoV2;
import com.jalvivia.xmapi.entity.XMRspLayout;
import java.util.List;

/**
 * The user's devices and their display order (GetUserDeviceList).
 */
public class RspGetUserDeviceList {
    private List<XMRspLayout> layout;
    private List<XMRspBaseHomeInfoV2> device_list;

    public List<XMRspLayout> getLayout() {
        return layout;
    }

    public List<XMRspBaseHomeInfoV2> getDevice_list() {
        return device_list;
    }
}
