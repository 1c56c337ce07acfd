/*
 * Holds the device identity and wake key for a request, and turns a relative timeout into an
 * absolute expiry time.
 */
package com.xm.xm_mqtt.bean;

/**
 * 中间层
 */
public class XmExpands {
    private String productId = "";//产品id
    private String sn = "";//设备唯一标识
    private String wakeKey = "";//唤醒秘钥
    private Long expire;//过期时间
    private long timeOut;

    public Long getExpire() {
        return expire;
    }

    public String getProductId() {
        return productId;
    }

    public String getSn() {
        return sn;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public String getWakeKey() {
        return wakeKey;
    }

    @Deprecated
    public void setExpire(Long expire) {
        this.expire = expire;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Also sets expire to the current time plus timeOut in milliseconds, for example timeOut 30000
     * at clock 1000 gives expire 31000; until this or setExpire runs, expire stays null, and
     * unboxing getExpire() would throw.
     */
    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        setExpire(System.currentTimeMillis() + timeOut);
    }

    public void setWakeKey(String wakeKey) {
        this.wakeKey = wakeKey;
    }
}
