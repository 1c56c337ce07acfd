package com.quavorio.android.entity;

/**
 * A server notice shown by MembershipPackageDialog: texts, icon, whether it can be closed or
 * cancelled, and the page the button opens.
 */
public class SystemNoticeBean {
    private String button;
    private String icon;
    private String title;
    private String content;
    private boolean close;
    private boolean canCancel;
    private String redirect_url;

    public String getButton() {
        return button;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isClose() {
        return close;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public String getRedirect_url() {
        return redirect_url;
    }
}
