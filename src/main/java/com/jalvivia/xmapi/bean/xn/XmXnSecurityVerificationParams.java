package com.jalvivia.xmapi.bean.xn;

/**
 * Parameters of SecurityVerification; empty fields are not sent.
 */
public class XmXnSecurityVerificationParams extends XmXnAccountParams {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
