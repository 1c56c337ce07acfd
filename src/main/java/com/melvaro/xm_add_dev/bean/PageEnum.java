package com.melvaro.xm_add_dev.bean;

/**
 * Pages of the add-device flow. Ordinals shift if constants are inserted or reordered.
 */
public enum PageEnum {
    page_route,     //获取路由
    page_add_tips1, //添加设备 1
    page_add_tips2, //添加设备 2
    page_add_tips3, //添加设备 3
    page_scan,      //扫码
    page_wifi_list,      //wifi列表
    page_wifi_input,  //输入wifi信息
    page_binding, //绑定中
    page_device_name,//设备命名
    page_device_name_edit, //门锁名称编辑
    page_bind_fail, //绑定失败
    page_device_name_input,//设备命名（手动输入型号）
    page_battery,//设备安装电池
    page_install, //设备安装中
    page_live_test, //实时视频测试
}
