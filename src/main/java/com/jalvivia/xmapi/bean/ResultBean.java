/*
 * Bundles a URL, a data object and a body string; the factory turns a null or empty body into
 * "{}".
 */
package com.jalvivia.xmapi.bean;

import android.text.TextUtils;

public class ResultBean{
    public String url;
    public Object data;
    public String body;

    public static ResultBean newInstance(String url, Object data, String body) {
        ResultBean bean = new ResultBean();
        bean.url = url;
        bean.data = data;
        // TextUtils.isEmpty is true for both null and "", so a factory-made bean never has a null
        // body; one built with new ResultBean() still does.
        bean.body = TextUtils.isEmpty(body)?"{}":body;
        return bean;
    }
}
