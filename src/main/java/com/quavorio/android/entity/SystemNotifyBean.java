/*
 * Notification data kept in public fields that callers read and write directly. The nested
 * DialogBean holds the confirm and cancel texts, and isCanCancel starts as true.
 */
package com.quavorio.android.entity;

@SuppressWarnings("all")
public class SystemNotifyBean {
    public String system_id;
    public String title;
    public String content;
    public String icon;
    public String url;
    public int style;
    public int flag;
    public int required;
    /**
     * 是否可以取消（true，可以取消）
     */
    public boolean isCanCancel = true;
    public DialogBean dialog;


    public static class DialogBean {
        public String confirm;
        public String cancel;
    }
}
