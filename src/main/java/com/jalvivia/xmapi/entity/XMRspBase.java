/*
 * Wraps a response as a message, a code and a result flag, plus a generic payload.
 * getPayload(Class) converts that payload to a requested type once and caches the result.
 * getErrorRspBase builds failure instances.
 */
package com.jalvivia.xmapi.entity;

import com.jalvivia.xmapi.JsonUtils;

public class XMRspBase<T>  {

    private String msg;
    private int code;
    private boolean result;
    private T payload;
    /**
     * temp is the source getPayload(Class) falls back to when payload is null; ts caches its
     * converted result.
     */
    private Object temp;
    private Object ts;
    private long timestamp;
    private String body;//网络请求结果json string

    public XMRspBase(String msg, int code, boolean result) {
        this.msg = msg;
        this.code = code;
        this.result = result;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public static XMRspBase getErrorRspBase(){
        return getErrorRspBase(null);
    }

    /**
     * Error instances always carry code -1 and result false; a null msg becomes "network error".
     */
    public static XMRspBase getErrorRspBase(String msg){
        return new XMRspBase(msg == null?"network error":msg,-1,false);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Returns the raw payload field with no conversion or caching.
     */
    @Deprecated
    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "Result{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", result=" + result +
                ", payload=" + payload +
                '}';
    }

    /**
     * Once ts is set, it is returned whatever clazz is passed later, and setPayload does not clear
     * it. Otherwise payload, or temp when payload is null, is serialized with JsonUtils.toJson and
     * parsed back as clazz. On an exception the trace is printed, ts stays null, null is returned,
     * and the next call tries again.
     */
    public <A> A getPayload(Class<A> clazz){
        if(ts != null){
            return (A)ts;
        }
        try {
            Object payload = this.payload != null?this.payload:temp;
            ts = JsonUtils.fromJson(JsonUtils.toJson(payload),clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (A)ts;
    }

    public void setTemp(Object temp) {
        this.temp = temp;
    }

    public Object getTemp() {
        return temp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
