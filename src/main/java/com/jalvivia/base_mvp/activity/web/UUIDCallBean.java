/*
 * Holds the three header values that WebActivity copies from XMHttp's default headers and sends to
 * the page as JSON through GsonUtils.
 */
package com.jalvivia.base_mvp.activity.web;

public class UUIDCallBean {
    private String SecretId;
    private String Signature;
    private String Timestamp;

    public String getSecretId() {
        return SecretId;
    }

    public void setSecretId(String secretId) {
        SecretId = secretId;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }
}
