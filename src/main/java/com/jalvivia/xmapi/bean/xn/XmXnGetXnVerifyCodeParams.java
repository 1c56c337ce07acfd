package com.jalvivia.xmapi.bean.xn;

/**
 * Parameters of GetXnVerifyCode; empty fields are not sent.
 */
public class XmXnGetXnVerifyCodeParams extends XmXnAccountParams {
}
