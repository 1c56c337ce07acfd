package com.jalvivia.xmapi.bean;

/**
 * Body of UpdateFamilyUser.
 */
public class FamilyEdit {
}
