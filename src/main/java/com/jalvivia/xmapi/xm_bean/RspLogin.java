package com.jalvivia.xmapi.xm_bean;

import com.jalvivia.xmapi.entity.XMRspLogin;

/**
 * Login payload (UserLogin). It is an XMRspLogin, so screens that read the login reply as either
 * class get the same object back from XMRspBase.getPayload.
 */
public class RspLogin extends XMRspLogin {
}
