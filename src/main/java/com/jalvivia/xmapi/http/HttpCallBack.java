/*
 * Base callback for a typed request, with start, success(T), error(String) and end hooks; start
 * and end do nothing by default.
 */
package com.jalvivia.xmapi.http;

import com.google.gson.internal.$Gson$Types;
import com.jalvivia.xmapi.XMHttp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调信息汇总
 */
public abstract class HttpCallBack<T> {

    public Type mType;

    private boolean isFormatData = true;

    public HttpCallBack() {
        // Works only when the direct superclass is parameterized. For example, new
        // HttpCallBack<Foo>(){} gives mType Foo. A raw subclass, or a class that extends another
        // subclass, leaves mType null and only logs.
        Type superType = this.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            mType = $Gson$Types.canonicalize(((ParameterizedType) superType).getActualTypeArguments()[0]);
        } else
            XMHttp.logFile("Type = null");
    }

    public boolean isFormatData() {
        return isFormatData;
    }

    public void setFormatData(boolean formatData) {
        isFormatData = formatData;
    }

    /**
     * 开始
     */
    public void start() {
    }

    /**
     * 成功
     *
     * @param response 相关返回信息
     */
    public abstract void success(T response);

    /**
     * 错误信息
     *
     * @param errorStr 相关错误信息
     */
    public abstract void error(String errorStr);

    /**
     * 结束回调
     */
    public void end() {
    }
}
