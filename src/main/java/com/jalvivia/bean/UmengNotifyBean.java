package com.jalvivia.bean;

/**
 * The Umeng message JSON as far as the app reads it: body.custom.{sn, push_type, activity}.
 */
public class UmengNotifyBean {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private Custom custom;

        public Custom getCustom() {
            return custom;
        }
    }

    public static class Custom {
        private String sn;
        private int push_type;
        private int activity;

        public String getSn() {
            return sn;
        }

        public int getPush_type() {
            return push_type;
        }

        public int getActivity() {
            return activity;
        }
    }
}
