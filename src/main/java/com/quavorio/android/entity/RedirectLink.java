/*
 * Lists redirect targets, each carrying a fixed integer code from 1 to 8 in declaration order,
 * which callers read back through getValue().
 */
package com.quavorio.android.entity;

public enum RedirectLink {

    LINK_MAKE_INSTALL(1),

    LINK_PRODUCT_ACTIVATION(2),

    LINK_BREAKDOWN_MAINTENANCE(3),

    LINK_SALES_SERVICE(4),

    LINK_ABOUT_US(5),

    LINK_HELPER_FEEDBACK(6),

    LINK_NOTIFY_SETUP(7),

    LINK_MY_SERVICE(8),

    ;

    private int value;

    public int getValue() {
        return value;
    }

    RedirectLink(int value) {
        this.value = value;
    }


}
