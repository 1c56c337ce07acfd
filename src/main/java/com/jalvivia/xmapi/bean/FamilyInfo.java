package com.jalvivia.xmapi.bean;

import java.io.Serializable;

/**
 * Family (home) a device belongs to; sent whole as the UpdateFamily body.
 */
public class FamilyInfo implements Serializable {
}
