package com.quavorio.android.entity;

/**
 * Reply of CheckAPPVersion: whether to show the update window, whether the update is required
 * (1), and the window's texts.
 */
public class CheckAppVersion {
    private boolean show;
    private int required;
    private WindowDTO window;

    public boolean isShow() {
        return show;
    }

    public int getRequired() {
        return required;
    }

    public WindowDTO getWindow() {
        return window;
    }

    public static class WindowDTO {
        private String icon;
        private String title;
        private String content;
        private String confirm;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getConfirm() {
            return confirm;
        }
    }
}
