package com.jalvivia.xmapi.bean;

/**
 * Body of UpdateFamilyDevice.
 */
public class UpdateFamilyDeviceParams {
}
